package listener;

/**
 * 事件监听
 */
public interface EventListener {
    void onEvent(Event event);
}
