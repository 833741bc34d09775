package speedtest.model;

import java.util.ArrayList;

/**
 * 测速结果：参与测速的服务器列表
 */
public class SpeedTestResult {

    // 服务器列表
    public ArrayList<ServerInfo> servers = new ArrayList<>();
}
