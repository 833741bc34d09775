/*
 * Splits permission results into those that can still be requested and those denied with never ask
 * again, then picks the next step from them.
 */
package com.sohu.sohuvideo.assistant.system.permission;

import java.util.ArrayList;
import java.util.List;

import app.toast.ListUtils;

/**
 * 将权限请求后的结果先按照 PermissionModel 进行分类，再得到当前的处理流程。
 */

public class TwoPermissionModeList {
    public List<PermissionModel> stillAskList = new ArrayList<>();
    public List<PermissionModel> neverAskAgainList = new ArrayList<>();

    /**
     * 返回优先级更高的权限类型
     *
     * @return Type
     */
    public Type resolveType() {
        // Askable permissions take priority: with one in each list the result is
        // Still_Permission_To_Ask; both empty gives Pass_All_Permissions.
        if (ListUtils.isNotEmpty(stillAskList)) {
            return Type.Still_Permission_To_Ask;
        }

        if (ListUtils.isNotEmpty(neverAskAgainList)) {
            return Type.Never_Ask_Again_Permission;
        }
        return Type.Pass_All_Permissions;
    }

    public enum Type {
        Still_Permission_To_Ask,
        Never_Ask_Again_Permission,
        Pass_All_Permissions,
    }
}
