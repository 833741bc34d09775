package com.sohu.sohuvideo.sdk.android.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限检查
 */
public class SohuPermissionManager {
    private static final SohuPermissionManager INSTANCE = new SohuPermissionManager();

    public static SohuPermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * 所有权限都已授予时为true
     */
    public boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
