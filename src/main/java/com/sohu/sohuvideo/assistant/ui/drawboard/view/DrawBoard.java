/*
 * Hosts one page of a note: a Fresco background image sits under a stack of drawing layers, and
 * currently only an ErasableLayerView is created. The board rebuilds the page's strokes and images
 * as NoteItem objects, and the layers read them through getDrawables. The board also acts as each
 * layer's paint menu and data provider, answering pen color, size, type and mode from the view
 * model. Layer callbacks pass through it to an outside WhiteBoardCallback. setData must run before
 * any view-model getter, because it is the only place drawBoardViewModel is assigned.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sohu.sohuvideo.assistant.system.AppInfo;
import com.sohu.sohuvideo.assistant.ui.drawboard.viewmodel.DrawBoardViewModel;

import app.convert.NoteDataBean;
import app.drawboard.PageDrawableHost;
import app.drawboard.VisibleAreaSource;
import app.log.AppLog;
import app.util.ListUtils;
import app.util.ViewUtil;

import notemanager.BitmapUtil;

import note.drawing.BitmapItem;
import note.drawing.NoteItem;
import note.drawing.PathItem;

import whiteboard.PaintMenu;
import whiteboard.WhiteBoardCallback;

import notedata.DrawElement;
import notedata.FileInfo;
import notedata.PageData;
import notedata.PenData;
import notedata.PathPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as paint menu, data provider and callback for its own layers. Calls that reach it from a
 * layer are either forwarded to mWhiteBoardCallback or answered from drawBoardViewModel.
 */
public class DrawBoard extends FrameLayout implements VisibleAreaSource, PaintMenu, PageDrawableHost, WhiteBoardCallback {
    private static final String TAG = "DrawBoard";
    /**
     * Drawing layers stacked above the background image.
     */
    private List<BaseCanvasView> canvasViewList = new ArrayList<>();
    /**
     * Assigned only in setData, so getNoteData, getPaintColor, getPaintSize, getSelectedType,
     * getInteractionMode and getCreateTime need setData to have run first.
     */
    private DrawBoardViewModel drawBoardViewModel;
    private Context context;
    private SimpleDraweeView backgroundIv;
    /**
     * The drawable currently selected for editing.
     */
    private NoteItem selectedBitmap;

    /**
     * Outside listener set through setWhiteBoardCallback; every forward checks it for null first,
     * so an unset listener simply drops events.
     */
    private WhiteBoardCallback mWhiteBoardCallback;

    /**
     * Holds the items built by createDrawableList. getDrawables returns this same list and isBlank
     * tests it, so both reflect whatever has been appended here.
     */
    private List<NoteItem> drawableList = new ArrayList<>();

    public DrawBoard(@NonNull Context context) {
        this(context, null);
    }

    public DrawBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawBoard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init adds the background view before the layers; FrameLayout draws later children on
        // top, so the strokes appear over the image.
        init(context);
        setBackgroundColor(Color.WHITE);
    }

    private void init(Context context) {
        this.context = context;
        addBackgroundImageView(context);
        createCanvasList(context);
        // Every layer asks this board for paint settings and page data, then becomes a child view
        // above the background.
        for (BaseCanvasView view : canvasViewList) {
            view.setPaintMenu(this);
            view.setDataProvider(this);
            addView(view);
        }
    }

    private void addBackgroundImageView(Context context) {
        backgroundIv = new SimpleDraweeView(context);
        // A zero fade makes a new background appear at once; FIT_CENTER keeps the whole image
        // visible at its own aspect ratio.
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(getResources())
                .setFadeDuration(0)
                .setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        backgroundIv.setHierarchy(hierarchy);
        addView(backgroundIv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /***
     * Creates the drawing layers of the board.
     * @param context
     */
    private void createCanvasList(Context context) {
        // The layer reports onDrawFinished and onFirstDrawFinished back to this board, which then
        // decides whether to forward them.
        ErasableLayerView erasableLayerView = new ErasableLayerView(context);
        erasableLayerView.setWhiteBoardCallback(this);
        canvasViewList.add(erasableLayerView);
    }

    /**
     * Returns true when every visible layer has finished its first draw.
     */
    private boolean checkAllLayerFirstDrawFinished() {
        // Starts true and can only turn false; hidden or gone layers are skipped. With no visible
        // layers the result is true.
        boolean allFirstDrawFinished = true;
        for (BaseCanvasView view : canvasViewList) {
            if (view.getVisibility() == VISIBLE) {
                if (!allFirstDrawFinished || !view.isFirstDrawFinished()) {
                    allFirstDrawFinished = false;
                }
            }
        }
        return allFirstDrawFinished;
    }

    @Override
    public boolean isGuideOrNewMsg() {
        return false;
    }

    @Override
    public void onPageChanged(VisibleAreaSource whiteBoardView, int pageIndex, int oldPageIndex, Bitmap snapshotBitmap) {

    }

    /**
     * Decodes the file at half size, so a 2000x1000 file gives a 1000x500 bitmap, and hands it to
     * the first layer. Returns false when decoding yields null, and then nothing is drawn.
     */
    public boolean addImage(String srcPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap != null) {
            // Only the first layer receives the image.
            for (BaseCanvasView drawable : canvasViewList) {
                // The scale comes from the file's full-size bounds, not from the half-size bitmap
                // just decoded.
                drawable.drawImage(0, 0, bitmap.getWidth(), bitmap.getHeight(), bitmap, srcPath, getInitImageScale(srcPath));
                break;
            }
        }
        return bitmap != null;
    }

    /**
     * Builds the union of every layer's cropped rect, then cuts that area out of a snapshot of the
     * whole board. For example, (10,20,100,200) and (0,50,80,300) merge to (0,20,100,300).
     */
    public Bitmap getCroppedCanvasBitmap() {
        Rect totalRect = null;
        for (BaseCanvasView drawable : canvasViewList) {
            Rect rect = drawable.getCroppedRect();
            if (totalRect == null) {
                totalRect = rect;
            } else {
                if (rect.top < totalRect.top) {
                    totalRect.top = rect.top;
                }
                if (rect.bottom > totalRect.bottom) {
                    totalRect.bottom = rect.bottom;
                }
                if (rect.left < totalRect.left) {
                    totalRect.left = rect.left;
                }
                if (rect.right > totalRect.right) {
                    totalRect.right = rect.right;
                }
            }
        }
        // No layers means no rect, so there is nothing to crop.
        if (totalRect == null) {
            return null;
        }
        Bitmap bitmap = getVisibleAreaBitmap();
        if (bitmap != null) {
            Bitmap bitmap0;
            // The rect is in board coordinates because the snapshot comes from this view's drawing
            // cache.
            bitmap0 = Bitmap.createBitmap(bitmap, totalRect.left, totalRect.top,
                    totalRect.width(), totalRect.height());
            return bitmap0;
        }
        return null;
    }

    public void clear() {
        for (BaseCanvasView drawable : canvasViewList) {
            // Calls each layer's clear; clearCanvas below calls cleanPage on each layer instead.
            drawable.clear();
        }
    }

    public void clearCanvas() {
        for (BaseCanvasView drawable : canvasViewList) {
            drawable.cleanPage();
        }
    }

    @Override
    public NoteDataBean getNoteData() {
        // Reads straight through to the view model; the board keeps no note data of its own.
        return drawBoardViewModel.getSaveNoteTmp();
    }

    @Override
    public int getPaintColor() {
        return drawBoardViewModel.getPaintMenu().getPencilColor();
    }

    @Override
    public float getPaintSize() {
        return drawBoardViewModel.getPaintMenu().getPencilSize();
    }

    public Bitmap getContentBitmap() {
        return null;
    }

    @Override
    public void onDrawFinished(VisibleAreaSource boardView) {
        // Passes the board itself rather than the reporting layer, so the outside listener always
        // sees this view.
        if (mWhiteBoardCallback != null) {
            mWhiteBoardCallback.onDrawFinished(this);
        }
    }

    @Override
    public Bitmap getVisibleAreaBitmap() {
        // Renders the board into its drawing cache and copies the result before the cache is
        // destroyed. The copy keeps the returned bitmap usable, and it is null when no cache could
        // be built.
        buildDrawingCache();
        Bitmap bitmap = getDrawingCache();
        if (bitmap != null) {
            bitmap = Bitmap.createBitmap(bitmap);
        }
        destroyDrawingCache();
        return bitmap;
    }

    @Override
    public void onFirstDrawFinished() {
        // Each layer calls this when its own first draw ends, so only the last visible layer to
        // finish triggers the outside callback.
        if (checkAllLayerFirstDrawFinished()) {
            if (mWhiteBoardCallback != null) {
                mWhiteBoardCallback.onFirstDrawFinished();
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Deprecated
    public void setPaintMenu(PaintMenu paintMenu) {
        // Replaces this board as the layers' paint menu; afterwards the pen getters below are no
        // longer consulted by them.
        for (BaseCanvasView drawable : canvasViewList) {
            drawable.setPaintMenu(paintMenu);
        }
    }

    @Override
    public PageData getCurrentPageData() {
        return null;
    }

    @Override
    public int getSelectedType() {
        // Pen type, color and size all come from the view model's paint menu.
        return drawBoardViewModel.getPaintMenu().getCurrentType();
    }

    @Override
    public void onPageFirstDrawFinished(int pageIndex) {

    }

    @Override
    public void onWhiteBoardModeChanged(int lastMode, int pageType) {

    }

    public void updateInteractionMode(int interactionMode) {
        // Pushes the mode onto every layer, while getInteractionMode reads it from the view model;
        // the two are set separately.
        for (BaseCanvasView drawable : canvasViewList) {
            drawable.setInteractionMode(interactionMode);
        }
    }

    @Override
    public void onWhiteBoardSizeChanged(int width, int height) {

    }

    public boolean isBlank() {
        // True when the page data produced no items, including when createDrawableList has not run
        // yet.
        return getDrawables().isEmpty();
    }

    public void undo() {

    }

    public void redo() {

    }

    @Override
    public void onImageOrBackgroundChange(int pageType, boolean hasImage) {

    }

    @Override
    public int getPageIndex() {
        return 0;
    }

    public void setBackgroundMode(int whiteBoardMode) {
    }

    public void setBackground(String path) {
        // Loads the file at the app's file URI prefix plus the path, skipping the disk cache.
        // Reusing the old controller lets Fresco swap the image on the same view.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(AppInfo.FileUriPrefix.instance.getFileUriPrefix() + path)).disableDiskCache().build();
        com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setOldController(backgroundIv.getController())
                .setImageRequest(imageRequest)
                .build();
        backgroundIv.setController(controller);
    }

    @Override
    public int getInteractionMode() {
        return drawBoardViewModel.getPaintMenu().getInteractionMode();
    }

    public boolean replaceImage(String srcPath) {
        return false;
    }

    @Override
    public boolean addDrawable(NoteItem note) {
        return false;
    }

    /**
     * Order matters: store the view model, wipe and redraw every layer, build the item list, then
     * give each layer the page and its index, so the list is ready before the layers get their
     * data.
     */
    public void setData(PageData pageData, DrawBoardViewModel viewModel, int index) {
        this.drawBoardViewModel = viewModel;
        for (BaseCanvasView drawable : canvasViewList) {
            drawable.clear();
            drawable.invalidate();
        }
        createDrawableList(pageData);
        for (BaseCanvasView drawable : canvasViewList) {
            drawable.setData(pageData, index);
        }
    }

    /**
     * Turns each element into a NoteItem: type 1 becomes a PathItem stroke and type 2 becomes a
     * BitmapItem image. Other types, a null page and an empty element list add nothing. Items are
     * appended to drawableList.
     */
    public void createDrawableList(PageData pageData) {
        if (pageData != null) {
            if (ListUtils.instance.isNotEmpty(pageData.getDrawElements())) {
                List<DrawElement> list = pageData.getDrawElements();
                for (DrawElement drawElement : list) {
                    if (drawElement.getType() == 1) {
                        PenData penData = drawElement.getPenData();
                        // Default stroke is opaque, round-capped and round-joined, and drawn over
                        // existing pixels.
                        Paint paint = new Paint();

                        PathItem pathItem = new PathItem();
                        paint.setAntiAlias(true);
                        paint.setColor(penData.getColor());
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                        paint.setAlpha(255);
                        // The value stored as color is a pen-kind code that mirrors the pen type
                        // (1, 2 or 3), not an ARGB value.
                        pathItem.setColor(1);
                        pathItem.setCreateTime(drawElement.getCreateTime());

                        // Pen type 2 draws translucent, pen type 3 erases.
                        if (penData.getPenType() == 2) {
                            // An alpha of 100 out of 255 draws the stroke at about 39% opacity.
                            paint.setAlpha(100);
                            pathItem.setColor(2);
                        } else if (penData.getPenType() == 3) {
                            // The CLEAR mode wipes the pixels under the stroke, which turns the
                            // path into an eraser.
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            pathItem.setColor(3);
                        }
                        paint.setStrokeWidth(penData.getStrokeWidth());
                        pathItem.setPaint(paint);

                        if (drawElement.getPoints() != null) {
                            // Paths of at most two points are drawn as straight lines.
                            boolean isLessTwo = drawElement.getPoints().size() > 2 ? false : true;
                            for (int i = 0; i < drawElement.getPoints().size(); i++) {
                                PathPoint point = drawElement.getPoints().get(i);
                                if (i == 0) {
                                    pathItem.appendMove(point.getX(), point.getY());
                                } else {
                                    if (isLessTwo) {
                                        pathItem.appendLine(point.getX(), point.getY());
                                    } else {
                                        pathItem.appendSmoothQuad(point.getX(), point.getY());
                                    }
                                }
                            }
                            // Bounds are computed once, after all points are appended.
                            pathItem.updatePathBounds();
                        }
                        // The item is added even when the element has no points, leaving a stroke
                        // with an empty path.
                        drawableList.add(pathItem);
                    } else if (drawElement.getType() == 2) {
                        FileInfo fileInfo = drawElement.getFileInfo();

                        Bitmap bitmap;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        try {
                            // Any failure to decode or read the file info is logged and skips only
                            // this element. A null bitmap also lands here, through
                            // bitmap.getWidth().
                            bitmap = BitmapUtil.decodeLimitedSizeBitmap(fileInfo.getPath());
                            NoteItem note = new BitmapItem(fileInfo.getPath(), bitmap,
                                    fileInfo.getX(), fileInfo.getY());
                            note.setWidth(bitmap.getWidth());
                            note.setHeight(bitmap.getHeight());
                            note.setCreateTime(drawElement.getCreateTime());
                            drawableList.add(note);
                        } catch (Exception e) {
                            AppLog.logThrowable(e);
                        }

                    }
                }
            }
        }
    }

    @Override
    public List<NoteItem> getDrawables() {
        // Returns the live list, so changes made by a caller show up in the board and in isBlank.
        return drawableList;
    }

    @Override
    public int getNoteType() {
        return 0;
    }

    @Override
    public long getCreateTime() {
        // Needs setData to have run first, like the other view-model reads.
        return drawBoardViewModel.getCreateTime();
    }

    @Override
    public void onWhiteBoardPositionChanged(float left, float top, float right, float bottom, int drawnWidth, int drawnHeight) {

    }

    @Override
    public boolean isBigWhiteBoard() {
        return false;
    }

    public void setWhiteBoardCallback(WhiteBoardCallback whiteBoardCallback) {
        mWhiteBoardCallback = whiteBoardCallback;
    }

    @Override
    public NoteItem getSelectedBitmap() {
        // Reports the stored item only while it is still marked selected, so an item deselected
        // elsewhere yields null.
        if (selectedBitmap != null && selectedBitmap.isSelected()) {
            return selectedBitmap;
        }
        return null;
    }

    @Override
    public void setSelectedDrawable(NoteItem bitmap, boolean trigger) {
        // A null argument only clears the flag; the old reference stays but getSelectedBitmap no
        // longer returns it.
        if (bitmap == null) {
            if (selectedBitmap != null) {
                selectedBitmap.setSelected(false);
            }
        } else {
            selectedBitmap = bitmap;
            selectedBitmap.setSelected(true);
        }
        showEdit(bitmap != null, null);
    }

    public void showEdit(boolean showEdit, List<Long> ignoreIdList) {
        // Only EditorLayerView layers change visibility; every layer is invalidated so the
        // selection state gets redrawn.
        for (View view : canvasViewList) {
            if (view instanceof EditorLayerView) {
                ViewUtil.setVisibilitySafely(view, showEdit ? VISIBLE : GONE);
            }
            view.invalidate();
        }
    }

    /**
     * Finds the factor that fits the file's full-size bounds inside the view without enlarging.
     * For a 1080x1920 view and a 2160x1440 image, widthScale is 0.5 and heightScale is 1.33, so
     * the result is 0.5. Before layout, the width and height are 0 and the result is 0.
     */
    private float getInitImageScale(String srcPath) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the image dimensions; no pixels are allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);

        float initImageScale = 1.0f;
        float viewHeight = getHeight();
        float viewWidth = getWidth();
        float heightScale = 1.0f * viewHeight / opts.outHeight;
        float widthScale = 1.0f * viewWidth / opts.outWidth;
        if (widthScale >= 1.0f && heightScale >= 1.0f) {
            // The image fits in the view: no scaling.
            initImageScale = 1.0f;
        } else if (widthScale >= 1.0f) {
            // Only the height is too large: fit the height.
            initImageScale = heightScale;
        } else if (heightScale >= 1.0f) {
            // Only the width is too large: fit the width.
            initImageScale = widthScale;
        } else {
            // Both are too large: use the smaller scale.
            initImageScale = Math.min(widthScale, heightScale);
        }
        return initImageScale;
    }
}
