/*
 * Static entry point for statistic logs: it hands each Logable to LogSender to be stored and sent,
 * and can add an immediate copy of batch logs when both test switches are on. Database passes
 * resend pending rows in small pages, requeue rows that lacked parameters, and at startup return
 * rows marked as sending to pending. Upload sizes are added into a StatisticMMKV. Once the
 * reporting interval has passed, they become a report log built by the registered listener.
 * initStatisticManager sets the shared context and creates the MMKV holder, so flow tracking
 * records nothing until it has run.
 */
package com.sohu.sohuvideo.sdk.android.statistic;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.sdk.android.dao.StatisticItemDao;
import com.sohu.sohuvideo.sdk.android.db.OpenDbManager;
import com.sohu.sohuvideo.sdk.android.models.Logable;
import com.sohu.sohuvideo.sdk.android.models.StatisticItem;
import com.sohu.sohuvideo.sdk.android.net.StatisticFlowSizeCallback;
import com.sohu.sohuvideo.sdk.android.threadpool.ThreadPoolManager;
import com.sohu.sohuvideo.sdk.android.tools.TimeConsumingUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.greendao.AbstractDao;

import app.util.NetworkUtil;

/**
 * 统计模块，收集日志并批量/立即发送
 */
public class StatisticManager {

    private static final String TAG = "StatisticManager";
    private static final int BUFFER_SIZE = 30; // 这个值修改的话，db里面扫描的日志数量也要修改
    private static final int RESEND_LIMIT_VALUE = 1000;
    /**
     * Upper bound on the rows pulled per sendItemInDBLackOfParam pass.
     */
    private static final int LEAK_PARAM_SIZE = 500;

    private static Context context;
    private static boolean testEnv = false; // 是否是测试环境的判断。
    private static boolean isAppDebug = false;
    private static boolean enableBatchSend = false; // 批量发送日志的开关
    private static boolean testEncryption = true; // 内部使用，临时开关
    private static boolean testSendModeImmediatelyOpen = false; // 测试内敛开关，只有在这个开关打开的时候，才允许选择下面的batch开关
    private static boolean testSendModeBatchOpen = false; // 测试内敛开关，只有在这两个开关同时打开的时候，才可以每个日志写两条，同时立即和批量发送传输
    private static StatisticReportFlowListener reportFlowListener;

    public static final long TWO_MINUTES = 2 * 60 * 1000;
    /**
     * Together with lastDBSendValid, this throttles database passes: after a pass that found no
     * rows or no DAO, any call within TWO_MINUTES returns without querying.
     */
    private static long lastDBSendTime = 0;
    private static boolean lastDBSendValid = false;
    /**
     * Defaults to 300000 ms, and setFlowSizeReportTimeInterval only accepts values above 10000.
     */
    private static long STATISTIC_FLOW_SIZE_REPORT_TIME_INTERVAL = 5 * 60 * 1000; // 流量大小上报的时间间隔
    private static StatisticMMKV mmkv;

    /**
     * Writes an item's three counters as strings under the same keys StatisticMMKV uses for
     * storage.
     */
    private static void fillMap(HashMap<String, String> map, StatisticFlowMmkvData.FlowMmkvItem item) {
        map.put(item.getName() + StatisticMMKV.KEY_NAME_FLOW_SIZE, item.getTotalSize() + "");
        map.put(item.getName() + StatisticMMKV.KEY_NAME_REPORT_COUNT, item.getReportCount() + "");
        map.put(item.getName() + StatisticMMKV.KEY_NAME_BATCH_COUNT, item.getBatchReportCount() + "");
    }

    /**
     * Makes a deep copy by writing the logable through Java serialization into memory and reading
     * it back, so its whole object graph must be serializable. Any failure is printed and yields
     * null, which the caller treats as no copy.
     */
    private static Logable cloneLogable(Logable logable) {
		if (logable == null) {
			return null;
		}

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = null;
		ObjectInputStream oi = null;
		Object obj = null;
		try {
			oo = new ObjectOutputStream(bo);
			oo.writeObject(logable);
			// 将流序列化成对象
			ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
			oi = new ObjectInputStream(bi);
			obj = oi.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oo != null) {
					oo.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (oi != null) {
					oi.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (obj != null && obj instanceof Logable) {
		    return (Logable)obj;
        }
        return null;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Queues a delayed task that resets rows stuck in status 2, which sendItemInDatabaseSync sets
	 * just before sending, back to status 1 so later passes pick them up. The latch is counted
	 * down in finally, so a waiting thread is released even if the work fails.
	 */
	public static void initDatabase(final CountDownLatch countDownLatch) {
	    final Runnable delayInitTask = new Runnable() {
            @Override
            public void run() {
                try {
                    TimeConsumingUtil.putStartTime("delay_statistic_init", System.currentTimeMillis());
                    AbstractDao dao = OpenDbManager.getInstance(context).getStatisticDao();
                    if (dao != null) {
                        // The loop ends because updated rows no longer match status 2. For
                        // example, 2500 stuck rows take passes of 1000, 1000 and 500, then an
                        // empty query breaks out.
                        while (true) {
                            long start = System.currentTimeMillis();
                            List<StatisticItem> items = dao.queryBuilder()
                                    .where(StatisticItemDao.Properties.SendStatus.eq(2)).limit(1000)
                                    .list();
                            if (items != null && items.size() > 0) {
                                for (StatisticItem statisticItem : items) {
                                    statisticItem.setSendStatus(1);
                                }
                                dao.updateInTx(items);
                                long end = System.currentTimeMillis();
                                LogUtils.d(TAG, "statisticManager fixed " + items.size() + " items in " + (end - start) + "milisecond");
                            } else {
                                break;
                            }
                        }
                        LogUtils.d(TAG, "fix over");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                } catch (Error e) {
                    LogUtils.e(TAG, e);
                } finally {
                    TimeConsumingUtil.putEndTime("delay_statistic_init", System.currentTimeMillis());
                    countDownLatch.countDown();
                }
            }
        };
        ThreadPoolManager.getInstance().addDelayTask(delayInitTask);
    }

    /**
     * The MMKV holder is always opened with the main-process flag set to true, and
     * saveStatisticFlowSize does nothing while it is null.
     */
    public static void initStatisticManager(Context context, boolean isAppDebug) {
        StatisticManager.context = context;
        StatisticManager.isAppDebug = isAppDebug;
        LogSender.initialize(context);
        mmkv = new StatisticMMKV(context, true);
    }

    public static boolean isAppDebug() {
        return isAppDebug;
    }

    public static boolean isEnableBatchSend() {
        // With the immediate test switch on, batch sending depends only on the batch test switch.
        // For example, immediate=true, batch=false and enableBatchSend=true gives false.
        // Otherwise, either the real switch or the batch test switch enables it.
        return testSendModeImmediatelyOpen?testSendModeBatchOpen:(enableBatchSend || testSendModeBatchOpen);
    }

    public static boolean isTestEncryption() {
        return testEncryption;
    }

    public static boolean isTestEnvironment() {
        return testEnv;
    }

    public static boolean isTestSendModeBatchOpen() {
        return testSendModeBatchOpen;
    }

    public static boolean isTestSendModeImmediatelyOpen() {
        return testSendModeImmediatelyOpen;
    }

    private static void realSendLog(StatisticItem statisticItem) {
        LogSender.getInstance().sendLog(statisticItem);
    }

	/**
	 * Counters are copied into params only when a listener exists. They are then cleared with the
	 * current time as the new window start and saved, and only afterwards is the listener's log
	 * sent. The time entry is elapsed milliseconds: a window started 310000 ms ago reports 310000.
	 */
	private static void reportFlowSize() {
        long currentTime = System.currentTimeMillis();
        HashMap<String, String> params = null;
	    if (reportFlowListener != null) {
	        StatisticFlowMmkvData flowData = mmkv.getFlowData();
	        params = new HashMap<>();
	        params.put("time", (currentTime - flowData.getTime()) + ""); // 差值
	        params.put("total_size", flowData.getTotalFlowSize() + "");
	        fillMap(params, flowData.getImmediateFlow());
	        fillMap(params, flowData.getBatchFlow());
	        fillMap(params, flowData.getBatch2ImmediateFlow());
        }
        // The reset and save run even without a listener, so counters start over every interval
        // either way.
        mmkv.clearFlowData(currentTime);
        mmkv.save();
        if (reportFlowListener != null && params != null) {
            Logable sendLog = reportFlowListener.onReportFlow(params);
            if (sendLog != null) {
                sendAndSaveStatistic(sendLog);
            }
        }
    }

    public static void saveStatisticFlowSize(StatisticFlowSizeCallback callback) {
        if (mmkv != null) {
            mmkv.saveStatisticFlowData(callback);
            LogUtils.i(TAG, "StatisticFlow " + mmkv.getFlowData().toString());
            // The absolute difference also triggers a report when the stored start lies in the
            // future. With the default interval, a callback arriving 300001 ms after the window
            // start triggers one.
            if (Math.abs(System.currentTimeMillis() - mmkv.getFlowData().getTime()) > STATISTIC_FLOW_SIZE_REPORT_TIME_INTERVAL) {
                if (StatisticManager.isEnableBatchSend()) { // 批量上报打开，在批量发送的时候上报流量信息
                    // Immediate-mode callbacks never trigger here, so the counters keep growing
                    // past the interval until a mode 2 or 3 callback arrives.
                    if (callback.getSendMode() == 2 || callback.getSendMode() == 3) {
                        LogUtils.d(TAG, "saveStatisticFlowSize start flow report. batchMode");
                        reportFlowSize();
                    }
                } else { // 批量上报关闭，直接进入收集流量上报
                    LogUtils.d(TAG, "saveStatisticFlowSize start flow report. normalMode");
                    reportFlowSize();
                }
            }
        }
    }

    private static void sendAndSaveStatistic(Logable logable) {
        // When initStatisticManager has not run, the context is taken from the logable and
        // LogSender is initialized with it.
        if (context == null) {
            context = logable.getContext();
            LogSender.initialize(context);
        }
        LogSender.getInstance().saveAndSendLog(logable);
    }

    /**
     * On a single-thread task, takes up to LEAK_PARAM_SIZE rows with a nonzero cause, oldest
     * first. Each row is deleted, and its entity is saved and sent again through the normal path.
     * Rows whose entity cannot be restored are dropped without sending.
     */
    public static void sendItemInDBLackOfParam() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        if (context == null) {
            return;
        }
        final Runnable sendTask = new Runnable() {
            @Override
            public void run() {
                try {
                    AbstractDao dao = OpenDbManager.getInstance(context).getStatisticDao();
                    if (dao == null) {
                        return;
                    }

                    List<StatisticItem> items = dao.queryBuilder().where(StatisticItemDao.Properties.Cause
                            .notEq(0)).orderAsc(StatisticItemDao.Properties.CreateTime).limit(LEAK_PARAM_SIZE).list();
                    if (items == null || items.size() <= 0) {
                        LogUtils.d("StatisticManagerDelayStatistic", "delayed statistic item send finish");
                        return;
                    }
                    LogUtils.d("StatisticManagerDelayStatistic", "will send " + items.size() + " items lack of params in db");
                    for (StatisticItem statisticItem : items) {
                        Logable logableEntity = statisticItem.getLogableEntity();
                        if (logableEntity == null) {
                            dao.deleteByKey(statisticItem.getId());
                            continue;
                        }
                        logableEntity.resetLeakOfParam(); // have to reset leakage causations.
                        // The old row is deleted before the entity is saved again, so a later pass
                        // of this method does not fetch the same row again.
                        dao.deleteByKey(statisticItem.getId());
                        sendAndSaveStatistic(logableEntity);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
            }
        };
        ThreadPoolManager.getInstance().addSingleThradTask(sendTask);
    }

    /**
     * Only the enqueueing is synchronized here; the database work runs later on a pool thread in
     * sendItemInDatabaseSync.
     */
    public static synchronized void sendItemInDatabase() {
        final Runnable sendTask = new Runnable() {
            @Override
            public void run() {
                sendItemInDatabaseSync();
            }
        };
        ThreadPoolManager.getInstance().addNormalTask(sendTask);
    }

    /**
     * Synchronized so passes never overlap. Each pass takes up to BUFFER_SIZE of the oldest rows
     * with status 1, cause 0 and a send mode other than 2.
     */
    public static synchronized void sendItemInDatabaseSync() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        if (context == null) {
            return;
        }

        // 避免无用的延时查询
        if (!lastDBSendValid
                && System.currentTimeMillis() - lastDBSendTime < TWO_MINUTES) {
            return;
        }

        try {
            AbstractDao dao = OpenDbManager.getInstance(context).getStatisticDao();
            if (dao == null) {
                lastDBSendValid = false;
                lastDBSendTime = System.currentTimeMillis();
                return;
            }

            List<StatisticItem> items = dao.queryBuilder()
                    .where(StatisticItemDao.Properties.SendStatus.eq(1),
                            StatisticItemDao.Properties.Cause.eq(0)
                            , StatisticItemDao.Properties.SendMode.notEq(2)).orderAsc(StatisticItemDao.Properties.CreateTime).limit(BUFFER_SIZE).list();
            if (items == null || items.size() <= 0) {
                lastDBSendValid = false;
                lastDBSendTime = System.currentTimeMillis();
                return;
            }
            lastDBSendValid = true;
            LogUtils.d(TAG, "will send " + items.size() + " items in db");
            for (StatisticItem statisticItem : items) {
                // Each row is marked 2 and updated before it is sent, so the next pass does not
                // select it. A row without an entity is still marked but not sent.
                statisticItem.setSendStatus(2);
                dao.update(statisticItem);

                if (statisticItem.getLogableEntity() != null) {
                    realSendLog(statisticItem);
                }
            }
            lastDBSendTime = System.currentTimeMillis();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }

    }

    public static void sendStatistic(final Logable logable) {
        // The send mode is settled first, so the mode checked below is final. The original is
        // always sent, and a batch-mode log also gets an immediate copy when both test switches
        // are on.
        logable.checkSendModeBeforeSend();
        if (testSendModeBatchOpen && testSendModeImmediatelyOpen && (logable.getSendMode() == 2 || logable.getSendMode() == 3)) { // 两个都打开，复制一份出来。 设置为立即发送
            Logable debugLogable = cloneLogable(logable);
            if (debugLogable != null) {
                debugLogable.setCurrentSendMode(1);
                sendAndSaveStatistic(debugLogable);
            }
        }
        sendAndSaveStatistic(logable);
    }

    public static void setEnableBatchSend(boolean enableBatchSend) {
        StatisticManager.enableBatchSend = enableBatchSend;
    }

    public static void setFlowSizeReportTimeInterval(long time_interval) {
        // A value of exactly 10000 ms is also rejected.
        if (time_interval <= 10 * 1000) {
            throw new IllegalArgumentException("statistic_flow_size_report_time_interval can not less than 10s ,value=" + time_interval);
        }
        STATISTIC_FLOW_SIZE_REPORT_TIME_INTERVAL = time_interval;
    }

    public static void setReportFlowListener(StatisticReportFlowListener listener) {
        StatisticManager.reportFlowListener = listener;
    }

    /**
     * 这个开关用于内部临时使用
     */
    public static void setTestEncryption(boolean encryption) {
        StatisticManager.testEncryption = encryption;
    }

    public static void setTestEnvironment(boolean testEnv) {
        StatisticManager.testEnv = testEnv;
    }

    public static void setTestSendModeBatchOpen(boolean testSendModeBatchOpen) {
        StatisticManager.testSendModeBatchOpen = testSendModeBatchOpen;
    }

    public static void setTestSendModeImmediatelyOpen(boolean testSendModeImmediatelyOpen) {
        StatisticManager.testSendModeImmediatelyOpen = testSendModeImmediatelyOpen;
    }

}
