/*
 * Declares one refining step over a server list, with an on/off check.
 */
package scan.refine;

import java.util.ArrayList;

import speedtest.model.ServerInfo;

public interface Refiner {

    void refine(ArrayList<ServerInfo> arrayList);

    boolean isEnabled();
}
