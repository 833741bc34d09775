/*
 * Sets up the note database's open helper so that a schema upgrade runs the base helper's upgrade
 * and then MigrationHelper over the note tables. MigrationHelper gets a callback that creates and
 * drops tables through DaoMaster, plus the DAO classes whose tables take part. The helper is built
 * from an Android Context and a database name, and both are passed on unchanged.
 */
package app.convert;

import android.content.Context;

import app.migration.MigrationHelper;
import app.notedb.DaoMaster;
import com.sohu.sohuvideo.assistant.greendao.note.NoteDataBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.NotePageBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.NoteRenderBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.PPtConvertTaskBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.RenderPointBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.RenderTransformBeanDao;
import org.greenrobot.greendao.database.Database;

public class NoteDbOpenHelper extends DaoMaster.DevOpenHelper {
    public NoteDbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The base upgrade runs first, and the migration then works on the same Database object.
        super.onUpgrade(db, oldVersion, newVersion);
        //数据库迁移
        MigrationHelper.migrate(db, new MigrationHelper.TablesCallback(){
            @Override
            public void createAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }
            @Override
            public void dropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, NoteDataBeanDao.class, NotePageBeanDao.class, NoteRenderBeanDao.class, PPtConvertTaskBeanDao.class, RenderPointBeanDao.class, RenderTransformBeanDao.class, RenderTransformBeanDao.class);
    }
}
