/*
 * Renders one note page (a background image, inserted images and pen strokes) through a single
 * screen transform, and turns touch input into drawing, image editing or board zoom and pan. Touch
 * events go to ScaleDetector, which calls the gesture methods here; each maps the touch point back
 * through mMatrix into board coordinates and hands it to the stroke tool or the edit painter,
 * depending on the interaction mode. Two-finger gestures that no painter consumes scale mMatrix
 * within 1 to 5 and pan it so the board edges stay outside the view. onDraw paints the visible
 * frame directly, while a single-thread executor repaints the same content into the offscreen
 * PaintingLayer bitmap after each completed change and stores it as a snapshot. Page content is
 * read from and written back to DrawBoardDataManager, keyed by the menu's creation time and
 * currentPage, and setPaintMenu and setWhiteBoardCallback must run before layout, drawing or mode
 * changes because those paths dereference both.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.view.painting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.assistant.model.NoteFileType;
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication;
import com.sohu.sohuvideo.assistant.ui.drawboard.operationstack.UserOperationType;
import com.sohu.sohuvideo.assistant.util.FileUtils;

import app.convert.NoteTempSaveManager;
import notedata.BackgroundData;
import notedata.BoardData;
import notedata.ConvertFileData;
import notedata.DrawElement;
import notedata.PageData;
import app.drawboard.PageDrawableHost;
import app.drawboard.history.UserOperationManager;
import app.drawing.ActionListener;
import app.drawing.BaseCanvasView;
import app.drawing.BitmapCanvasView;
import app.drawing.EditPainter;
import app.drawing.StrokeTool;
import whiteboard.WhiteBoardCallback;
import app.log.AppLog;
import app.log.DisplayUtils;
import app.log.StrokePaint;
import app.notesave.CancelableTask;
import app.painting.PaintingLayer;
import whiteboard.PaintMenu;
import app.util.ListUtils;
import note.drawing.BitmapItem;
import note.drawing.BitmapItemVariant;
import note.drawing.NoteItem;
import note.drawing.Operation;
import note.drawing.PathItem;
import notemanager.BitmapUtil;
import notemanager.DrawBoardDataManager;
import notemanager.NoteDataConverter;
import notemanager.NoteDrawTool;
import notemanager.ScaleDetector;
import notemanager.WhiteBoardImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PaintingView extends View
        implements app.drawing.WhiteBoardCallback, PageDrawableHost, ScaleDetector.GestureListener, ScaleDetector.ScaleRotateListener,
        ScaleDetector.EditCallback {

    private final static String TAG = "PaintingView";
    public static final int BACKGROUND_STYLE_BLANK = 0;
    public static final int BACKGROUND_STYLE_NOTEBOOK_PAPER = 1;
    public static final int BACKGROUND_STYLE_GRAPH_PAPER = 2;

    /**
     * Interaction modes. getInTouchPainter routes IMAGE_EDIT_MODE to the edit painter and every
     * other value to the stroke tool; the shown code switches only between DRAW_MODE and
     * IMAGE_EDIT_MODE.
     */
    public static final int DRAW_MODE = 0;
    public static final int IMAGE_EDIT_MODE = 1;
    public static final int ROTATE_MODE = 2;
    public static final int ERASE_MODE = 4;
    public static final int LOCKED_MODE = 5;

    public static final int SELECTION_LINE_WIDTH = 2;

    public static final int NOTEBOOK_LEFT_LINE_PADDING = 120;

    /**
     * Offscreen bitmap sized to the whiteboard. Only the background render task paints into it,
     * and clearMainLayer fills it with white before each repaint.
     */
    private PaintingLayer mainLayer;
    /**
     * Every item on the current page in list order. showPage replaces it with the list from
     * NoteDataConverter, which is why readers check for null or go through getDrawables.
     */
    private ArrayList<NoteItem> mDrawableList = new ArrayList<NoteItem>();
    /**
     * The BitmapItems of mDrawableList, kept in insertion order with no repeats: addToImageList
     * moves a re-added image to the end, so getLast is the most recently added image.
     */
    private LinkedList<BitmapItem> mImageList = new LinkedList();
    /**
     * Items removed through deletionConfirmed. savePoint is an index into mDrawableList that is
     * decremented when an item at or before it is deleted, and both are reset to empty and -1
     * whenever drawables are cleared.
     */
    public ArrayList<NoteItem> mUndoList = new ArrayList<NoteItem>();
    private int savePoint = -1;
    private DeletionConfirmationListener deletionConfirmationListener = null;

    private DeletionListener deletionListener = null;

    private EditPainter mEditPainter;

    private PaintMenu paintMenu;

    private int mInteractionMode = DRAW_MODE;

    private Matrix mMatrix = new Matrix(); // 当前白板的总体矩阵
    private Matrix mEdgeMatrix = new Matrix(); // 为边界计算提供的可改变矩阵
    private RectF mEdgeRect = new RectF();
    private Matrix mInvertMatrix = new Matrix(); // 可变矩阵的逆矩阵
    private float[] mTmpInvertPos = new float[] {0, 0}; // 临时变量用于存储求逆之前的屏幕坐标

    /**
     * Scratch array reused by getZoomFactor so that reading the zoom does not allocate.
     */
    private float[] mMarixValue = new float[9];
    /**
     * Matrix values captured by saveWhiteBoardStatus. The flag is true when nothing is pending;
     * while it is false, drawAllAtOnce clips to the board, and restoreWhiteBoardStatus animates
     * back to these values once.
     */
    private float[] mSavedMatrixArray = new float[9];
    private AtomicBoolean mSaveMatrixIsConsumed = new AtomicBoolean(true);
    /**
     * Screen-space bounds of the board. updateWhiteBoardBound recomputes them during matrix
     * animations, and drawAllAtOnce uses them to clip the selection overlay.
     */
    private RectF mWhiteBoardRect = new RectF();
    /**
     * Board size in board coordinates. For a big whiteboard the height comes from the stored
     * aspect ratio, so it can be larger than the view height.
     */
    private int mWhiteBoardWidth;
    private int mWhiteBoardHeight;
    private ScaleDetector mMultiGestureDetector;

    private BitmapItem mBackgroundDrawable;

    private MatrixScroller mMatrixScroller;

    private StrokeTool mPathPainter;
    private BitmapCanvasView mImagePainter;
    /**
     * Fixed order: stroke tool, image painter, edit painter. The loops that wire callbacks, pass
     * page state and detach all walk this array.
     */
    private BaseCanvasView[] painterArray = new BaseCanvasView[3];

    private Paint mBgPaint = new Paint(); // 默认的白板背景画笔

    private boolean isFirstDrawFinished;
    private ActionListener mDrawBoardListener;
    private WhiteBoardCallback mWhiteBoardCallback;
    private ScaleMoveListener mScaleMoveListener;
    private boolean isPageFirstDrawFinished = false; // 每页的第一次绘制

    public int currentPage;

    /**
     * Finger midpoint of the previous scale event in screen pixels. onScaleRotate pans the board
     * by the midpoint's movement since this value.
     */
    private float mSaRCenterX;
    private float mSaRCenterY;

    private String bgImgFolderPath;

    private boolean inScaleMoveTouch = false;

    /**
     * One worker thread, so background renders run one at a time in submission order.
     * startDrawTask cancels the task it replaces, and mCurrentDrawTask holds the latest one.
     */
    private ExecutorService otherDrawThread = Executors.newSingleThreadExecutor();
    private OtherDrawRunnable mCurrentDrawTask;

    private boolean canClickToSelectPicture = true;

    public PaintingView(Context context) {
        this(context, null);
    }

    public PaintingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * setWillNotDraw(false) makes Android call onDraw for this plain View, and the software layer
     * type makes all drawing go through the CPU renderer. The painters are created before the
     * layer, and the detector receives this view as its listener for every gesture callback.
     */
    private void init(Context context) {
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setFocusable(true);
        setFocusableInTouchMode(true);
        mMultiGestureDetector = new ScaleDetector(context, this);
        mMatrixScroller = new MatrixScroller(context);

        initPaint();
        initPainter();
        initLayer();
    }

    /**
     * Each painter gets this view both as its callback target and as the board it draws on, so
     * painters can read the matrix, the drawables and the selection through the host interfaces.
     */
    private void initPainter() {
        mPathPainter = new StrokeTool();
        mImagePainter = new BitmapCanvasView();
        mEditPainter = new EditPainter(getContext());
        painterArray[0] = mPathPainter;
        painterArray[1] = mImagePainter;
        painterArray[2] = mEditPainter;
        for (BaseCanvasView painter : painterArray) {
            painter.setViewCallback(this);
            painter.setDrawingBoard(this);
        }
    }

    private StrokePaint testPaint;

    private void initTest() {

        testPaint = new StrokePaint();
        testPaint.setColor(Color.RED);
        testPaint.setStyle(Paint.Style.STROKE);
        testPaint.setStrokeWidth(1);
    }

    private void initLayer() {
        mainLayer = new PaintingLayer();
    }

    private void initPaint() {
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(Color.WHITE);
    }

    private void enableMode(int mode) {
    }

    private void disableMode(int mode) {
        switch (mode) {
            case IMAGE_EDIT_MODE:
                clearSelectedDrawable();
                break;
            default:
                break;
        }
    }

    /**
     * Leaving image edit mode first clears the selection through disableMode. The callback fires
     * only on a real change, while a redraw is posted in both cases. mWhiteBoardCallback must
     * already be set, or a mode change throws.
     */
    private void setInteractionMode(int toMode) {
        AppLog.logDebugDetailed(TAG, "note_board_operate", "setInteractionMode",
                "oldMode = " + mInteractionMode + ",newMode = " + toMode);
        if (mInteractionMode != toMode) {
            disableMode(mInteractionMode);
            enableMode(toMode);
            int old = mInteractionMode;
            mInteractionMode = toMode;
            postInvalidate();
            mWhiteBoardCallback.onWhiteBoardModeChanged(old, toMode);
        }
        postInvalidate();
    }

    /**
     * Usable board height inside the padding. For example, a 1920 px board with 40 px top and
     * bottom padding gives 1840.
     */
    public int availableHeight() {
        return mWhiteBoardHeight - this.getPaddingTop() - this.getPaddingBottom();
    }

    public int availableWidth() {
        return mWhiteBoardWidth - this.getPaddingLeft() - this.getPaddingRight();
    }

    /**
     * Board centre offset by padding. Width 1000 with 20 px start and 40 px end padding gives 20 +
     * 940 / 2 = 490.
     */
    public float centerX() {
        int width = mWhiteBoardWidth - getPaddingStart() - getPaddingEnd();
        return getPaddingStart() + width / 2.0f;
    }

    public float centerY() {
        int height = mWhiteBoardHeight - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + height / 2.0f;
    }

    public void changModeToDraw() {
        AppLog.logDebugDetailed(TAG, "note_board_operate", "changModeToDraw", "");
        setInteractionMode(DRAW_MODE);
    }

    public void changModeToImageEdit() {
        AppLog.logDebugDetailed(TAG, "note_board_operate", "changModeToImageEdit", "");
        this.setInteractionMode(IMAGE_EDIT_MODE);
    }

    /**
     * Hit test in board coordinates. It walks mDrawableList from the start and returns the first
     * image whose area contains the point, or null when none does.
     */
    public BitmapItem checkImageClick(float clickX, float clickY) {
        if (mDrawableList != null) {
            for (int i = 0; i < mDrawableList.size(); i++) {
                if (mDrawableList.get(i) instanceof BitmapItem) {
                    BitmapItem iv = (BitmapItem) mDrawableList.get(i);
                    if (iv.containsPoint(clickX, clickY)) {
                        return iv;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads element 0 (MSCALE_X) of the board matrix as the zoom. A matrix scaled by 2 and then
     * translated returns 2.0.
     */
    private float getZoomFactor() {
        mMatrix.getValues(mMarixValue);
        return mMarixValue[0];
    }

    /**
     * Clears the in-memory items, the page's stored strokes, and finally the offscreen layer to
     * white, then requests a redraw.
     */
    public void cleanPage() {
        clearAllDrawable();
        DrawBoardDataManager.getInstance().clearPageStrokes(getCreateTime(), getPageIndex());
        clearAllLayer();
        invalidate();
    }

    /**
     * Releases every item before clearing the list so each can free its resources, and also drops
     * the image index and the deletion history.
     */
    public void clearAllDrawable() {
        if (mDrawableList != null) {
            // 释放每一项，回收内存
            int size = mDrawableList.size();
            for (int i = 0; i < size; i++) {
                mDrawableList.get(i).release();
            }
            mDrawableList.clear();
        }
        mImageList.clear();

        // 清除删除操作历史
        mUndoList.clear();
        savePoint = -1;
    }

    private void clearAllLayer() {
        clearMainLayer();
    }

    /**
     * The layer's canvas stays null until createMainLayerIfNeed has allocated a bitmap, so the
     * white fill is skipped until then.
     */
    private void clearMainLayer() {
        if (mainLayer != null) {
            mainLayer.clear();
            if (mainLayer.getCanvas() != null) {
                mainLayer.getCanvas().drawColor(Color.WHITE);
            }
        }
    }

    /**
     * Removes only PathItems from memory and the erase strokes from the page data, keeping images
     * and background, then starts a background render of the result.
     */
    public void clearPath() {
        clearPathDrawable();
        DrawBoardDataManager.getInstance().removeEraseStrokes(getCreateTime(), getPageIndex());
        invalidate();
        onOneDrawingCompleted();
    }

    /**
     * Drops any pending saved matrix, so a later restoreWhiteBoardStatus does nothing until the
     * next save.
     */
    public void clearSavedWhiteBoardStatus() {
        mSaveMatrixIsConsumed.set(true);
    }

    /**
     * Returns whether something was selected. When there was a selection, mDrawBoardListener must
     * be set because onConfirm is called unguarded.
     */
    public boolean clearSelectedDrawable() {
        if (mEditPainter.getCurrentItem() != null) {
            mEditPainter.clearSelection();
            mDrawBoardListener.onConfirm();
            postInvalidate();
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Called by the framework during each draw pass. While the matrix animation runs, it
        // applies the next step and schedules another frame, which keeps the animation going.
        if (mMatrixScroller.updateProgress()) {
            postInvalidate();
        }
    }

    /**
     * Paints a frame in screen space. It fills the board, draws the background and images except
     * the selected one, draws the selected item above them, and draws strokes in their own layer.
     * The matrix is then dropped so the selection overlay is drawn at screen scale.
     */
    private void drawAllAtOnce(final Canvas canvas) {
        // 根据是否进行了保存操作来确定是否需要考虑裁剪问题
        boolean needClip = !mSaveMatrixIsConsumed.get();
        createMainLayerIfNeed();
        if (mainLayer.getCanvas() == null) {
            return;
        }
        // This save is undone at the second restore below, which removes both the board matrix and
        // the board clip before the overlay is drawn.
        canvas.save();
        canvas.setMatrix(mMatrix);
        if (needClip) {
            canvas.clipRect(0, 0, mWhiteBoardWidth, mWhiteBoardHeight);
        }
        // 画白板颜色
        canvas.drawRect(0, 0, mWhiteBoardWidth, mWhiteBoardHeight, mBgPaint);

        // 画背景图片
        drawImageOrBackground(canvas);

        if (mEditPainter.getCurrentItem() != null) {
            drawOneDrawable(canvas, mEditPainter.getCurrentItem());
        }
        // Strokes go into an offscreen layer that is merged on the first restore, so any transfer
        // mode a stroke paint uses acts only on the strokes and not on the images underneath.
        canvas.saveLayer(0, 0, mWhiteBoardWidth, mWhiteBoardHeight, null);
        // 画轨迹
        drawAllPathToCanvas(canvas);
        // Draws the stroke currently being drawn, which is not yet in mDrawableList.
        mPathPainter.drawPaths(canvas);
        canvas.restore();

        canvas.restore();
        // The overlay is drawn without the matrix, so the clip uses the board's screen rectangle
        // kept in mWhiteBoardRect.
        if (needClip) {
            canvas.save();
            canvas.clipRect(mWhiteBoardRect);
        }
        if (mEditPainter.getCurrentItem() != null) {
            mEditPainter.drawGuideLines(canvas);
            mEditPainter.drawSelection(canvas, mEditPainter.getCurrentItem());
        }

        if (needClip) {
            canvas.restore();
        }
        // Until the background task has set both first-draw flags, each frame starts a new render;
        // every new start cancels the previous task.
        if (!isFirstDrawFinished || !isPageFirstDrawFinished) {
            onOneDrawingCompleted();
        }
    }

    private void drawAllPathToCanvas(Canvas canvas) {
        NoteDrawTool.drawImageItems(canvas, getDrawables(), mPathPainter);
    }

    /**
     * Two passes: the background alone, then the image list. The selected item is passed to both
     * as an exception so it is not painted twice; the callers draw it separately on top.
     */
    private void drawImageOrBackground(Canvas canvas) {
        NoteDrawTool.drawStrokesExcept(canvas, mBackgroundDrawable, null, mEditPainter.getCurrentItem(), mImagePainter);
        NoteDrawTool.drawStrokesExcept(canvas, null, mImageList, mEditPainter.getCurrentItem(), mImagePainter);
    }

    private Rect drawOneDrawable(Canvas canvas, NoteItem noteItem) {
        return NoteDrawTool.drawItem(canvas, noteItem, mPathPainter, mImagePainter);
    }

    private Rect drawOnePath(Canvas canvas, NoteItem noteItem) {
        return NoteDrawTool.drawImageItem(canvas, noteItem, mPathPainter);
    }

    /**
     * Pads the board's page list so the current index exists. With 2 pages and index 4, the loop
     * runs for i = 0..2, adds 3 pages, and index 4 becomes valid.
     */
    private PageData getCurrentRenderListData() {
        BoardData boardData = DrawBoardDataManager.getInstance().getOrCreateBoardData(getCreateTime());
        List<PageData> pageList = boardData.getPages();
        int size = pageList.size();
        if (getPageIndex() >= size) {
            for (int i = 0; i <= getPageIndex() - size; i++) {
                pageList.add(new PageData());
            }
        }
        return pageList.get(getPageIndex());
    }

    /**
     * Screen position of board point (0,0). resetZoom uses it to find which board point is under
     * the view centre.
     */
    private float[] getCurrentTopLeftPoint() {
        float[] pts = new float[] {0, 0};
        mMatrix.mapPoints(pts);
        return pts;
    }

    /**
     * Identity when the board matches the view. When the board is relatively taller than the view,
     * it scales to fit the height. For a 1000x600 view and a 1000x1600 board, the scale is 0.375
     * about (500, 800), then a shift of -500 puts board y 0 at screen 0 and y 1600 at screen 600.
     * In all other cases the matrix stays identity.
     */
    private Matrix getFitCenterMatrix() {
        if (mWhiteBoardWidth == getWidth() && mWhiteBoardHeight == getHeight()) {
            return new Matrix();
        }
        Matrix gotMatrix = new Matrix();
        float scale;
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();
        float whiteBoardAspect = (float) mWhiteBoardHeight / (float) mWhiteBoardWidth;
        if (whiteBoardAspect > (float) viewHeight / viewWidth) {
            scale = (float) viewHeight / mWhiteBoardHeight;
            float mid = mWhiteBoardHeight / 2.0f;
            gotMatrix.setScale(scale, scale, viewWidth / 2.0f, mid);
            gotMatrix.postTranslate(0, -(mid - viewHeight / 2.0f));
        }
        return gotMatrix;
    }

    /**
     * Runs on the render worker, so the callbacks are posted to the UI thread. The position is
     * reported with left and top at 0 and the given right and bottom.
     */
    private void notifyFirstDrawFinished(final float left, final float top, final float right, final float bottom,
            final int currentWidth, final int currentHeight) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mWhiteBoardCallback != null) {
                    mWhiteBoardCallback.onFirstDrawFinished();
                    mWhiteBoardCallback.onWhiteBoardPositionChanged(0.0f, 0.0f, right, bottom, currentWidth, currentHeight);
                }
            }
        });
    }

    /**
     * Posted to the UI thread for the same reason; this is the notification sent after renders
     * that are neither a first draw nor a page first draw.
     */
    private void notifyOnDrawFinished() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mWhiteBoardCallback != null) {
                    mWhiteBoardCallback.onDrawFinished(null);
                }
            }
        });
    }

    /**
     * The page index is read when the posted runnable runs, not when the render finished.
     */
    private void notifyPageFirstDrawFinished() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mWhiteBoardCallback != null) {
                    mWhiteBoardCallback.onPageFirstDrawFinished(getPageIndex());
                }
            }
        });

    }

    /**
     * Animates from the current matrix to the fit matrix. The zoom reported here is the value
     * before the animation; updateProgress reports the final zoom again when the animation ends.
     */
    public void setFitCenter() {
        mMatrixScroller.startAnimation(mMatrix, getFitCenterMatrix());
        postInvalidate();
        notifyZoomChanged(false);
    }

    public void setDrawBoardListener(ActionListener listener) {
        mDrawBoardListener = listener;
    }

    /**
     * The edit painter handles touches only in image edit mode; every other mode value goes to the
     * stroke tool.
     */
    private BaseCanvasView getInTouchPainter() {
        if (mInteractionMode == IMAGE_EDIT_MODE) {
            return mEditPainter;
        } else {
            return mPathPainter;
        }
    }

    public boolean hadBackground() {
        return this.mBackgroundDrawable != null;
    }

    public boolean hadImage() {
        return !mImageList.isEmpty();
    }

    public void interruptOperate() {
        getInTouchPainter().onPause();
    }

    /**
     * Maps the screen touch into board coordinates in mTmpInvertPos. With scale 2 and translation
     * (100, 50), screen (300, 250) becomes (100, 100). If the matrix cannot be inverted, the array
     * keeps the previous event's values.
     */
    private void invertTouchPosition(MotionEvent e) {
        if (mMatrix.invert(mInvertMatrix)) {
            mTmpInvertPos[0] = e.getX();
            mTmpInvertPos[1] = e.getY();
            mInvertMatrix.mapPoints(mTmpInvertPos);
        }
    }

    /**
     * On a big whiteboard with a selected item in image edit mode, two-finger gestures that the
     * painter did not consume still do not move the board. paintMenu must be set.
     */
    private boolean isDisableGestureZoom() {
        return isInImageEditMode() && getSelectedBitmap() != null && paintMenu.isBigWhiteBoard();
    }

    public boolean isFirstDrawFinished() {
        return this.isFirstDrawFinished;
    }

    public boolean isInImageEditMode() {
        return mInteractionMode == IMAGE_EDIT_MODE;
    }

    // 判断点是否在旋转后的矩形内：先把坐标旋转到矩形的边方向，再做轴对齐判断
    public boolean isInside(final float[] rectF, float x, float y) {
        // The array holds four corners as x,y pairs. Corner 0 and the corners at indices 4-5 and
        // 6-7 are used; the edge from the corner at 6-7 to the one at 4-5 gives the rotation.
        float x1 = rectF[0];
        float y1 = rectF[1];
        float x2 = rectF[2];
        float y2 = rectF[3];
        float x3 = rectF[6];
        float y3 = rectF[7];
        float x4 = rectF[4];
        float y4 = rectF[5];

        // An x difference up to 0.1 counts as unrotated (or turned 180 degrees), so corners 0 and 4
        // are ordered before the axis-aligned test.
        if (Math.abs(x1 - x3) <= Math.pow(10, -1)) {
            return isInside(Math.min(x1, x4), Math.max(x1, x4), Math.min(y1, y4), Math.max(y1, y4), x, y);
        }
        // The unit vector along that edge gives cos and sin, and both corners and the point are
        // rotated by its negative angle. For corners (0,0),(1,1),(0,2),(-1,1), cos = sin ≈ 0.707
        // and the bounds become x 0..1.414, y 0..1.414. Point (0,1) maps to (0.707, 0.707), which
        // is inside, and (1,0) maps to (0.707, -0.707), which is outside.
        float dy = y4 - y3;
        float dx = x4 - x3;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float sin = dy / length;
        float cos = dx / length;

        return isInside(cos * x1 + sin * y1, cos * x4 + sin * y4, -x1 * sin + y1 * cos, -x4 * sin + y4 * cos,
                cos * x + sin * y, -x * sin + y * cos);
    }

    /**
     * Strict comparisons, so a point exactly on an edge counts as outside.
     */
    private boolean isInside(float x1, float x2, float y1, float y2, double x, double y) {
        if (x <= x1) {
            return false;
        }
        if (x >= x2) {
            return false;
        }
        if (y <= y1) {
            return false;
        }
        if (y >= y2) {
            return false;
        }
        return true;
    }

    /**
     * Sends the board's current screen bounds and the view size. It is skipped until both the
     * board and the view have positive sizes, so early calls before layout send nothing.
     */
    public void notifyWhiteBoardPositionChanged() {
        if (mWhiteBoardWidth > 0 && mWhiteBoardHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            mEdgeRect.set(0, 0, mWhiteBoardWidth, mWhiteBoardHeight);
            mMatrix.mapRect(mEdgeRect);
            mWhiteBoardCallback
                    .onWhiteBoardPositionChanged(mEdgeRect.left, mEdgeRect.top, mEdgeRect.right, mEdgeRect.bottom, getWidth(),
                            getHeight());
        }
    }

    /**
     * With clamp set, the reported value is limited to 1..5; for example a computed 5.3 is sent as
     * 5.0. The matrix itself is not changed.
     */
    public void notifyZoomChanged(boolean clamp) {
        float zoomFactor = getZoomFactor();
        if (clamp) {
            if (zoomFactor > 5.0f) {
                zoomFactor = 5.0f;
            } else if (zoomFactor < 1.0f) {
                zoomFactor = 1.0f;
            }
        }
        if (mScaleMoveListener != null) {
            mScaleMoveListener.onZoomChanged(zoomFactor);
        }
    }

    /**
     * When the gesture was a board zoom or pan, lifting the fingers only ends it and is not passed
     * to the painter, so no stroke or edit finishes from it.
     */
    @Override
    public boolean onAllFingerUp(MotionEvent event) {
        if (inScaleMoveTouch) {
            inScaleMoveTouch = false;
            return true;
        }
        return getInTouchPainter().onAllFingersUp(event);
    }

    @Override
    public void onClearSelected() {
        if (mDrawBoardListener != null) {
            mDrawBoardListener.onConfirm();
        }
    }

    @Override
    public void onDeleteClick() {
        if (mDrawBoardListener != null) {
            mDrawBoardListener.onDeleteClick();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // shutdownNow interrupts a running render task, which stops at its next shouldStop check;
        // the layer is destroyed only once the worker has ended (it may be copying the layer's bitmap).
        otherDrawThread.shutdownNow();
        try {
            otherDrawThread.awaitTermination(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The layer is destroyed only after waiting for the worker, then the items and painters
        // are released.
        mainLayer.destroy();
        clearAllDrawable();
        this.releaseAllPainter();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Each single-finger callback below converts the point with invertTouchPosition first, so
        // painters always receive board coordinates alongside the raw event.
        invertTouchPosition(e);
        getInTouchPainter().onDoubleTap(e, mTmpInvertPos[0], mTmpInvertPos[1]);
        invalidate();
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (e == null) {
            return false;
        }
        invertTouchPosition(e);
        return getInTouchPainter().onDown(e, mTmpInvertPos[0], mTmpInvertPos[1]);
    }

    /**
     * The whole view gets a fixed opaque fill that shows around the board. For the UNKNOWN note
     * type, nothing else is drawn, and an unset board size is only logged.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFF2F2F6);
        if (paintMenu.getNoteType() == NoteFileType.UNKNOWN.ordinal()) {
            return;
        }
        if (mWhiteBoardWidth > 0 && mWhiteBoardHeight > 0) {
            drawAllAtOnce(canvas);
        } else {
            AppLog.logDebugDetailed(TAG, "note_board_draw", "onDraw",
                    "white board size error ,width=" + mWhiteBoardWidth + ",height=" + mWhiteBoardHeight);
        }
    }

    @Override
    public boolean onFling(MotionEvent down, MotionEvent move, float velocityX, float velocityY) {
        if (inScaleMoveTouch) {
            return true;
        }
        return getInTouchPainter().onFling(down, move, velocityX, velocityY);
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        getInTouchPainter().onLongPress(e);
        invalidate();
        return true;
    }

    /**
     * resolveSizeAndState uses the parent's size for EXACTLY and AT_MOST specs, and padding plus
     * the suggested minimum for UNSPECIFIED.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(),
                widthMeasureSpec, 1);
        int heightSize = resolveSizeAndState(getPaddingTop() + getPaddingBottom() + getSuggestedMinimumHeight(),
                heightMeasureSpec, 1);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onMove(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
        if (e == null) {
            return false;
        }
        // Once a two-finger board gesture has started, remaining moves are swallowed until all
        // fingers are up, so they do not draw.
        if (inScaleMoveTouch) {
            return true;
        }
        invertTouchPosition(e);
        return getInTouchPainter()
                .onScroll(down, e, mTmpInvertPos[0], mTmpInvertPos[1], distanceX, distanceY);
    }

    /**
     * Every completed change restarts the background render of the offscreen layer.
     */
    @Override
    public void onOneDrawingCompleted() {
        startDrawTask();
    }

    @Override
    public void onPathOver(@NonNull final PathItem item) {

    }

    /**
     * The painter may consume the gesture first, for example to transform a selection. Otherwise
     * the board is scaled about the finger midpoint, with the total zoom clamped by adjustZoom,
     * and panned by how far the midpoint moved since the last event.
     */
    @Override
    public boolean onScaleRotate(ScaleDetector detector, float x1, float y1, float x2, float y2) {
        if (getInTouchPainter().onScaleRotate(detector, x1, y1, x2, y2) || isDisableGestureZoom()) {
            return true;
        }
        interruptOperate();
        inScaleMoveTouch = true;
        float points[] = new float[] {
                (x1 + x2) / 2,
                (y1 + y2) / 2,
        };
        float scale = detector.getScaleFactor();
        scale = adjustZoom(scale, getZoomFactor());

        mMatrix.postScale(scale, scale, points[0], points[1]);

        float dx = points[0] - mSaRCenterX;
        float dy = points[1] - mSaRCenterY;
        int w = mWhiteBoardWidth;
        int h = mWhiteBoardHeight;
        mEdgeRect.set(0, 0, w, h);
        mEdgeMatrix.set(mMatrix);
        // 位移  根据触点之间的距离移动白板
        mEdgeMatrix.postTranslate(dx, dy);
        mEdgeMatrix.mapRect(mEdgeRect);

        // Each axis is corrected only in the direction of movement. In a 1000 px wide view, dx =
        // -300 that would put the right edge at 900 gets +100, so dx becomes -200 and the edge
        // lands at 1000.
        if (dx < 0 && mEdgeRect.right < getWidth()) {
            // 超过右边
            dx += getWidth() - mEdgeRect.right;
        } else if (dx > 0 && mEdgeRect.left > 0) {
            // 超过左边
            dx += 0 - mEdgeRect.left;
        }

        if (dy < 0 && mEdgeRect.bottom < getHeight()) {
            // 超过底部
            dy += getHeight() - mEdgeRect.bottom;
        } else if (dy > 0 && mEdgeRect.top > 0) {
            // 超过顶部
            dy += 0 - mEdgeRect.top;
        }
        mMatrix.postTranslate(dx, dy);

        // The new midpoint becomes the baseline for the next event's pan.
        mSaRCenterX = points[0];
        mSaRCenterY = points[1];
        notifyZoomChanged(true);
        notifyWhiteBoardPositionChanged();
        return true;
    }

    /**
     * Returns the scale step that keeps zoom * step within 1..5. At zoom 4 with step 1.5 (product
     * 6), it returns 1.25 so the zoom ends at 5. At zoom 1.2 with step 0.5, it returns about
     * 0.833, giving zoom 1.
     */
    private float adjustZoom(float scale, float zoom) {
        float res = zoom * scale;
        if (res > 5.0f) {
            return 5.0f / zoom;
        } else if (res < 1.0f) {
            return 1.0f / zoom;
        }
        return scale;
    }

    // 开始点触缩放
    @Override
    public boolean onScaleRotateBegin(ScaleDetector detector, float x1, float y1, float x2, float y2) {
        // Records the gesture as a board move operation and sets the midpoint baseline; without
        // the baseline, the first onScaleRotate would pan by the distance from a stale midpoint.
        if (getInTouchPainter().onScaleRotateBegin(detector, x1, y1, x2, y2) || isDisableGestureZoom()) {
            return true;
        }
        UserOperationManager.getInstance().addOperation(UserOperationType.MOVE_SCALE_ROTATE_WB);
        mSaRCenterX = (x1 + x2) / 2;
        mSaRCenterY = (y1 + y2) / 2;
        if (mScaleMoveListener != null) {
            mScaleMoveListener.onScaleStart();
        }
        return true;
    }

    @Override
    public boolean onScaleRotateEnd(ScaleDetector detector) {
        // The listener hears onScaleEnd only when the board handled the gesture; inScaleMoveTouch
        // itself is cleared later by onAllFingerUp.
        boolean consume = getInTouchPainter().onScaleRotateEnd(detector);
        if (!consume && mScaleMoveListener != null) {
            mScaleMoveListener.onScaleEnd(getZoomFactor());
        }
        return consume;
    }

    @Override
    public boolean onSingleTap(MotionEvent e) {

        // While click selection is disabled, taps are consumed and do nothing.
        if (!isCanClickToSelectPicture()) {
            return true;
        }
        if (e == null) {
            return false;
        }
        invertTouchPosition(e);
        // The painter gets the tap first. Only if it does not handle the tap is the image and
        // background hit test tried, and a hit is recorded as an image-select operation.
        boolean actionResult = getInTouchPainter().onSingleTapConfirmed(e, mTmpInvertPos[0], mTmpInvertPos[1]);
        if (!actionResult) {
            actionResult = checkImageOrBackgroundClick(mTmpInvertPos[0], mTmpInvertPos[1]);
            if (actionResult) {
                UserOperationManager.getInstance().addOperation(UserOperationType.CLICK_SELECTED_IMAGE);
            }
        }
        if (actionResult) {
            invalidate();
        }
        return true;
    }

    private boolean checkImageOrBackgroundClick(float clickX, float clickY) {
        // Works only in image edit mode. An image under the point takes priority over the
        // background, which is selected only when no image contains the point.
        if (mInteractionMode == IMAGE_EDIT_MODE) {
            BitmapItem drawable = checkImageClick(clickX, clickY);
            if (drawable != null) {
                setSelectedDrawable(drawable, true);
                return true;
            } else if (mBackgroundDrawable != null && mBackgroundDrawable.containsPoint(clickX, clickY)) {
                selectBackground(mBackgroundDrawable);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calcWhiteBoardSize(w, h);
    }

    /**
     * For a big whiteboard the height follows the stored aspect ratio, or 1.7778 when none is
     * stored. With width 1080 and stored 1000x2000, the aspect is 2.0 and the height is 2160. A
     * non-positive width falls back to the screen width. Other note types use the view size, and
     * the callback fires only when the size changed.
     */
    private void calcWhiteBoardSize(int w, int h) {
        int oldWidth = mWhiteBoardWidth;
        int oldHeight = mWhiteBoardHeight;
        // 大白板时白板宽高比由底层数据决定
        if (paintMenu.getNoteType() == NoteFileType.BIG_WHITE_BOARD.ordinal()) {
            long createTime = getCreateTime();
            BoardData noteDrawBoardData = DrawBoardDataManager.getInstance().getOrCreateBoardData(createTime);
            float whiteBoardAspect = 1.7778f;
            if (noteDrawBoardData.getWidth() > 0 && noteDrawBoardData.getHeight() > 0) {
                whiteBoardAspect = 1.0f * noteDrawBoardData.getHeight() / noteDrawBoardData.getWidth();
            }
            if (w <= 0) {
                w = DisplayUtils.getScreenWidth(this.getContext());
            }
            mWhiteBoardWidth = w;
            mWhiteBoardHeight = (int) (w * whiteBoardAspect);
        } else {
            mWhiteBoardWidth = w;
            mWhiteBoardHeight = h;
        }
        if (oldWidth != mWhiteBoardWidth || oldHeight != mWhiteBoardHeight) {
            mWhiteBoardCallback.onWhiteBoardSizeChanged(mWhiteBoardWidth, mWhiteBoardHeight);
        }
    }

    /**
     * dx and dy are in viewport pixels. The ratio of board width to portWidth converts them to
     * board units, and the zoom converts those to screen pixels. For a 2000 px board, a 200 px
     * port and zoom 2, the weight is 20, so dx 5 moves the board by -100.
     */
    public void onViewPortMoved(float dx, float dy, int portWidth, int portHeight) {
        float viewToCanvas = 1.0f * mWhiteBoardWidth / portWidth;
        float weight = getZoomFactor() * viewToCanvas;
        mMatrix.postTranslate(-dx * weight, -dy * weight);
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        boolean consume = mMultiGestureDetector.handleTouchEvent(event);
        invalidate();
        return consume;
    }

    /**
     * Claims the gesture by stopping ancestors from intercepting later events.
     */
    private boolean onTouchLockedMode(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onUp(MotionEvent e) {
        if (e == null) {
            return false;
        }
        if (inScaleMoveTouch) {
            return true;
        }
        invertTouchPosition(e);
        return getInTouchPainter().onUp(e, mTmpInvertPos[0], mTmpInvertPos[1]);
    }

    /**
     * Clearing isFirstDrawFinished makes the next frame render the layer again and send the
     * first-draw callbacks again; the zoom, selection and mode are also reset.
     */
    public void refresh() {
        calcWhiteBoardSize(this.getWidth(), this.getHeight());
        isFirstDrawFinished = false;
        resetOperationalStatus();
        postInvalidate();
    }

    public void releaseAllPainter() {
        for (BaseCanvasView painter : painterArray) {
            painter.onDetach();
        }
    }

    /**
     * Removes the item from both lists and returns whether it was in mDrawableList.
     */
    public boolean removeDrawable(NoteItem d) {
        if (mDrawableList != null) {
            if (d instanceof BitmapItem) {
                mImageList.remove(d);
            }
            return mDrawableList.remove(d);
        }
        return false;
    }

    /**
     * Finds the stored element by matching creation time and removes only the first match; when
     * the page is missing or nothing matches, the index stays -1 and nothing is removed.
     */
    public void removeRenderData(NoteItem drawable) {
        if (drawable == null) {
            return;
        }
        List<PageData> pageList = DrawBoardDataManager.getInstance().getOrCreateBoardData(getCreateTime()).getPages();
        int index = -1;
        if (ListUtils.INSTANCE.isNotEmpty(pageList) && getPageIndex() < pageList.size()) {
            List<DrawElement> elements = pageList.get(getPageIndex()).getDrawElements();
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i).getCreateTime() == drawable.getCreateTime()) {
                    index = i;
                    break;
                }
            }
        }
        AppLog.logDebugTagged(TAG,
                "note_load removeRenderData type = " + drawable.getClass().getSimpleName() + " ,index = " + index);
        if (index != -1) {
            pageList.get(getPageIndex()).getDrawElements().remove(index);
        }
    }

    /**
     * The board size is recomputed first because the new operation is built from the available
     * width and height. The background's operations are then replaced by this single operation,
     * and the result is copied into the stored page background.
     */
    public void resetBackgroundPosition() {
        if (mBackgroundDrawable == null) {
            return;
        }
        calcWhiteBoardSize(getWidth(), getHeight());
        int defaultOffset = SohuAssistantApplication.getInstance()
                .getApplicationContext()
                .getResources()
                .getDimensionPixelSize(2131167063);
        // 重置白板尺寸，首先要重置文件位置
        Operation op = mBackgroundDrawable
                .createOperationFor(NoteFileType.getInstance(paintMenu.getNoteType()), availableWidth(), availableHeight(),
                        defaultOffset);
        mBackgroundDrawable.reset();
        mBackgroundDrawable.addOperation(op);
        mBackgroundDrawable.applyOperation(op);
        PageData pageData = getCurrentPageData();
        if (pageData != null && pageData.getBackground() != null) {
            pageData.getBackground().setOperations(mBackgroundDrawable.getOperations());
        }
    }

    /**
     * Resets the note's stored data and drops the background, then redraws the view and restarts
     * the background render.
     */
    public void resetNoteForDelAllFile() {
        DrawBoardDataManager.getInstance().resetNote(getCreateTime());
        mBackgroundDrawable = null;
        postInvalidate();
        startDrawTask();
    }

    /**
     * Order matters: the matrix reset comes before notifying zoom, the selection is cleared before
     * switching to draw mode, and finally any saved matrix is discarded.
     */
    private void resetOperationalStatus() {
        mMatrix.reset();
        notifyZoomChanged(false);
        clearSelectedDrawable();
        changModeToDraw();
        mSaveMatrixIsConsumed.set(true);
    }

    public void resetPage() {
        clearSelectedDrawable();
        clearAllDrawable();
    }

    /**
     * If the board fits in the view, the matrix returns directly to identity. Otherwise it
     * animates to zoom 1 with the board point under the view centre kept centred, clamped to the
     * board edges. For a 1000x600 view, a 1000x1600 board, zoom 2 and origin at (-500, -800), the
     * centre point is (500, 550), so the target translation is (0, -250).
     */
    public void resetZoom() {
        if (getZoomFactor() != 1.0f) {
            int w = getWidth();
            int h = getHeight();
            if (mWhiteBoardWidth <= w && mWhiteBoardHeight <= h) {
                mMatrix.reset();
                postInvalidate();
                if (mScaleMoveListener != null) {
                    mScaleMoveListener.onZoomReset();
                }
            } else {
                float dx;
                float dy;
                float centerX = w / 2.0f;
                float centerY = h / 2.0f;
                float[] curTopLeft = getCurrentTopLeftPoint();
                float zoomFactor = getZoomFactor();

                //计算当前绝对中点位置
                float curCenterX = -curTopLeft[0] + centerX;
                float curCenterY = -curTopLeft[1] + centerY;
                float oldCenterX = curCenterX / zoomFactor;
                float oldCenterY = curCenterY / zoomFactor;

                dx = centerX - oldCenterX;
                dy = centerY - oldCenterY;
                dx = Math.max(Math.min(dx, 0), w - mWhiteBoardWidth);
                dy = Math.max(Math.min(dy, 0), h - mWhiteBoardHeight);

                Matrix goTo = new Matrix();
                goTo.setTranslate(dx, dy);
                mMatrixScroller.startAnimation(mMatrix, goTo);
                postInvalidate();
            }
            notifyWhiteBoardPositionChanged();
        }
    }

    // 恢复缩放大小和位置
    public void restoreWhiteBoardStatus() {
        // compareAndSet makes each save restorable only once, and a restore without a pending save
        // does nothing.
        if (mSaveMatrixIsConsumed.compareAndSet(false, true)) {
            mMatrixScroller.startFromValues(mMatrix, mSavedMatrixArray);
            postInvalidate();
            notifyZoomChanged(false);
        }
    }

    /**
     * Writes one element through the temp save manager synchronously on the calling thread.
     */
    public void saveTmpData(DrawElement one) {
        NoteTempSaveManager.getInstance().saveOneDrawSync(one, paintMenu.getNoteData());
    }

    public void saveWhiteBoardStatus() {
        // Only the first save after a restore or clear is kept; later saves leave the stored
        // values unchanged.
        if (mSaveMatrixIsConsumed.compareAndSet(true, false)) {
            mMatrix.getValues(mSavedMatrixArray);
        }
    }

    public void selectWhiteBoardBackground() {
        if (mBackgroundDrawable != null) {
            selectBackground(mBackgroundDrawable);
        }
    }

    /**
     * The background can be scaled but not rotated, and its handles are hidden. Selecting it
     * always calls onCancel on the listener, which must be set.
     */
    private void selectBackground(BitmapItem bg) {
        mEditPainter.setRotateEnabled(false);
        mEditPainter.setScaleEnabled(true);
        mEditPainter.setHandlesVisible(false);
        mEditPainter.setCurrentItem(bg);

        mDrawBoardListener.onCancel();
        setInteractionMode(IMAGE_EDIT_MODE);
    }

    @Override
    public void setSelectedDrawable(NoteItem d, boolean needShowBubbleTip) {
        if (d != null) {
            selectImage(d, needShowBubbleTip);
        }
    }

    /**
     * The same callback is passed to all three painters as their page data source.
     */
    public void setWhiteBoardCallback(WhiteBoardCallback cb) {
        mWhiteBoardCallback = cb;
        mPathPainter.setPageData(cb);
        mImagePainter.setPageData(cb);
        mEditPainter.setPageData(cb);
    }

    public void undo() {

    }


    /**
     * Images get rotation, scaling and visible handles. onCancel is sent only when the bubble tip
     * is requested.
     */
    private void selectImage(NoteItem d, boolean needShowBubbleTip) {
        mEditPainter.setRotateEnabled(true);
        mEditPainter.setScaleEnabled(true);
        mEditPainter.setHandlesVisible(true);
        mEditPainter.setCurrentItem(d);
        if (needShowBubbleTip) {
            mDrawBoardListener.onCancel();
        }
        setInteractionMode(IMAGE_EDIT_MODE);
    }

    /**
     * Order matters: size first so the layer bitmap can be allocated, then the layer and items are
     * cleared, the view state is reset, and finally the page loads.
     */
    public void setData(final int num, final String bgImgFolderPath) {
        this.bgImgFolderPath = bgImgFolderPath;
        calcWhiteBoardSize(this.getWidth(), this.getHeight());
        createMainLayerIfNeed();
        clearMainLayer();
        clearAllDrawable();
        isFirstDrawFinished = false;
        resetOperationalStatus();
        showPage(num, true);
    }

    public void setScaleMoveListener(ScaleMoveListener listener) {
        mScaleMoveListener = listener;
    }

    /**
     * Loads the page's items and background, updates the current page on the board data and menu,
     * and tells the callback. isPageFirstDrawFinished is cleared so the next frame renders the
     * layer and sends the page-first notification.
     */
    public void showPage(int pageNum, boolean type) {
        int oldPageNum = currentPage;
        currentPage = pageNum;

        resetPage();
        // When type is false, a copy of the layer still showing the previous page is passed to
        // onPageChanged.
        Bitmap backupSnapshot = type || mainLayer.getBitmap() == null ? null : Bitmap.createBitmap(mainLayer.getBitmap());

        long createTime = getCreateTime();
        BoardData noteDrawBoardData = DrawBoardDataManager.getInstance().getOrCreateBoardData(createTime);
        PageData pageData = DrawBoardDataManager.getInstance().getPageData(createTime, getPageIndex());
        AppLog.logDebugDetailed(TAG, "note_board_draw", "showPage",
                "load data" + " createTime = " + createTime + ",pageNum = " + pageNum + ",绘制内容个数:" + pageData
                        .getDrawElements().size() + ",背景数据:" + pageData.getBackground());
        mDrawableList = NoteDataConverter.convertPageRenders(pageData);
        if (mDrawableList != null && !mDrawableList.isEmpty()) {
            for (NoteItem noteData : mDrawableList) {
                if (noteData instanceof BitmapItem) {
                    addToImageList((BitmapItem) noteData);
                }
            }
        }
        // When the page has no stored background, one is built from the converted file's page with
        // the same number, unless that page is marked deleted.
        mBackgroundDrawable = NoteDataConverter.convertBackground(pageData.getBackground());
        if (mBackgroundDrawable == null) {
            if (noteDrawBoardData.getConvertFileData() != null
                    && noteDrawBoardData.getConvertFileData().getPages() != null) {
                List<ConvertFileData.ConvertPage> pageList = noteDrawBoardData.getConvertFileData().getPages();
                if (pageNum >= 0 && pageNum < pageList.size()) {
                    ConvertFileData.ConvertPage picInfo = pageList.get(pageNum);
                    if (!picInfo.isDeleted()) {
                        String filePath = bgImgFolderPath + File.separator + picInfo.getFileName();
                        AppLog.logDebugDetailed(TAG, "note_board_draw", "showPage",
                                "load data" + " background filePath = " + filePath + ",picInfo = "
                                        + picInfo);
                        if (filePath != null) {
                            if (getWidth() <= 0 || getHeight() <= 0) {
                                AppLog.logDebugDetailed(TAG, "note_board_draw", "showPage",
                                        "create new backgournd width or height is zero");
                                // Before layout the view has no size to fit the image to, so
                                // creation waits for the next global layout; the listener removes
                                // itself on its first call.
                                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (getWidth() >= 0 && getHeight() >= 0) {
                                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            createAndAddBackground(filePath);
                                            mWhiteBoardCallback
                                                    .onImageOrBackgroundChange(mImageList.size(), hadBackground());
                                        }
                                    }
                                });

                            } else {
                                createAndAddBackground(filePath);
                            }
                        }
                    } else {
                        AppLog.logErrorDetailed(TAG, "note_board_draw", "showPage",
                                "文件图片已经删除 pageNum=" + pageNum + ",pageSize = " + pageList.size());
                    }
                } else {
                    AppLog.logErrorDetailed(TAG, "note_board_draw", "showPage",
                            "load data,总页数小于当前展示的页码，pageIndex = " + pageNum + ",pageSize = " + pageList.size());
                }
            }
        }
        noteDrawBoardData.setCurrentPage(pageNum);
        if (paintMenu != null && paintMenu.getNoteData() != null) {
            paintMenu.getNoteData().setPageNum(pageNum);
        }
        isPageFirstDrawFinished = false;
        mWhiteBoardCallback.onPageChanged(null, pageNum, oldPageNum, backupSnapshot);
        mWhiteBoardCallback.onImageOrBackgroundChange(mImageList.size(), hadBackground());
        postInvalidate();
    }

    /**
     * Removes and releases only PathItems through the iterator, which allows removal during
     * iteration; other item types stay.
     */
    private void clearPathDrawable() {
        if (mDrawableList != null) {
            Iterator<NoteItem> iterator = mDrawableList.iterator();
            while (iterator.hasNext()) {
                NoteItem item = iterator.next();
                if (item instanceof PathItem) {
                    item.release();
                    iterator.remove();
                }
            }
        }
        // 清除删除操作历史
        mUndoList.clear();
        savePoint = -1;
    }

    public void deleteSelection() {
        if (getSelectedBitmap() == null) {
            return;
        }
        deleteDrawable(getSelectedBitmap());
    }

    /**
     * With a confirmation listener, it decides whether to delete, and an exception from it ends
     * the call with nothing removed. Without one, the item is deleted at once.
     */
    public void deleteDrawable(NoteItem item) {
        if (item == null) {
            return;
        }
        if (deletionConfirmationListener != null) {
            try {
                deletionConfirmationListener.confirmDeletion(item);
            } catch (Exception e) {
                return;
            }
        } else {
            deletionConfirmed(item);
        }
    }

    /**
     * Deletes the last item of mDrawableList rather than the edit painter's current item; on an
     * empty list getLastDrawable throws.
     */
    public boolean deleteSelectedDrawable() {
        return deleteDrawableNew(getLastDrawable(), null, true);
    }

    /**
     * Deletes the most recently added image; with no images, it returns false.
     */
    public boolean deleteLastImage() {
        return deleteDrawableNew(findLastCBitmap(), null, true);
    }

    /**
     * Returns whether the stored background was removed; the in-memory background is dropped
     * either way.
     */
    public boolean deleteBackground() {
        int pageIndex = getPageIndex();
        long createTime = getCreateTime();
        AppLog.logDebugDetailed(TAG, "note_board_draw", "deleteBackground",
                "createTime=" + createTime + ",pageIndex=" + pageIndex);
        boolean removed = DrawBoardDataManager.getInstance().deleteBackground(createTime, pageIndex);
        mBackgroundDrawable = null;
        clearSelectedDrawable();
        postInvalidate();
        onOneDrawingCompleted();
        return removed;
    }

    public BitmapItem findLastCBitmap() {
        if (mImageList.isEmpty()) {
            return null;
        }
        return mImageList.getLast();
    }

    /**
     * Looks up the stored element with the same creation time on the current page, or returns
     * null.
     */
    public DrawElement findRenderByDrawable(NoteItem drawable) {
        if (drawable == null) {
            return null;
        }
        List<PageData> pageList = DrawBoardDataManager.getInstance().getOrCreateBoardData(getCreateTime()).getPages();
        int size = pageList.size();
        if (size > 0 && getPageIndex() < size) {
            PageData data = pageList.get(getPageIndex());
            if (data != null && data.getDrawElements() != null) {
                for (DrawElement element : data.getDrawElements()) {
                    if (element != null && element.getCreateTime() == drawable.getCreateTime()) {
                        return element;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A new list of the images in mDrawableList order; changing it does not affect the view.
     */
    public List<BitmapItem> getCBitmapList() {
        List<NoteItem> drawables = getDrawables();
        List<BitmapItem> result = new ArrayList<BitmapItem>();
        for (NoteItem drawable : drawables) {
            if (drawable instanceof BitmapItem) {
                result.add((BitmapItem) drawable);
            }
        }
        return result;
    }

    /**
     * Captures the view as drawn on screen, with the current zoom and pan, as a copy of the
     * drawing cache.
     */
    public Bitmap getCanvasBitmap() {
        this.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(getDrawingCache());
        this.destroyDrawingCache();
        return bmp;
    }

    /**
     * Returns 0 when no menu is set, which is then used as the data key.
     */
    public long getCreateTime() {
        if (paintMenu != null) {
            return paintMenu.getCreateTime();
        }
        return 0l;
    }

    /**
     * A new array each call, so callers can keep it.
     */
    public float[] getCurrentMatrixValue() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values;
    }

    @Override
    public PageData getCurrentPageData() {
        return DrawBoardDataManager.getInstance().getPageData(getCreateTime(), getPageIndex());
    }

    @Override
    public List<NoteItem> getDrawables() {
        if (mDrawableList == null) {
            return new ArrayList<NoteItem>();
        }
        return mDrawableList;
    }

    /**
     * Precondition: at least one item. get(size - 1) on an empty list throws
     * IndexOutOfBoundsException.
     */
    public NoteItem getLastDrawable() {
        List<NoteItem> undoList = getDrawables();
        return undoList.get(undoList.size() - 1);
    }

    public int getPageIndex() {
        return currentPage;
    }

    public PaintMenu getPaintMenu() {
        return paintMenu;
    }

    @Override
    public NoteItem getSelectedBitmap() {
        return mEditPainter.getCurrentItem();
    }

    public Bitmap getViewBitmap() {
        if (mainLayer != null) {
            return mainLayer.getBitmap();
        }
        return null;
    }

    @Override
    public int getViewHeight() {
        return this.getHeight();
    }

    @Override
    public int getViewWidth() {
        return this.getWidth();
    }

    @Override
    public int getWhiteBoardHeight() {
        return mWhiteBoardHeight;
    }

    @NonNull
    @Override
    public Matrix getWhiteBoardMatrix() {
        // Returns the live matrix field, so changes made by a caller move the board directly.
        return this.mMatrix;
    }

    /**
     * Clears the stored background first, then loads the new file; in image edit mode the new
     * background is selected right away.
     */
    public void replaceOrUpdateWhiteBoardBackground(String filePath) {
        long createTime = getCreateTime();
        int pageIndex = getPageIndex();
        boolean success = DrawBoardDataManager.getInstance().setBackground(createTime, pageIndex, null);
        setWhiteBoardBackground(filePath);
        if (isInImageEditMode()) {
            selectWhiteBoardBackground();
        }
        AppLog.logDebugDetailed(TAG, "note_board_draw", "replaceOrUpdateWhiteBoardBackground",
                "createTime=" + createTime + ",pageIndex=" + pageIndex + ",success=" + success);
    }

    /**
     * Clearing the page flag makes the next frame send the page-first notification again.
     */
    public void setWhiteBoardBackground(String filePath) {
        isPageFirstDrawFinished = false;
        addBroadBackground(filePath);
        mWhiteBoardCallback.onImageOrBackgroundChange(mImageList.size(), hadBackground());
    }

    @Override
    public int getWhiteBoardWidth() {
        return mWhiteBoardWidth;
    }

    @Override
    public float getWhiteBoardZoomFactor() {
        return getZoomFactor();
    }

    /**
     * Expands the rectangle in place by r on every side; (10,10,20,20) with r = 3 becomes
     * (7,7,23,23).
     */
    public void growRect(Rect rect, int r) {
        rect.left = rect.left - r;
        rect.top = rect.top - r;
        rect.bottom = rect.bottom + r;
        rect.right = rect.right + r;
    }

    public boolean isEmpty() {
        if (mDrawableList == null || mDrawableList.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean isCanClickToSelectPicture() {
        return canClickToSelectPicture;
    }

    public void setCanClickToSelectPicture(boolean canClickToSelectPicture) {
        this.canClickToSelectPicture = canClickToSelectPicture;
    }

    /**
     * Repaints the offscreen layer on the worker and stops between steps if cancelled or
     * interrupted. The steps follow drawAllAtOnce without the matrix or the selection overlay,
     * then the layer is stored as a snapshot with the current matrix.
     */
    public class OtherDrawRunnable extends CancelableTask {
        @Override
        public void doTask() {
            if (mainLayer == null) {
                return;
            }
            try {
                clearMainLayer();
                if (shouldStop()) {
                    return;
                }
                drawImageOrBackground(mainLayer.getCanvas());
                if (shouldStop()) {
                    return;
                }
                if (mEditPainter.getCurrentItem() != null) {
                    if (mainLayer.getCanvas() != null) {
                        drawOneDrawable(mainLayer.getCanvas(), mEditPainter.getCurrentItem());
                    }
                }
                if (shouldStop()) {
                    return;
                }
                // Strokes go into their own layer here as well, so the offscreen result matches
                // the screen compositing.
                mainLayer.getCanvas().saveLayer(0, 0, mWhiteBoardWidth, mWhiteBoardHeight, null);
                drawAllPathToCanvas(mainLayer.getCanvas());
                mainLayer.getCanvas().restore();
                if (shouldStop()) {
                    return;
                }
                WhiteBoardImageManager.getInstance().addSnapshot(mainLayer.getBitmap(), mMatrix);

                boolean notified = false;
                // Both first-draw notifications can fire in one run; onDrawFinished is sent only
                // when neither did.
                if (!isFirstDrawFinished) {
                    isFirstDrawFinished = true;
                    notified = true;
                    notifyFirstDrawFinished(0.0f, 0.0f, mWhiteBoardWidth, mWhiteBoardHeight, getWidth(), getHeight());
                }
                if (!isPageFirstDrawFinished) {
                    isPageFirstDrawFinished = true;
                    notified = true;
                    notifyPageFirstDrawFinished();
                }
                if (!notified) {
                    notifyOnDrawFinished();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "OtherDrawRunnable", e);
            }
        }

        /**
         * Interruption comes from shutdownNow on detach, and cancellation comes from startDrawTask
         * replacing the task.
         */
        public final boolean shouldStop() {
            return Thread.currentThread().isInterrupted() || isCancelled();
        }
    }

    /**
     * Redraws the view and does nothing else.
     */
    public void updateEditList(List<Long> deleteCreateTime) {
        invalidate();
    }

    /**
     * Maps the board rectangle through the current matrix to get its screen bounds.
     */
    public void updateWhiteBoardBound() {
        mWhiteBoardRect.set(0, 0, mWhiteBoardWidth, mWhiteBoardHeight);
        mMatrix.mapRect(mWhiteBoardRect);
    }

    public interface DeletionConfirmationListener {
        public void confirmDeletion(NoteItem item);
    }

    public interface DeletionListener {
        public void onDeleted(NoteItem item);
    }

    public interface ScaleMoveListener {
        void onScaleStart();

        void onZoomChanged(float newZoom);

        void onScaleEnd(float zoomFactor);

        void onZoomReset();
    }

    /**
     * Animates the board matrix by linearly interpolating all nine values. The Scroller only
     * supplies progress from 0 to 100 over 500 ms, eased by its default interpolator.
     */
    public class MatrixScroller {
        public Scroller scroller;
        public float[] startValues = new float[9];
        public float[] endValues = new float[9];
        public float[] currentValues = new float[9];
        public boolean finished = false;

        public MatrixScroller(Context context) {
            scroller = new Scroller(context);
        }

        /**
         * Restarting replaces any running animation; the start is always taken from the matrix as
         * it is now.
         */
        public void startAnimation(Matrix start, Matrix end) {
            start.getValues(startValues);
            end.getValues(endValues);
            scroller.startScroll(0, 0, 100, 100, 500);
        }

        /**
         * Copies the nine target values, so later changes to the caller's array do not affect the
         * animation.
         */
        public void startFromValues(Matrix start, float[] to) {
            start.getValues(startValues);
            for (int i = 0; i < endValues.length; i++) {
                endValues[i] = to[i];
            }
            scroller.startScroll(0, 0, 100, 100, 500);
        }

        /**
         * 更新当前动画进度
         *
         * @return 动画是否仍在进行
         */
        public boolean updateProgress() {
            // Progress 40 gives f = 0.4, so a scale going from 2 to 1 reads 1.6. At f = 1 the end
            // values are copied exactly. The finished flag makes the end notifications run once
            // after each animation.
            if (scroller.computeScrollOffset()) {
                finished = false;
                float f = scroller.getCurrX() * 1.0f / 100;
                if (f >= 1) {
                    for (int i = 0; i < endValues.length; i++) {
                        currentValues[i] = endValues[i];
                    }
                } else {
                    for (int i = 0; i < endValues.length; i++) {
                        currentValues[i] = startValues[i] + (endValues[i] - startValues[i]) * f;
                    }
                }
                mMatrix.setValues(currentValues);
                updateWhiteBoardBound();
                return true;
            } else if (!finished) {
                finished = true;
                updateWhiteBoardBound();
                notifyWhiteBoardPositionChanged();
                notifyZoomChanged(false);
                AppLog.logDebugDetailed(TAG, "note_board_draw", "updateProgress",
                        "Matrix anim done" + mMatrix.toShortString());
            }
            return false;
        }
    }

    /**
     * Builds the image's first operation from the note type and available area, adds it to memory
     * and the page data with an immediate save, then redraws and starts a background render.
     */
    public void addImage(int x, int y, int availableWidth, int availableHeight, int srcWidth, int srcHeight,
            int touchRadius, Bitmap bitmap, String imagePath) {
        NoteFileType noteFileType = NoteFileType.getInstance(paintMenu.getNoteType());
        BitmapItem item = new BitmapItem(imagePath, bitmap, x, y);
        item.setWidth(srcWidth);
        item.setHeight(srcHeight);
        Operation op = item
                .createOperationFor(noteFileType, availableWidth, availableHeight, touchRadius);
        item.addOperation(op);
        item.applyOperation(op);
        addDrawable(item);
        addRenderData(item, true);
        invalidate();
        onOneDrawingCompleted();
    }

    /**
     * Requires a laid-out board with positive available size. It returns false if the image cannot
     * be decoded, and otherwise places it at the origin with the edit handle radius.
     */
    public boolean addImage(String imagePath) {
        int availableWidth = availableWidth();
        int availableHeight = availableHeight();
        if (availableWidth > 0 && availableHeight > 0) {
            int touchRadius = mEditPainter.computeHandleRadius();
            Bitmap bitmap = BitmapUtil.decodeLimitedSizeBitmap(imagePath);
            if (bitmap == null) return false;
            addImage(0, 0, availableWidth, availableHeight, bitmap.getWidth(), bitmap.getHeight(), touchRadius, bitmap,
                    imagePath);
            mWhiteBoardCallback.onImageOrBackgroundChange(mImageList.size(), hadBackground());
            return true;
        }
        AppLog.logErrorTagged(TAG,
                "note_opr_img addImage error availableWidth=" + availableWidth + " ,availableHeight=" + availableHeight);
        return false;
    }

    @Override
    public boolean addDrawable(NoteItem drawable) {
        if (mDrawableList != null) {
            boolean addOK = mDrawableList.add(drawable);
            if (addOK && drawable instanceof BitmapItem) {
                addToImageList((BitmapItem) drawable);
            }
            return addOK;
        }
        return false;
    }

    /**
     * Stores the item's snapshot on the current page, adding empty pages first as in
     * getCurrentRenderListData. An item with no snapshot is neither stored nor saved.
     */
    public void addRenderData(NoteItem drawable, boolean isNeedSave) {
        DrawElement drawElement = drawable.toSnapshot();
        if (drawElement != null) {
            List<PageData> pageList = DrawBoardDataManager.getInstance().getOrCreateBoardData(getCreateTime()).getPages();
            int size = pageList.size();
            if (getPageIndex() >= size) {
                for (int i = 0; i <= getPageIndex() - size; i++) {
                    pageList.add(new PageData());
                }
            }
            pageList.get(getPageIndex()).getDrawElements().add(drawElement);
            if (isNeedSave) {
                this.saveTmpData(drawElement);
            }
        }
    }

    /**
     * Removes the item from the view, the page data and the temp save by creation time. For an
     * image, its file is deleted unless its name equals filePath. With isDeleteImage, the listener
     * is notified and any saved board position is restored. Returns false only for null.
     */
    public boolean deleteDrawableNew(NoteItem d, String filePath, boolean isDeleteImage) {
        if (d == null) {
            return false;
        } else {
            if (isDeleteImage) {
                clearSelectedDrawable();
            } else {
                mEditPainter.clearSelection();
            }
            removeDrawable(d);
            removeRenderData(d);
            NoteTempSaveManager.getInstance().delRenderDataByKey(d.getCreateTime());
            boolean isRemoveDrawable = false;
            if (d instanceof BitmapItem) {
                //删除图片
                BitmapItem cbitmap = (BitmapItem) d;
                if (!Objects.equals(cbitmap.getName(), filePath)) {
                    FileUtils.INSTANCE.deletePath(cbitmap.getName());
                }
                if (paintMenu != null && paintMenu.getNoteData() != null) {
                    NoteTempSaveManager.getInstance()
                            .saveMenuOperation(paintMenu.getNoteData(), 102);
                }
                isRemoveDrawable = true;
            }
            d.release();
            if (isDeleteImage) {
                restoreWhiteBoardStatus();
            }
            postInvalidate();
            onOneDrawingCompleted();
            if (isRemoveDrawable) {
                mWhiteBoardCallback.onImageOrBackgroundChange(mImageList.size(), hadBackground());
            }
        }
        return true;
    }

    /**
     * Removes the item and all its transforms, lowering savePoint once for each removed item at or
     * before it; with savePoint 3, deleting the item at index 1 leaves 2. Only the original item
     * goes into mUndoList, and exceptions from the listener are ignored.
     */
    public void deletionConfirmed(NoteItem deletion) {
        if (deletion == null) {
            return;
        } else {
            List<NoteItem> editedDeletions = new ArrayList<NoteItem>();
            editedDeletions.add(deletion);
            editedDeletions.addAll(deletion.getTransforms());
            for (NoteItem drawable : editedDeletions) {
                int di = getDrawables().indexOf(drawable);
                if (di <= savePoint) {
                    savePoint--;
                }
                removeDrawable(drawable);
            }
            mUndoList.add(deletion);
            DeletionListener dl = deletionListener;
            if (dl != null) {
                try {
                    dl.onDeleted(deletion);
                } catch (Exception e) {
                    // 回调异常不影响删除
                }
            }
            invalidate();
        }
    }

    /**
     * Moves an existing entry to the end. With [A, B, C], adding A gives [B, C, A].
     */
    private void addToImageList(BitmapItem drawable) {
        int repeatIndex = mImageList.indexOf(drawable);
        if (repeatIndex != -1) {
            mImageList.remove(repeatIndex);
        }
        mImageList.add(drawable);
    }

    /**
     * Writes the background to the current page and saves it at once; the current page data must
     * exist.
     */
    public void addBackground(BitmapItem bg) {
        PageData listData = getCurrentPageData();
        BackgroundData background = BackgroundData.fromBitmapItem(bg);
        listData.setBackground(background);
        saveTmpData(background);
    }

    /**
     * The menu is handed to all three painters as their page state.
     */
    public void setPaintMenu(PaintMenu paintMenu) {
        this.paintMenu = paintMenu;
        for (BaseCanvasView painter : painterArray) {
            painter.setPageState(paintMenu);
        }
    }

    /**
     * Cancels the previous task before submitting a new one, so a queued render that has not
     * started will stop at its first check and only the latest one completes.
     */
    private void startDrawTask() {
        CancelableTask task = mCurrentDrawTask;
        if (task != null) {
            task.cancel();
        }
        mCurrentDrawTask = new OtherDrawRunnable();
        otherDrawThread.execute(mCurrentDrawTask);
    }

    /**
     * Failure to build the bitmap leaves any existing background unchanged, and a redraw is posted
     * in both cases.
     */
    private void addBroadBackground(String imagePath) {
        NoteFileType noteFileType = NoteFileType.getInstance(paintMenu.getNoteType());
        BitmapItemVariant b = BitmapUtil.createNoteBitmapWithStatusBar(noteFileType, imagePath, availableWidth(),
                availableHeight());

        if (b == null) {
            AppLog.logDebugTagged(TAG, "addBroadBackground: createCBitmap failed , filePath = " + imagePath);
        } else {
            AppLog.logDebugTagged(TAG, "addBroadBackground: createCBitmap success , filePath = " + imagePath);
            mBackgroundDrawable = b;
            addBackground(mBackgroundDrawable);
        }
        postInvalidate();
    }

    /**
     * 创建底层图，包括背景和线条
     */
    private boolean createMainLayerIfNeed() {
        if (mWhiteBoardWidth > 0 && mWhiteBoardHeight > 0) {
            return mainLayer.createBitmapIfNeeded(mWhiteBoardWidth, mWhiteBoardHeight);
        }
        return false;
    }

    /**
     * Guide and new-message notes use the navigation bar variant, others the status bar variant. A
     * failed build leaves the background null, and nothing is stored.
     */
    private void createAndAddBackground(String filePath) {
        NoteFileType noteFileType = NoteFileType.getInstance(paintMenu.getNoteType());

        if (paintMenu.isGuideOrNewMsg()) {
            mBackgroundDrawable = BitmapUtil
                    .createNoteBitmapWithNavBar(getResources(), noteFileType, filePath, availableWidth(),
                            availableHeight());
        } else {
            mBackgroundDrawable = BitmapUtil
                    .createNoteBitmapWithStatusBar(noteFileType, filePath, availableWidth(),
                            availableHeight());
        }

        if (mBackgroundDrawable == null) {
            AppLog.logDebugDetailed(TAG, "note_board_draw", "createAndAddBackground",
                    "createCBitmap failed , filePath = " + filePath);
        } else {
            AppLog.logDebugDetailed(TAG, "note_board_draw", "createAndAddBackground",
                    "createCBitmap success , filePath = " + filePath);
            addBackground(mBackgroundDrawable);
        }
    }

    /**
     * Reads only the image bounds without decoding pixels, and returns 1 or the smaller of the two
     * view-to-image ratios. For a 1000x800 view and a 2000x400 image, the ratios are 0.5 and 2, so
     * it returns 0.5.
     */
    private float getInitImageScale(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        float scaleWidth = 1.0f * getMeasuredHeight() / options.outHeight;
        float scaleHeight = 1.0f * getMeasuredWidth() / options.outWidth;
        if (scaleHeight >= 1.0f && scaleWidth >= 1.0f) {
            return 1.0f;
        } else if (scaleHeight >= 1.0f) {
            return scaleWidth;
        } else if (scaleWidth >= 1.0f) {
            return scaleHeight;
        }
        return Math.min(scaleHeight, scaleWidth);
    }
}
