/*
 * A lazily created singleton runs inspect on its own HandlerThread. The first check comes five
 * minutes after start, and each check posts the next one, so checks never overlap.
 */
package app.monitor;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.cronet.monitor.model.LocalHttpInfoModel;

import java.util.List;

import cronet.monitor.db.MonitorDbManager;

/**
 * 定时检查本地监控记录，有记录时上传，上传成功后删除
 */
public class InspectLooper {
    /**
     * 两次检查之间的间隔（5 分钟）
     */
    public static final long INTERVAL_MS = 5 * 60 * 1000L;

    private static InspectLooper instance;

    private Handler handler;

    public static synchronized InspectLooper getInstance() {
        if (instance == null) {
            instance = new InspectLooper();
        }
        return instance;
    }

    /**
     * 开始每 5 分钟检查一次；重复调用不会再开一个循环
     */
    public synchronized void start() {
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("InspectLooper");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.postDelayed(this::inspect, INTERVAL_MS);
    }

    private void inspect() {
        try {
            List<LocalHttpInfoModel> models = MonitorDbManager.getInstance().loadAllModels();
            // Rows are deleted only after upload returns true; otherwise they stay for the next
            // pass.
            if (models != null && !models.isEmpty() && LogUploader.upload(models)) {
                MonitorDbManager.getInstance().deleteModels(models);
            }
        } catch (RuntimeException e) {
            // Catching here keeps the loop alive, because the next check is posted only when the
            // code below is reached.
            LogUtils.e("InspectLooper", e);
        }
        // Posting after the work makes each interval count from the end of a pass.
        handler.postDelayed(this::inspect, INTERVAL_MS);
    }
}
