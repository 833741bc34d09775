/*
 * Owns one database session over the writable "ppt_convert" database, opened once by a lazily
 * created singleton, and stores conversion tasks and their upload parts in it. Parts link to tasks
 * through ConvertTaskId, so deleting a task also removes its parts. Task lookups may match several
 * rows. pickTaskBean skips tasks whose note creation time is marked deleted in DeletedNoteStore
 * and returns the one with the newest note creation time.
 */
package app.convert;

import android.content.Context;

import androidx.annotation.Nullable;

import app.log.AppLog;
import app.notedb.DaoMaster;
import app.notedb.DaoSession;
import app.prefs.DeletedNoteStore;

import com.sohu.sohuvideo.assistant.greendao.note.PPtConvertTaskBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.UploadPartBeanDao;
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication;

import java.util.List;

public class PPtConvertDbManager  {

     public static volatile PPtConvertDbManager instance;

     public DaoSession daoSession;


     /**
      * A null context falls back to the application context. The context matters only on first
      * creation; later calls ignore it.
      */
     public static PPtConvertDbManager getInstance(Context context) {
          if(instance == null){
               synchronized (PPtConvertDbManager.class){
                    if(instance == null) {
                         if(context == null) {
                              context = SohuAssistantApplication.getInstance().getApplicationContext();
                         }
                         instance = new PPtConvertDbManager(context);
                    }
               }
          }
          return instance;
     }

     public PPtConvertDbManager(Context context) {
          // Opened once in the constructor. The resulting session is reused by every caller,
          // including NoteTempSaveManager.
          NoteDbOpenHelper openHelper = new NoteDbOpenHelper(context.getApplicationContext() , "ppt_convert");
          DaoMaster daoMaster =  new DaoMaster(openHelper.getWritableDatabase());
          daoSession = daoMaster.newSession();
     }


     /**
      * Writes all parts in one transaction.
      */
     public  void insertOrReplacePartsBean(UploadPartBean[] partsBeans) {
          AppLog.logErrorTagged("TestDBActivity", "insertOrReplacePartsBean: " + partsBeans.length );
          getDaoSession().getUploadPartBeanDao().insertOrReplaceInTx(partsBeans);
     }
     public void insertOrReplacePartsBean(UploadPartBean partsBeans) {
          getDaoSession().getUploadPartBeanDao().insertOrReplace(partsBeans);
     }

     public void delPartsBean(long convertTaskId) {
          AppLog.logDebugTagged("PPtConvertDBMgr","delPartsBean convertTaskId = " + convertTaskId);
          // Bulk SQL delete of every part for the task; part entities already loaded are not
          // detached and stay cached.
          getDaoSession().getUploadPartBeanDao().queryBuilder().where(UploadPartBeanDao.Properties.ConvertTaskId.eq(convertTaskId)).buildDelete().executeDeleteWithoutDetachingEntities();
     }

     /**
      * 删除多个taskBean
      */
     public void deletePPtConvertTaskBean(long createTime) {
          // Every task with this note creation time is deleted, each together with its parts.
          AppLog.logDebugTagged("PPtConvertDBMgr","deletePPtConvertTaskBean ,createTime = " + createTime);
          List<PPtConvertTask> dataList = getDaoSession().getPPtConvertTaskBeanDao().queryBuilder().where(PPtConvertTaskBeanDao.Properties.NoteCreateTime.eq(createTime))
                  .build().list();
          if(dataList == null || dataList.isEmpty()) {
               return;
          }
          for(int i=0; i< dataList.size(); i++){
               PPtConvertTask taskBean = dataList.get(i);
               deleteTaskBean(taskBean);
          }
     }

     /**
      * 删除一个taskBean
      * 并将其关联的partsBean也删除
      */
     public void deleteTaskBean(PPtConvertTask taskBean){
          if(taskBean == null) {
               AppLog.logDebugTagged("PPtConvertDBMgr","deletePPtConvertTaskBean ,bean is null");
               return;
          }
          AppLog.logDebugTagged("PPtConvertDBMgr","deletePPtConvertTaskBean  ,taskBean = " + taskBean.toString());
          getDaoSession().getPPtConvertTaskBeanDao().delete(taskBean);
          // Parts are removed by the task's id after the task row itself is deleted.
          delPartsBean(taskBean.getId());
     }


     /**
      * 查询时，如果有多个，则挑选未删除的最新一个
      */
     @Nullable
     public final PPtConvertTask pickTaskBean(List<PPtConvertTask> result, String tag) {
          if(result == null || result.isEmpty()) {
               return null;
          }
          // With a single result the deleted check still applies, so null can be returned even
          // though a row exists.
          if(result.size() == 1) {
               // 查询结果只有一个
               PPtConvertTask taskBean = result.get(0);
               if (DeletedNoteStore.Companion.getInstance().isDeleted(taskBean.getNoteCreateTime())) {
                    return null;
               }
               return taskBean;
          }
          PPtConvertTask resultBean = null;
          int complete = 0;
          for (PPtConvertTask pPtPPtConvertTask:result) {
               if(pPtPPtConvertTask == null) {
                    continue;
               }
               if(pPtPPtConvertTask.isCompleted()) {
                    // Counted before the deleted check, so the logged completed total includes
                    // deleted tasks.
                    complete++;
               }
               if(DeletedNoteStore.Companion.getInstance().isDeleted(pPtPPtConvertTask.getNoteCreateTime())) {
                    continue;
               }

               if (resultBean == null) {
                    resultBean = pPtPPtConvertTask;
                    continue;
               }

               // The strict comparison keeps the earlier task when creation times are equal.
               // Example: times 100 (deleted), 200 and 150 yield the 200 task. If every task is
               // deleted, the result is null.
               if (pPtPPtConvertTask.getNoteCreateTime() > resultBean.getNoteCreateTime()) {
                    resultBean = pPtPPtConvertTask;
               }
          }
          AppLog.logDebugTagged("PPtConvertDBMgr", tag +" ,查找到多条数据,共" + result.size() + "条，已完成"+complete+"条");
          return resultBean;
     }

     /**
        * 查找指定创建时间的数据
        */
     public PPtConvertTask getTaskBeanByCreateTime(long createTime) {
          PPtConvertTaskBeanDao dao = getTaskDao();
          List<PPtConvertTask> result = dao.queryBuilder().where(PPtConvertTaskBeanDao.Properties.NoteCreateTime.eq(createTime)).build().list();
          return pickTaskBean(result, "getPPtConvertTaskBean ,createTime = " + createTime);
     }

     public final PPtConvertTaskBeanDao getTaskDao() {
          PPtConvertTaskBeanDao dao = getDaoSession().getPPtConvertTaskBeanDao();
          // Clears the DAO's cached entities, so the following query builds fresh objects from the
          // rows instead of returning previously loaded instances.
          dao.detachAll();
          return dao;
     }

     public PPtConvertTask getUnfinishedTaskBean() {
          DaoSession session = getDaoSession();
          PPtConvertTaskBeanDao dao = session.getPPtConvertTaskBeanDao();
          // Any status other than 10 counts as unfinished. This query uses the DAO without
          // detaching cached entities first.
          List<PPtConvertTask> result = dao.queryBuilder().where(PPtConvertTaskBeanDao.Properties.Status.notEq(10)).build().list();
          return pickTaskBean(result, "getUnfinishedTaskBean");
     }

     public DaoSession getDaoSession() {
          return daoSession;
     }

     public long insertTaskBean(PPtConvertTask bean) {
          // Stamps the update time on every write; insertOrReplace returns the row id.
          bean.setUpdateTime(System.currentTimeMillis());
          DaoSession daoSession = getDaoSession();
          return daoSession.getPPtConvertTaskBeanDao().insertOrReplace(bean);
     }

     public boolean saveTaskBean(PPtConvertTask taskBean) {
          // Saves only existing rows: when no row has this id it returns false without writing, so
          // this method never creates a task.
          PPtConvertTask old = getDaoSession().getPPtConvertTaskBeanDao().queryBuilder()
                  .where(PPtConvertTaskBeanDao.Properties.Id.eq(taskBean.getId())).unique();
          if(old == null) {
               return false;
          }

          insertTaskBean(taskBean);
          return true;
     }
}
