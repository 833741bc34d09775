/*
 * Keeps whiteboard note data in memory in one shared map keyed by a Long createTime, and edits,
 * trims, resets, loads and saves the boards in it. Most methods go through getOrCreateBoardData,
 * so calling them with an unknown createTime quietly adds an empty BoardData. Background state
 * lives in two places: the deleted flag on each ConvertFileData page and the background on each
 * PageData. setPageDeleted, setConvertData and resetNote keep these in step. loadLatestNote drops
 * every other board so only one note is held, and saveNote turns the board into protos and writes
 * both note files.
 */
package notemanager;

import app.log.AppLog;

import app.util.ListUtils;
import app.util.NoteFileUtils;

import proto.BoardObj;
import proto.ConvertFileInfo;
import proto.ConvertPageInfo;
import proto.NoteData;
import proto.NoteInfo;

import com.sohu.sohuvideo.assistant.model.NoteFileType;

import notedata.BackgroundData;
import notedata.BoardData;
import notedata.ConvertFileData;
import notedata.DrawElement;
import notedata.PageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 获取board数据
 */
public class DrawBoardDataManager {

    private static final String TAG = "DrawBoardDataManager";

    /**
     * The JVM initializes this holder class once, on first use, so the single instance is created
     * lazily.
     */
    public static class InstanceHolder {
        public final static DrawBoardDataManager instance = new DrawBoardDataManager();

        public static DrawBoardDataManager getInstance() {
            return InstanceHolder.instance;
        }
    }

    public static DrawBoardDataManager getInstance() {
        return DrawBoardDataManager.InstanceHolder.getInstance();
    }

    /**
     * Public and mutable, so other code can change boards directly; HashMap also accepts a null
     * key.
     */
    public Map<Long, BoardData> boardDataMap = new HashMap<>();

    private DrawBoardDataManager() {

    }

    /**
     * Only the first value for a key is kept; a later call with the same key leaves the existing
     * board in place and ignores the new value.
     */
    public void putBoardData(@Nullable Long key, @NotNull BoardData value) {
        if (!boardDataMap.containsKey(key)) {
            boardDataMap.put(key, value);
        }
    }

    /**
     * 在指定位置插入一页
     */
    public void insertPage(@Nullable Long key, @NotNull PageData value, int pageNum) {
        // A missing key does nothing; otherwise pageNum must be between 0 and the current page
        // count, or List.add throws IndexOutOfBoundsException.
        if (boardDataMap.containsKey(key)) {
            boardDataMap.get(key).getPages().add(pageNum, value);
        }
    }

    /**
     * 是否含有未被删除的背景图
     */
    public boolean hasUndeletedBackground(long createTime) {
        // Going through getOrCreateBoardData means asking about an unknown createTime adds an
        // empty board as a side effect.
        BoardData boardData = getOrCreateBoardData(createTime);
        if (boardData == null || boardData.getConvertFileData() == null) {
            return false;
        }
        List<ConvertFileData.ConvertPage> convertPages = boardData.getConvertFileData().getPages();
        if (convertPages == null || convertPages.isEmpty()) {
            return false;
        }
        // Stops at the first non-null page whose deleted flag is false; for pages [null, deleted,
        // not deleted] the result is true.
        for (int i = 0; i < convertPages.size(); i++) {
            if (convertPages.get(i) == null) {
                continue;
            }
            if (!convertPages.get(i).isDeleted()) {
                return true;
            }
        }
        return false;
    }

    public void clearPageStrokes(@Nullable Long key, int pageNum) {
        // Returns silently for an unknown key, a null board, an empty page list, an out-of-range
        // index or a null element list, and never creates a board.
        if (!boardDataMap.containsKey(key)
                || boardDataMap.get(key) == null
                || !ListUtils.INSTANCE.isNotEmpty(boardDataMap.get(key).getPages())
                || pageNum < 0
                || pageNum >= boardDataMap.get(key).getPages().size()
                || boardDataMap.get(key).getPages().get(pageNum).getElements() == null) {
            return;
        }
        boardDataMap.get(key).getPages().get(pageNum).getElements().clear();
    }

    public void removeEraseStrokes(@Nullable Long key, int pageNum) {
        if (!boardDataMap.containsKey(key)
                || boardDataMap.get(key) == null
                || !ListUtils.INSTANCE.isNotEmpty(boardDataMap.get(key).getPages())
                || pageNum < 0
                || pageNum >= boardDataMap.get(key).getPages().size()
                || boardDataMap.get(key).getPages().get(pageNum).getElements() == null) {
            return;
        }
        // Removal goes through the iterator so the list can shrink during the walk without a
        // ConcurrentModificationException; only elements of type 1 are removed.
        Iterator<DrawElement> iterator = boardDataMap.get(key).getPages().get(pageNum).getElements().iterator();
        while (iterator.hasNext()) {
            DrawElement element = iterator.next();
            if (element.getType() == 1) {
                iterator.remove();
            }
        }
    }

    /**
     * Copies each proto page field by field into a new list of the same size and order; null
     * entries stay null so page indexes still match the proto.
     */
    public ConvertFileData toConvertData(ConvertFileInfo c) {
        ConvertFileData convertFileData = new ConvertFileData();
        List<ConvertPageInfo> q = c.getPagesList();
        List<ConvertFileData.ConvertPage> bc = new ArrayList<>(q.size());
        for (ConvertPageInfo data : q) {
            if (data == null) {
                bc.add(null);
                continue;
            }
            ConvertFileData.ConvertPage convertPage = new ConvertFileData.ConvertPage();
            convertPage.setUrl(data.getRemoteUrl());
            convertPage.setLocalFileName(data.getLocalFileName());
            convertPage.setWidth(data.getWidth());
            convertPage.setHeight(data.getHeight());
            convertPage.setDeleted(data.getDeleted());
            bc.add(convertPage);
        }
        convertFileData.setPages(bc);
        return convertFileData;
    }

    public BoardObj getNoteData(Long key) {
        return NoteDataConverter.convertDrawBoardDataToProto(boardDataMap.get(key));
    }

    public ConvertFileInfo getConvertFileInfo(Long key) {
        // The key must already be in the map, because the board is dereferenced without a check.
        return NoteDataConverter.convertPPtNoteDataToProto(boardDataMap.get(key).getConvertFileData());
    }

    /**
     * 删除所有比当前index大或等的页数据，并清空剩余页的元素
     */
    public void trimPages(long createTime, int currentIndex) {
        // Walks from the end so removals don't shift indexes still to be visited. With 5 pages and
        // currentIndex 2, pages 4, 3 and 2 are removed and pages 0 and 1 are emptied. currentIndex
        // 0 or less removes every page.
        BoardData boardData = getOrCreateBoardData(createTime);
        List<PageData> pages = boardData.getPages();
        if (pages == null || pages.isEmpty()) {
            return;
        }
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (i >= currentIndex) {
                //从后向前删除比当前index大的所有页
                pages.remove(i);
            } else {
                //清空该页所有元素
                List<DrawElement> pageStrokes = pages.get(i).getElements();
                if (pageStrokes != null) {
                    pageStrokes.clear();
                }
            }
        }
    }

    /**
     * 删除背景图
     */
    public boolean deleteBackground(long createTime, int pageNum) {
        //是否删除背景图
        boolean isDeletePage = true;
        // Returns true only when a converted page exists at pageNum; the page background is
        // cleared either way if that page exists.
        return setPageDeleted(createTime, pageNum, isDeletePage, null);
    }

    /**
     * 获取白板某一页数据
     */
    public PageData getPageData(long createTime, int pageNum) {
        // Uses the singleton rather than this, which is the same object since the constructor is
        // private.
        DrawBoardDataManager manager = DrawBoardDataManager.getInstance();
        List<PageData> pages = manager.getOrCreateBoardData(createTime).getPages();
        int allPageSize = pages.size();
        if (pageNum >= allPageSize) {
            //如果还没有数据，添加新数据
            AppLog.logDebugTagged(TAG, "getPageData: 当前白板没有次页数据，添加新的页数据，pageNum = " + pageNum + ",allPageSize = " + allPageSize);
            // Adds pageNum - allPageSize + 1 pages so that index pageNum exists; with 2 pages and
            // pageNum 4, three pages are added (indexes 2, 3, 4). A negative pageNum skips padding
            // and makes get throw.
            for (int i = 0; i <= pageNum - allPageSize; i++) {
                pages.add(new PageData());
            }
        }
        PageData data = pages.get(pageNum);
        AppLog.logDebugTagged(TAG, "getPageData: 获取白板一页的数据，pageNum = " + pageNum + ",dataHash = " + data.hashCode());
        return data;
    }

    /**
     * 获取或创建白板数据
     */
    public BoardData getOrCreateBoardData(Long createTime) {
        BoardData data;
        // This is the point where the other methods create boards on demand; the new board is
        // stored before it is returned, so later calls get the same object.
        if (!boardDataMap.containsKey(createTime)) {
            //如果还没有数据，添加新数据
            data = new BoardData();
            boardDataMap.put(createTime, data);
            AppLog.logDebugTagged(TAG, "getWhiteBoardData: 没有当前白板数据，添加新的白板数据 dataHash = " + data.hashCode() + ",createTime = " + createTime);
        } else {
            //如果有数据，获取当前数据
            data = boardDataMap.get(createTime);
            AppLog.logDebugTagged(TAG, "getWhiteBoardData: 获取到当前白板数据 dataHash = " + data.hashCode() + ",createTime = " + createTime);
        }
        return data;
    }

    public boolean containsBoard(long createTime) {
        return boardDataMap.containsKey(createTime);
    }

    /**
     * 打开最新的笔记
     */
    public boolean loadLatestNote(NoteInfo noteInfo, NoteData noteData) {
        // When the note isn't loaded, every board is dropped and the converted note becomes the
        // only entry, and the method returns true. When it is already loaded, nothing changes and
        // the method returns false.
        if (!boardDataMap.containsKey(noteInfo.getCreateTime())) {
            AppLog.logDebugTagged(TAG, "note_load readLatestNote() read data ,createTime = " + noteInfo.getCreateTime());
            //只显示一个笔记
            boardDataMap.clear();
            boardDataMap.put(noteInfo.getCreateTime(), NoteDataConverter.convertProtoToDrawBoardData(noteData));
            return true;
        } else {
            AppLog.logDebugTagged(TAG, "note_load readLatestNote() contain data ,createTime = " + noteInfo.getCreateTime());
            return false;
        }
    }

    /**
     * 设置背景图
     */
    public boolean setBackground(long createTime, int pageNum, @Nullable BackgroundData backgroundData) {
        //是否删除背景图
        boolean isDeletePage = false;
        return setPageDeleted(createTime, pageNum, isDeletePage, backgroundData);
    }

    /**
     * 仅保留某一页的背景，将其他页的背景置空
     */
    public void clearOtherPages(long createTime, int pageNum) {
        // containsBoard is checked first so this method never creates a board. A pageNum outside
        // the list clears the background of every page.
        if (!this.containsBoard(createTime)) {
            return;
        }
        BoardData boardData = getOrCreateBoardData(createTime);
        if (boardData == null || boardData.getPages() == null) {
            return;
        }
        for (int i = 0; i < boardData.getPages().size(); i++) {
            if (i != pageNum) {
                PageData pageData = boardData.getPages().get(i);
                if (pageData != null) {
                    pageData.setBackground(null);
                }
            }
        }
    }

    /**
     * Leaves only page 0, with its elements and background cleared, removes the other pages from
     * the back, empties the converted pages and sets the page index to 0. An empty page list skips
     * the loop; page 0 must have a non-null element list.
     */
    public void resetNote(long createTime) {
        BoardData boardData = getOrCreateBoardData(createTime);
        ConvertFileData convertFileData = boardData.getConvertFileData();
        if (convertFileData != null && convertFileData.getPages() != null) {
            convertFileData.getPages().clear();
        }
        List<PageData> pages = boardData.getPages();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (i == 0) {
                pages.get(i).getElements().clear();
                pages.get(i).setBackground(null);
            } else {
                pages.remove(i);
            }
        }
        boardData.setPageIndex(0);
        AppLog.logDebugDetailed(TAG, "note_board_draw", "resetNoteForDelAllFile", "createTime=" + createTime);
    }

    /**
     * 设置转换完的数据
     */
    public void setConvertData(long createTime, ConvertFileData convertFileData) {
        // Replacing the converted file clears every page background, so backgrounds must be
        // applied again, for example through setBackground.
        BoardData boardData = getOrCreateBoardData(createTime);
        boardData.setConvertFileData(convertFileData);
        List<PageData> pages = boardData.getPages();
        if (pages != null && !pages.isEmpty()) {
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).setBackground(null);
            }
        }
    }

    /**
     * The deleted flag and the page background are updated in two separate steps. The flag changes
     * only if a converted page exists at pageNum, and the result reports only that step. The
     * background changes whenever the page exists. A null ConvertFileData returns false before any
     * page is touched.
     */
    public boolean setPageDeleted(long createTime, int pageNum, boolean deleted, @Nullable BackgroundData backgroundData) {
        BoardData boardData = getOrCreateBoardData(createTime);
        boolean isDeletePage = deleted;
        ConvertFileData convertFileData = boardData.getConvertFileData();
        if (convertFileData == null) {
            AppLog.logDebugDetailed(TAG, "note_board_draw", "setPPtDelete", "createTime=" + createTime + ",pageIndex=" + pageNum + ",ConvertFileData is null");
            return false;
        }
        List<ConvertFileData.ConvertPage> convertPages = boardData.getConvertFileData().getPages();
        boolean isSuccess = false;
        if (convertPages != null && pageNum >= 0 && pageNum < convertPages.size()) {
            AppLog.logDebugDetailed(TAG, "note_board_draw", "setPPtDelete", "createTime=" + createTime + ",pageIndex=" + pageNum + ",backgroudnIsDel=" + convertPages.get(pageNum).isDeleted() + ",new isDel=" + isDeletePage);
            //设置删除状态
            convertPages.get(pageNum).setDeleted(isDeletePage);
            isSuccess = true;
        }
        //更新页面背景图
        List<PageData> pages = boardData.getPages();
        if (pageNum >= 0 && pageNum < pages.size()) {
            //删除或设置背景图
            if (isDeletePage) {
                pages.get(pageNum).setBackground(null);
            } else {
                // When not deleting, a null backgroundData leaves the page's current background
                // unchanged.
                if (backgroundData != null) {
                    pages.get(pageNum).setBackground(backgroundData);
                }
            }
        }
        return isSuccess;
    }


    /**
     * The page count comes from the converted proto and the modify time is the current clock. The
     * NoteInfo goes to the notebook path and the board, with the file type's ordinal, goes to the
     * data path. Reordering NoteFileType would change the stored type value. The rebuilt NoteInfo
     * is returned for the caller to keep.
     */
    public NoteInfo saveNote(NoteInfo noteInfo, String noteFilePath, NoteFileType noteFileType, int thumbHeight) {
        BoardObj data = getNoteData(noteInfo.getCreateTime());
        noteInfo = NoteInfo.newBuilder(noteInfo)
                .setThumbHeight(thumbHeight)
                .setPageCount(data.getPagesList().size())
                .setModifyTime(System.currentTimeMillis())//保存
                .build();
        NoteFileUtils.instance.writeNoteData(noteInfo, NoteFileUtils.getNotebookFilePath(noteFilePath));
        NoteFileUtils.instance.writeNoteData(NoteData.newBuilder()
                .setFileType(noteFileType.ordinal())
                .setBoardObj(data)
                .build(), NoteFileUtils.instance.getNoteDataPath(noteFilePath));
        return noteInfo;
    }

    public boolean setPageSizes(long createTime, int width, int height) {
        // Sets the width and height on the whole board, creating the board if needed; the sizes
        // apply to the board, not to single pages.
        BoardData boardData = getOrCreateBoardData(createTime);
        if (boardData != null) {
            boardData.setWidth(width);
            boardData.setHeight(height);
            return true;
        }
        return false;
    }

}
