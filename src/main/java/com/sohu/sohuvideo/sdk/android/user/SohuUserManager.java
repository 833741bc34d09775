package com.sohu.sohuvideo.sdk.android.user;

import com.sohu.sohuvideo.assistant.model.AccountInfo;
import com.sohu.sohuvideo.assistant.system.UserInfoManager;

/**
 * The signed-in user as the SDK sees it: the passport of the account UserInfoManager holds.
 */
public class SohuUserManager {
    private static final SohuUserManager INSTANCE = new SohuUserManager();

    public static SohuUserManager getInstance() {
        return INSTANCE;
    }

    /** Null while no account is signed in. */
    public String getPassport() {
        AccountInfo account = UserInfoManager.getUserInfo().getAccount();
        return account == null ? null : account.passport;
    }
}
