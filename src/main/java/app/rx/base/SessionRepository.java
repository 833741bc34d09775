package app.rx.base;

import org.greenrobot.greendao.b_2;

import rx.Scheduler;

public class SessionRepository extends SchedulerBase{

    /**
     * The session is not kept. The superclass no-argument constructor runs.
     */
    public SessionRepository(b_2 session) {
    }

    public SessionRepository(b_2 session, Scheduler scheduler) {
        super(scheduler);
    }
}
