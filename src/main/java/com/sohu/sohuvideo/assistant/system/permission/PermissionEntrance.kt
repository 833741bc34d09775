package com.sohu.sohuvideo.assistant.system.permission

/**
 *
 * 权限申请入口
 */
enum class PermissionEntrance {
    /**
     * 扫一扫-拍摄
     */
    SWEEP_CAMERA,

    /**
     * 扫一扫-选取图片
     */
    SWEEP_STORAGE,

    /**
     * 上传至我的头像-拍摄(上传头像-拍摄)
     */
    USER_PHOTO_CHOOSE_CAMERA,

    /**
     * 上传至我的头像-选择图片（上传头像-打开相册）
     */
    USER_PHOTO_CHOOSE_OPEN_GALLERY,

    /**
     * A distinct entrance: checks keyed on the neighbouring avatar camera or gallery entries do
     * not cover this one.
     */
    USER_PHOTO_CHOOSE_SAVE_PHOTO,


    /**
     * 基础 上传图片
     */
    BASIC_PHOTO_UPLOAD_OPEN_GALLERY,

    /**
     * 默认头像
     */
    MINE_TAB_DEFAULT_PHOTO_OPEN_GALLERY,

    /**
     * 试听课程-》查看图片
     */
    PHOTO_SHOW_SAVE_PHOTO,

    /**
     * 聊天照片选择
     */
    CHAT_CUSTOM_GALLERY_LOAD_DATA,

    /**
     * 聊天对话-》选择图片
     */
    CHAT_CONVERSATION_IMAGE,

    /**
     * 用户主题-》选择图片
     */
    USER_THEME_OPEN_GALLERY,

    /**
     * 个人基本信息-》修改头像
     */
    PERSONAL_INFO_USER_PHOTO_OPEN_GALLERY,

    /**
     * 我的二维码-》保存至相册
     */
    MY_QRCODE_SAVE_TO_GALLERY,

    /**
     * 体验课-》他人二维码-》保存至相册
     */
    OTHERS_QRCODE_SAVE_TO_GALLERY,



    /**
     * 选择音乐
     */
    RECORD_MUSIC,

    /**
     * 选择音乐
     */
    RECORD_MUSIC_SELECT,

    /**
     * 添加特效
     */
    RECORD_EFFECT,

    /**
     * Ordinals follow declaration order, so add new entrances at the end if any ordinal is stored
     * or compared.
     */
    RECORD_PUBLISH_CLICK,

    /**
     * 邀请好友联拍
     */
    RECORD_COOPERATION_SHOOT,

    /**
     * 发布到群
     */
    RECORD_GROUP_PUBLISH,

    /**
     * 发布到话题
     */
    RECORD_TOPIC_PUBLISH,


    /**
     * 跳转创作者中心139进来的
     */
    RECORD_ACTION_139,

    /**
     * 主页底部拍摄录音
     */
    RECORD_MAIN_CAMERA,

    /**
     * 主页底部录音
     */
    RECORD_MAIN_RECORD,

    /**
     * 直播
     */
    RECORD_MAIN_LIVE,

    /**
     * 音频直播
     */
    RECORD_MAIN_AUDIO_LIVE,

    /**
     * 开课时的直播间
     */
    RECORD_COURSE_OPEN_LIVE,

    /**
     * 话题详情-》图片
     */
    TOPIC_PHOTO_OPEN_GALLERY,

    // 寻觅(找同好)

    /**
     * 寻觅-》同好
     */
    FIND_INTEREST_USERS_LOCATION,

    /**
     * 位置信息选择
     */
    LOCATION_CHOOSE,

    /**
     * 寻觅-》手机联系人
     */
    FIND_INTEREST_USERS_CONTACT,

    /**
     * 主页搜索-》手机联系人
     */
    SEARCH_HOME_CONTACT,

    /**
     * 搜索-》位置信息
     */
    SEARCH_LOCATION,

    /**
     * 分享-》保存到相册
     */
    SHARE_SAVE_TO_GALLERY,

    /**
     * 分享-》保存=》海报保存到相册
     */
    SHARE_SAVE_POSTER_TO_GALLERY,

    /**
     * 分享海报到第三方
     */
    SHARE_POSTER_TO_THIRD,

    /**
     * 添加系统日历提醒
     */
    COMMON_CALENDAR_REMIND,


    /**
     * 公共-图片选择加载 下拉加载图片
     */
    PHOTO_SELECT_LOAD_DATA,

    /**
     * 公共-图片选择拍照
     */
    PHOTO_SELECT_OPEN_CAMERA,


    /**
     * 评论图片选择-》上拉加载图片
     */
    COMMENT_PIC_SELECT_LOAD_DATA,

    /**
     * 评论图片选择-》吊起拍照
     */
    COMMENT_PIC_SELECT_OPEN_CAMERA,


    /**
     * 播单-》从相机选取
     */
    PLAYLIST_EDIT_OPEN_CAMERA,

    /**
     * 播单-》从相册选择
     */
    PLAYLIST_EDIT_OPEN_GALLERY,


    /**
     * 二创-》从相册选择
     */
    SECOND_EDIT_OPEN_GALLERY,

    /**
     * 帖子-》插入图片-》从相机选取
     */
    POST_INSERT_IMAGE_CAMERA,

    /**
     * 帖子-》插入图片-》从相册选择
     */
    POST_INSERT_IMAGE_OPEN_GALLERY,



    /**
     * 公共系统权限判断
     */
    SYSTEM_PERMISSION_SCENE_COMMON,

    /**
     * 音符 - 课堂 - 资讯详情-评论区点击从相机选取
     */
    NEWS_DETAIL_SELECT_IMAGE,

    /**
     * 音符 - 底部 相机 互动内容
     */
    BOTTOM_SHEET_COMMENT_SELECT_IMAGE,

    /**
     * 乐谱弹窗，插入图片
     */
    PLAY_SCORE_SELECT_IMAGE,


    /**
     * 系统文件打开
     * */
    OPEN_LOCAL_VIDEO_FILE,

    /**
     * webview 分享-》 系统”保存图片”,存储权限
     */
    WEB_VIEW_SHARE_SAVE_PHOTO,

    /**
     * web view 文件选择
     */
    WEB_VIEW_FILE_CHOOSE_REQUEST_CAMERA,

    /**
     * web view地理位置权限
     */
    WEB_VIEW_LOCATION,

    /**
     * 搜索-》主页-》联系人添加列表读取电话本联系人权限
     */
    ATTENTION_FANS_PHONE_BOOK_CONTACT,

    /**
     * @列表--》读取电话本联系人权限
     * */
    AT_LIST_AUTH_CONTACT,

    /**
     * 实名制
     * */
    AUTHENTICATE_PAGE,

    /**
     * 列表--读取权限
     * */
    SOCIAL_FEED_AUTH_CONTACT,

    /**
     * 录音机申请
     *
     * */
    RECORD_VOICE_BTN
}
