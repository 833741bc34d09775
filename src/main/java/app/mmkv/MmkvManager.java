/*
 * Sets up MMKV key-value stores for named feature modules and, on a full start, copies old
 * SharedPreferences data into the config and setting stores once. getInstance creates a single
 * shared manager under double-checked locking and records the Context first, because the
 * constructor runs initMmkv, which passes that Context to MMKV.initialize before any store is
 * opened. A full start opens every module store and then runs transferAllMmkv. A partial start
 * opens only the pull-live and statistic stores, both in multi-process mode, so configMmkv and
 * settingMmkv stay null. Only the config, setting and statistic stores are kept in fields; the
 * others are opened without keeping the returned instance.
 */
package app.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.sohuvideo.sdk.android.preferences.BaseConfigPreference;
import com.sohu.sohuvideo.sdk.android.preferences.BaseConfigPreferenceOld;
import com.sohu.sohuvideo.system.mmkv.MmkvId;
import com.tencent.mmkv.MMKV;

import app.config.StringUtils;

public class MmkvManager {

    /**
     * Set only inside getInstance when the instance is first created, and later calls with another
     * Context leave it unchanged. It must be set before the constructor runs, because initMmkv
     * reads it.
     */
    public static Context context;

    /**
     * volatile, so a thread that sees a non-null instance outside the lock also sees the fully
     * constructed manager.
     */
    public static volatile MmkvManager instance;

    /**
     * Each of these stays null until its init method runs, and after a partial start settingMmkv
     * and configMmkv remain null.
     */
    public MMKV settingMmkv;
    public MMKV statisticMmkv;
    public MMKV configMmkv;

    public MMKV getConfigMmkv() {
        return configMmkv;
    }

    public MMKV getStatisticMmkv() {
        return statisticMmkv;
    }

    /**
     * initAll matters only on the first call. Once the instance exists, both arguments are ignored
     * and the same manager is returned.
     */
    public static MmkvManager getInstance(Context ctx, boolean initAll) {
        if (instance == null) {
            synchronized (MmkvManager.class) {
                if (instance == null) {
                    context = ctx;
                    instance = new MmkvManager(initAll);
                }
            }
        }

        return instance;
    }

    public MmkvManager(boolean initAll) {
        initMmkv(initAll);
    }

    /**
     * Only opens the store by ID and keeps no reference to it.
     */
    public final void initInteractionMmkv() {
        MMKV.mmkvWithID(MmkvId.MMKV_INTERACTION.name());
    }

    public final void initConfigMmkv() {
        configMmkv = MMKV.mmkvWithID(MmkvId.MMKV_CONFIG.name());
    }

    /**
     * Opened in multi-process mode like the statistic store, while the other module stores use the
     * single-argument call.
     */
    public final void initPullLiveMmkv() {
        MMKV.mmkvWithID(MmkvId.MMKV_PULL_LIVE.name(), MMKV.MULTI_PROCESS_MODE);
    }

    public final void initServerSettingMmkv() {
        MMKV.mmkvWithID(MmkvId.MMKV_SERVER_SETTING.name());
    }

    public final void initSettingMmkv() {
        settingMmkv = MMKV.mmkvWithID(MmkvId.MMKV_SETTING.name());
    }

    public final void initSocialFeedMmkv() {
        MMKV.mmkvWithID(MmkvId.MMKV_SOCIAL_FEED.name());
    }

    public final void initStatisticMmkv() {
        statisticMmkv = MMKV.mmkvWithID(MmkvId.MMKV_STATISTIC.name(), MMKV.MULTI_PROCESS_MODE);
    }

    public final void initTipCountMmkv() {
        MMKV.mmkvWithID(MmkvId.MMKV_TIP_COUNT.name());
    }

    public final void initUpgradeMmkv() {
        MMKV.mmkvWithID(MmkvId.MMKV_UPGRADE.name());
    }

    /**
     * MMKV.initialize has to run before any mmkvWithID call, so it comes first. The root directory
     * it returns is only printed.
     */
    public final void initMmkv(boolean initAll) {
        String mmkvRoot = MMKV.initialize(context);
        System.out.println("MmkvManager mmkv root: " + mmkvRoot);

        if (initAll) {
            // 初始化MMKV实例，按照功能模块来划分

            initServerSettingMmkv();

            // The config and setting stores must be open before transferAllMmkv below, since the
            // transfer methods read configMmkv and settingMmkv directly.
            initConfigMmkv();

            initSettingMmkv();

            initSocialFeedMmkv();

            initTipCountMmkv();

            initUpgradeMmkv();

            initPullLiveMmkv();

            initStatisticMmkv();

            // 其他
            initInteractionMmkv();

            // 数据迁移
            transferAllMmkv();
        } else {
            // 只初始化如下MMKV
            initPullLiveMmkv();
            // No data transfer runs on this path.
            initStatisticMmkv();
        }
    }

    /**
     * Chooses one of three states from two flags in the config store: neither set,
     * OLD_DATA_TRANSFERED set but OLD_DATA_TRANSFERED_FROM880 unset, or both set. With neither
     * flag set, an app not marked first-install has the whole "config" SharedPreferences file
     * imported, while a first install only sets both flags. In the second state, selected values
     * are copied one by one from the old preference object. Both flags are written at the end of
     * either path, so a later start takes the third branch, which only logs.
     */
    public final void transferConfigMmkv() {
        // 迁移config
        if (!configMmkv.decodeBool("OLD_DATA_TRANSFERED", false)) {
            BaseConfigPreferenceOld baseConfigPreferenceOld = new BaseConfigPreferenceOld(context);

            if (!baseConfigPreferenceOld.isFirstInstallSohuvideoApp(context)) {
                System.out.println("MmkvManager transferConfigMmkv: 从8.8.0之前的版本升级到8.8.1及以上的版本");
                // 老用户首次安装
                long transferStartTime = System.currentTimeMillis();
                SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                configMmkv.importFromSharedPreferences(sharedPreferences);
                long transferEndTime = System.currentTimeMillis();

                System.out.println("MmkvManager transferConfigMmkv: 迁移数据1 耗时 " + (transferEndTime - transferStartTime) + "ms");

                // Written only after the import returns, so an import that throws leaves both
                // flags unset.
                configMmkv.encode("OLD_DATA_TRANSFERED", true);
                configMmkv.encode("OLD_DATA_TRANSFERED_FROM880", true);
            } else {
                System.out.println("MmkvManager transferConfigMmkv: 新安装");
                // 新用户首次安装
                configMmkv.encode("OLD_DATA_TRANSFERED", true);
                configMmkv.encode("OLD_DATA_TRANSFERED_FROM880", true);
            }
        } else if (!configMmkv.decodeBool("OLD_DATA_TRANSFERED_FROM880", false)) {
            System.out.println("MmkvManager transferConfigMmkv: 从8.8.0版本升级到8.8.1及以上的版本");
            long transferStartTime = System.currentTimeMillis();

            BaseConfigPreference baseConfigPreference = new BaseConfigPreference(context);
            // Hands configMmkv to the new preference object before any of the update calls below.
            baseConfigPreference.setMmkv(configMmkv);

            // 从老的配置拷贝数据到新配置
            BaseConfigPreferenceOld oldConfigPreference = new BaseConfigPreferenceOld(context);

            String v2gid = oldConfigPreference.getV2Gid();
            if (StringUtils.isNotEmpty(v2gid)) {
                baseConfigPreference.updateV2Gid(v2gid);
            }

            // Written unconditionally, unlike the values that follow. Strings are copied only when
            // non-empty and numbers only when non-zero. mncReportStatus is copied only when false
            // and teenagerMode only when true, and mnc is copied unless it equals "-2".
            baseConfigPreference.setFirstInstallSohuvideoApp(context, false);

            String newGid = oldConfigPreference.getNewGid();
            if (StringUtils.isNotEmpty(newGid)) {
                baseConfigPreference.updateNewGid(newGid);
            }
            String devicePid = oldConfigPreference.getDevicePid();
            if (StringUtils.isNotEmpty(devicePid)) {
                baseConfigPreference.updateDevicePid(devicePid);
            }
            String oaid = oldConfigPreference.getOAID();
            if (StringUtils.isNotEmpty(oaid)) {
                baseConfigPreference.updateOAID(oaid);
            }
            String imsi = oldConfigPreference.getImsi();
            if (StringUtils.isNotEmpty(imsi)) {
                baseConfigPreference.updateImsi(imsi);
            }
            long imsiTime = oldConfigPreference.getImsiTime();
            if (imsiTime != 0) {
                baseConfigPreference.updateImsiTime(imsiTime);
            }
            String mnc = oldConfigPreference.getMnc();
            if (!"-2".equals(mnc)) {
                baseConfigPreference.updateMnc(mnc);
            }
            long mncTime = oldConfigPreference.getMncTime();
            if (mncTime != 0) {
                baseConfigPreference.updateMncTime(mncTime);
            }
            boolean mncReportStatus = oldConfigPreference.getMncReportStatus();
            if (!mncReportStatus) {
                baseConfigPreference.updateMncReportStatus(mncReportStatus);
            }
            int showGuideVerion = oldConfigPreference.getShowGuideVerion();
            if (showGuideVerion != 0) {
                baseConfigPreference.setShowGuideVersion(showGuideVerion);
            }
            String sohuUAVersion = oldConfigPreference.getSohuUAVersion();
            if (StringUtils.isNotEmpty(sohuUAVersion)) {
                baseConfigPreference.updateSohuUAVersion(sohuUAVersion);
            }
            String sohuUAValue = oldConfigPreference.getSohuUAValue();
            if (StringUtils.isNotEmpty(sohuUAValue)) {
                baseConfigPreference.updateSohuUAValue(sohuUAValue);
            }
            long thirdLaunchTime = oldConfigPreference.getThirdLaunchTime();
            if (thirdLaunchTime != 0) {
                baseConfigPreference.updateThirdLaunchTime(thirdLaunchTime);
            }
            boolean teenagerMode = oldConfigPreference.getTeenagerMode();
            if (teenagerMode) {
                baseConfigPreference.updateTeenagerMode(teenagerMode);
            }
            String teenagerModePassword = oldConfigPreference.getTeenagerModePassword();
            if (StringUtils.isNotEmpty(teenagerModePassword)) {
                baseConfigPreference.updateTeenagerModePassword(teenagerModePassword);
            }

            long transferEndTime = System.currentTimeMillis();

            System.out.println("MmkvManager transferConfigMmkv: 迁移数据1 耗时 " + (transferEndTime - transferStartTime) + "ms");

            configMmkv.encode("OLD_DATA_TRANSFERED", true);
            configMmkv.encode("OLD_DATA_TRANSFERED_FROM880", true);
        } else {
            // 迁移完了
            System.out.println("MmkvManager transferConfigMmkv: 迁移数据，之前已完成");
        }
    }

    /**
     * Runs config first, then setting. Each step checks its own flag, so calling this again after
     * both are done only logs.
     */
    public final void transferAllMmkv() {
        transferConfigMmkv();

        transferSettingMmkv();
    }

    /**
     * Uses the same first-state logic as transferConfigMmkv, but with one flag and the
     * "sohu_settings" file. There is no value-by-value branch, so once OLD_DATA_TRANSFERED is true
     * nothing more happens.
     */
    public final void transferSettingMmkv() {
        if (!settingMmkv.decodeBool("OLD_DATA_TRANSFERED", false)) {
            BaseConfigPreferenceOld baseConfigPreferenceOld = new BaseConfigPreferenceOld(context);

            if (!baseConfigPreferenceOld.isFirstInstallSohuvideoApp(context)) {
                System.out.println("MmkvManager transferSettingMmkv: 从8.8.0之前的版本升级到8.8.1及以上的版本");
                // 老用户首次安装
                long transferStartTime = System.currentTimeMillis();
                SharedPreferences sharedPreferences = context.getSharedPreferences("sohu_settings", Context.MODE_PRIVATE);
                settingMmkv.importFromSharedPreferences(sharedPreferences);
                long transferEndTime = System.currentTimeMillis();

                System.out.println("MmkvManager transferSettingMmkv: 迁移数据1 耗时 " + (transferEndTime - transferStartTime) + "ms");

                settingMmkv.encode("OLD_DATA_TRANSFERED", true);
            } else {
                System.out.println("MmkvManager transferSettingMmkv: 新安装");
                // 新用户首次安装
                settingMmkv.encode("OLD_DATA_TRANSFERED", true);
            }
        } else {
            // 迁移完了
            System.out.println("MmkvManager transferSettingMmkv: 迁移数据，之前已完成");
        }

    }

}
