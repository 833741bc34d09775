/*
 * Scores a server list through five stage refiners run in a fixed order, then sorts it by score in
 * place. refine first resets every score to zero and then passes the list to each enabled stage.
 */
package scan.refine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import refiners.FifthStageRefiner;
import refiners.FirstStageRefiner;
import refiners.FourthStageRefiner;
import refiners.SecondStageRefiner;
import refiners.ThirdStageRefiner;
import speedtest.model.ServerInfo;

public class ResultRefiner {

    public static float limitA = 40.0f;
    public static float limitB = 60.0f;
    public static float limitC = 10.0f;
    public static float limitD = 10.0f;
    public static float limitE = 10.0f;
    public ArrayList<Refiner> refiners = new ArrayList<>();

    public ResultRefiner() {
        this.refiners.add(new FirstStageRefiner());
        this.refiners.add(new SecondStageRefiner());
        this.refiners.add(new ThirdStageRefiner());
        this.refiners.add(new FourthStageRefiner());
        this.refiners.add(new FifthStageRefiner());
    }

    public void sortByScore(ArrayList<ServerInfo> servers) {
        Collections.sort(servers, new ScoreComparator());
    }

    public void refine(ArrayList<ServerInfo> servers) {
        if (servers != null && servers.size() != 0) {
            Iterator<ServerInfo> it2 = servers.iterator();
            while (it2.hasNext()) {
                ServerInfo s = it2.next();
                // A null entry ends the whole call: scores reset so far stay zero, no stage runs
                // and the list is not sorted.
                if (s == null) {
                    return;
                }
                s.score = 0.0f;
            }
            // Stages run in the order the constructor added them, first to fifth.
            Iterator<Refiner> it = this.refiners.iterator();
            while (it.hasNext()) {
                Refiner r = it.next();
                if (r.isEnabled()) {
                    r.refine(servers);
                }
            }
            sortByScore(servers);
        }
    }

    public class ScoreComparator implements Comparator<ServerInfo> {

        @Override
        public int compare(ServerInfo lhs, ServerInfo rhs) {
            // Ascending, so the lowest score ends up first; Float.compare places NaN after all
            // other values.
            return Float.compare(lhs.score, rhs.score);
        }
    }

}
