/*
 * Persists an in-progress note into a local database as a tree of rows: a note row keyed by folder
 * path, page rows per page number, render rows per drawn element or menu action, and point and
 * transform rows under each render row. saveNewNoteDataAsync, saveOneDrawSync, saveCOperation and
 * saveMenuOperation queue their writes on one single-thread executor, so those writes run one at a
 * time in submission order. Lookups, locking, deletes and cleanup run on the caller's thread.
 * Deletes walk the tree top down by parent id, and clearUselessData removes rows whose parent is
 * gone. Every access goes through the shared session of PPtConvertDbManager.
 */
package app.convert;

import android.graphics.Color;

import androidx.annotation.NonNull;

import proto.NoteInfo;

import app.log.AppLog;
import app.notedb.DaoSession;

import com.sohu.sohuvideo.assistant.greendao.note.NoteDataBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.NotePageBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.NoteRenderBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.RenderPointBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.RenderTransformBeanDao;
import com.sohu.sohuvideo.assistant.model.NoteFileType;
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication;

import note.drawing.NoteItem;
import note.drawing.Operation;

import notedata.DrawElement;
import notedata.FileInfo;
import notedata.PenData;
import notedata.PathPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoteTempSaveManager {

    /**
     * Single worker thread: queued tasks never overlap, so a page row created by one queued save
     * is already in the database when the next queued save for the same note looks for it.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public static volatile NoteTempSaveManager instance;

    /**
     * Double-checked locking. The volatile field means a thread that sees a non-null instance also
     * sees it fully constructed. The second null check inside the lock stops two racing threads
     * from each creating an instance.
     */
    public static NoteTempSaveManager getInstance() {
        if (instance == null) {
            synchronized (NoteTempSaveManager.class) {
                if (instance == null) {
                    instance = new NoteTempSaveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the caller's thread. Builds an unlocked note row for the given folder path and
     * writes it with insertOrReplace. The returned row id is only logged, and callers read the row
     * back by path through getNoteData. A null note is logged and ignored.
     */
    public void saveNewNoteData(final NoteInfo note, final String path) {
        if(note == null) {
            AppLog.logWarnDetailed("NoteTempSaveManager", "note_temp_save" , "saveNewNoteData", "note is null");
            return;
        }
        NoteDataBean pptData = createNoteData(note.getNoteId(), note.getCreateTime(), path, note.getFileType());
        DaoSession daoSession = getDaoSession();
        long id = daoSession.getNoteDataBeanDao().insertOrReplace(pptData);
        AppLog.logDebugDetailed("NoteTempSaveManager", "note_temp_save" , "saveNewNoteData", "id = " + id + " ,filePath = " + path + ",type="+ NoteFileType.getInstance(note.getFileType()).name());
    }


    /**
     * 保存笔记数据，异步
     */
    public void saveNewNoteDataAsync(final NoteInfo note, final String path) {
        // Queued behind any earlier executor work, so it runs after saves submitted before it. The
        // note and path are captured as final for the task.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveNewNoteData(note, path);
            }
        });
    }

    /**
     * Looks up the note row by exact folder path and returns null when none exists. When several
     * rows share the path, it logs that and returns the first one the query yields; no ordering is
     * applied.
     */
    public NoteDataBean getNoteData(String filePath) {
        DaoSession daoSession = getDaoSession();
        List<NoteDataBean> dataList = daoSession.getNoteDataBeanDao().queryBuilder().where(NoteDataBeanDao.Properties.FileFolderPath.eq(filePath))
                .build().list();
        if(dataList == null || dataList.isEmpty()) {
            return null;
        }
        if(dataList.size() != 1) {
            AppLog.logDebugTagged("NoteTempSaveManager","note_load_tmp getNoteData , same path data is more than one : " + filePath);
        }
        return dataList.get(0);
    }

    /**
     * 删除笔记数据
     */
    public void delNoteDataByPath(String filePath) {
        // Deletes every note row with this path, not just the first. Each one then cascades to its
        // pages, their render rows, and those rows' points and transforms. Each delete is a
        // separate statement.
        DaoSession daoSession = getDaoSession();
        List<NoteDataBean> dataList = daoSession.getNoteDataBeanDao().queryBuilder().where(NoteDataBeanDao.Properties.FileFolderPath.eq(filePath))
                .build().list();
        if(dataList == null || dataList.isEmpty()) {
            AppLog.logDebugTagged("NoteTempSaveManager","delNoteData , data is empty where : " + filePath);
            return;
        }
        if(dataList.size() != 1) {
            AppLog.logDebugTagged("NoteTempSaveManager","delNoteData , same path data is more than one : " + filePath);
        }
        for (NoteDataBean data: dataList) {
            AppLog.logDebugTagged("NoteTempSaveManager","delNoteData , id = " + data.getId() + " key = " + filePath);
            daoSession.getNoteDataBeanDao().delete(data);
            // The id is read from the in-memory bean after its row is deleted; the bean still
            // holds it.
            delPageDataByNoteId(data.getId());
        }

    }

    /**
     * 删除页面数据
     */
    public void delPageDataByNoteId(long noteDataId) {
        // Removes each page of the note, then removes that page's render rows through
        // delRenderDataByPageId.
        DaoSession daoSession = getDaoSession();
        List<NotePageBean> dataList = daoSession.getNotePageBeanDao().queryBuilder().where(NotePageBeanDao.Properties.NoteId.eq(noteDataId))
                .build().list();
        if(dataList == null || dataList.isEmpty()) {
            AppLog.logDebugTagged("NoteTempSaveManager","delPageData , data is empty where : noteDataId = " + noteDataId);
            return;
        }
        for (NotePageBean data: dataList) {
            AppLog.logDebugTagged("NoteTempSaveManager","delPageData , id = " + data.getId() + " key = " + noteDataId);
            daoSession.getNotePageBeanDao().delete(data);
            delRenderDataByPageId(data.getId());
        }

    }

    /**
     * 删除渲染条目数据
     */
    public final void delRenderDataByPageId(long pageDataId) {
        // For each render row, removes its points by render id, then removes transforms both by
        // render key and by render id, so transforms linked through either column are removed.
        DaoSession daoSession = getDaoSession();
        List<NoteRenderBean> dataList = daoSession.getNoteRenderBeanDao().queryBuilder().where(NoteRenderBeanDao.Properties.PageId.eq(pageDataId))
                .build().list();
        if(dataList == null || dataList.isEmpty()) {
            AppLog.logDebugTagged("NoteTempSaveManager","delPageRenderData , data is empty where : pageDataId = " + pageDataId);
            return;
        }
        for (NoteRenderBean data: dataList) {
            AppLog.logDebugTagged("NoteTempSaveManager","delPageRenderData , id = " + data.getId() + " key = " + pageDataId);
            daoSession.getNoteRenderBeanDao().delete(data);
            delRenderPointData(data.getId());
            delRenderTransformByRenderKey(data.getRenderKey());
            delRenderTransformByRenderId(data.getId());
        }
    }

    /**
     * 删除渲染条目数据
     */
    public void delRenderDataByKey(long renderKey) {
        // Same cascade as delRenderDataByPageId, but render rows are selected by render key. Every
        // matching row is deleted. The transform delete by key repeats for each row and finds
        // nothing after the first pass.
        DaoSession daoSession = getDaoSession();
        List<NoteRenderBean> dataList = daoSession.getNoteRenderBeanDao().queryBuilder().where(NoteRenderBeanDao.Properties.RenderKey.eq(renderKey))
                .build().list();
        if(dataList == null || dataList.isEmpty()) {
            AppLog.logDebugTagged("NoteTempSaveManager","delRenderData , data is empty where : renderKey = " + renderKey);
            return;
        }
        for (NoteRenderBean data: dataList) {
            AppLog.logDebugTagged("NoteTempSaveManager","delRenderData , id = " + data.getId() + " key = " + renderKey);
            daoSession.getNoteRenderBeanDao().delete(data);
            delRenderPointData(data.getId());
            delRenderTransformByRenderKey(renderKey);
            delRenderTransformByRenderId(data.getId());
        }
    }

    /**
     * Leaf level: point rows have no children, so they are deleted one by one with no further
     * cascade.
     */
    public final void delRenderPointData(long renderDataId) {
        DaoSession daoSession = getDaoSession();
        List<RenderPointBean> dataList = daoSession.getRenderPointBeanDao().queryBuilder()
                .where(RenderPointBeanDao.Properties.RenderId.eq(renderDataId))
                .build().list();
        if(dataList == null || dataList.isEmpty()) {
            AppLog.logDebugTagged("NoteTempSaveManager","delRenderData , data is empty where : renderDataId = " + renderDataId);
            return;
        }
        for (RenderPointBean data: dataList) {
            AppLog.logDebugTagged("NoteTempSaveManager","delRenderPointData , id = " + data.getId() + " key = " + renderDataId);
            daoSession.getRenderPointBeanDao().delete(data);
        }

    }

    /**
     * Leaf level for transforms linked by render id. An empty match is only logged.
     */
    public final void delRenderTransformByRenderId(long renderId) {
        DaoSession daoSession = getDaoSession();
        List<RenderTransformBean> dataList = daoSession.getRenderTransformBeanDao().queryBuilder()
                .where(RenderTransformBeanDao.Properties.RenderId.eq(renderId))
                .build().list();
        if(dataList == null || dataList.isEmpty()) {
            AppLog.logDebugTagged("NoteTempSaveManager","delRenderData , data is empty where : renderDataId renderId = " + renderId);
            return;
        }
        for (RenderTransformBean data: dataList) {
            AppLog.logDebugTagged("NoteTempSaveManager","delRenderTransform , id = " + data.getId() + " key = " + renderId);
            daoSession.getRenderTransformBeanDao().delete(data);
        }

    }

    /**
     * Leaf level for transforms linked by render key; these may belong to render rows other than
     * the one being deleted.
     */
    public final void delRenderTransformByRenderKey(long  renderKey) {
        DaoSession daoSession = getDaoSession();
        List<RenderTransformBean> dataList = daoSession.getRenderTransformBeanDao().queryBuilder()
                .where(RenderTransformBeanDao.Properties.RenderKey.eq(renderKey))
                .build().list();
        if(dataList == null || dataList.isEmpty()) {
            AppLog.logDebugTagged("NoteTempSaveManager","delRenderData , data is empty where : renderDataId renderKey = " + renderKey);
            return;
        }
        for (RenderTransformBean data: dataList) {
            AppLog.logDebugTagged("NoteTempSaveManager","delRenderTransform , id = " + data.getId() + " key = " + renderKey);
            daoSession.getRenderTransformBeanDao().delete(data);
        }

    }


    /**
     * Only the null check runs on the caller's thread; the write is queued on the executor. There
     * it finds or creates the page for the note's current page number and dispatches on element
     * type. Type 1 stores pen data and path points through saveNewRender, and type 2 or 3 stores
     * file info and operations through saveNewImage. Any other type stores nothing, although the
     * page row may still have been created and the note locked.
     */
    public void saveOneDrawSync(final DrawElement drawable, final NoteDataBean noteDataBean) {
        if (drawable == null || noteDataBean == null) {
            AppLog.logDebugDetailed("NoteTempSaveManager", "note_temp_save" , "saveOneDrawSync", drawable +", " + noteDataBean);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NotePageBean pageData = getOrCreatePageData(noteDataBean, "saveOneDrawSync");
                if(drawable.getType() == 1) {
                    saveNewRender(drawable, pageData.getId());
                } else if(drawable.getType() == 2 || drawable.getType() == 3) {
                    saveNewImage(drawable, pageData.getId());
                }
            }
        });
    }

    /**
     * Writes only when the flag actually changes, so repeated calls cost no database update. The
     * flag is set on the passed bean first, then the bean's row is updated.
     */
    public void lockNote(final NoteDataBean noteDataBean) {
        if(noteDataBean == null || noteDataBean.isLocked()) {
            return;
        }
        noteDataBean.setLocked(true);
        getDaoSession().getNoteDataBeanDao().update(noteDataBean);
    }

    /**
     * Mirror of lockNote: clears the flag and updates the row only if the note is currently
     * locked.
     */
    public void unlockNote(final NoteDataBean noteDataBean) {
        if(noteDataBean == null || !noteDataBean.isLocked()) {
            return;
        }
        noteDataBean.setLocked(false);
        getDaoSession().getNoteDataBeanDao().update(noteDataBean);
    }

    /**
     * Removes orphans level by level, each level using the ids that survived the level above.
     * Example: notes {1} and pages 10 (note 1) and 11 (note 2) give this result: page 11 is
     * deleted, then the renders under page 11, then those renders' points and transforms.
     */
    public void clearUselessData() {
        long t = System.currentTimeMillis();
        AppLog.logDebugTagged("NoteTempSaveManager", "clearUselessData start ============= " + t );
        ArrayList<Long> idList = new ArrayList<>();
        DaoSession daoSession = getDaoSession();
        List<NoteDataBean> dataList = daoSession.getNoteDataBeanDao().loadAll();
        for (NoteDataBean noteDataBean : dataList) {
            if(noteDataBean != null) {
                idList.add(noteDataBean.getId());
            }
        }
        AppLog.logDebugTagged("NoteTempSaveManager", "clearUselessData noteSize = " + dataList.size() + " , idSize = "+idList.size());
        // With no notes left every page is an orphan, so the whole table is cleared instead of
        // building a NOT IN filter from an empty id list.
        if(idList.isEmpty()) {
            daoSession.getNotePageBeanDao().deleteAll();
        } else {
            // Bulk SQL delete; page entities already loaded into the session are not detached and
            // stay cached.
            daoSession.getNotePageBeanDao().queryBuilder().where(NotePageBeanDao.Properties.NoteId.notIn(idList)).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        // Pages are re-read after the delete, so render rows under pages removed just above are
        // treated as orphans in this same pass.
        List<NotePageBean> pageDataList = daoSession.getNotePageBeanDao().loadAll();
        idList.clear();
        for (NotePageBean pageDatum : pageDataList) {
            if(pageDatum != null) {
                idList.add(pageDatum.getId());
            }
        }
        AppLog.logDebugTagged("NoteTempSaveManager", "clearUselessData pageSize = " + pageDataList.size() + " , idSize = "+idList.size());
        if(idList.isEmpty()){
            daoSession.getNoteRenderBeanDao().deleteAll();
        } else {
            daoSession.getNoteRenderBeanDao().queryBuilder().where(NoteRenderBeanDao.Properties.PageId.notIn(idList)).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        List<NoteRenderBean> renderDataList = daoSession.getNoteRenderBeanDao().loadAll();
        idList.clear();
        for (NoteRenderBean renderDatum : renderDataList) {
            if(renderDatum != null) {
                idList.add(renderDatum.getId());
            }
        }
        AppLog.logDebugTagged("NoteTempSaveManager", "clearUselessData renderSize = " + renderDataList.size() + " , idSize = "+idList.size());
        if(idList.isEmpty()){
            daoSession.getRenderPointBeanDao().deleteAll();
        } else {
            daoSession.getRenderPointBeanDao().queryBuilder().where(RenderPointBeanDao.Properties.RenderId.notIn(idList)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        // Transforms are matched by render id only, against the same surviving render ids used for
        // points.
        if(idList.isEmpty()) {
            daoSession.getRenderTransformBeanDao().deleteAll();
        } else {
            daoSession.getRenderTransformBeanDao().queryBuilder().where(RenderTransformBeanDao.Properties.RenderId.notIn(idList)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        AppLog.logDebugTagged("NoteTempSaveManager", "clearUselessData end ============= " + ( System.currentTimeMillis() - t));
    }

    /**
     * Stores pen type, color and width, with the alpha split out of the color by Color.alpha; for
     * example, color 0x80FF0000 gives 128. The id returned by insertOrReplace becomes the RenderId
     * of every point row. All points are inserted in one transaction, and an empty point list
     * writes no point rows.
     */
    public final void saveNewRender(DrawElement drawable, long pageId) {
        DaoSession daoSession = getDaoSession();
        PenData penData = drawable.getPenData();
        NoteRenderBean renderData = new NoteRenderBean();
        renderData.setRenderKey(drawable.getRenderKey());
        renderData.setPageId(pageId);
        renderData.setRenderType(drawable.getType());
        renderData.setPenType(penData.getType());
        renderData.setPenColor(penData.getColor());
        renderData.setPenWidth(penData.getWidth());
        renderData.setPenAlpha(Color.alpha(penData.getColor()));
        AppLog.logDebugTagged("NoteTempSaveManager","note_temp_save saveNewRender , pageId = " + pageId);
        long writeId = daoSession.getNoteRenderBeanDao().insertOrReplace(renderData);
        List<PathPoint> points = drawable.getPathPoints();
        List<RenderPointBean> dataList = new ArrayList<>();
        int size = points.size();
        for (int i = 0; i < size; i++) {
            PathPoint  p = points.get(i);
            RenderPointBean data = new RenderPointBean();
            data.setRenderId(writeId);
            data.setX(p.getX());
            data.setY(p.getY());
            dataList.add(data);
        }
        AppLog.logDebugTagged("NoteTempSaveManager","note_temp_save saveNewRender , save point size  = " + dataList.size());
        daoSession.getRenderPointBeanDao().insertOrReplaceInTx(dataList);
    }


    /**
     * Width, height and file path are set only when file info is present. Each operation becomes
     * one transform row carrying both the new render id and the render key, and all are written in
     * one transaction. With no operations, the method stops after the render row.
     */
    public final void saveNewImage(DrawElement drawable, long pageId) {
        DaoSession daoSession = getDaoSession();

        NoteRenderBean renderData = new NoteRenderBean();
        renderData.setRenderKey(drawable.getRenderKey());
        renderData.setPageId(pageId);
        renderData.setRenderType(drawable.getType());
        FileInfo fileInfo = drawable.getFileInfo();
        if(fileInfo != null) {
            renderData.setWidth(fileInfo.getImageWidth());
            renderData.setHeight(fileInfo.getImageHeight());
            renderData.setFilePath(fileInfo.getPath());
        }
        AppLog.logDebugDetailed("NoteTempSaveManager", "note_temp_save" , " saveNewImage", "type = " + drawable.getType() + " ,pageId = " + pageId);
        long writeId = daoSession.getNoteRenderBeanDao().insertOrReplace(renderData);

        List<Operation> operations = drawable.getOperations();
        if(operations == null || operations.isEmpty()) {
            return;
        }
        List<RenderTransformBean> dataList = new ArrayList<>();
        for (Operation op : operations) {
            RenderTransformBean data = buildRenderTransform(writeId, renderData.getRenderKey(), op);
            dataList.add(data);
        }
        AppLog.logDebugTagged("NoteTempSaveManager","note_temp_save saveNewImage , save transform size  = " + dataList.size());
        daoSession.getRenderTransformBeanDao().insertOrReplaceInTx(dataList);
    }

    /**
     * Pure mapping with no database access, shared by saveNewImage and saveCOperation so both
     * write transforms the same way. The operation's creation time becomes the row's timestamp.
     */
    public static RenderTransformBean buildRenderTransform(long writeId, long renderKey, Operation op) {
        RenderTransformBean data = new RenderTransformBean();
        data.setRenderId(writeId);
        data.setRenderKey(renderKey);
        data.setTranslateX(op.getTranslateX());
        data.setTranslateY(op.getTranslateY());
        data.setScaleX(op.getScaleX());
        data.setScaleY(op.getScaleY());
        data.setScaleCenterX(op.getScaleCenterX());
        data.setScaleCenterY(op.getScaleCenterY());
        data.setRotation(op.getRotate());
        data.setRotateCenterX(op.getRotateCenterX());
        data.setRotateCenterY(op.getRotateCenterY());
        data.setClearTop(op.isClearTop());
        data.setTimestamp(op.getCreateTime());
        return data;
    }

    /**
     * Uses the item's creation time as the render key, so a creation time of zero or below is
     * rejected. The key and type are read on the caller's thread before queuing. On the executor
     * it finds a render row with that key on any page, or creates a bare one on the note's current
     * page. It then appends one transform row and keeps the earlier transforms for the key.
     */
    public void saveCOperation(final NoteItem drawable, final Operation operation, final NoteDataBean noteDataBean) {
        if (drawable == null || drawable.getCreateTime() <= 0 ||
                operation == null || noteDataBean == null) {
            AppLog.logDebugTagged("NoteTempSaveManager","note_temp_save saveCOperation" +
                    " ,drawable=" + drawable + ", " + operation + " , noteDataBean=" + noteDataBean);
            return;
        }
        long tempKry = drawable.getCreateTime();
        int type = drawable.getType();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // getOrCreatePageData locks again just below; that second call is a no-op because
                // the flag is already set.
                lockNote(noteDataBean);
                AppLog.logDebugTagged("NoteTempSaveManager","note_temp_save saveCOperation " +
                        ", noteId = " + noteDataBean.getId() + ",pageNum = " + noteDataBean.getPageNum());

                DaoSession daoSession = getDaoSession();
                NotePageBean pageData = getOrCreatePageData(noteDataBean, "saveCOperation");
                List<NoteRenderBean> renderDataList = daoSession.getNoteRenderBeanDao().queryBuilder().where(NoteRenderBeanDao.Properties.RenderKey.eq(tempKry)).list();
                AppLog.logDebugTagged("NoteTempSaveManager","note_temp_save saveCOperation , renderCount  = " + renderDataList.size());

                long renderDataId;
                if (renderDataList.isEmpty()) {
                    AppLog.logDebugTagged("NoteTempSaveManager","note_temp_save saveCOperation , new NoteRenderData");
                    NoteRenderBean renderData = new NoteRenderBean();
                    renderData.setPageId(pageData.getId());
                    renderData.setRenderKey(tempKry);
                    renderData.setRenderType(type);
                    renderDataId = daoSession.getNoteRenderBeanDao().insertOrReplace(renderData);
                } else {
                    // When several render rows share the key, the first one returned is used.
                    renderDataId = renderDataList.get(0).getId();
                }
                RenderTransformBean transformData = buildRenderTransform(renderDataId, tempKry, operation);
                daoSession.getRenderTransformBeanDao().insertOrReplace(transformData);

            }
        });
    }

    /**
     * 保存菜单操作
     */
    public void saveMenuOperation(final NoteDataBean noteDataBean, final int operType) {
        // The render row holds only the operation type and page id; no render key, points or
        // transforms are stored. Each call therefore adds a new row.
        if (noteDataBean == null) {
            AppLog.logDebugTagged("NoteTempSaveManager","note_temp_save saveMenuOperation ," + noteDataBean );
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                NotePageBean pageData = getOrCreatePageData(noteDataBean, "saveOneDraw");

                DaoSession daoSession = getDaoSession();
                NoteRenderBean renderData = new NoteRenderBean();
                renderData.setRenderType(operType);
                renderData.setPageId(pageData.getId());
                AppLog.logDebugTagged("NoteTempSaveManager","note_temp_save saveMenuOperation , pageId = " + pageData.getId() + " operType = " + operType);
                daoSession.getNoteRenderBeanDao().insertOrReplace(renderData);

            }
        });
    }

    /**
     * Diagnostic only: logs the row count of each of the five tables and changes nothing.
     */
    public void logTableCounts() {
        DaoSession daoSession = getDaoSession();
        long noteSize = daoSession.getNoteDataBeanDao().count();
        long pageSize = daoSession.getNotePageBeanDao().count();
        long renderSize = daoSession.getNoteRenderBeanDao().count();
        long pointSize = daoSession.getRenderPointBeanDao().count();
        long transformSize = daoSession.getRenderTransformBeanDao().count();
        AppLog.logDebugTagged("NoteTempSaveManager","note_temp_save noteSize = " + noteSize +
                " ,pageSize = " + pageSize +
                " ,renderSize = " + renderSize +
                " ,pointSize = " + pointSize +
                " ,transformSize = " + transformSize);
    }

    /**
     * Always returns a page row: either the matched existing one, or a newly inserted one for the
     * note's current page number, with its id set from the insert result. The note is locked
     * first. resetPages after the insert drops the bean's cached page list, so later reads include
     * the new row. noteDataBean must be non-null; only lockNote tolerates null. findPageData
     * matches nothing for a page number of zero or below, so such a note gets a new page row on
     * every call.
     */
    @NonNull
    public final NotePageBean getOrCreatePageData(NoteDataBean noteDataBean, String from) {
        lockNote(noteDataBean);

        AppLog.logDebugDetailed("NoteTempSaveManager", "note_temp_save" , "getOrCreatePageData", from
                + ", noteId = " + noteDataBean.getId() + ",pageNum = " + noteDataBean.getPageNum());
        DaoSession daoSession = getDaoSession();
        NotePageBean pageData = findPageData(noteDataBean);
        if(pageData == null) {
            pageData = createPageData(noteDataBean.getId(), noteDataBean.getPageNum());
            long pageId = daoSession.getNotePageBeanDao().insertOrReplace(pageData);
            pageData.setId(pageId);
            noteDataBean.resetPages();
            AppLog.logDebugDetailed("NoteTempSaveManager", "note_temp_save" , "getOrCreatePageData", from
                    + " , new pageData id = " + pageData.getId());
        } else {
            AppLog.logDebugDetailed("NoteTempSaveManager","note_temp_save" , " getOrCreatePageData", from
                    + ", old pageData id = " + pageData.getId());
        }
        return pageData;
    }

    /**
     * Builds the bean only; nothing is written until saveNewNoteData inserts it. New notes start
     * unlocked.
     */
    public final NoteDataBean createNoteData(long key, long createTime, String filePath, int noteType) {
        NoteDataBean noteDataBean = new NoteDataBean();
        noteDataBean.setNoteId(key);
        noteDataBean.setCreateTime(createTime);
        noteDataBean.setType(noteType);
        noteDataBean.setFileFolderPath(filePath);
        noteDataBean.setLocked(false);
        return noteDataBean;
    }

    /**
     * Unsaved bean linking a page number to its note's row id; the caller inserts it.
     */
    public NotePageBean createPageData(long pptDataId, int pageNum) {
        NotePageBean data = new NotePageBean();
        data.setPageNum(pageNum);
        data.setNoteId(pptDataId);
        return data;
    }

    /**
     * 查找页数据
     */
    public NotePageBean findPageData(NoteDataBean noteDataBean) {
        // Clears the cached relation first, so getPages reloads from the database instead of
        // returning a list read before pages were added.
        noteDataBean.resetPages();
        List<NotePageBean> pages = noteDataBean.getPages();
        int pageNum = noteDataBean.getPageNum();
        // A page number of zero or below never matches. Otherwise the first page with an equal
        // number is returned.
        if(pages == null || pageNum <= 0) {
            return null;
        }
        for (NotePageBean data:pages) {
            if(data.getPageNum() == pageNum) {
                return data;
            }
        }
        return null;
    }

    /**
     * 获取所有的笔记数据
     */
    public List<NoteDataBean> getAllNoteData() {
        // Loads every note row on the caller's thread.
        DaoSession daoSession = getDaoSession();
        return daoSession.getNoteDataBeanDao().loadAll();
    }

    /**
     * Resolves the database through the PPtConvertDbManager singleton using the application
     * context, so every method here shares one session and one database.
     */
    public final DaoSession getDaoSession() {
        return PPtConvertDbManager.getInstance(SohuAssistantApplication.getInstance().getApplicationContext()).getDaoSession();
    }
}
