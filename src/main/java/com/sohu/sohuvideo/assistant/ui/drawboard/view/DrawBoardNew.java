/*
 * Stacks a Fresco image view for the background under a PaintingView and passes most public calls
 * straight through to that painting view. The board also serves as the painting view's PaintMenu,
 * which reads the pen color, size, type and interaction mode from the DrawBoardViewModel given in
 * setData. It is the painting view's WhiteBoardCallback too, and relays each event to an outer
 * callback when one is registered. As a VisibleAreaSource it supplies page index, note type and
 * bitmap snapshots. Call setData before the painting view asks for paint settings or note data,
 * because those getters read the view model without a null check.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sohu.sohuvideo.assistant.model.NoteFileType;
import com.sohu.sohuvideo.assistant.system.AppInfo;
import com.sohu.sohuvideo.assistant.ui.drawboard.view.painting.PaintingView;
import com.sohu.sohuvideo.assistant.ui.drawboard.viewmodel.DrawBoardViewModel;

import app.convert.NoteDataBean;
import app.convert.NoteTempSaveManager;
import app.drawboard.VisibleAreaSource;
import app.drawing.ActionListener;
import app.log.AppLog;
import whiteboard.PaintMenu;
import whiteboard.WhiteBoardCallback;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import java.util.List;

import note.drawing.BitmapItem;

import com.facebook.drawee.drawable.ScalingUtils;

public class DrawBoardNew extends FrameLayout implements VisibleAreaSource, PaintMenu, WhiteBoardCallback {
    private static final String TAG = "DrawBoard";
    private SimpleDraweeView backgroundIv;
    private PaintingView paintingView;
    /**
     * Set only by setData and reported back through isGuideOrNewMsg().
     */
    private boolean isGuideOrNewMsg;
    /**
     * Stays null until setData; the PaintMenu getters, getNoteData and getCreateTime dereference
     * it directly, while getNoteType and isBigWhiteBoard guard against null.
     */
    private DrawBoardViewModel drawBoardViewModel;
    /**
     * Optional outer listener; every relaying callback below is a no-op while it is null.
     */
    private WhiteBoardCallback mWhiteBoardCallback;


    public DrawBoardNew(@NonNull Context context) {
        this(context, null);
    }

    public DrawBoardNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawBoardNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are created before the background color is set; -1 as an ARGB int is
        // 0xFFFFFFFF, opaque white.
        init(context);
        setBackgroundColor(-1);
    }

    /**
     * FrameLayout draws children in insertion order, so the background image must be added first
     * to sit beneath the painting view.
     */
    private void init(Context context) {
        addBackgroundImageView(context);
        addPaintingView(context);
    }

    private void addBackgroundImageView(Context context) {
        backgroundIv = new SimpleDraweeView(context);
        // A zero fade makes a new background appear at once, and FIT_CENTER scales it to fit
        // inside the board while keeping its aspect ratio.
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(getResources())
                .setFadeDuration(0)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        backgroundIv.setHierarchy(hierarchy);
        addView(backgroundIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void addPaintingView(Context context) {
        paintingView = new PaintingView(context);
        // The painting view reports events and reads paint settings through this board, so the
        // board's relay and getter methods are its live back-channel.
        paintingView.setWhiteBoardCallback(this);
        paintingView.setPaintMenu(this);
        addView(paintingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Renders the whole layout, background included, into the drawing cache. It copies that bitmap
     * before destroyDrawingCache releases the cache, and returns null if no cache could be built.
     */
    private Bitmap createViewDrawingCache() {
        this.buildDrawingCache();
        Bitmap drawingCache = this.getDrawingCache();
        Bitmap bitmap = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
        this.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Only the painting layer is checked; onFirstDrawFinished uses this result as its gate.
     */
    private boolean checkAllLayerFirstDrawFinished() {
        return paintingView.isFirstDrawFinished();
    }

    /**
     * inJustDecodeBounds reads only the file's dimensions without decoding pixels, and the result
     * is a scale of at most 1 that fits the image inside the board.
     */
    private float getInitImageScale(String imagePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        final float initHeightScale = getHeight() * 1.0f / options.outHeight;
        final float initWidthScale = getWidth() * 1.0f / options.outWidth;
        float initImageScale;
        // Example: for a 1000x800 board and a 2000x400 image, the width scale is 0.5 and the
        // height scale is 2.0, so the third branch returns 0.5; a 500x400 image returns 1, so it
        // is never enlarged.
        if (initWidthScale >= 1.0f && initHeightScale >= 1.0f) {
            initImageScale = 1f;
        } else if (initWidthScale >= 1.0f) {
            initImageScale = initHeightScale;
        } else if (initHeightScale >= 1.0f) {
            initImageScale = initWidthScale;
        } else {
            initImageScale = Math.min(initWidthScale, initHeightScale);
        }
        return initImageScale;
    }

    /**
     * The painting view reports whether the image was added; in image edit mode the newest bitmap,
     * which is the last one, is then selected with the false flag.
     */
    public boolean addImage(String imagePath) {
        AppLog.logDebugTagged(TAG, "note_opr_img drawImage: ============== " + imagePath);
        boolean result = paintingView.addImage(imagePath);
        if (result && paintingView.isInImageEditMode()) {
            BitmapItem lastImage = paintingView.findLastCBitmap();
            paintingView.setSelectedDrawable(lastImage, false);
        }
        return result;
    }

    public boolean replaceImage(String imagePath) {
        // The mode is read before deletion because the delete call's last argument is its
        // negation. The last bitmap is removed before the new path is added through addImage.
        boolean inImageEditMode = paintingView.isInImageEditMode();
        paintingView.deleteDrawableNew(paintingView.findLastCBitmap(), imagePath, !inImageEditMode);
        boolean result = addImage(imagePath);
        // In edit mode addImage has already selected the new bitmap, and this selects the same
        // last bitmap again with the same flag.
        if (result && inImageEditMode) {
            BitmapItem lastImage = paintingView.findLastCBitmap();
            paintingView.setSelectedDrawable(lastImage, false);
        }
        return result;
    }

    //设置白板背景
    public void addBroadBackground(String backgroundPath) {
        paintingView.setWhiteBoardBackground(backgroundPath);
    }

    public float[] getCurrentMatrixValue() {
        return paintingView.getCurrentMatrixValue();
    }

    public Bitmap getViewBitmap() {
        return paintingView.getViewBitmap();
    }

    public int getWhiteBoardWidth() {
        return paintingView.getWhiteBoardWidth();
    }

    public int getWhiteBoardHeight() {
        return paintingView.getWhiteBoardHeight();
    }

    //白板居中
    public void setFitCenter() {
        paintingView.setFitCenter();
    }

    //画板滑动改变白板可视区域
    public void onViewPortMoved(float trX, float trY, int width, int height) {
        paintingView.onViewPortMoved(trX, trY, width, height);
    }

    public void clear() {
        paintingView.clearAllDrawable();
    }

    public void clearCanvas() {
        // Clears the stroke paths and then records menu operation 101 with the current note data,
        // which needs setData to have run.
        paintingView.clearPath();
        NoteTempSaveManager.getInstance().saveMenuOperation(getNoteData(), 101);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void refreshCurrentPage() {
        paintingView.refresh();
    }

    public void resetNoteForDelAllFile() {
        paintingView.resetNoteForDelAllFile();
    }
    //画板和白板缩放还原为画板宽高
    public void resetZoom() {
        paintingView.resetZoom();
    }

    public void interruptOperate() {
        paintingView.interruptOperate();
    }

    public void changeModeToDraw() {
        paintingView.changModeToDraw();
    }

    public void changeModeToImageEdit() {
        paintingView.changModeToImageEdit();
    }

    public void deleteBackground() {
        paintingView.deleteBackground();
    }

    public void replaceOrUpdateBroadBackground(String backgroundPath) {
        paintingView.replaceOrUpdateWhiteBoardBackground(backgroundPath);
    }

    public void saveWhiteBoardStatus() {
        paintingView.saveWhiteBoardStatus();
    }

    public void restoreWhiteBoardStatus() {
        paintingView.restoreWhiteBoardStatus();
    }

    public void clearSavedWhiteBoardStatus() {
        paintingView.clearSavedWhiteBoardStatus();
    }

    public void resetBackgroundPosition() {
        paintingView.resetBackgroundPosition();
    }

    public boolean hadBackground() {
        return paintingView.hadBackground();
    }

    public void selectLastImageOrBackground() {
        // An image takes precedence: the background is selected only when the board has no image.
        if (paintingView.hadImage()) {
            BitmapItem lastImage = paintingView.findLastCBitmap();
            paintingView.setSelectedDrawable(lastImage, true);
        } else if (paintingView.hadBackground()) {
            paintingView.selectWhiteBoardBackground();
        }
    }

    /**
     * Returns false and selects nothing when the board holds no bitmap.
     */
    public boolean selectLastImage() {
        BitmapItem findLastCBitmap = paintingView.findLastCBitmap();
        if (findLastCBitmap == null) {
            return false;
        }
        paintingView.setSelectedDrawable(findLastCBitmap, true);
        return true;
    }

    public boolean clearSelectedDrawable() {
        return paintingView.clearSelectedDrawable();
    }

    public boolean isSelectedDrawable() {
        // Something counts as selected only when the selected item is a bitmap, as the painting
        // view reports it.
        return paintingView.getSelectedBitmap() != null;
    }

    public boolean hadImage() {
        return paintingView.hadImage();
    }

    public boolean isBlank() {
        return paintingView.isEmpty();
    }

    public void deleteLastImage() {
        paintingView.deleteLastImage();
    }

    public void setCanClickToSelectPicture(boolean canClick) {
        paintingView.setCanClickToSelectPicture(canClick);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is pushed down to the painting view, which owns the touch handling.
        super.setEnabled(enabled);
        paintingView.setEnabled(enabled);
    }

    public void undo() {
    }

    public void redo() {
    }

    public void setBackgroundMode(int mode) {
    }

    public void showEdit(boolean show, List<Long> selected) {
    }

    /**
     * The paint-menu getters read the view model's menu state on each call, so the painting view
     * always sees the current pen settings.
     */
    @Override
    public int getPaintColor() {
        return drawBoardViewModel.getPaintMenu().getPencilColor();
    }

    @Override
    public float getPaintSize() {
        return drawBoardViewModel.getPaintMenu().getPencilSize();
    }

    @Override
    public int getSelectedType() {
        return drawBoardViewModel.getPaintMenu().getCurrentType();
    }

    @Override
    public int getInteractionMode() {
        return drawBoardViewModel.getPaintMenu().getInteractionMode();
    }

    @Override
    public boolean isGuideOrNewMsg() {
        return isGuideOrNewMsg;
    }

    @Override
    public NoteDataBean getNoteData() {
        return drawBoardViewModel.getSaveNoteTmp();
    }

    @Override
    public long getCreateTime() {
        return drawBoardViewModel.getCreateTime();
    }


    @Override
    public void onImageOrBackgroundChange(int type, boolean isAdd) {
        if (mWhiteBoardCallback != null) {
            mWhiteBoardCallback.onImageOrBackgroundChange(type, isAdd);
        }
    }

    @Override
    public void onWhiteBoardSizeChanged(int width, int height) {
        if (mWhiteBoardCallback != null) {
            mWhiteBoardCallback.onWhiteBoardSizeChanged(width, height);
        }
    }

    @Override
    public void onWhiteBoardModeChanged(int fit, int operateMode) {
        if (mWhiteBoardCallback != null) {
            mWhiteBoardCallback.onWhiteBoardModeChanged(fit, operateMode);
        }
    }

    @Override
    public void onWhiteBoardPositionChanged(float left, float top, float scaleX, float scaleY, int width, int height) {
        if (mWhiteBoardCallback != null) {
            mWhiteBoardCallback.onWhiteBoardPositionChanged(left, top, scaleX, scaleY, width, height);
        }
    }

    @Override
    public void onFirstDrawFinished() {
        // The event is relayed only once the painting layer reports its first draw complete.
        if (checkAllLayerFirstDrawFinished()) {
            if (mWhiteBoardCallback != null) {
                mWhiteBoardCallback.onFirstDrawFinished();
            }
        }
    }

    @Override
    public void onDrawFinished(VisibleAreaSource visibleAreaSource) {
        if (mWhiteBoardCallback != null) {
            // The argument is ignored and this board is passed as the source, so listeners take
            // snapshots through the board's own bitmap methods.
            mWhiteBoardCallback.onDrawFinished(this);
        }
    }

    @Override
    public void onPageFirstDrawFinished(int pageIndex) {
        if (mWhiteBoardCallback != null) {
            mWhiteBoardCallback.onPageFirstDrawFinished(pageIndex);
        }
    }

    @Override
    public void onPageChanged(VisibleAreaSource source, int index, int oldPageIndex, Bitmap bitmap) {
        if (mWhiteBoardCallback != null) {
            mWhiteBoardCallback.onPageChanged(source, index, oldPageIndex, bitmap);
        }
    }

    @Override
    public int getPageIndex() {
        return paintingView.getPageIndex();
    }

    /**
     * Prefers the painting view's bitmap run through Bitmap.createBitmap. When it is null or
     * recycled, it falls back to a drawing-cache render of the whole layout, which may itself be
     * null.
     */
    @Override
    public Bitmap getVisibleAreaBitmap() {
        Bitmap viewBitmap = getViewBitmap();
        if (viewBitmap != null && !viewBitmap.isRecycled()) {
            return Bitmap.createBitmap(viewBitmap);
        }
        return createViewDrawingCache();
    }

    @Override
    public int getNoteType() {
        // Without a view model or note the type reported is NoteFileType.UNKNOWN's ordinal;
        // otherwise it is the note's stored file type.
        if (drawBoardViewModel == null || drawBoardViewModel.getNote() == null) {
            return NoteFileType.UNKNOWN.ordinal();
        }
        return drawBoardViewModel.getNote().getFileType();
    }

    @Override
    public boolean isBigWhiteBoard() {
        // Reports false until a view model holding a note is present.
        if (drawBoardViewModel == null || drawBoardViewModel.getNote() == null) {
            return false;
        }
        return drawBoardViewModel.isBigWhiteBoard();
    }

    /**
     * Same path as getVisibleAreaBitmap, except that the painting view's bitmap is fetched a
     * second time for the copy.
     */
    public Bitmap getContentBitmap() {
        Bitmap viewBitmap = getViewBitmap();
        if (viewBitmap != null && !viewBitmap.isRecycled()) {
            return Bitmap.createBitmap(getViewBitmap());
        }
        return createViewDrawingCache();
    }

    @Deprecated
    public void setBackground(final String url) {
        // The path is turned into a URI by adding the app's file prefix, and the disk cache is
        // disabled for the request.
        final ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(AppInfo.FileUriPrefix.instance.getFileUriPrefix() + url))
                .disableDiskCache()
                .build();
        // Passing the current controller as the old one lets Fresco reuse it when swapping images
        // on the same view.
        com.facebook.drawee.interfaces.DraweeController draweeController = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setOldController(backgroundIv.getController()))
                .setImageRequest(imageRequest)
                .build();
        backgroundIv.setController(draweeController);
    }

    @Deprecated
    public void setPaintMenu(PaintMenu paintMenu) {
        paintingView.setPaintMenu(paintMenu);
    }

    /**
     * Must run before the paint-menu or note-data getters are used. The page index and note id go
     * to the painting view.
     */
    public void setData(DrawBoardViewModel drawBoardViewModel, int fragmentPageIndex, String noteId, boolean isGuideOrNewMsg) {
        this.drawBoardViewModel = drawBoardViewModel;
        this.isGuideOrNewMsg = isGuideOrNewMsg;
        paintingView.setData(fragmentPageIndex, noteId);
    }

    public void setDrawBoardListener(ActionListener drawBoardListener) {
        paintingView.setDrawBoardListener(drawBoardListener);
    }

    public void showPage(int tag) {
        // Shows the page without the create flag set.
        paintingView.showPage(tag, false);
    }

    public void showPage(int page, boolean create) {
        paintingView.showPage(page, create);
    }

    public void setScaleMoveListener(PaintingView.ScaleMoveListener listener) {
        paintingView.setScaleMoveListener(listener);
    }

    public void setWhiteBoardCallback(WhiteBoardCallback whiteBoardCallback) {
        // Replaces any earlier listener; pass null to stop relaying.
        this.mWhiteBoardCallback = whiteBoardCallback;
    }
}
