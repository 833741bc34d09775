package refiners;

import java.util.ArrayList;

import scan.refine.Refiner;
import scan.refine.ResultRefiner;
import speedtest.model.ServerInfo;

/**
 * Round-trip latency: the slowest server gets limitA, the others in proportion to their latency.
 */
public class FirstStageRefiner implements Refiner {

    @Override
    public void refine(ArrayList<ServerInfo> servers) {
        double max = 0;
        for (ServerInfo s : servers) {
            max = Math.max(max, toNumber(s.returnLatency));
        }
        if (max <= 0) {
            return;
        }
        for (ServerInfo s : servers) {
            s.score += ResultRefiner.limitA * toNumber(s.returnLatency) / max;
        }
    }

    @Override
    public boolean isEnabled() {
        return ResultRefiner.limitA > 0;
    }

    static double toNumber(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
