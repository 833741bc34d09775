package com.sohu.sohuvideo.assistant.model

class DataRequestEvent<T> {
    var type = EventType.INIT

    /**
     * Anyone can read it, but only this class can set it.
     */
    var data: T? = null
        private set

    var result = EventResult.SUCCESS

    enum class EventType {
        INIT, REFRESH, LOAD_MORE
    }

    enum class EventResult {
        FAILURE, SUCCESS
    }
}
