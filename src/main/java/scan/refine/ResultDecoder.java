/*
 * Turns a speed test result into the IP strings of its servers. The order comes from ResultRefiner
 * or from Logger.sortServers, as chosen by the static useBuiltinSort switch.
 */
package scan.refine;

import app.system.Logger;
import speedtest.model.ServerInfo;
import speedtest.model.SpeedTestResult;

import java.util.ArrayList;

public class ResultDecoder implements Decoder {
    public static boolean useBuiltinSort = true;
    public ResultRefiner refiner = new ResultRefiner();

    @Override // scan.refine.Decoder
    public String[] decode(SpeedTestResult result) {
        // Returns null, not an empty array, for a missing or empty server list.
        if (result.servers == null || result.servers.size() == 0) {
            return null;
        }
        ArrayList<ServerInfo> servers = new ArrayList<>();
        // Sorting this copy leaves the order of result.servers unchanged; a single server skips
        // sorting.
        servers.addAll(result.servers);
        if (result.servers.size() > 1) {
            if (useBuiltinSort) {
                this.refiner.refine(servers);
            } else {
                Logger.sortServers(servers);
            }
        }
        return toStrings(servers);
    }

    public String[] toStrings(ArrayList<ServerInfo> servers) {
        if (servers == null || servers.size() == 0) {
            return null;
        }
        String[] result = new String[servers.size()];
        for (int i2 = 0; i2 < servers.size(); i2++) {
            // A null entry leaves a null slot, so the array always matches the list length.
            if (servers.get(i2) != null) {
                result[i2] = servers.get(i2).serverIp;
            }
        }
        return result;
    }

}
