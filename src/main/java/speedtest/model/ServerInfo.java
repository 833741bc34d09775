/*
 * Holds one speed-test server's identity, address and history. Most of its statistics are kept as
 * strings that default to "0", and the numeric ids and port default to -1. toString builds a
 * multi-line dump, passing the last success and fail times through AppLog.formatTime.
 */
package speedtest.model;

import app.log.AppLog;

/**
 * 服务器模型
 */
public class ServerInfo {

    // 服务器id
    public long serverId = -1;
    // 域名id索引
    public long domainIndex = -1;
    // 服务器ip
    public String serverIp = "";
    // 服务器端口
    public int serverPort = -1;
    // 运营商
    public String operator = "";
    // 过期时间
    public String expireTime = "0";
    // 优先级
    public String priority = "0";
    // 访问ip服务器的往返时延
    public String returnLatency = "0";
    // 历史成功次数
    public String successCount = "0";
    // 历史错误次数
    public String errorCount = "0";
    // 最后一次访问成功时间
    public String lastSuccessTime = "0";
    // 最后一次访问失败时间
    public String lastFailTime = "0";
    // 系统对服务器的评分
    public float score = 0;


    @Override
    public String toString() {
        // Each field goes on its own "-- " line after a leading "*" line, and a blank line closes
        // the block so several servers read apart.
        String info = "*\n";
        info += "-- 服务器id = " + serverId + "\n";
        info += "-- 服务器ip = " + serverIp + "\n";
        info += "-- 域名ID索引 = " + domainIndex + "\n";
        info += "-- 服务器端口 = " + serverPort + "\n";
        info += "-- 运营商 = " + operator + "\n";
        info += "-- 过期时间 = " + expireTime + "\n";
        info += "-- 优先级 = " + priority + "\n";
        info += "-- 访问ip服务器的往返时延 = " + returnLatency + "\n";
        info += "-- 历史成功次数 = " + successCount + "\n";
        info += "-- 历史错误次数 = " + errorCount + "\n";
        info += "-- 最后一次访问成功时间 = " + AppLog.formatTime(lastSuccessTime) + "\n";
        info += "-- 最后一次访问失败时间 = " + AppLog.formatTime(lastFailTime) + "\n";
        info += "-- 系统对服务器的评分 = " + score + "\n";
        info += "\n";
        return info;
    }

}
