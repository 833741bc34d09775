/*
 * Lazily creates one shared EventListener that ignores events; synchronization makes concurrent
 * first calls get the same object.
 */
package listener;

/**
 * Shared listener that ignores every event.
 */
public class DefaultListener implements EventListener {
    public static DefaultListener instance = null;

    public static synchronized DefaultListener getInstance() {
        if (instance == null) {
            instance = new DefaultListener();
        }
        return instance;
    }

    @Override
    public void onEvent(Event event) {
    }
}
