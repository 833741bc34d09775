package app.livebus.core;

/**
 * Part of the event bus set up when the bus is created; it holds no state of its own.
 */
public class BusComponent {
}
