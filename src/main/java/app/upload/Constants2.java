package app.upload;

/**
 * 网络监控本地库常量
 */
public class Constants2 {
    /**
     * cronet_monitor.db 的版本号
     */
    public static final int DB_VERSION = 1;
}
