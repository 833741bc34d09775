/*
 * Takes Logable statistic events, stores them as StatisticItem rows through a greenDAO DAO and
 * uploads them over HTTP, using bounded blocking queues that are each drained by an endless loop
 * on the shared thread pool. saveAndSendLog feeds saveQueue. Its worker either stores batch-mode
 * events (current send mode 2 or 3) and arms a one-shot timer, or stores a single event and
 * forwards it to sendQueue, whose worker sends it with retries and then rewrites or deletes the
 * row. When a timer fires, it selects the pending batch rows, marks them status 2 and pushes them
 * as one list to batchQueue; that worker groups the list by log type and posts one merged JSON
 * payload per type. The constructor starts the workers and reads the database through the static
 * context, so initialize must run before the first getInstance.
 */
package com.sohu.sohuvideo.sdk.android.statistic;

import android.app.Application;
import android.content.Context;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.sdk.android.dao.StatisticItemDao;
import com.sohu.sohuvideo.sdk.android.db.OpenDbManager;
import com.sohu.sohuvideo.sdk.android.models.Logable;
import com.sohu.sohuvideo.sdk.android.models.StatisticItem;
import com.sohu.sohuvideo.sdk.android.net.RetrofitHttpUtils;
import com.sohu.sohuvideo.sdk.android.net.StatisticFlowSizeCallback;
import com.sohu.sohuvideo.sdk.android.threadpool.ThreadPoolManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.NetworkUtil;
import app.config.StringUtils;

/**
 * 发送统计点处理类
 */
public class LogSender {

    public static final String TAG = "StatisticLogSender";

    /**
     * Prefixes that tell apart log lines written by the save worker and by the send worker.
     */
    public static final String TAG_SAVE = "TAG_SAVE :";
    public static final String TAG_SEND = "TAG_SEND :";
    /**
     * 批量发送相关字段
     */
    private static final long HIGH_FREQUENCY_BATCH_SEND_TIME_INTERVAL = 3000;
    /**
     * 120000 ms. A normal-batch timer fires this long after it is armed, unless 20 stored items
     * flush the batch first; initBatchTask subtracts the age of the oldest pending row from it.
     */
    private static final long NORMAL_BATCH_SEND_TIME_INTERVAL = TimeUnit.MINUTES.toMillis(2);

    /**
     * 当前保存的普通批量日志的数目
     */
    private static AtomicInteger saveBatchLogCount = new AtomicInteger();
    /**
     * 每达到 20 个普通批量日志后就去扫描数据库
     */
    private static final int MAX_SAVE_BATCH_COUNT = 20;

    /**
     * Success range used by isRespondCodeStandForSuccess is 200 inclusive to 400 exclusive, so
     * redirect codes count as success and 400 does not.
     */
    private static final int HTTP_STATUS_CODE_OK = 200;
    private static final int HTTP_STATUS_CODE_ERROR = 400;
    /**
     *  重试次数
     */
    private static final int SEND_RETRY_TIME = 3;
    /**
     * 有效日志超过5天过去，抛弃，不发送
     */
    public static final long EXPIRE_TIME = 5 * 24 * 60 * 60 * 1000L; // 五天时间

    /**
     *  保存上一次检测log table 的时间
     */
    private static long lastCheckTime = 0;
    /**
     *  最长检测时间
     */
    private static final long MAX_TIME_INTERVAL = 1 * 60 * 1000L;
    /**
     * 1分钟
     */
    private static final int ONE_MINUTES = 60 * 1000;

    /**
     * 数据库记录数上限,超过该值则抛弃
     */
    private static final int MAX_DATABASE_SIZE = 30000;
    /**
     * 合并发送统计点列表上限
     */
    private static final int MAX_ITEMS_SIZE = 50;
    /**
     * 测试用
     */
    private static final int MAX_ITEM_SIZE_TEST = 5;
    /**
     * 发送失败次数达到10次后直接删除日志
     */
    private static final int MAX_SEND_FAIL_TIMES = 10;
    /**
     * 事件队列最长长度
     */
    private static final int MAX_QUEUE_SIZE = 1000;

    /**
     * Upper bound on one pause: the send worker waits at most 5000 ms even if resumeSendingLog is
     * never called.
     */
    private static final long MAX_PAUSE_TIME = 5 * 1000;

    /**
     * 发送队列不超过该长度时，才同步发送数据库中的统计点
     */
    private static final int SAFE_QUEUE_SIZE = 600;
    /**
     * Capacity of saveQueue; when it is full, saveAndSendLog falls back to the 200-slot overflow
     * queue, and an event that fits in neither is dropped by offer.
     */
    private static final int MAX_SAVE_QUEUE_SIZE = 600;
    private static final int MAX_SAVE_QUEUE_SIZE_FULL = 200;

    /**
     * Non-null while a normal-batch task is scheduled; the synchronized start and stop methods
     * read and clear it, and the IfNeed methods use it to avoid arming a second timer.
     */
    private TimerTask normalBatchTask;

    /**
     * Same role as normalBatchTask, for the 3000 ms high-frequency timer.
     */
    private TimerTask highFrequencyBatchTask;


    /**
     * Application context set by initialize; the workers, sendLog and saveAndSendLog skip their
     * work while it is null.
     */
    private static Context context = null;

    /**
     * 存日志队列
     */
    private BlockingQueue<Logable> saveQueue;

    /**
     * 当打点队列满时用临时的保存满队列
     */
    private BlockingQueue<StatisticItem> saveQueueWhenFull;

    /**
     * 发送队列 ，保存数据库结束后放进该队列等待发送
     */
    private BlockingQueue<StatisticItem> sendQueue;

    /**
     * 批量发送队列
     */
    private BlockingQueue<List<StatisticItem>> batchQueue;

    private Map<String, String> commonMap;

    private List<Logable> batchLogableList = new ArrayList<>(MAX_ITEMS_SIZE);

    /**
     * One Timer serves both batch tasks, so their callbacks run one after another on the Timer's
     * single background thread, and that thread performs the database query.
     */
    private Timer timer = new Timer();

    /**
     * Written by pauseSendingLog and by the send worker, which reads it after each take; volatile
     * so the worker sees the change.
     */
    private volatile boolean isPaused = false;
    /**
     * Monitor the send worker waits on while paused and that resumeSendingLog notifies.
     */
    private Object mWaitObj = new Object();

    /**
     * The first call loads the holder class, which runs the constructor and so starts all four
     * worker loops.
     */
    public static LogSender getInstance() {
        return LogSenderHolder.instance;
    }

    /**
     * 必须在初始化方法<code>initialize<code>调用后调用
     */
    public static class LogSenderHolder {
        /**
         * Holder idiom: the JVM initializes this field once, thread-safely, on first access to
         * LogSenderHolder.
         */
        private static final LogSender instance = new LogSender();

        private LogSenderHolder() {

        }
    }

    /**
     * Anything that is not an Application, including null, fails the instanceof test and throws.
     * The stored context lives as long as the process.
     */
    public static void initialize(Context mContext) {
        if (!(mContext instanceof Application)) {
            throw new RuntimeException("only application context is allowed");
        }
        context = mContext;
    }

    /**
     * Each init method creates its queue before it submits the worker that takes from it.
     * initBatchTask runs last because it may push into batchQueue, which must already exist.
     */
    private LogSender() {

        /**
         * 建立中间队列
         */
        initNormalSendQueue();
        initBatchSendQueue();

        /**
         * 建立作为缓存和出口的两个有界的队列
         */
        initSaveQueue();
        initFullQueue();

        /**
         * 启动时检查本地是否已有待批量发送的数据
         */
        if (StatisticManager.isEnableBatchSend()) {
            initBatchTask();
        }

    }

    /**
     * 初始化批量发送队列
     */
    private void initBatchSendQueue() {
        // Holds up to 1000 lists. Each list is one selection of rows already marked status 2 by
        // queryBatchDataMove2SendQueue.
        batchQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
        ThreadPoolManager.getInstance().addLogSenderTask(new Runnable() {
            @Override
            public void run() {
                // The loop never exits; an interrupt is printed and the loop continues. Batches
                // are sent one at a time because sendBatchLog runs on this worker thread.
                while (true) {
                    try {
                        // 从队列中取出一批待发送的数据
                        List<StatisticItem> statisticItems = batchQueue.take();
                        sendBatchLog(statisticItems);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initNormalSendQueue() {

        // Up to 1000 single items waiting to be sent; sendLog diverts the overflow to
        // saveQueueWhenFull.
        sendQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
        ThreadPoolManager.getInstance().addLogSenderTask(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        LogUtils.d(TAG, TAG_SEND + "take , send queue size is : " + sendQueue.size());
                        StatisticItem sendItem = sendQueue.take();
                        // The pause is checked after an item has been taken, so that item is held
                        // until notified or 5000 ms pass. isPaused is then cleared, so if pause is
                        // followed by three items, only the first waits and the other two are sent
                        // at once.
                        if (isPaused) {
                            try {
                                synchronized (mWaitObj) {
                                    LogUtils.d(TAG, TAG_SEND + "wait");
                                    mWaitObj.wait(MAX_PAUSE_TIME);
                                    isPaused = false;
                                    LogUtils.d(TAG, TAG_SEND + "notified");
                                }
                            } catch (InterruptedException e) {
                                LogUtils.e(TAG, "LogSender: wait", e);
                            }
                        }
                        // Any exception from sending is logged, and the loop moves on to the next
                        // item.
                        realSendLog(sendItem);
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                }
            }
        });
    }

    private void initSaveQueue() {
        // The save worker decides the path for each event: batch modes are stored and left to the
        // timers, while everything else is stored and then handed to sendQueue.
        saveQueue = new ArrayBlockingQueue<>(MAX_SAVE_QUEUE_SIZE); 
        ThreadPoolManager.getInstance().addLogSenderTask(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        LogUtils.d(TAG, TAG_SAVE + "take, save queue size is : " + saveQueue.size());
                        Logable logable = saveQueue.take();
                        if (logable != null && context != null) {
                            // Read again for every event, so enabling or disabling batch send
                            // takes effect from the next event taken.
                            boolean isEnableBatchSend = StatisticManager.isEnableBatchSend();
                            //判断当前logable的current mode
                            if (isEnableBatchSend && logable.getCurrentSendMode() == 2) {
                                //普通
                                if (!saveBatchLogToDB(logable)) {
                                    // save2DB returned false because the table is over its row
                                    // limit. The taken event is not put back; the 5000 ms sleep
                                    // slows the worker while the limit holds.
                                    Thread.sleep(5000);
                                } else {
                                    // Counts normal-batch rows stored since the last flush. For
                                    // example, the 19th stored item only makes sure a timer is
                                    // armed, while the 20th resets the count to 0, cancels the
                                    // timer and selects the rows at once.
                                    int count = saveBatchLogCount.incrementAndGet();
                                    LogUtils.i(TAG, TAG_SAVE + "batch send === normal batch count = " + count);
                                    // 数量达到上限则立即发送
                                    if (count >= MAX_SAVE_BATCH_COUNT) {
                                        // 清空记录数
                                        saveBatchLogCount.set(0);
                                        stopNormalBatchTimer();
                                        queryNormalBatchDataMove2SendQueue();
                                    } else {
                                        startNormalBatchTimerIfNeed();
                                    }
                                }
                            } else if (isEnableBatchSend && logable.getCurrentSendMode() == 3) {
                                //高频
                                if (!saveBatchLogToDB(logable)) {
                                    Thread.sleep(5000);
                                } else {
                                    // High-frequency events are not counted; they only make sure
                                    // the 3000 ms timer is armed.
                                    startHighFrequencyBatchTimerIfNeed();
                                }
                            } else {
                                // With batch send disabled, the mode is forced to 1, so a
                                // batch-mode event is stored and sent as a single item.
                                if (!isEnableBatchSend) {
                                    logable.setCurrentSendMode(1);
                                }
                                logable.fillGlobleAppParams(context);
                                logable.checkifLackParams();
                                // A nonzero cause stores the row with its status untouched and
                                // sends nothing now; cause 0 goes on the direct-send path below.
                                StatisticItem saveItem = new StatisticItem(logable);
                                //单次
                                if (saveItem.getCause() != 0) {
                                    if (!save2DB(saveItem)) {
                                        Thread.sleep(5000);
                                    }
                                } else {
                                    // Status 2 is written together with the row before sendLog, so
                                    // the stored row is already marked as in flight when the send
                                    // worker takes it.
                                    saveItem.setSendStatus(2);
                                    if (!save2DB(saveItem)) {
                                        Thread.sleep(5000);
                                    } else {
                                        sendLog(saveItem);
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }

                }
            }
        });
    }

    /**
     * 初始化队列满时使用的保存队列
     */
    private void initFullQueue() {
        // Overflow for both saveAndSendLog and sendLog. This worker only stores each item with
        // status 1 and does not send it itself.
        saveQueueWhenFull = new ArrayBlockingQueue<>(MAX_SAVE_QUEUE_SIZE_FULL);
        ThreadPoolManager.getInstance().addLogSenderTask(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        LogUtils.d(TAG, "TAG_FULLQUEUQ :take, save queue when full size is : " + saveQueueWhenFull.size());
                        StatisticItem saveItem = saveQueueWhenFull.take();
                        saveItem.setSendStatus(1);
                        if (!save2DB(saveItem)) {
                            Thread.sleep(5000);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Restores batch state after startup. Example: if the oldest pending normal row is 50000 ms
     * old, leaveTime is 70000 ms and the counter is preset to the pending count; if it is 150000
     * ms old, leaveTime is -30000 and the rows are selected for sending at once.
     */
    private void initBatchTask() {

        // 检查本地批量状态数据

        /**
         * 普通批量
         */
        List<StatisticItem> normalList = queryNoSendingData(2);
        // Uses the same filter as the send query: mode 2, status not 2, cause 0.
        long normalCount = normalList.size();

        LogUtils.d(TAG, "TAG_INIT batch send === initBatchTask: normal count =" + normalCount);

        // 如果存在待发送的数据
        if (normalCount > 0) {
            long createTime = System.currentTimeMillis();
            for (StatisticItem item : normalList) {
                // createTime must hold numeric milliseconds; Long.parseLong throws
                // NumberFormatException otherwise.
                long time = Long.parseLong(item.getCreateTime());
                if (time < createTime)
                    createTime = time;
            }

            // abs turns a createTime that lies ahead of the clock into a positive age as well.
            long passTime = Math.abs(System.currentTimeMillis() - createTime);
            long leaveTime = NORMAL_BATCH_SEND_TIME_INTERVAL - passTime;

            LogUtils.d(TAG, "TAG_INIT batch send === initBatchTask: normal leaveTime = " + passTime + " , delayTime = " + leaveTime);

            if (leaveTime <= 0) {
                LogUtils.d(TAG, "TAG_INIT batch send === initBatchTask: normal move data to send queue");
                queryBatchDataMove2SendQueue(2);
            } else {

                // Presetting the counter means only the remaining difference up to 20 new items is
                // needed to flush before the timer fires.
                saveBatchLogCount.set((int) normalCount);
                //开一个定时器
                restartNormalBatch(leaveTime);
            }

        }

        /**
         * 高频批量
         */
        long highCount = queryNoSendingDataCount(3);

        LogUtils.d(TAG, "TAG_INIT batch send === initBatchTask: high =" + highCount);

        // Any pending high-frequency row arms the 3000 ms timer, whatever its age.
        if (highCount > 0) {
            startHighFrequencyBatchTimerIfNeed();
        }
    }

    /**
     * Called from the save worker and from the Timer thread; synchronized so that two calls cannot
     * select the same rows before the first has marked them status 2. When offline, without a
     * context or without a DAO, it returns and re-arms no timer, so the rows wait for a later save
     * or for the next startup.
     */
    private synchronized void queryBatchDataMove2SendQueue(final int mode) {

        String sendTag = "普通";
        if (mode == 3) {
            sendTag = "高频";
        }

        LogUtils.d(TAG, TAG_SEND + "batch send === startBatchSend start . " + sendTag);
        if (context == null) {
            LogUtils.e(TAG, TAG_SEND + "batch send === queryBatchDataMove2SendQueue context isNull");
            return;
        }

        if (!NetworkUtil.isOnline(context)) {
            LogUtils.d(TAG, TAG_SEND + "batch send === startBatchSend net disconnected ");
            return;
        }


        // The query below takes every row of this mode with status other than 2 and cause 0,
        // oldest first, with no limit, so one list can hold all pending rows.
        AbstractDao statisticDao = OpenDbManager.getInstance(context).getStatisticDao();
        if (statisticDao == null) {
            return;
        }

        /**
         * 查出该模式下未在发送中的数据，按创建时间排序
         */
        List<StatisticItem> itemList = statisticDao.queryBuilder()
                .where(StatisticItemDao.Properties.SendMode.eq(mode), StatisticItemDao.Properties.SendStatus.notEq(2),
                        StatisticItemDao.Properties.Cause.eq(0))
                .orderAsc(StatisticItemDao.Properties.CreateTime).list();

        LogUtils.d(TAG, TAG_SEND + "batch send === startBatchSend logSize =" + itemList.size());

        if (itemList.isEmpty()) {
            return;
        }
        /**
         * 将状态改成发送中
         */
        for (StatisticItem item : itemList) {
            // The rows are marked status 2 and updated in one transaction before they are queued,
            // so the next selection skips them until sendBatchLog resets, rewrites or deletes
            // them.
            item.setSendStatus(2);
        }
        statisticDao.updateInTx(itemList);
        // add, unlike offer, throws IllegalStateException when batchQueue already holds 1000
        // lists.
        batchQueue.add(itemList);
    }

    // 高频批量数据移入发送队列
    private void queryHighFrequencyBatchDataMove2SendQueue() {
        queryBatchDataMove2SendQueue(3);
    }

    // 普通批量数据移入发送队列
    private void queryNormalBatchDataMove2SendQueue() {
        queryBatchDataMove2SendQueue(2);
    }

    /**
     * Arms only when no normal task is pending, so the two-minute window starts at the first
     * stored item and later items do not extend it.
     */
    private synchronized void startNormalBatchTimerIfNeed() {
        LogUtils.i(TAG, "batch send === startNormalBatchTimerIfNeed: old is null = " + (normalBatchTask == null) );
        if (normalBatchTask == null) {
            startNormalBatchTimer(NORMAL_BATCH_SEND_TIME_INTERVAL);
        }
    }

    private synchronized void startHighFrequencyBatchTimerIfNeed() {
        LogUtils.i(TAG, "batch send === startHighFrequencyBatchTimerIfNeed: old is null:" + (highFrequencyBatchTask == null) );
        if (highFrequencyBatchTask == null) {
            startHighFrequencyBatchTimer();
        }
    }

    /**
     * Cancels any pending normal task, purges cancelled tasks from the timer's queue, and
     * schedules a one-shot task after timeInterval ms.
     */
    private synchronized void startNormalBatchTimer(long timeInterval) {

        stopNormalBatchTimer();

        timer.purge();

        LogUtils.d(TAG, "batch send === startNormalBatchTimer: start new task ");

        normalBatchTask = new TimerTask() {
            @Override
            public void run() {
                // getAndSet(0) resets the batch counter as part of this log call.
                LogUtils.d(TAG, "batch send === normal batch timer callback : current save count = " + saveBatchLogCount.getAndSet(0));
                // Clearing the field before selecting the rows lets the next stored item arm a
                // fresh timer.
                stopNormalBatchTimer();
                queryNormalBatchDataMove2SendQueue();
            }
        };
        timer.schedule(normalBatchTask, timeInterval);
    }


    /**
     * Same one-shot pattern as the normal timer, with a fixed 3000 ms delay.
     */
    private synchronized void startHighFrequencyBatchTimer() {

        stopHighFrequencyBatchTimer();

        timer.purge();
        LogUtils.d(TAG, "batch send === startHighFrequencyBatchTimer: start new task");

        highFrequencyBatchTask = new TimerTask() {
            @Override
            public void run() {
                LogUtils.d(TAG, "batch send === high frequency batch timer callback");
                stopHighFrequencyBatchTimer();
                queryHighFrequencyBatchDataMove2SendQueue();
            }
        };

        timer.schedule(highFrequencyBatchTask, HIGH_FREQUENCY_BATCH_SEND_TIME_INTERVAL);
    }

    /**
     * 批量合并发送
     *
     * @param sendDataList
     */
    private void sendBatchLog(List<StatisticItem> sendDataList) {

        // Every row in sendDataList arrives with status 2, and each one ends up deleted, updated
        // or reset to status 0 before this method returns.
        if (context == null) {
            LogUtils.e(TAG, TAG_SEND + "batch send === sendBatchLog context isNull");
            return;
        }

        if (sendDataList == null || sendDataList.isEmpty()) {
            LogUtils.e(TAG, TAG_SEND + "batch send === sendBatchLog 数据为空 isNull = " + (sendDataList == null) + " ,size = " + sendDataList.size());
            return;
        }
        // Offline: the rows go back to status 0 so that the next batch selection, which skips
        // status 2, picks them up again.
        if (!NetworkUtil.isOnline(context)) {
            LogUtils.e(TAG, TAG_SEND + "batch send === sendBatchLog net disconnect");
            resetSendStatusAndSave(sendDataList);
            return;
        }

        // Rows are grouped by log type and each group becomes a separate request.
        Map<Integer, ArrayList<StatisticItem>> mapAll = new HashMap<>(1);

        // 根据上报统计的log type 对数据进行分组
        int size = sendDataList.size();
        for (int index = 0; index < size; ++index) {
            StatisticItem eventItem = sendDataList.get(index);

            int key = eventItem.getLogType();
            ArrayList<StatisticItem> eventItems = mapAll.get(key);
            if (eventItems == null) {
                eventItems = new ArrayList<>();
                mapAll.put(key, eventItems);
            }
            eventItems.add(eventItem);
        }
        Set<Integer> sets = mapAll.keySet();

        LogUtils.d(TAG, TAG_SEND + "batch send === sendBatchLog 有 " + sendDataList.size() + " 条统计,共 " + mapAll.size() + " 种类型统计需合并");

        // Overwritten by each merged item, so the flow callback gets the mode of the last item
        // read, across all groups.
        int sendMode = 0;

        for (Integer logType : sets) {

            ArrayList<StatisticItem> logTypeItemList = mapAll.get(logType);

            ArrayList<StatisticItem> passAllList = new ArrayList<>();

            //入库的数据集
            ArrayList<StatisticItem> restoreAllList = new ArrayList<>();

            ArrayList<String> logList = new ArrayList<>();

            String common = null;
            String postParam = null;
            String url = null;

            /**
             * 先把相同的common 整合
             */
            for (int i = 0; i < logTypeItemList.size(); i++) {

                StatisticItem item = logTypeItemList.get(i);
                if (item != null) {
                    Logable logable = item.getLogableEntity();
                    if (logable != null) {

                        // Fills global app parameters before reading the cause, since
                        // checkifLackParams may decide it.
                        sendMode = logable.getCurrentSendMode();

                        logable.fillGlobleAppParams(context);
                        logable.checkifLackParams();

                        // A nonzero cause marks an item that cannot be merged: its log data is
                        // refreshed and it is saved back with status 0 instead of being sent.
                        int cause = logable.getCause();
                        if (cause != 0) {
                            //不能合并发送的统计点 ,刷新
                            item.refreshLogData();
                            restoreAllList.add(item);
                        } else {
                            // common, postParam and url come from the first item of the group that
                            // yields a non-blank value; later items add only their specific
                            // parameters.
                            if (StringUtils.isBlank(common)) {
                                common = generateBatchSendKeyValueString(logable.getBatchSendCommonParams());
                            }

                            if (StringUtils.isBlank(postParam)) {
                                postParam = logable.getCV(context);
                            }

                            if (StringUtils.isBlank(url)) {
                                url = logable.toUrl(context, false);
                            }

                            // An item whose specific parameters are blank still goes into
                            // passAllList, so it is deleted or updated with the group, but it adds
                            // no entry to logs.
                            String others = generateBatchSendKeyValueString(logable.getBatchSendSpecificParams());

                            passAllList.add(item);

                            if (!StringUtils.isBlank(others)) {
                                logList.add(others);
                            }

                        }
                    }
                }
            }

            if (!restoreAllList.isEmpty()) {
                resetSendStatusAndSave(restoreAllList);
            }

            /**
             * 批量发送日志
             */
            if (!StringUtils.isBlank(common) && !logList.isEmpty()) {
                // A request is built only when common is non-blank and at least one log entry
                // exists.
                boolean ret = false;
                int batchCount = passAllList.size();//合并的条数
                // Payload shape:
                // {"sendtime":ms,"common":"k=v&...","logs":[{"log":"k=v&..."},...]}, then
                // URL-encoded as the form field jsonlog.
                JSONObject root = new JSONObject();
                int retCode = 0;
                long currentTime = System.currentTimeMillis();
                try {
                    root.put("sendtime", currentTime);
                    root.put("common", common);
                    JSONArray logs = new JSONArray();
                    for (String log : logList) {
                        logs.put(new JSONObject().put("log", log));
                    }
                    root.put("logs", logs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String jsonString = root.toString();
                LogUtils.i(TAG, TAG_SEND + "batch send === 合并发送构造数据成功 : " + jsonString);

                String encode = null;
                try {
                    encode = "jsonlog=" + URLEncoder.encode(jsonString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e(TAG, TAG_SEND + "batch send === 合并统计点编码错误", e);
                }

                if (encode != null) {
                    // A return value of 0 or a code from 200 to 399 counts as success.
                    retCode = RetrofitHttpUtils.sendEncryptByPost(url, null, postParam, context, encode, new SimpleStatisticFlowSizeCb(sendMode, sendMode,  batchCount), false);
                    ret = (retCode == 0) || isRespondCodeStandForSuccess(retCode);
                    LogUtils.d(TAG, TAG_SEND + "batch send === 合并统计点发送完毕 : type=" + logType + " ,sendTime=" + currentTime + " ,网络返回=" + ret + " ,ret=" + retCode + ", url:" + url + " ,sendMode=" + sendMode);
                }

                // On success, the merged rows are deleted.
                if (ret) {
                    /**
                     * 发送成功后直接删除
                     */
                    AbstractDao statisticDao = OpenDbManager.getInstance(context).getStatisticDao();
                    if (statisticDao != null)
                        statisticDao.deleteInTx(passAllList);
                } else {
                    /**
                     * 发送失败时，未超过失败次数且未过期的更新，其余删除
                     */
                    boolean isConnected = NetworkUtil.isOnline(context);
                    // Fail counts grow only while online. For example, an item that already failed
                    // 9 times reaches 10 and is deleted; an item under 10 failures and at most 5
                    // days old is kept.
                    ArrayList<StatisticItem> deleteList = new ArrayList<>();
                    ArrayList<StatisticItem> updateList = new ArrayList<>();

                    for (StatisticItem item : passAllList) {

                        int failedTimes = item.getFailTimes();

                        /**
                         * 已经有网的前提下才加次数
                         */
                        if (isConnected) {
                            item.setFailTimes(++failedTimes);
                        }


                        // An unparsable createTime leaves 0, so the age is the whole epoch time,
                        // far beyond 5 days, and the item is deleted.
                        long createTime = 0;
                        try {
                            createTime = Long.parseLong(item.getCreateTime());
                        } catch (NumberFormatException e) {
                        }


                        // A send-once item is switched to mode 1 and refreshed, so later it is
                        // treated as a single item; other items go back to status 1 with the new
                        // count.
                        if (failedTimes < MAX_SEND_FAIL_TIMES && Math.abs(System.currentTimeMillis() - createTime) <= LogSender.EXPIRE_TIME) {
                            if (item.getLogableEntity().isOnlySendOnce()) {
                                item.getLogableEntity().setCurrentSendMode(1);
                                item.refreshLogData();
                            } else {
                                item.setSendStatus(1);
                                item.setFailTimes(failedTimes);
                            }
                            updateList.add(item);
                        } else {
                            deleteList.add(item);
                        }
                    }

                    AbstractDao statisticDao = OpenDbManager.getInstance(context).getStatisticDao();
                    if (statisticDao != null) {
                        if (!deleteList.isEmpty()) {
                            LogUtils.d(TAG, TAG_SEND + "batch send === delete failed items. size = " + deleteList.size());
                            statisticDao.deleteInTx(deleteList);
                        }
                        if (!updateList.isEmpty()) {
                            LogUtils.d(TAG, TAG_SEND + "batch send === update failed items. size = " + updateList.size());
                            statisticDao.updateInTx(updateList);
                        }

                    }
                }
            } else {
                // Nothing could be built for this type, so its mergeable rows are deleted rather
                // than kept.
                LogUtils.e(TAG, TAG_SEND + "batch send === 合并发送构造数据失败 type = " + logType + " ,common isBlank = " + StringUtils.isBlank(common) + " , logs isEmpty = " + (logList.isEmpty()));
                AbstractDao statisticDao = OpenDbManager.getInstance(context).getStatisticDao();
                if (statisticDao != null && !passAllList.isEmpty()) {
                    statisticDao.deleteInTx(passAllList);
                }
            }

        }
    }

    /**
     * Writes the fileName argument as the file content to batchLog/<sendTime>.txt under the
     * external cache directory, creating the directory first if needed.
     */
    private void saveLogToFile(long sendTime, String fileName) {

        File dir = new File(context.getExternalCacheDir() + File.separator + "batchLog");
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }

        File file = new File(dir, sendTime + ".txt");
        try {
            OutputStream out = new FileOutputStream(file);
            out.write(fileName.getBytes(Charset.forName("UTF-8")));
            out.flush();
            out.close();

            LogUtils.e(TAG, "合并发送构造保存到本地成功 : " + file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the pending rows of a mode with no ordering, or an empty list when no DAO is
     * available.
     */
    private List<StatisticItem> queryNoSendingData(int statisticType) {
        AbstractDao statisticDao = OpenDbManager.getInstance(context).getStatisticDao();
        if (statisticDao == null) {
            return new ArrayList<>();
        }

        return statisticDao.queryBuilder()
                .where(StatisticItemDao.Properties.SendMode.eq(statisticType), StatisticItemDao.Properties.SendStatus.notEq(2),
                        StatisticItemDao.Properties.Cause.eq(0)).list();
    }

    /**
     * Counts the same rows as queryNoSendingData, or returns 0 when no DAO is available.
     */
    private long queryNoSendingDataCount(int statisticType) {
        AbstractDao statisticDao = OpenDbManager.getInstance(context).getStatisticDao();
        if (statisticDao == null) {
            return 0;
        }

        return statisticDao.queryBuilder()
                .where(StatisticItemDao.Properties.SendMode.eq(statisticType), StatisticItemDao.Properties.SendStatus.notEq(2),
                        StatisticItemDao.Properties.Cause.eq(0)).count();
    }

    /**
     * 停止普通批量定时器
     */
    private synchronized void stopNormalBatchTimer() {

        // Cancelling and nulling the field together lets the IfNeed methods arm a new timer.
        if (normalBatchTask != null) {
            LogUtils.d(TAG, "batch send === stopNormalBatchTimer");
            normalBatchTask.cancel();
        }
        normalBatchTask = null;
    }

    /**
     * Same as stopNormalBatchTimer, for the high-frequency task.
     */
    private synchronized void stopHighFrequencyBatchTimer() {

        if (highFrequencyBatchTask != null) {
            LogUtils.d(TAG, "batch send === stopHighFrequencyBatchTimer: ");
            highFrequencyBatchTask.cancel();
        }

        highFrequencyBatchTask = null;
    }

    /**
     * Replaces any pending normal task with one that fires after the given number of milliseconds.
     */
    private synchronized void restartNormalBatch(long time) {

        if (normalBatchTask != null) {
            normalBatchTask.cancel();
            normalBatchTask = null;
        }

        LogUtils.i(TAG, "batch send === restartNormalBatch: delayTime = " + time);

        startNormalBatchTimer(time);
    }

    /**
     * Only sets the flag; the send worker honours it when it next takes an item.
     */
    public void pauseSendingLog() {
        if (!isPaused) {
            LogUtils.d(TAG, "pauseSendingLog: playStartStat");
            isPaused = true;
        }
    }

    /**
     * Wakes a worker that is waiting on mWaitObj; the worker, not this method, clears isPaused. If
     * the worker is not waiting yet, the notify has no effect, and it will wait up to 5000 ms.
     */
    public void resumeSendingLog() {
        if (isPaused) {
            try {
                synchronized (mWaitObj) {
                    LogUtils.d(TAG, TAG_SEND + "notifyAll");
                    mWaitObj.notifyAll();
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "resumeSendingLog error: " + e.getMessage());
            }
        }
    }

    public void saveAndSendLog(Logable logable) {
        if (context == null) {
            return;
        } else {
            // offer never blocks the caller. When saveQueue is full, the item is built here on the
            // caller's thread with global parameters filled, and it is dropped if the overflow
            // queue is full too.
            if (!saveQueue.offer(logable)) {
                logable.fillGlobleAppParams(context);
                logable.checkifLackParams();
                LogUtils.d(TAG, "xyz-----------------saveAndSendLog(): offer to saveQueueWhenFull");
                StatisticItem item = new StatisticItem(logable);
                saveQueueWhenFull.offer(item);
            }
        }
    }

    public void sendLog(StatisticItem item) {
        if (context == null) {
            return;
        } else {
            // When sendQueue is full, the item goes to the overflow queue, which only stores it
            // with status 1.
            if (!sendQueue.offer(item)) {
                saveQueueWhenFull.offer(item);
            }
        }
    }

    /**
     * Deletes by primary key; nothing happens when no DAO is available.
     */
    private void delete(String key) {
        AbstractDao statisticDao = OpenDbManager.getInstance(context).getStatisticDao();
        if (statisticDao != null)
            statisticDao.deleteByKey(key);
    }

    /**
     * Joins entries as key=value separated by "&" without URL encoding, in the map's iteration
     * order; returns null for a null or empty map. A null or empty value becomes empty, so {a=1,
     * b=null} gives "a=1&b=".
     */
    private String generateBatchSendKeyValueString(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Iterator<HashMap.Entry<String, String>> iter = map.entrySet()
                .iterator();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        while (iter.hasNext()) {
            if (index > 0) {
                sb.append("&");
            }
            index++;
            HashMap.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // The "&" for this entry has already been appended when an empty key is skipped.
            if (StringUtils.isEmpty(key)) {
                continue;
            }
            if (StringUtils.isEmpty(value)) {
                value = "";
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
        return sb.toString();
    }


    /**
     * 实际发送日志
     *
     * @param logItem
     */
    private void realSendLog(StatisticItem logItem) {
        // When online, a send-once log gets one attempt and any other log up to 3. A row survives
        // only if sending failed, the log is not send-once, needs heartbeat resending, is at most
        // 5 days old and has fewer than 10 failures; every other case deletes it by id.
        if (logItem == null || logItem.getLogableEntity() == null) {
            return;
        }
        Logable log = logItem.getLogableEntity();
        boolean isSendSucc = false;
        boolean isSave = false;

        if (NetworkUtil.isOnline(context)) {
            // 如果网络正常则尝试发送日志到服务端

            if (log.isOnlySendOnce()) {
                // 只发送一次的日志
                isSendSucc = sendLogable(log);
            } else {
                // 重复发送3次
                int count = 0;
                // Stops at the first success; with 3 failures, count ends at 3.
                while (!isSendSucc && count < SEND_RETRY_TIME) {
                    isSendSucc = sendLogable(log);
                    ++count;
                }
            }
        }
        // A send-once log is never saved back here, so on failure it falls through to deletion.
        if (!isSendSucc && !log.isOnlySendOnce()) {
            // 无论一次发送或者重发都成功后，不需要存在数据库
            // 发送失败后，需要重新设置发送状态，并存回数据库。

            if (log.needSendByHeartbeat()) {
                // 需要(在下次网络连接的情况下)重发的日志
                long createTime = 0;
                try {
                    // An unparsable createTime leaves 0, which makes the row count as expired.
                    createTime = Long.parseLong(logItem.getCreateTime());
                } catch (NumberFormatException e) {
                }

                // 有效日志超过5天丢弃,不发送 或者发送次数过多一并删除
                if (Math.abs(System.currentTimeMillis() - createTime) <= (EXPIRE_TIME)) {
                    // Status 1 marks the row for a later resend. The fail count grows only while
                    // online, so offline failures are removed only by the 5-day expiry.
                    logItem.setSendStatus(1);

                    if (NetworkUtil.isOnline(context)) {
                        // 网络正常的情况下增加次数标记位,否则只会导致超过5天而被删除
                        int failTimes = logItem.getFailTimes();
                        logItem.setFailTimes(++failTimes);
                    }

                    // Example: a row with 9 failures that fails again while online reaches 10 and
                    // is deleted instead of saved.
                    if (logItem.getFailTimes() < MAX_SEND_FAIL_TIMES) {
                        AbstractDao statisticDao = OpenDbManager.getInstance(context).getStatisticDao();
                        if (statisticDao != null) {
                            statisticDao.insertOrReplace(logItem);
                        }
                        isSave = true;
                    }
                }
            }
        }
        if (!isSave) {
            // 如果一次发送和3次重发都失败或者不是需要心跳上报的数据，则删除。
            delete(logItem.getId());
        }

        // While sendQueue holds at most 600 items, StatisticManager is asked to send stored items,
        // which keeps a backlog from growing the queue past that size.
        if (sendQueue.size() <= SAFE_QUEUE_SIZE) {
            StatisticManager.sendItemInDatabaseSync();
        }
    }

    /**
     * 发送logable
     *
     * @param logable
     * @return true 发送成功
     * false 发送失败
     */
    private boolean sendLogable(Logable logable) {
        // isGetMethod picks a GET request or a POST request, encrypted or plain.
        if (logable.isGetMethod()) {
            return onSend(logable);
        } else {
            return onSendPost(logable, logable.isEncryptConsiderTestSwitcher());
        }
    }

    /**
     * post 方法进行发送
     *
     * @param logable
     * @param enc
     * @return true 发送成功
     */
    private boolean onSendPost(Logable logable, boolean enc) {
        // The encrypted path sends params2KeyValues with the CV value; the plain path sends
        // getPostParams. Both count 0 or 200 to 399 as success.
        String alternativeUrl = logable.toUrl(context);
        long timeStart = System.currentTimeMillis();
        int ret = 0;
        String keyValues = logable.params2KeyValues();
        LogUtils.d(TAG, "开始发送统计点 ... ");
        if (enc) {
            String cv = logable.getCV(context);
            ret = RetrofitHttpUtils.sendEncryptByPost(alternativeUrl, null, cv, context, keyValues, new SimpleStatisticFlowSizeCb(logable), logable.needSign());
        } else {
            ret = RetrofitHttpUtils.sendByPost(alternativeUrl, logable.getPostParams(), null, context, new SimpleStatisticFlowSizeCb(logable), logable.needSign());
        }
        long timeStop = System.currentTimeMillis();
        LogUtils.d(TAG, "统计点发送完毕 : " + logable.getLogDesc() + ", 网络返回=" + ret + ", url:" + alternativeUrl + ", elapsed:" + (timeStop - timeStart) + " ,params : " + keyValues);
        return (ret == 0) || isRespondCodeStandForSuccess(ret);
    }

    /**
     * get 方式发送
     *
     * @param logable
     * @return true 发送成功
     */
    private boolean onSend(Logable logable) {
        // Sends the whole log as the URL of a GET request; success uses the same rule as POST.
        String alternativeUrl = logable.toUrl(context);
        LogUtils.d(TAG, "开始发送统计点 ... ");
        long timeStart = System.currentTimeMillis();
        int ret = RetrofitHttpUtils.sendByGet(alternativeUrl, context, new SimpleStatisticFlowSizeCb(logable), logable.needSign());
        long timeStop = System.currentTimeMillis();
        LogUtils.d(TAG, "统计点发送完毕 " + logable.getLogDesc() + " , 网络返回=" + ret + ", url:" + alternativeUrl + ", elapsed:" + (timeStop - timeStart));
        return (ret == 0) || isRespondCodeStandForSuccess(ret);
    }

    /**
     * 是否是成功回应码
     *
     * @param code
     * @return
     */
    private boolean isRespondCodeStandForSuccess(int code) {
        // Example: 204 and 302 return true, while 400 and 500 return false.
        if (code >= HTTP_STATUS_CODE_OK && code < HTTP_STATUS_CODE_ERROR) {
            return true;
        }
        return false;
    }

    /**
     * 将发送状态重置并存回数据库
     *
     * @param sendItemList
     */
    private void resetSendStatusAndSave(List<StatisticItem> sendItemList) {
        // Status 0 makes the rows pending again, both for the batch queries and for the
        // database-size check, which counts only statuses 1 and 2.
        if (sendItemList != null && !sendItemList.isEmpty()) {
            for (StatisticItem sendItem : sendItemList) {
                sendItem.setSendStatus(0);
            }
            LogUtils.d(TAG, "TAG_FAULT_TOLERANT: resetSendStatusAndSave data size = " + sendItemList.size());
            AbstractDao statisticDao = OpenDbManager.getInstance(context).getStatisticDao();
            if (statisticDao != null)
                statisticDao.updateInTx(sendItemList);
        }
    }

    /**
     * 将该批量log存入数据库
     *
     * @param logable
     */
    private boolean saveBatchLogToDB(Logable logable) {

        //先生成StatisticItem
        boolean ret = false;
        // The item keeps whatever status the constructor gives it; its sendMode stays 2 or 3,
        // which is how the timer queries find it.
        StatisticItem item = new StatisticItem(logable);
        ret = save2DB(item);

        if (logable.getCurrentSendMode() == 3) {
            LogUtils.d(TAG, TAG_SAVE + "batch send === saveBatchLogToDB: 保存需要合并的统计 高频 success = " + ret);
        } else {
            LogUtils.d(TAG, TAG_SAVE + "batch send === saveBatchLogToDB: 保存需要合并的统计 普通 success = " + ret);
        }
        return ret;
    }

    /**
     * 将单次统计点存入数据库,超过数据库容量返回false
     *
     * @param item
     */
    private boolean save2DB(StatisticItem item) {
        // Returns true without saving when no DAO is available. The row limit is checked at most
        // once a minute: more than 30000 rows with status 1 or 2 refuse the save.
        AbstractDao statisticDao = OpenDbManager.getInstance(context).getStatisticDao();
        if (statisticDao == null) {
            return true;
        }
        if (System.currentTimeMillis() - lastCheckTime > MAX_TIME_INTERVAL) {
            QueryBuilder queryBuilder = statisticDao.queryBuilder();
            Property sendStatus = StatisticItemDao.Properties.SendStatus;
            // 待发送和发送中的记录数超过上限时不再保存
            if (queryBuilder.whereOr(sendStatus.eq(1), sendStatus.eq(2)).count() > MAX_DATABASE_SIZE) {
                LogUtils.d(TAG, TAG_SAVE + "exceed max sendQueue , return");
                return false;
            }
            // The time is recorded only when the check passes, so while the table is over the
            // limit every call counts the rows again.
            lastCheckTime = System.currentTimeMillis();
        }
        statisticDao.insertOrReplace(item);
        return true;
    }
    
    /**
     * httpflow统计相关
     *
     */
    public static class SimpleStatisticFlowSizeCb extends StatisticFlowSizeCallback {

        /**
         * Reports the traffic of a single send, using the log's base and current send modes.
         */
        public SimpleStatisticFlowSizeCb(Logable logable) {
            super(logable.getSendMode(), logable.getCurrentSendMode());
        }

        /**
         * Used for merged sends; batchCount is the number of rows in the merged request.
         */
        public SimpleStatisticFlowSizeCb(int sendMode, int currentMode, int batchCount) {
            super(sendMode, currentMode);
            this.setBatchCount(batchCount);
        }

        /**
         * Once the flow size is filled in, the callback hands itself to StatisticManager to be
         * recorded.
         */
        @Override
        public void onFlowSizeFillAssignedComplete() {
            StatisticManager.saveStatisticFlowSize(this);
        }

    }
}
