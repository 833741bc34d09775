/*
 * Records start and end timestamps per string key in two concurrent maps and turns them into a
 * JSON string of durations for startup measurement. Callers pair putStartTime and putEndTime on
 * the same key, normally start first. Restarting a key clears its old end, while later ends for a
 * key are ignored until it is restarted. consumingTime2JsonString reports every key that has both
 * a start and an end. It adds a first-install flag and a cold-start total from
 * caculateColdStartTimeConsume, which picks among several launch end keys.
 */
package com.sohu.sohuvideo.sdk.android.tools;

import com.alibaba.fastjson.JSONObject;
import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeConsumingUtil {
    private static final String TAG = "TimeConsumingUtil";
    /**
     * Start timestamps by key, shared across threads. Entries are never removed here, so a second
     * putStartTime on a key simply overwrites the earlier start.
     */
    private static final Map<String, Long> timeConsumingStart = new ConcurrentHashMap<>();
    /**
     * End timestamps by key. Only the first end per key is stored, until putStartTime on that key
     * removes it.
     */
    private static final Map<String, Long> timeConsumingEnd = new ConcurrentHashMap<>();

    /**
     * Key names passed to the put methods. Only the LAUNCH_* keys, MODULE_IS_APP_FIRST_INSTALL and
     * MODULE_COLD_START are read inside this class.
     */
    public static class Module{
        public static final String MODULE_MAIN_1 = "main_1";
        public static final String MODULE_MAIN_2 = "main_2";
        public static final String MODULE_MAIN_3 = "main_3";
        public static final String MODULE_MAIN_4 = "main_4";
        public static final String MODULE_MAIN_5 = "main_5";
        public static final String MODULE_MAIN_6 = "main_6";
        public static final String MODULE_MAIN_7 = "main_7";
        public static final String MODULE_MAIN_8 = "main_8";
        public static final String MODULE_MAIN_9 = "main_9";
        public static final String MODULE_MAIN_10 = "main_10";
        public static final String MODULE_MAIN_11 = "main_11";
        public static final String MODULE_MAIN_12 = "main_12";
        public static final String MODULE_MAIN_13 = "main_13";
        public static final String MODULE_MAIN_14 = "main_14";
        public static final String MODULE_MAIN_15 = "main_15";
        public static final String MODULE_MAIN_16 = "main_16";
        public static final String MODULE_MAIN_17 = "main_17";
        public static final String MODULE_MAIN_TOTAL = "main_total";

        public static final String MODULE_MAIN_PLAYER_1 = "main_player_1";
        public static final String MODULE_MAIN_PLAYER_2 = "main_player_2";
        public static final String MODULE_MAIN_PLAYER_3 = "main_player_3";
        public static final String MODULE_MAIN_PLAYER_4 = "main_player_4";
        public static final String MODULE_MAIN_ACTIVITY = "mainactivity";
        public static final String MODULE_MAIN_ACTIVITY_ONCREATE = "mainactivity_oncreate";
        public static final String MODULE_MAIN_ACTIVITY_ONRESUME = "mainactivity_onresume";
        // 冷启动总耗时
        public static final String MODULE_COLD_START = "cold_start";

        public static final String MODULE_MAIN_ACTIVITY_CREATE_TO_RESUME = "mainactivity_create_to_resume";

        public static final String MODULE_FIRSTACTIVITY = "firstactivity";

        public static final String MODULE_BEFORE_MAIN_INIT = "before_main_init";
        public static final String MODULE_AWAIT_DELAY = "await_delay";
        public static final String MODULE_AWAIT_MAIN = "await_main";
        public static final String MODULE_DELAY_CLEARDATA = "delay_cleardata";
        public static final String MODULE_DELAY_HTTPDNS = "delay_httpdns";
        public static final String MODULE_DELAY_STATISTIC_INIT = "delay_statistic_init";
        public static final String MODULE_DELAY_UPLOAD = "delay_upload";
        public static final String MODULE_DELAY_REMAINING = "delay_remaining";
        public static final String MODULE_DELAY_SOFAEDITER = "delay_sofaediter";
        public static final String MODULE_DELAY_PUSH = "delay_push";


        public static final String MODULE_WORK_QIANFAN = "work_qianfan";
        public static final String MODULE_WORK_WESDK = "work_wbsdk";
        public static final String MODULE_WORK_UNICOM = "work_unicom";
        public static final String MODULE_WORK_NETWORK = "work_network";
        public static final String MODULE_WORK_ADVERT = "work_advert";
        public static final String MODULE_WORK_BUGLY = "work_bugly";
        public static final String MODULE_WORK_APKDOWNLOAD = "work_apkdownload";
        public static final String MODULE_WORK_UGCODE = "work_ugcode";
        public static final String MODULE_WORK_MIUIMNOS = "work_miuimnos";
        public static final String MODULE_WORK_UPLOAD_CONTACTS = "work_upload_contacts";
        public static final String MODULE_WORK_PLAYHISTORY = "work_playhistory";
        public static final String MODULE_WORK_IPLIMIT = "work_iplimit";
        public static final String MODULE_WORK_DANMU = "work_danmu";
        public static final String MODULE_WORK_UPLOAD_APPLIST = "work_upload_applist";
        public static final String MODULE_WORK_HOMECACHE = "work_homecache";
        public static final String MODULE_FRESCO = "work_fresco";
        public static final String MODULE_WORK_DEPENDUID = "work_dependuid";

        public static final String MODULE_WORK_NETWORK_TOTAL = "work_network_total";
        public static final String MODULE_WORK_OTHER_TOTAL = "work_other_total";

        /**
         * Written by consumingTime2JsonString with a boolean value rather than a duration.
         */
        public static final String MODULE_IS_APP_FIRST_INSTALL = "app_first_install";

        /**
         * These four keys are the candidate ends for the cold-start total, but its start is always
         * taken from MODULE_LAUNCH_AD.
         */
        public static final String MODULE_LAUNCH_AD = "launch_total_ad";
        public static final String MODULE_LAUNCH_NOAD = "launch_total_noad";
        public static final String MODULE_LAUNCH_EDIT_IMAGE = "launch_total_edit_image";
        public static final String MODULE_LAUNCH_EDIT_VIDEO = "launch_total_edit_video";

        public static final String MODULE_LAUNCH_AD_REQUEST = "launch_ad_request";
        public static final String MODULE_LAUNCH_AD_POST_MAINTHREAD = "launch_ad_post_mainthread";
    }

    /**
     * 计算冷启动总耗时。
     * 因为不同启动模式，对应广告节点也不同，
     * 冷启动总耗时，这里单独做一下处理
     */
    public static long caculateColdStartTimeConsume() {
        // Stays 0 when either timestamp is missing or non-positive, or the difference is out of
        // range, so callers can treat 0 as "no value".
        long coldStartConsume = 0;
        // The start comes only from the ad key, whichever launch path recorded the end.
        Long mainTotalStart = timeConsumingStart.get(Module.MODULE_LAUNCH_AD);
        Long mainTotalEnd = null;
        mainTotalEnd = timeConsumingEnd.get(Module.MODULE_LAUNCH_AD);
        // Fallback order is AD, NOAD, EDIT_IMAGE, EDIT_VIDEO, and the first positive end wins. For
        // example, with no AD end, a NOAD end of 5200 and an AD start of 1000, the result is 4200.
        if(mainTotalEnd == null || mainTotalEnd <= 0){
            mainTotalEnd = timeConsumingEnd.get(Module.MODULE_LAUNCH_NOAD);
        }
        if(mainTotalEnd == null || mainTotalEnd <= 0){
            mainTotalEnd = timeConsumingEnd.get(Module.MODULE_LAUNCH_EDIT_IMAGE);
        }
        if(mainTotalEnd == null || mainTotalEnd <= 0){
            mainTotalEnd = timeConsumingEnd.get(Module.MODULE_LAUNCH_EDIT_VIDEO);
        }
        if(mainTotalStart != null && mainTotalEnd != null && mainTotalStart > 0 && mainTotalEnd > 0){
            coldStartConsume = mainTotalEnd - mainTotalStart;
            // Only durations strictly between 0 and 50000 are kept. A value of 60000, or a
            // negative one, becomes 0 and is not logged.
            if (coldStartConsume < 50 * 1000 && coldStartConsume > 0) {
                LogUtils.d(TAG, "COLD START " + coldStartConsume);
            } else {
                coldStartConsume =  0;
            }
        }
        return coldStartConsume;
    }

    /**
     * 将各模块耗时Map转换成JSONObject形式，最终返回JSONObject对应的string
     */
    public static String consumingTime2JsonString(boolean isAppFirstInstall){
        String consumingJsonString = null;
        JSONObject timeConsuming = new JSONObject();
        try {
            // Only keys with a start are visited, so a key that has only an end is silently left
            // out. ConcurrentHashMap iteration does not throw if other threads put values
            // meanwhile.
            for(String consumingEndKey : timeConsumingStart.keySet()){
                Long start = timeConsumingStart.get(consumingEndKey);
                Long end = timeConsumingEnd.get(consumingEndKey);
                if(start != null && end != null){
                    // Unboxes both Longs. The null check above keeps this from throwing.
                    Long duration = end - start;
                    // Logged before filtering, so skipped entries still show up in the log.
                    LogUtils.d(TAG, consumingEndKey + " : time consuming is " + duration);
                    // Drops entries whose timestamps are non-positive or whose end precedes the
                    // start. A zero duration is still reported.
                    if (start <= 0 || end <= 0 || duration < 0) {
                        continue;
                    } else {
                        timeConsuming.put(consumingEndKey, duration);
                    }
                }
            }
            // 标记是否是全新安装【false：不是全新安装  true：是全新安装】
            timeConsuming.put(Module.MODULE_IS_APP_FIRST_INSTALL, isAppFirstInstall);

            // Added under its own key, in addition to any per-key launch entries already put in
            // the loop.
            long coldStartTime = caculateColdStartTimeConsume();
            if(coldStartTime > 0 ){
                timeConsuming.put(Module.MODULE_COLD_START, coldStartTime);
            }
        } catch (Exception e) {
            // The error is only logged, and whatever was put before it is still serialized below.
            LogUtils.e(TAG, e);
        }
        // With no complete pairs, the string holds just the first-install flag, plus cold start if
        // positive.
        consumingJsonString = timeConsuming.toString();
        return consumingJsonString;
    }

    public static void putStartTime(String consumingStartKey,long start){
        // Removing the old end lets the next putEndTime for this key be accepted. Otherwise the
        // stale end would be kept and block the new one.
        if(timeConsumingEnd.containsKey(consumingStartKey)){
            LogUtils.d(TAG, "putStartTime: timeConsumingEnd has this key, remove first, key is " + consumingStartKey);
            timeConsumingEnd.remove(consumingStartKey);
        }
        LogUtils.d(TAG, "putStartTime: timeConsumingStart.put(" + consumingStartKey + ", " + start + ")");
        timeConsumingStart.put(consumingStartKey,start);
    }

    public static void putEndTime(String consumingEndKey, long end){
        // The first end wins, and repeated calls are ignored until putStartTime restarts the key.
        if(timeConsumingEnd.containsKey(consumingEndKey)){
            LogUtils.d(TAG, "putEndTime: timeConsumingEnd has this key, return, key is " + consumingEndKey);
            return;
        }
        LogUtils.d(TAG, "putEndTime: timeConsumingEnd.put(" + consumingEndKey + ", " + end + ")");
        timeConsumingEnd.put(consumingEndKey,end);
    }


}
