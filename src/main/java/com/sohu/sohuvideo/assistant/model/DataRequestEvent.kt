/*
 * Mutable carrier for a load's kind, its nullable data and its outcome; it starts as a successful
 * INIT with no data.
 */
package com.sohu.sohuvideo.assistant.model

class DataRequestEvent<T> {
    var type = EventType.INIT

    var data: T? = null

    var result = EventResult.SUCCESS

    enum class EventType {
        INIT, REFRESH, LOAD_MORE
    }

    enum class EventResult {
        FAILURE, SUCCESS
    }
}
