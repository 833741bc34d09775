package app.convert;

import app.notedb.DaoSession;

import com.sohu.sohuvideo.assistant.greendao.note.NoteRenderBeanDao;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * One page of a temporarily saved note: its note row, its page number and the page id of the
 * saved board, with the render rows drawn on it (loaded on first use).
 */
public class NotePageBean {

    public Long id;

    public long noteId;

    public int pageNum;

    public String pageId;

    public List<NoteRenderBean> renderList;

    /** Used to resolve relations */
    public transient DaoSession daoSession;

    public NotePageBean(Long id, long noteId, int pageNum, String pageId) {
        this.id = id;
        this.noteId = noteId;
        this.pageNum = pageNum;
        this.pageId = pageId;
    }

    public NotePageBean() {
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The page's render rows in insertion order, queried once. */
    public List<NoteRenderBean> getRenderList() {
        if (renderList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NoteRenderBeanDao targetDao = daoSession.getNoteRenderBeanDao();
            List<NoteRenderBean> renderListNew = targetDao.findByPageId(id);
            synchronized (this) {
                if (renderList == null) {
                    renderList = renderListNew;
                }
            }
        }
        return renderList;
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

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
