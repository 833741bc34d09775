package refiners;

import java.util.ArrayList;

import scan.refine.Refiner;
import scan.refine.ResultRefiner;
import speedtest.model.ServerInfo;

/**
 * History: the share of failed visits among all visits, weighted by limitB.
 */
public class SecondStageRefiner implements Refiner {

    @Override
    public void refine(ArrayList<ServerInfo> servers) {
        for (ServerInfo s : servers) {
            double success = FirstStageRefiner.toNumber(s.successCount);
            double error = FirstStageRefiner.toNumber(s.errorCount);
            if (success + error > 0) {
                s.score += ResultRefiner.limitB * error / (success + error);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return ResultRefiner.limitB > 0;
    }

}
