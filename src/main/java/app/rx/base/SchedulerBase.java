/*
 * Base for the repositories, which can be built with or without an RxJava scheduler.
 */
package app.rx.base;

import rx.Scheduler;

public class SchedulerBase {
    public SchedulerBase(){}

    public SchedulerBase(Scheduler scheduler) {}
}
