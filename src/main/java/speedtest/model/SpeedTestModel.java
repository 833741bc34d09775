/*
 * Holds one speed-test result. toJson turns it into a flat JSON object and toString into a
 * readable dump.
 */
package speedtest.model;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 测速结果模型
 */
public class SpeedTestModel {

    // 域名
    public String domain = "";
    // 设备ip
    public String deviceIp = "";
    // 测速模式
    public String speedMode = "";
    // 测速延时
    public String rtt = "0";

    /**
     * Writes snake_case keys; rtt is a string, so it is written as a JSON string. If building
     * fails, the trace is printed and "{}" is returned.
     */
    public String toJson() {
        try {
            JSONStringer js = new JSONStringer();
            js.object()
                    .key("domain").value(domain)
                    .key("device_ip").value(deviceIp)
                    .key("speed_mode").value(speedMode)
                    .key("rtt").value(rtt)
                    .endObject();
            return js.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return  "{}";
        }
    }

    @Override
    public String toString() {
        String info = "SpeedTestModal class \n";
        info += "domain:" + domain + "\n";
        info += "ip:" + deviceIp + "\n";
        info += "speed_mode:" + speedMode + "\n";
        info += "rtt:" + rtt + "\n";
        return info;
    }
}
