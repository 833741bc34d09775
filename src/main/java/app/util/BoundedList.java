/*
 * Keeps the newest items in an ArrayDeque and evicts from the front; none of the methods is
 * synchronized.
 */
package app.util;

import java.util.ArrayDeque;

/**
 * 最多保存 capacity 个元素的列表，满了再加时丢掉最早的一个
 */
public class BoundedList<T> {
    private final int capacity;
    private final ArrayDeque<T> items = new ArrayDeque<>();

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    public void add(T item) {
        // With a capacity of 0 or less, each add first drops the previous item, so one item is
        // still kept.
        if (items.size() >= capacity) {
            items.pollFirst();
        }
        // ArrayDeque rejects null items, so add(null) throws.
        items.addLast(item);
    }

    /**
     * 最近加入的元素，为空时返回 null
     */
    public T peekLast() {
        return items.peekLast();
    }

    public void clear() {
        items.clear();
    }
}
