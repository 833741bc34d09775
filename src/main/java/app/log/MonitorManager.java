/*
 * Holds one process-wide instance that routes log reports and app details to a pluggable delegate
 * and reads collection limits from a pluggable config. Each getter reads its field once into a
 * local, so a concurrent setDelegate or setLimits cannot swap the object between the null check
 * and the call. Without a delegate or config, fixed defaults are returned: "", false, 32000 or
 * 720.
 */
package app.log;

import com.sohu.cronet.monitor.model.LogInfoModel;

/**
 * 日志监控管理器
 */
public class MonitorManager {
    public static MonitorManager instance;
    public MonitorDelegate delegate;
    public LimitConfig limits;

    /**
     * Created lazily; the second check inside the class lock makes two racing first callers share
     * one instance.
     */
    public static MonitorManager getInstance() {
        if (instance == null) {
            synchronized (MonitorManager.class) {
                if (instance == null) {
                    instance = new MonitorManager();
                }
            }
        }
        return instance;
    }

    public boolean reportLog(LogInfoModel model) {
        MonitorDelegate current = delegate;
        // With no delegate the model is not reported and false is returned.
        if (current == null) {
            return false;
        }
        return current.report(model);
    }

    /**
     * 基本应用信息
     */
    public String getAppVersion() {
        MonitorDelegate current = delegate;
        if (current == null) {
            return "";
        }
        return current.getAppVersion();
    }

    public String getBuildNumber() {
        MonitorDelegate current = delegate;
        if (current == null) {
            return "";
        }
        return current.getBuildNumber();
    }

    public String getDeviceId() {
        MonitorDelegate current = delegate;
        if (current == null) {
            return "";
        }
        return current.getDeviceId();
    }

    /**
     * 基础配置信息
     */
    public int getPayloadLimit() {
        LimitConfig current = limits;
        if (current == null) {
            // Default payload limit when no LimitConfig has been set.
            return 32000;
        }
        return current.getPayloadLimit();
    }

    public int getWidthLimit() {
        LimitConfig current = limits;
        if (current == null) {
            // Default width limit when no LimitConfig has been set.
            return 720;
        }
        return current.getWidthLimit();
    }

    public boolean isDebugEnabled() {
        MonitorDelegate current = delegate;
        if (current == null) {
            return false;
        }
        return current.isDebug();
    }

    /**
     * 设置基础信息回调
     */
    public void setDelegate(MonitorDelegate delegate) {
        // Passing null brings back the default answers of every delegate getter.
        this.delegate = delegate;
    }

    /**
     * 设置收集限制
     */
    public void setLimits(LimitConfig limits) {
        this.limits = limits;
    }

    public interface MonitorDelegate {
        boolean report(LogInfoModel model);

        String getAppVersion();

        String getBuildNumber();

        String getDeviceId();

        boolean isDebug();
    }

    public interface LimitConfig {
        int getPayloadLimit();

        int getWidthLimit();
    }

}
