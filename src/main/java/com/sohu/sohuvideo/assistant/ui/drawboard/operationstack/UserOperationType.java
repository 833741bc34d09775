package com.sohu.sohuvideo.assistant.ui.drawboard.operationstack;

/**
 * Inserting or reordering constants changes the ordinal() of every later one.
 */
public enum UserOperationType {

    //文档编辑
    SCALE_AND_ROTATE_IMAGE,//缩放旋转图片
    MOVE_IMAGE,//移动图片
    DOUBLE_CLICK_IMAGE_ZOOM_IN,//双击图片放大
    DOUBLE_CLICK_IMAGE_ZOOM_OUT,//双击图片缩小
    CLICK_SELECTED_IMAGE,//单击已选中图片

    //画笔编辑
    DRAW,//画笔画画
    CLEAR_DRAW,//清空画笔

    //画笔菜单交互
    CHANGE_PAINT_TYPE,//切换画笔类型
    CHANGE_PAINT_COLOR,//切换画笔颜色
    CHANGE_PAINT_WIDTH,//切换画笔宽度
    OPEN_PAINT_MENU,// 显示画笔菜单
    CLOSE_PAINT_MENU,// 关闭画笔菜单

    //白板元素缩略图列表交互
    ADD_IMAGE,
    REPLACE_IMAGE,
    REMOVE_IMAGE,
    SELECTED_IMAGE,
    ADD_FILE,//增加Course列表
    REPLACE_FILE,//替换Course列表;
    DELETE_FILE,//删除Course列表
    CREATE_SMALL_WB,//新建小白板
    CREATE_BIG_WB,//新建大白板
    CREATE_FILE_SCRIPT,//新建文件路径
    EXTEND_SMALL_WB, // 扩展小白板
    MOVE_SCALE_ROTATE_WB, // 移动缩放旋转白板

    CLICK_BLANK,// 点击空白区域
    CLICK_RESET_ZOOM,// 点击重置比例

}
