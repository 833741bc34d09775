/*
 * Holds one PPT conversion job: where the source file and the resulting note live, the upload
 * settings, a status code, an error code and the progress of the current step. getStepProgress
 * folds the status and step progress into one overall percentage, and isCompleted and hasError
 * read the same two codes. Upload parts are loaded lazily. attach must supply a DaoSession before
 * the first getUploadParts call unless the list was set directly, and clearUploadParts drops the
 * cached list so the next call queries again.
 */
package app.convert;

import java.util.List;

import app.notedb.DaoSession;
import com.sohu.sohuvideo.assistant.greendao.note.UploadPartBeanDao;
import app.task.TaskInfo;
import notedata.ConvertFileData;
import org.greenrobot.greendao.DaoException;

public class PPtConvertTask {

    /** 主键ID */
    public Long id;

    /** 创建时间 */
    public long noteCreateTime;

    /** 目录路径 */
    public String noteDirPath;

    /** 文件名 */
    public String noteFileName;

    /** ppt原始路径 */
    public String originalFilePath;

    /** 外部文件的URI */
    public String externalUriStr;

    /** 原始文件的MD5 */
    public String originalFileMd5;

    /**
     * 状态
     * <p>
     * 10 表示已完成
     */
    public int status;

    /** 出错状态 */
    public int errorStatus;

    /** 服务器ID */
    public long remoteId;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /** 上传链接 */
    public String uploadUrl;

    /** 网络环境 */
    public String netWorkType;

    /** 分片大小 */
    public long everyPartSize;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** 最后写入时间 */
    public long updateTime;

    /** 分片个数 */
    public int partSize;

    /**
     * Neither constructor nor getUploadParts fills this field, so callers set it directly.
     */
    public TaskInfo taskInfo;

    /**
     * Cache behind getUploadParts. Null means not loaded yet, and clearUploadParts sets it back to
     * null.
     */
    public List<UploadPartBean> uploadParts;

    /** 总进度 */
    public int progress;

    /** 下载完成后生成的笔记数据，不入库 */
    public transient ConvertFileData note;

    /**
     * Leaves taskInfo, uploadParts and partSize unset. Note that progress comes before
     * updateTime here, unlike the field order.
     */
    public PPtConvertTask(Long id, long noteCreateTime, String noteDirPath, String noteFileName,
            String originalFilePath, String externalUriStr, String originalFileMd5,
            int status, int errorStatus, long remoteId, String uploadUrl, String netWorkType,
            long everyPartSize, int progress, long updateTime) {
        this.id = id;
        this.noteCreateTime = noteCreateTime;
        this.noteDirPath = noteDirPath;
        this.noteFileName = noteFileName;
        this.originalFilePath = originalFilePath;
        this.externalUriStr = externalUriStr;
        this.originalFileMd5 = originalFileMd5;
        this.status = status;
        this.errorStatus = errorStatus;
        this.remoteId = remoteId;
        this.uploadUrl = uploadUrl;
        this.netWorkType = netWorkType;
        this.everyPartSize = everyPartSize;
        this.progress = progress;
        this.updateTime = updateTime;
    }

    /**
     * Leaves status at 0, so getStepProgress returns 0 and isCompleted is false until a status is
     * set.
     */
    public PPtConvertTask() {
    }

    /**
     * Maps the status to a fixed band of an overall 0–100 scale. For statuses 5, 7 and 9 it also
     * places the step's own progress inside that band. Any status other than 2 to 10, including 0
     * and 1, gives 0.
     */
    public int getStepProgress() {
        int currentProgress = 0;
        // 按状态换算总体进度
        switch (this.status){
            case 2:
            case 3:
                // Statuses 2 and 3 share the same overall value of 3.
                currentProgress = 3; break;
            case 4:
                currentProgress = 5; break;
            case 5:
                // Step progress 0 gives 5 and 100 gives 30. Progress 40 gives 40 × 0.25 + 5 = 15,
                // and the int cast drops any fraction.
                currentProgress = (int)(progress * 0.25 + 5); break;
            case 6:
                currentProgress = 30; break;
            case 7:
                // The step's progress is scaled to 40 points, so the result stays
                // within 30–70. For example, progress 25 gives 40.
                currentProgress = 30 + Math.min(40, (int)(this.progress / 100f * 40f)); break;
            case 8:
                currentProgress = 70; break;
            case 9:
                // Progress is capped at 100 before scaling, so 0 gives 70 and 150 gives 100 × 0.3
                // + 70 = 100.
                currentProgress = (int)(Math.min(100, this.progress) * 0.3 + 70); break;
            case 10:
                currentProgress = 100; break;
        }
        return currentProgress;
    }

    public int getErrorStatus() {
        return this.errorStatus;
    }

    public long getEveryPartSize() {
        return this.everyPartSize;
    }

    public String getExternalUriStr() {
        return this.externalUriStr;
    }

    public String getNoteFileName() {
        return this.noteFileName;
    }

    public Long getId() {
        return this.id;
    }

    public String getNetWorkType() {
        return this.netWorkType;
    }

    public long getNoteCreateTime() {
        return this.noteCreateTime;
    }

    public String getNoteDirPath() {
        return this.noteDirPath;
    }

    public String getOriginalFileMd5() {
        return this.originalFileMd5;
    }

    public String getOriginalFilePath() {
        return this.originalFilePath;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<UploadPartBean> getUploadParts() {
        // The query runs outside the lock, so two threads may both load. The synchronized re-check
        // stores only the first list, and both callers then return that stored list.
        if (uploadParts == null) {
            final DaoSession daoSession = this.daoSession;
            // The session is needed only when nothing is cached; a cached list is returned even on
            // a detached entity.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UploadPartBeanDao targetDao = daoSession.getUploadPartBeanDao();
            // Looks the parts up by this task's id through the session's UploadPartBeanDao.
            List<UploadPartBean> uploadPartsNew = targetDao.findByConvertTaskId(id);
            synchronized (this) {
                if (uploadParts == null) {
                    uploadParts = uploadPartsNew;
                }
            }
        }
        return uploadParts;
    }

    public int getProgress() {
        return this.progress;
    }

    public long getRemoteId() {
        return this.remoteId;
    }

    public int getStatus() {
        return this.status;
    }

    public void setNetWorkType(String netWorkType) {
        this.netWorkType = netWorkType;
    }

    public void setNoteCreateTime(long noteCreateTime) {
        this.noteCreateTime = noteCreateTime;
    }

    public void setNoteDirPath(String noteDirPath) {
        this.noteDirPath = noteDirPath;
    }

    public void setOriginalFileMd5(String originalFileMd5) {
        this.originalFileMd5 = originalFileMd5;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Used to resolve relations */
    public transient DaoSession daoSession;

    /** Binds this entity to a DAO session. */
    public void attach(DaoSession daoSession) {
        // A null session is stored too, which detaches the entity, and getUploadParts then throws
        // once its cache is empty.
        this.daoSession = daoSession;
        if (daoSession != null) {
            daoSession.getPPtConvertTaskBeanDao();
        }
    }

    /**
     * Status 10 is also the only value for which getStepProgress returns 100.
     */
    public boolean isCompleted(){
        return this.status == 10;
    }


    /**
     * Any non-zero error code counts, whatever the status is.
     */
    public boolean hasError(){
        return errorStatus != 0;
    }

    @Override
    public String toString() {
        // Leaves out noteFileName, progress, updateTime and the related task info and parts.
        return "PPtConvertTaskBean{" +
                "id=" + id +
                ", noteCreateTime=" + noteCreateTime +
                ", noteDirPath='" + noteDirPath + '\'' +
                ", originalFilePath='" + originalFilePath + '\'' +
                ", externalUriStr='" + externalUriStr + '\'' +
                ", originalFileMd5='" + originalFileMd5 + '\'' +
                ", status=" + status +
                ", errorStatus=" + errorStatus +
                ", remoteId=" + remoteId +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", netWorkType='" + netWorkType + '\'' +
                ", everyPartSize=" + everyPartSize +
                ", partSize=" + partSize +
                '}';
    }

    /**
     * Synchronized on the same monitor as the re-check in getUploadParts, so a reset cannot
     * interleave with storing a freshly loaded list.
     */
    public synchronized void clearUploadParts() {
        uploadParts = null;
    }

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }

    public void setEveryPartSize(long everyPartSize) {
        this.everyPartSize = everyPartSize;
    }

    public void setExternalUriStr(String externalUriStr) {
        this.externalUriStr = externalUriStr;
    }

    public void setNoteFileName(String noteFileName) {
        this.noteFileName = noteFileName;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
