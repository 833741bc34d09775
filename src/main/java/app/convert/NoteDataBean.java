package app.convert;

import app.notedb.DaoSession;

import com.sohu.sohuvideo.assistant.greendao.note.NotePageBeanDao;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * The temporary copy of one note: which note (its id, create time, type and folder), whether an
 * autosave is under way (locked: the note was drawn on and not yet saved to its file) and the
 * current page. Its pages are loaded on first use.
 */
public class NoteDataBean {

    public Long id;

    public long noteId;

    public long createTime;

    public int type;

    public String fileFolderPath;

    public boolean locked;

    public int pageNum;

    public List<NotePageBean> pages;

    /** Used to resolve relations */
    public transient DaoSession daoSession;

    public NoteDataBean(Long id, long noteId, long createTime, int type, String fileFolderPath,
            boolean locked, int pageNum) {
        this.id = id;
        this.noteId = noteId;
        this.createTime = createTime;
        this.type = type;
        this.fileFolderPath = fileFolderPath;
        this.locked = locked;
        this.pageNum = pageNum;
    }

    public NoteDataBean() {
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The note's page rows, queried once and then kept until resetPages. */
    public List<NotePageBean> getPages() {
        if (pages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NotePageBeanDao targetDao = daoSession.getNotePageBeanDao();
            List<NotePageBean> pagesNew = targetDao.findByNoteId(id);
            synchronized (this) {
                if (pages == null) {
                    pages = pagesNew;
                }
            }
        }
        return pages;
    }

    public synchronized void resetPages() {
        pages = null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileFolderPath() {
        return fileFolderPath;
    }

    public void setFileFolderPath(String fileFolderPath) {
        this.fileFolderPath = fileFolderPath;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
