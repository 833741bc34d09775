/*
 * Holds one render row and loads its child rows lazily: getRenderPointList and getRenderTransform
 * each query by this row's id on their first call, store the list and return that stored list
 * afterwards. Both go through requireSession, so a bean with no DAO session set fails with
 * DaoException when it first needs to load.
 */
package app.convert;

import app.notedb.DaoSession;

import com.sohu.sohuvideo.assistant.greendao.note.RenderPointBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.RenderTransformBeanDao;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * One temporarily saved render on a page: a stroke (type 1, pen style and points), a picture or a
 * background (types 2 and 3, file and transforms) or a menu action (its type only). The render key
 * is the drawn item's create time.
 */
public class NoteRenderBean {

    /**
     * The child queries pass this value, so lists read before the row has its final id are looked
     * up under the id it had then and kept.
     */
    public Long id;

    /**
     * Holds the id of the owning NotePageBean row, the value that page's getRenderList queries by.
     */
    public long pageId;

    public long renderKey;

    public int renderType;

    public int penType;

    public int penColor;

    public float penWidth;

    public int penAlpha;

    public String filePath;

    public int width;

    public int height;

    /**
     * Null means not loaded yet; once a list is stored it is returned as is, so rows added to the
     * database later do not show up through this bean.
     */
    public List<RenderPointBean> renderPointList;

    public List<RenderTransformBean> renderTransform;

    /** Used to resolve relations */
    public transient DaoSession daoSession;

    public NoteRenderBean(Long id, long pageId, long renderKey, int renderType, int penType,
            int penColor, float penWidth, int penAlpha, String filePath, int width, int height) {
        this.id = id;
        this.pageId = pageId;
        this.renderKey = renderKey;
        this.renderType = renderType;
        this.penType = penType;
        this.penColor = penColor;
        this.penWidth = penWidth;
        this.penAlpha = penAlpha;
        this.filePath = filePath;
        this.width = width;
        this.height = height;
    }

    /**
     * Leaves both lists and the session null, so either list getter throws until setDaoSession has
     * been called.
     */
    public NoteRenderBean() {
    }

    /**
     * Needed before the first call to either list getter; after both lists are loaded the session
     * is not read again.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The stroke's points in insertion order, queried once. */
    public List<RenderPointBean> getRenderPointList() {
        // The query runs outside the lock, so two threads may both query; the re-check inside the
        // lock keeps whichever list was stored first, and every caller then returns that same
        // instance.
        if (renderPointList == null) {
            RenderPointBeanDao targetDao = requireSession().getRenderPointBeanDao();
            List<RenderPointBean> listNew = targetDao.findByRenderId(id);
            synchronized (this) {
                if (renderPointList == null) {
                    renderPointList = listNew;
                }
            }
        }
        return renderPointList;
    }

    /** The picture's transforms in insertion order, queried once. */
    public List<RenderTransformBean> getRenderTransform() {
        // Same two-step load as the point list: the query runs unlocked, and only the first stored
        // result is kept.
        if (renderTransform == null) {
            RenderTransformBeanDao targetDao = requireSession().getRenderTransformBeanDao();
            List<RenderTransformBean> listNew = targetDao.findByRenderId(id);
            synchronized (this) {
                if (renderTransform == null) {
                    renderTransform = listNew;
                }
            }
        }
        return renderTransform;
    }

    /**
     * Shared by both getters, so a detached bean fails at its first lazy load with a DaoException
     * instead of a null dereference.
     */
    private DaoSession requireSession() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public long getRenderKey() {
        return renderKey;
    }

    public void setRenderKey(long renderKey) {
        this.renderKey = renderKey;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public int getPenType() {
        return penType;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public int getPenAlpha() {
        return penAlpha;
    }

    public void setPenAlpha(int penAlpha) {
        this.penAlpha = penAlpha;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
