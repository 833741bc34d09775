package refiners;

import java.util.ArrayList;

import scan.refine.Refiner;
import scan.refine.ResultRefiner;
import speedtest.model.ServerInfo;

/**
 * Last outcome: a server whose last failure is later than its last success adds limitD.
 */
public class FourthStageRefiner implements Refiner {

    @Override
    public void refine(ArrayList<ServerInfo> servers) {
        for (ServerInfo s : servers) {
            if (FirstStageRefiner.toNumber(s.lastFailTime) > FirstStageRefiner.toNumber(s.lastSuccessTime)) {
                s.score += ResultRefiner.limitD;
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return ResultRefiner.limitD > 0;
    }

}
