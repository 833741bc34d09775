package refiners;

import java.util.ArrayList;

import scan.refine.Refiner;
import scan.refine.ResultRefiner;
import speedtest.model.ServerInfo;

/**
 * Expiry: a server whose expire time (ms) has passed adds limitE; 0 means it never expires.
 */
public class FifthStageRefiner implements Refiner {

    @Override
    public void refine(ArrayList<ServerInfo> servers) {
        long now = System.currentTimeMillis();
        for (ServerInfo s : servers) {
            double expire = FirstStageRefiner.toNumber(s.expireTime);
            if (expire > 0 && expire < now) {
                s.score += ResultRefiner.limitE;
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return ResultRefiner.limitE > 0;
    }

}
