/*
 * Holds the process-wide network monitoring settings and turns a finished request into a stored
 * record. init must run with a Context before reportInfo stores anything; until then, records are
 * dropped. handleRequestInfo filters and trims API exception records, builds a proto through
 * CronetMonitor and passes it to reportInfo. reportInfo saves the record through MonitorDbManager,
 * with uploadMaxLength as the record limit. The setters change plain fields without locking.
 */
package app.upload;

import android.content.Context;
import android.os.Build;

import app.http.info.CronetMonitor;
import app.http.info.HttpFinishedInfo;
import app.http.info.Labeled;
import app.http.info.NetworkChecker;

import com.sohu.cronet.monitor.HttpFinishedInfoType;
import com.sohu.cronet.monitor.model.LocalHttpInfoModel;

import cronet.monitor.db.MonitorDbManager;
import proto.HttpInfoProto;

/**
 * 网络监控配置：上下文、开关与上限，以及把监控记录存入本地库
 */
public class AppConfig {
    /**
     * Only init sets this flag, and nothing here resets it; volatile lets other threads see the
     * change.
     */
    public static volatile boolean initialized = false;

    private static volatile AppConfig instance;

    private Context context;
    private NetworkChecker permissionListener;
    private Labeled uploadInfoListener;
    private boolean uploadEnable = true;
    /**
     * 本地最多保存的记录条数
     */
    private int uploadMaxLength = 500;
    private boolean apiExceptionUploadEnable = false;
    /**
     * 接口异常记录的最大长度（字符）
     */
    private int apiExceptionMaxLength = 1024;

    /**
     * This is double-checked locking, and it relies on instance being volatile so that no thread
     * sees a partly built object.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialized = true;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public NetworkChecker getPermissionListener() {
        return permissionListener;
    }

    public void setPermissionListener(NetworkChecker permissionListener) {
        this.permissionListener = permissionListener;
    }

    public Labeled getUploadInfoListener() {
        return uploadInfoListener;
    }

    public void setUploadInfoListener(Labeled uploadInfoListener) {
        this.uploadInfoListener = uploadInfoListener;
    }

    public void setUploadEnable(boolean uploadEnable) {
        this.uploadEnable = uploadEnable;
    }

    public void setUploadMaxLength(int uploadMaxLength) {
        this.uploadMaxLength = uploadMaxLength;
    }

    public void setApiExceptionUploadEnable(boolean apiExceptionUploadEnable) {
        this.apiExceptionUploadEnable = apiExceptionUploadEnable;
    }

    public void setApiExceptionMaxLength(int apiExceptionMaxLength) {
        this.apiExceptionMaxLength = apiExceptionMaxLength;
    }

    /**
     * 把一次请求的结果记为一条监控记录
     *
     * @param source    记录来源（2：cronet 请求结束回调）
     * @param timeStamp 调用方给出的记录时间
     */
    public void handleRequestInfo(HttpFinishedInfo info, byte source, long timeStamp) {
        boolean apiException = info.getHttpFinishedInfoType() == HttpFinishedInfoType.API_EXCEPTION;
        // API exception records are dropped unless apiExceptionUploadEnable was set; records of
        // any other type always go on.
        if (apiException && !apiExceptionUploadEnable) {
            return;
        }
        String text = "source=" + source + ", " + info;
        // Only API exception text is cut, and the limit counts chars. With the default of 1024, a
        // 1500-char text keeps its first 1024 chars, and the source prefix counts toward that
        // limit.
        if (apiException && text.length() > apiExceptionMaxLength) {
            text = text.substring(0, apiExceptionMaxLength);
        }
        HttpInfoProto.Builder builder = CronetMonitor.createBaseInfoBuilder(null);
        builder.setTime(timeStamp).setBackup(text);
        reportInfo(builder);
    }

    /**
     * 保存一条监控记录，待 InspectLooper 上传
     */
    public void reportInfo(HttpInfoProto.Builder builder) {
        // Records are dropped while uploads are off or before init has set a context.
        if (!uploadEnable || context == null) {
            return;
        }
        MonitorDbManager.getInstance().saveModel(new LocalHttpInfoModel(builder.build()), uploadMaxLength);
    }
}
