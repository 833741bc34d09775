/*
 * Repository over a greenDAO session. A scheduler, when one is given, goes to SchedulerBase, and
 * otherwise its no-argument constructor runs.
 */
package app.rx.base;

import org.greenrobot.greendao.AbstractDaoSession;

import rx.Scheduler;

public class SessionRepository extends SchedulerBase{

    public SessionRepository(AbstractDaoSession session) {
    }

    public SessionRepository(AbstractDaoSession session, Scheduler scheduler) {
        super(scheduler);
    }
}
