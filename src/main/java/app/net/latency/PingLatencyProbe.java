/*
 * Measures latency by running the system ping command once against a host and timing it. measure
 * builds a one-packet command with a one-second deadline and hands it to PingCommand.runPing.
 * runPing waits for the process to exit, joins all its output lines into one lowercased string,
 * and returns the elapsed milliseconds only when that output holds a reply line. Otherwise, or on
 * any exception, the result is -1. The probe reports itself as non-TCP with weight 0.
 */
package app.net.latency;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import network.LatencyProbe;

public class PingLatencyProbe extends LatencyProbe {

    @Override
    public boolean isTcp() {
        return false;
    }

    @Override
    public int getWeight() {
        return 0;
    }

    /**
     * params is not used, and host is appended to the command unchanged.
     */
    @Override
    public int measure(String host, String params) {
        try {
            String ping = "ping -c1 -s1 -w1 " + host;
            return PingCommand.runPing(ping);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static class PingCommand {

        /** A reply counts as successful only if it contains "bytes from ". */
        public static boolean isReplyValid(String replymsg) {
            return !TextUtils.isEmpty(replymsg) && replymsg.indexOf("bytes from ") > 0;
        }

        public static int runPing(String cmdline) throws Exception {
            Runtime runtime = Runtime.getRuntime();
            String commandString = cmdline.trim();
            // The start time is taken before exec, so the result includes process start-up as well
            // as the round trip.
            long tStart = System.currentTimeMillis();
            Process process = runtime.exec(commandString);
            try {
                process.waitFor();
                long tEnd = System.currentTimeMillis();
                InputStream instr = process.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(instr));
                StringBuilder stringBuilder = new StringBuilder();
                String str;
                while ((str = reader.readLine()) != null) {
                    stringBuilder.append(str);
                }
                reader.close();
                String replymsg = stringBuilder.toString().toLowerCase().trim(); // 得到返回信息
                if (isReplyValid(replymsg)) return (int) (tEnd - tStart);
                else return -1;
            } finally {
                process.destroy();
            }
        }
    }
}
