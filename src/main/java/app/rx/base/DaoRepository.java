/*
 * Repository typed by entity and key over a greenDAO DAO, passing an optional RxJava scheduler up
 * to SchedulerBase.
 */
package app.rx.base;

import org.greenrobot.greendao.AbstractDao;

import rx.Scheduler;

public class DaoRepository<T, K> extends SchedulerBase{

    public DaoRepository(AbstractDao<T, K> dao) {
        this(dao, null);
    }

    public DaoRepository(AbstractDao<T, K> dao, Scheduler scheduler) {
        super(scheduler);
    }
}
