package refiners;

import java.util.ArrayList;

import scan.refine.Refiner;
import scan.refine.ResultRefiner;
import speedtest.model.ServerInfo;

/**
 * Priority: the highest priority adds nothing, lower ones up to limitC.
 */
public class ThirdStageRefiner implements Refiner {

    @Override
    public void refine(ArrayList<ServerInfo> servers) {
        double max = 0;
        for (ServerInfo s : servers) {
            max = Math.max(max, FirstStageRefiner.toNumber(s.priority));
        }
        if (max <= 0) {
            return;
        }
        for (ServerInfo s : servers) {
            s.score += ResultRefiner.limitC * (max - FirstStageRefiner.toNumber(s.priority)) / max;
        }
    }

    @Override
    public boolean isEnabled() {
        return ResultRefiner.limitC > 0;
    }

}
