package listener;

/**
 * 派发给 EventListener 的事件
 */
public interface Event {
}
