/*
 * Abstract Android view for a note drawing board that keeps the shared pen settings, interaction
 * mode, selection and handle icons, and undo and delete bookkeeping, while subclasses do the
 * actual painting and per-mode touch handling. Each touch goes first to a scale/rotation detector,
 * then to the draw, edit, erase or locked handler chosen by the current mode; each onDraw paints
 * the background and then the content, and fires a callback once after the first draw. On-screen
 * items live in the list of a PageDrawableHost, while their saved form lives in
 * DrawBoardDataManager page elements keyed by the paint menu's create time and the current page
 * index. The add, remove and transform helpers update one or both of these stores. A PaintMenu,
 * once set, takes over mode, board key and note data, and also color and size whenever its values
 * are nonzero.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.ui.drawboard.helper.ScaleRotationGestureDetector;

import app.convert.NoteDataBean;
import app.convert.NoteTempSaveManager;
import app.drawboard.PageDrawableHost;
import app.log.AppLog;
import app.util.ListUtils;

import notemanager.DrawBoardDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import note.drawing.BitmapItem;
import note.drawing.DragHandler;
import note.drawing.NoteItem;
import note.drawing.PathItem;
import note.drawing.RotateTransform;
import note.drawing.ScaleTransform;
import note.drawing.Transform;

import whiteboard.PaintMenu;
import whiteboard.WhiteBoardCallback;

import notedata.DrawElement;
import notedata.PageData;
import notedata.RenderTransform;

/**
 * Subclasses must supply drawBackground, realDraw and the draw, edit and erase touch handlers;
 * this class holds the state they share and the code that links it to saved page data.
 */
@SuppressWarnings("unused")
public abstract class BaseCanvasView extends View {
    // 默认背景
    public static final int BACKGROUND_STYLE_BLANK = 0;
    // 线条背景
    public static final int BACKGROUND_STYLE_NOTEBOOK_PAPER = 1;
    // 方格背景
    public static final int BACKGROUND_STYLE_GRAPH_PAPER = 2;

    /**
     * Mode values compared in onTouchEvent; setInteractionMode maps anything outside 0..5 to
     * LOCKED_MODE, and 3, which has no constant, falls through to the locked handler.
     */
    public static final int DRAW_MODE = 0;
    public static final int EDIT_MODE = 1;
    public static final int ROTATE_MODE = 2;
    public static final int ERASE_MODE = 4;
    public static final int LOCKED_MODE = 5;

    public static final int NOTEBOOK_LEFT_LINE_PADDING = 120;
    public static final int NOTEBOOK_LEFT_LINE_COLOR = Color.RED;
    public static final float TOUCH_TOLERANCE = 4;
    public static final int SELECTION_LINE_WIDTH = 2;
    /**
     * Movement radius in pixels under which updateHoveringPosition treats a press as a click
     * rather than a drag.
     */
    public static final int MAX_CLICK_DISTANCE = 15;
    @SuppressWarnings("SpellCheckingInspection")
    public static final int MAX_CLICK_DURATION = 1000;
    /**
     * Local list that drawImage appends to; rendering, undo and deletion work on getDrawablesList
     * from the data provider instead.
     */
    private ArrayList<NoteItem> mDrawableList = new ArrayList<>();
    /**
     * Receives items popped by undo and confirmed deletions; cleared when a new image or drag
     * transform is added and by resetPage, cleanPage and clear.
     */
    public ArrayList<NoteItem> mUndoList = new ArrayList<>();
    public PathItem currentPath;
    public Paint currentPaint;
    public NoteItem selected = null;
    public NoteItem hovering = null;
    private int mColor = Color.RED;
    private ScaleRotationGestureDetector mScaleDetector;
    /**
     * Index into the drawable list, -1 meaning none; deletionConfirmed decrements it for each
     * removed item whose index is at or below it, and an item not found (index -1) also counts.
     */
    private int savePoint = -1;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Set on the first onDraw so notifyFirstDrawFinished runs only once per view.
     */
    private boolean isFirstDrawFinished;
    // delete icon
    public Bitmap deleteIcon;
    public RectF deleteIconPosition = new RectF(-1, -1, -1, -1);
    private DeletionListener deletionListener = null;
    private DeletionConfirmationListener deletionConfirmationListener = null;
    // scaling handle icons
    public Bitmap expendYIcon;
    public Bitmap expendXIcon;
    public RectF expendYIconPosition = new RectF(-1, -1, -1, -1);
    public RectF expendXIconPosition = new RectF(-1, -1, -1, -1);
    // rotation handle icon
    public Bitmap rotateIcon;
    public RectF rotateIconPosition = new RectF(-1, -1, -1, -1);
    /**
     * Drag transform built lazily by updateHoveringPosition for the hovering item; later moves
     * only replace its offset.
     */
    public DragHandler mCurrentTransform;
    public ScaleTransform mCurrentScale;
    public RotateTransform mCurrentRotation;
    // stroke size used when the paint menu gives none
    private float mSize = 5.0F;
    private Paint.Style mStyle = Paint.Style.STROKE;
    /**
     * Only consulted when no paint menu is set, since getInteractionMode prefers the menu.
     */
    private int mInteractionMode = DRAW_MODE;
    public Integer mOldInteractionMode = null;
    private int mBackgroundMode;
    private int mBackgroundColor = Color.WHITE;
    public long pressStartTime;
    public int currentPage;
    public float pressedX;
    public float pressedY;
    public Paint erasePaint;
    public PathItem erasePath;
    // the transform for the erase circle
    public DragHandler mEraseCircleTransform;
    private boolean mRedrawBackground;
    public boolean sAvailable;
    private WhiteBoardCallback mWhiteBoardCallback;
    private final RectF dirtyRect = new RectF();
    public int mEraseColor = 0xFF72B6FF;
    public Rect cropBounds = null;
    private int selectionColor = Color.DKGRAY;
    public Paint selectionPaint;
    public DragHandler hoveringTranslation;
    public List<Long> editIdList = new ArrayList<>();

    /**
     * Fixed at 1 in this class, so no zoom scaling applies here.
     */
    public float getZoomFactor() {
        return 1;
    }

    private PaintMenu paintMenu;

    /**
     * The menu color wins unless it is 0; 0 falls back to mColor. Example: menu returns 0 and
     * setColor was never called, so the result is Color.RED.
     */
    public int getColor() {
        if (paintMenu != null && 0 != paintMenu.getPaintColor()) {
            return paintMenu.getPaintColor();
        }
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * Same rule as getColor: a menu size of 0 falls back to mSize, which defaults to 5.0.
     */
    public float getSize() {
        if (paintMenu != null && 0 != paintMenu.getPaintSize()) {
            return paintMenu.getPaintSize();
        }
        return mSize;
    }

    public void setSize(float size) {
        mSize = size;
    }

    public Paint.Style getStyle() {
        return mStyle;
    }

    public void setStyle(Paint.Style style) {
        mStyle = style;
    }

    /**
     * When a paint menu is set its mode is returned and mInteractionMode is ignored, so
     * setInteractionMode then only clears the selection.
     */
    public int getInteractionMode() {
        if (paintMenu != null) {
            return paintMenu.getInteractionMode();
        }
        return mInteractionMode;
    }

    public interface DeletionConfirmationListener {
        void onDeletionConfirm(NoteItem drawable);
    }

    public interface DeletionListener {
        void onDeleted(NoteItem drawable);
    }


    /**
     * Clamps the mode, e.g. 7 or -1 becomes 5 (LOCKED_MODE), then clears both the local selection
     * and the provider's selection before redrawing.
     */
    public void setInteractionMode(int interactionMode) {
        mInteractionMode = interactionMode <= LOCKED_MODE && interactionMode >= 0 ? interactionMode : LOCKED_MODE;
        selected = null;
        setSelectDrawable(null);
        invalidate();
    }

    public int getBackgroundMode() {
        return mBackgroundMode;
    }

    public void setBackgroundMode(int backgroundMode) {
        mBackgroundMode = backgroundMode;
        invalidate();
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Stores the color without calling the View implementation, so the view's own background is
     * not changed here; the value is only kept for getBackgroundColor.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public BaseCanvasView(Context context) {
        this(context, null);
    }

    /**
     * setWillNotDraw(false) makes sure onDraw runs for this custom view, and the view is focusable
     * so it can take touch focus.
     */
    public BaseCanvasView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Goes through the override above, so only the field is set.
        setBackgroundColor(mBackgroundColor);

        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        selectionPaint.setColor(selectionColor);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeJoin(Paint.Join.ROUND);
        selectionPaint.setStrokeWidth(SELECTION_LINE_WIDTH);
        // Dashed outline with 10 px drawn and 20 px gaps for selection frames.
        selectionPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));

        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_note_delete);
        expendXIcon = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_delete);
        expendYIcon = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_delete);
        rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_note_rotate);

        // All callbacks just accept the gesture; the detector's only effect here is isInProgress,
        // which makes onTouchEvent drop events during multi-finger scaling.
        mScaleDetector = new ScaleRotationGestureDetector(context, new ScaleRotationGestureDetector.OnScaleRotationGestureListener() {
            @Override
            public boolean onRotate(ScaleRotationGestureDetector detector) {
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }


    /**
     * Builds the drawing cache, creates a bitmap from it, then destroys the cache; getCroppedRect
     * uses it only for width and height.
     */
    private Bitmap getCanvasBitmap() {
        buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();
        return bitmap;
    }


    public PageDrawableHost getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(PageDrawableHost dataProvider) {
        this.dataProvider = dataProvider;
    }

    public PageDrawableHost dataProvider;

    /**
     * Without a provider a new empty list is returned on each call, so adds and removes made
     * through it have no lasting effect.
     */
    public List<NoteItem> getDrawablesList() {
        if (dataProvider != null) {
            return dataProvider.getDrawables();
        } else {
            return new ArrayList<>();
        }
    }

    public int getPageIndex() {
        return currentPage;
    }

    /**
     * Only records the page index, which later selects the PageData that the persistence helpers
     * read and write, then redraws.
     */
    public void setData(PageData data, int currentIndex) {
        currentPage = currentIndex;
        invalidate();
    }

    public abstract void realDraw(Canvas canvas);

    public abstract void drawBackground(Canvas canvas, int backgroundMode);

    /**
     * Background is painted before realDraw so content appears over it; the first-draw callback
     * fires after the first full pass.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBackground(canvas, mBackgroundMode);

        realDraw(canvas);

        if (!isFirstDrawFinished) {
            isFirstDrawFinished = true;
            notifyFirstDrawFinished();
        }
    }

    /**
     * Resolves each side from the suggested minimum plus padding: an EXACTLY spec gives the spec
     * size, while AT_MOST gives the smaller of the two, e.g. minimum 0 and padding 0 under AT_MOST
     * 1080 gives 0.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int initW = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        int widthSize = View.resolveSizeAndState(initW, widthMeasureSpec, 1);
        int initH = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        int heightSize = View.resolveSizeAndState(initH, heightMeasureSpec, 1);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * The detector must see every event, even ones that end up ignored, to track gesture state;
     * while a scale is in progress the event is not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (mScaleDetector.isInProgress()) {
            return false;
        }
        if (getInteractionMode() == DRAW_MODE) {
            return onTouchDrawMode(event);
        } else if (getInteractionMode() == EDIT_MODE) {
            return onTouchEditMode(event);
        } else if (getInteractionMode() == ERASE_MODE) {
            return onTouchEraseMode(event);
        } else {
            return onTouchLockedMode(event);
        }

    }

    public abstract boolean onTouchDrawMode(MotionEvent event);

    public abstract boolean onTouchEditMode(MotionEvent event);

    public abstract boolean onTouchEraseMode(MotionEvent event);

    /**
     * Consumes every event and stops parent views such as scrollers from stealing the gesture.
     */
    private boolean onTouchLockedMode(MotionEvent event) {
        // keep the parent from intercepting touches while locked
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }


    public void notifyDrawFinished(DrawBoard drawBoard) {

    }

    /**
     * Expects eight floats, corner pairs in order left-top, right-top, right-bottom, left-bottom.
     * Example of the rotated path: LT(0,0), RT(1,1), RB(0,2), LB(-1,1); the bottom edge direction
     * is (0.707,0.707), the box becomes x 0..1.414 and y 0..1.414, and point (0,1) maps to
     * (0.707,0.707), which is inside.
     */
    public boolean isInside(float[] matrixPoints, float x, float y) {

        float leftTopX = matrixPoints[0];
        float leftTopY = matrixPoints[1];
        float rightTopX = matrixPoints[2];
        float rightTopY = matrixPoints[3];

        float rightBottomX = matrixPoints[4];
        float rightBottomY = matrixPoints[5];
        float leftBottomX = matrixPoints[6];
        float leftBottomY = matrixPoints[7];

        // 矩阵没有缩放或者旋转等
        if (Math.abs(leftTopX - leftBottomX) <= Math.pow(10, -1)) {
            return isInside(Math.min(matrixPoints[0], matrixPoints[4]),
                    Math.max(matrixPoints[0], matrixPoints[4]),
                    Math.min(matrixPoints[1], matrixPoints[5]),
                    Math.max(matrixPoints[1], matrixPoints[5]), x, y);
        }

        // 向量求解法

        // 横(宽)向量
        float abX = rightBottomX - leftBottomX;
        float abY = rightBottomY - leftBottomY;

        // Unit vector along the bottom edge; projecting onto it and its normal turns the rotated
        // rectangle into an axis-aligned one.
        float normalZ = (float) Math.sqrt(abX * abX + abY * abY);
        float normalX = abX / normalZ;
        float normalY = abY / normalZ;

        // rotate the corners and the point into the frame of the bottom edge
        float newLeftTopX = leftTopX * normalX + leftTopY * normalY;
        float newLeftTopY = -leftTopX * normalY + leftTopY * normalX;

        float newRightBottomX = rightBottomX * normalX + rightBottomY * normalY;
        float newRightBottomY = -rightBottomX * normalY + rightBottomY * normalX;

        float newX = x * normalX + y * normalY;
        float newY = -x * normalY + y * normalX;

        return isInside(newLeftTopX,
                newRightBottomX,
                newLeftTopY,
                newRightBottomY,
                newX,
                newY);
    }

    /**
     * Bounds are strict, so a point exactly on an edge counts as outside.
     */
    private boolean isInside(float left, float right, float top, float bottom, double x, double y) {
        if (x <= left) return false;
        if (x >= right) return false;

        if (y <= top) return false;
        if (y >= bottom) return false;

        return true;
    }


    /**
     * Reads only the image dimensions, without loading pixels, and compares them to the measured
     * view size, so it gives useful results only after measuring. Example: view 1000x2000 and
     * image 2000x1000 give widthScale 0.5 and heightScale 2, so 0.5 is returned; an image that
     * fits both ways returns 1.
     */
    private float getInitImageScale(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        float heightScale = getMeasuredHeight() * 1.0F / options.outHeight;
        float widthScale = getMeasuredWidth() * 1.0F / options.outWidth;
        if (widthScale >= 1.0F && heightScale >= 1.0F) {
            return 1.0F;
        }
        if (widthScale >= 1.0F) {
            return heightScale;
        }
        if (heightScale >= 1.0F) {
            return widthScale;
        }
        return Math.min(widthScale, heightScale);
    }

    /**
     * Allows for prompt to delete NoteItem
     *
     * @param drawable The NoteItem to be deleted
     */
    public void deleteDrawable(NoteItem drawable) {
        // With a confirmation listener the item is only handed over, and removal happens only if
        // deletionConfirmed is called later; exceptions thrown by the listener are swallowed.
        if (null == drawable) {
            return;
        }
        if (deletionConfirmationListener != null) {
            try {
                deletionConfirmationListener.onDeletionConfirm(drawable);
            } catch (Exception e) {
            }
        } else {
            deletionConfirmed(drawable);
        }
    }

    /**
     * Works on the data provider's selection, and then clears that selection after the deletion
     * request.
     */
    public void deleteSelection() {
        if (getSelectedBitmap() == null) {
            return;
        }
        deleteDrawable(getSelectedBitmap());
        // 选中对象
        setSelectDrawable(null);
    }

    /**
     * Removes the item and every transform attached to it from the drawable list, but pushes only
     * the item onto mUndoList; saved page elements are left untouched.
     */
    public void deletionConfirmed(NoteItem drawable) {
        if (null == drawable) {
            return;
        }
        List<NoteItem> toDelete = new ArrayList<>();
        toDelete.add(drawable);
        toDelete.addAll(drawable.getTransforms());
        for (NoteItem d : toDelete) {
            if (getDrawablesList().indexOf(d) <= savePoint) {
                savePoint--;
            }
            removeDrawable(d);
        }
        mUndoList.add(drawable);
        if (deletionListener != null) {
            try {
                deletionListener.onDeleted(drawable);
            } catch (Exception e) {
            }
        }
        invalidate();
    }


    public boolean isFirstDrawFinished() {
        return isFirstDrawFinished;
    }

    /**
     * The item goes to the local list, the provider list and the saved page. A scale other than 1
     * adds a DragHandler anchored at the image center, e.g. left 100, top 50, size 400x200 gives
     * an anchor of (300,150) scaled uniformly. The undo list is then cleared.
     */
    public void drawImage(int leftPos, int topPos, int w, int h, Bitmap bitmap, String filePath, float initImageScale) {
        NoteItem imageItem = new BitmapItem(filePath, bitmap, leftPos, topPos);
        imageItem.setWidth(w);
        imageItem.setHeight(h);
        mDrawableList.add(imageItem);

        addDrawable(imageItem);
        addRenderData(imageItem);


        if (initImageScale != 1) {
            DragHandler handler = new DragHandler(imageItem);
            handler.setLeft(leftPos + imageItem.getWidth() / 2);
            handler.setTop(topPos + imageItem.getHeight() / 2);
            handler.scale(initImageScale, initImageScale, 0);
            imageItem.addTransform(handler);
            addDrawable(handler);
            addRenderData(handler);
            addTransform(handler);

        }

        mUndoList.clear();
        invalidate();
    }

    public void addDrawable(NoteItem imageItem) {
        getDrawablesList().add(imageItem);
    }

    /**
     * Matches the owner's create time against element ids on the current page and stops at the
     * first match; for a DragHandler it copies position, scale, rotation and, when present, the
     * first two offset entries into a RenderTransform.
     */
    public void addTransform(Transform handler) {
        long id = handler.getOwner().getCreateTime();
        List<PageData> pages = DrawBoardDataManager.getInstance().getOrCreateBoardData(getCreateTime()).getPages();
        // The current page index must exist in pages here, since pages.get is called without a
        // bounds check.
        if (null != pages) {
            int size = pages.get(getPageIndex()).getElements().size();
            for (int i = 0; i < size; i++) {
                DrawElement drawElement = pages.get(getPageIndex()).getElements().get(i);
                long id1 = drawElement.getId();
                if (id1 == id) {
                    if (handler instanceof DragHandler) {
                        RenderTransform transfrom = new RenderTransform();
                        transfrom.setCreateTime(handler.getCreateTime());
                        transfrom.setLeft(handler.getLeft());
                        transfrom.setTop(handler.getTop());

                        transfrom.setScaleX(((DragHandler) handler).getScaleX());
                        transfrom.setScaleY(((DragHandler) handler).getScaleY());
                        transfrom.setRotation(((DragHandler) handler).getRotation());
                        if (ListUtils.instance.isNotEmpty(((DragHandler) handler).getOffset())) {
                            transfrom.setOffsetX(((DragHandler) handler).getOffset().get(0));
                            transfrom.setOffsetY(((DragHandler) handler).getOffset().get(1));
                        }
                    }
                    break;
                }
            }
        }
    }

    private void notifyFirstDrawFinished() {
        if (null != mWhiteBoardCallback) {
            mWhiteBoardCallback.onFirstDrawFinished();
        }
    }

    /**
     * Grows each side outward in place, e.g. (10,10,20,20) grown by 5 becomes (5,5,25,25).
     */
    public void growRect(Rect changeBound, int growBy) {
        changeBound.left -= growBy;
        changeBound.top -= growBy;
        changeBound.bottom += growBy;
        changeBound.right += growBy;
    }

    public void removeDrawable(NoteItem drawable) {
        getDrawablesList().remove(drawable);
    }

    /**
     * The snapshot only decides whether to go on; the element is found by comparing the item's
     * create time with element ids, and only the first match is removed. No match, no pages or a
     * page index past the end leave the data unchanged.
     */
    public void removeRenderData(NoteItem drawable) {
        DrawElement drawElement = drawable.toSnapshot();
        if (drawElement == null) {
            return;
        }
        // key: boardCreateTime
        List<PageData> pages = DrawBoardDataManager.getInstance().getOrCreateBoardData(getCreateTime()).getPages();
        ListUtils listUtils = ListUtils.instance;
        int findIndex = -1;
        if (listUtils.isNotEmpty(pages) && getPageIndex() < pages.size()) {
            for (int i = 0; i < pages.get(getPageIndex()).getElements().size(); i++) {
                long id = pages.get(getPageIndex()).getElements().get(i).getId();
                if (id == drawable.getCreateTime()) {
                    findIndex = i;
                    break;
                }
            }
        }

        if (findIndex != -1) {
            pages.get(getPageIndex()).getElements().remove(findIndex);
        }
    }

    public void addRenderData(NoteItem imageItem) {
        addRenderData(imageItem, false);
    }

    /**
     * Missing pages are appended up to the current index, e.g. 2 pages and index 4 add 3 pages,
     * giving 5, before the snapshot is appended to that page.
     */
    public void addRenderData(NoteItem imageItem, boolean save) {
        DrawElement drawElement = imageItem.toSnapshot();
        if (drawElement == null) {
            return;
        }
        // key: boardCreateTime
        List<PageData> pages = DrawBoardDataManager.getInstance().getOrCreateBoardData(getCreateTime()).getPages();
        int size = pages.size();
        if (getPageIndex() >= size) {
            for (int i = 0; i <= getPageIndex() - size; i++) {
                pages.add(new PageData());
            }
        }
        pages.get(getPageIndex()).getElements().add(drawElement);
        if (save) {
            saveTmpData(drawElement);
        }
    }

    /**
     * Writes one element synchronously through NoteTempSaveManager, paired with the paint menu's
     * note data, which may be null.
     */
    public void saveTmpData(DrawElement drawElement) {
        if (drawElement == null) {
            AppLog.logDebugTagged("BaseCanvasView", "note_save saveTmpData , renderData = " + drawElement);
            return;
        }
        NoteDataBean noteData = getNoteDate();
        NoteTempSaveManager.getInstance().saveOneDrawSync(drawElement, noteData);
    }

    /**
     * Returns null when no paint menu is set.
     */
    public NoteDataBean getNoteDate() {
        if (null != paintMenu) {
            return paintMenu.getNoteData();
        }
        return null;
    }

    /**
     * Key for DrawBoardDataManager board data; without a paint menu it falls back to 0.
     */
    public long getCreateTime() {
        if (null != paintMenu) {
            return paintMenu.getCreateTime();
        }
        return 0;
    }


    public void updateEditList(List<Long> list) {
        invalidate();
    }

    public void setWhiteBoardCallback(WhiteBoardCallback callback) {
        mWhiteBoardCallback = callback;
    }

    /**
     * Pops the last item onto mUndoList; if it is a transform it is also detached from its owner
     * so the owner draws without it. Saved page elements are not changed here.
     */
    public void undo() {
        if (getDrawablesList().size() > 0) {
            NoteItem axis = getDrawablesList().get(getDrawablesList().size() - 1);
            mUndoList.add(axis);
            getDrawablesList().remove(getDrawablesList().size() - 1);
            if (axis instanceof Transform) {
                Transform transform = (Transform) axis;
                NoteItem delete = transform.getOwner();
                delete.removeTransform(transform);
            }
            invalidate();
        }
    }


    /**
     * Clears in-memory state and redraws; saved strokes are kept, unlike in cleanPage.
     */
    public void resetPage() {
        getDrawablesList().clear();
        currentPath = null;
        mUndoList.clear();
        savePoint = -1;
        invalidate();
    }

    /**
     * Same reset as resetPage, plus clearing the saved strokes of this board page in
     * DrawBoardDataManager.
     */
    public void cleanPage() {
        getDrawablesList().clear();
        currentPath = null;
        mUndoList.clear();
        savePoint = -1;
        DrawBoardDataManager.getInstance().clearPageStrokes(getCreateTime(), getPageIndex());
        invalidate();
    }

    /**
     * Same reset as resetPage but without invalidate, so the screen keeps its old content until
     * the next draw.
     */
    public void clear() {
        getDrawablesList().clear();
        currentPath = null;
        mUndoList.clear();
        savePoint = -1;
    }

    public NoteItem getSelectedBitmap() {
        if (null != dataProvider) {
            return dataProvider.getSelectedBitmap();
        } else {
            return null;
        }
    }

    public void setSelectDrawable(NoteItem selected) {
        if (null != dataProvider) {
            dataProvider.setSelectedDrawable(selected, true);
        }
    }


    /**
     * Clamps the crop rect to the canvas bitmap: left and top against 0, right and bottom against
     * its size. Example: (-10,20,2000,500) on 1080x1920 gives (0,20,1080,500); with no crop bounds
     * the result is null.
     */
    public Rect getCroppedRect() {
        if (cropBounds == null) {
            return null;
        }
        Bitmap bitmap = getCanvasBitmap();
        Rect result = new Rect(cropBounds);
        if (result.left < 0) {
            result.left = 0;
        }
        if (result.top < 0) {
            result.top = 0;
        }
        if (result.right > bitmap.getWidth()) {
            result.right = bitmap.getWidth();
        }
        if (result.bottom > bitmap.getHeight()) {
            result.bottom = bitmap.getHeight();
        }
        AppLog.logDebugTagged("jdoe", "Rect = " + result.toString());
        return result;
    }


    /**
     * On the first move a transform is created and attached to erasePath; later moves only replace
     * its offset from the press point. Example: press (100,100), move to (130,90), offset
     * (30,-10); the int casts drop fractions toward zero.
     */
    public void updateErasePosition(MotionEvent event) {
        if (erasePath == null) {
            return;
        }
        if (mEraseCircleTransform == null) {
            mEraseCircleTransform = new DragHandler(erasePath);
            Vector<Integer> offset = new Vector<>(2);
            offset.add((int) (event.getX() - pressedX));
            offset.add((int) (event.getY() - pressedY));
            mEraseCircleTransform.setOffset(offset);
            erasePath.addTransform(mEraseCircleTransform);
            mUndoList.clear();
        } else {
            Vector<Integer> offset = new Vector<>(2);
            offset.add((int) (event.getX() - pressedX));
            offset.add((int) (event.getY() - pressedY));
            mEraseCircleTransform.setOffset(offset);
        }
    }

    /**
     * Moves within 15 px of the press are ignored, e.g. (10,10) away is about 14.1 px; this check
     * repeats on every move, so returning near the press keeps the last offset. The first real
     * drag creates a transform, attaches it to the item, registers it with page data and appends
     * it to the drawable list so undo can pop it.
     */
    public void updateHoveringPosition(MotionEvent event) {
        if (hovering == null) return;
        if (Math.sqrt(Math.pow(event.getX() - pressedX, 2) + Math.pow(event.getY() - pressedY, 2)) < MAX_CLICK_DISTANCE) {
            return;
        }
        if (mCurrentTransform == null) {
            mCurrentTransform = new DragHandler(hovering);
            Vector<Integer> offset = new Vector<>(2);
            offset.add((int) (event.getX() - pressedX));
            offset.add((int) (event.getY() - pressedY));
            mCurrentTransform.setOffset(offset);
            hovering.addTransform(mCurrentTransform);
            addTransform(mCurrentTransform);
            getDrawablesList().add(mCurrentTransform);
            mUndoList.clear();
        } else {
            Vector<Integer> offset = new Vector<>(2);
            offset.add((int) (event.getX() - pressedX));
            offset.add((int) (event.getY() - pressedY));
            mCurrentTransform.setOffset(offset);
            updateTransform(mCurrentTransform);
        }
    }

    /**
     * Calls createSnapshot on the transform after each offset change, then reads the current
     * page's elements, which must exist at the page index because pages.get is used unchecked.
     */
    public void updateTransform(Transform trans) {
        NoteItem owner = trans.getOwner();
        long id = owner.getCreateTime();

        trans.createSnapshot();

        List<PageData> pages = DrawBoardDataManager.getInstance().getOrCreateBoardData(getCreateTime()).getPages();
        PageData pageData = pages.get(getPageIndex());
        List<DrawElement> elements = pageData.getElements();
        for (DrawElement drawElement : elements) {
            long id1 = drawElement.getId();
        }
    }

    public PaintMenu getPaintMenu() {
        return paintMenu;
    }

    /**
     * Once set, mode, board key and note data come from this menu, as do color and size whenever
     * its values are nonzero.
     */
    public void setPaintMenu(PaintMenu paintMenu) {
        this.paintMenu = paintMenu;
    }
}
