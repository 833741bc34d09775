/*
 * Holds one DAO per note entity for a single greenDAO session. The constructor copies each DAO
 * config from the map built by DaoMaster and gives the copy this session's identity scope. It then
 * builds the DAO on that copy with this session, and registers the DAO under its entity class so
 * the session's generic entity operations find it. Configs must exist before DAOs, and DAOs before
 * registration. The getters and the public fields expose the same instances.
 */
package app.notedb;

import app.convert.NoteDataBean;
import app.convert.NotePageBean;
import app.convert.NoteRenderBean;
import app.convert.PPtConvertTask;
import app.convert.RenderTransformBean;
import app.convert.RenderPointBean;
import app.convert.UploadPartBean;
import org.greenrobot.greendao.internal.DaoConfig;

import com.sohu.sohuvideo.assistant.greendao.note.NoteDataBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.NotePageBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.NoteRenderBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.PPtConvertTaskBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.RenderPointBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.RenderTransformBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.UploadPartBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs, each carrying this session's identity scope.
     */
    public final DaoConfig noteDataBeanDaoConfig;
    public final DaoConfig notePageBeanDaoConfig;
    public final DaoConfig noteRenderBeanDaoConfig;
    public final DaoConfig pPtConvertTaskBeanDaoConfig;
    public final DaoConfig renderPointBeanDaoConfig;
    public final DaoConfig renderTransformBeanDaoConfig;
    public final DaoConfig uploadPartBeanDaoConfig;

    /**
     * Built once in the constructor and kept for the whole session.
     */
    public final NoteDataBeanDao noteDataBeanDao;
    public final NotePageBeanDao notePageBeanDao;
    public final NoteRenderBeanDao noteRenderBeanDao;
    public final PPtConvertTaskBeanDao pPtConvertTaskBeanDao;
    public final RenderPointBeanDao renderPointBeanDao;
    public final RenderTransformBeanDao renderTransformBeanDao;
    public final UploadPartBeanDao uploadPartBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from the master's shared config and
        // from other sessions; get returns null, and this line fails, if DaoMaster did not
        // register the DAO class.
        noteDataBeanDaoConfig = daoConfigMap.get(NoteDataBeanDao.class).clone();
        // type decides caching: IdentityScopeType.Session keeps loaded entities by key, while None
        // disables the cache.
        noteDataBeanDaoConfig.initIdentityScope(type);

        notePageBeanDaoConfig = daoConfigMap.get(NotePageBeanDao.class).clone();
        notePageBeanDaoConfig.initIdentityScope(type);

        noteRenderBeanDaoConfig = daoConfigMap.get(NoteRenderBeanDao.class).clone();
        noteRenderBeanDaoConfig.initIdentityScope(type);

        pPtConvertTaskBeanDaoConfig = daoConfigMap.get(PPtConvertTaskBeanDao.class).clone();
        pPtConvertTaskBeanDaoConfig.initIdentityScope(type);

        renderPointBeanDaoConfig = daoConfigMap.get(RenderPointBeanDao.class).clone();
        renderPointBeanDaoConfig.initIdentityScope(type);

        renderTransformBeanDaoConfig = daoConfigMap.get(RenderTransformBeanDao.class).clone();
        renderTransformBeanDaoConfig.initIdentityScope(type);

        uploadPartBeanDaoConfig = daoConfigMap.get(UploadPartBeanDao.class).clone();
        uploadPartBeanDaoConfig.initIdentityScope(type);

        // Each DAO is bound to its prepared config and to this session.
        noteDataBeanDao = new NoteDataBeanDao(noteDataBeanDaoConfig, this);
        notePageBeanDao = new NotePageBeanDao(notePageBeanDaoConfig, this);
        noteRenderBeanDao = new NoteRenderBeanDao(noteRenderBeanDaoConfig, this);
        pPtConvertTaskBeanDao = new PPtConvertTaskBeanDao(pPtConvertTaskBeanDaoConfig, this);
        renderPointBeanDao = new RenderPointBeanDao(renderPointBeanDaoConfig, this);
        renderTransformBeanDao = new RenderTransformBeanDao(renderTransformBeanDaoConfig, this);
        uploadPartBeanDao = new UploadPartBeanDao(uploadPartBeanDaoConfig, this);

        // The key is the entity class, so session calls such as insert or load on an entity object
        // dispatch to the matching DAO.
        registerDao(NoteDataBean.class, noteDataBeanDao);
        registerDao(NotePageBean.class, notePageBeanDao);
        registerDao(NoteRenderBean.class, noteRenderBeanDao);
        // PPtConvertTask maps to PPtConvertTaskBeanDao even though the two names differ.
        registerDao(PPtConvertTask.class, pPtConvertTaskBeanDao);
        registerDao(RenderPointBean.class, renderPointBeanDao);
        registerDao(RenderTransformBean.class, renderTransformBeanDao);
        registerDao(UploadPartBean.class, uploadPartBeanDao);
    }

    /**
     * Returns the instance built in the constructor, the same object as the public field.
     */
    public NoteDataBeanDao getNoteDataBeanDao() {
        return noteDataBeanDao;
    }

    public NotePageBeanDao getNotePageBeanDao() {
        return notePageBeanDao;
    }

    public NoteRenderBeanDao getNoteRenderBeanDao() {
        return noteRenderBeanDao;
    }

    public PPtConvertTaskBeanDao getPPtConvertTaskBeanDao() {
        return pPtConvertTaskBeanDao;
    }

    public RenderPointBeanDao getRenderPointBeanDao() {
        return renderPointBeanDao;
    }

    public RenderTransformBeanDao getRenderTransformBeanDao() {
        return renderTransformBeanDao;
    }

    public UploadPartBeanDao getUploadPartBeanDao() {
        return uploadPartBeanDao;
    }

}
