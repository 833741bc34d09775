package com.sohu.sohuvideo.assistant.system.permission

/**
 * index runs from 1 to 8 and equals ordinal plus one; look up by index, not ordinal.
 */
enum class PermissionRealType(val index: Int) {
    PERMISSION_WRITE_CALENDAR(1), // 日历
    PERMISSION_CAMERA(2), // 照相机
    PERMISSION_CONTACTS(3), // 联系人
    PERMISSION_STORAGE(4), // 存储权限
    PERMISSION_MANAGER_ALL_FILE(5),// 统一管理所有文件
    PERMISSION_LOCATION(6), // 位置
    PERMISSION_RECORD_AUDIO(7), // 录音
    PERMISSION_BACKGROUND_LOCATION(8), // 后台定位, 后台应用--位置权限可见
}
