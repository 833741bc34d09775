/*
 * Holds only a nested enum listing the three address source types.
 */
package com.sohu.sohuvideo.assistant.control.switches.model

class DomainSwitcher {
    //地址源类型枚举
    enum class DomainSwitcherType {
        //正式环境
        NORMAL,
        //二环境/测试环境
        SECOND_ENV,
        //服务端配置
        SERVER
    }
}
