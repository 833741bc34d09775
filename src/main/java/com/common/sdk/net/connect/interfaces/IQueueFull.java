/*
 * Callback receiving the element that could not be offered to a full queue.
 */
package com.common.sdk.net.connect.interfaces;

/**
 * 队列已满、无法再加入元素时的通知
 */
public interface IQueueFull<T> {
    void queueFullWhenOffer(T t);
}
