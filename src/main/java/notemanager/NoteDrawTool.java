/*
 * Renders one page of a note into an offscreen PaintingLayer. drawNotePage looks up the board by
 * creation time, checks the page index, converts the page into stroke and bitmap items, picks a
 * background, and passes everything to renderPage. renderPage fills the layer white and then
 * paints the background, bitmap items, an optional excluded item, and finally path items inside a
 * saved layer. drawItem sends each item to StrokeTool or BitmapCanvasView by its type.
 */
package notemanager;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.sohu.sohuvideo.assistant.model.NoteFileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.drawing.BitmapCanvasView;
import app.drawing.StrokeTool;
import app.log.AppLog;
import app.painting.PaintingLayer;
import app.status.StatusText;
import note.drawing.BitmapItem;
import note.drawing.BitmapItemVariant;
import note.drawing.NoteItem;
import note.drawing.PathItem;
import notedata.ConvertFileData;
import notedata.PageData;

/**
 * 笔记绘制工具类
 */
public class NoteDrawTool {

    /**
     * 用 StrokeTool 绘制列表中的 PathItem
     */
    public static void drawImageItems(Canvas canvas, List<NoteItem> convertPathes, StrokeTool outStrokeTool) {
        // Only PathItem entries are drawn and other item types are skipped, so the full mixed page
        // list can be passed in.
        if (convertPathes == null || convertPathes.isEmpty()) return;
        NoteItem pathImage;
        for (int i = 0; i < convertPathes.size(); i++) {
            pathImage = convertPathes.get(i);
            if (pathImage instanceof PathItem) {
                drawImageItem(canvas, pathImage, outStrokeTool);
            }
        }
    }

    /**
     * Draws strokes alone when it is non-null, otherwise each item of strokesList; the list is
     * ignored whenever strokes is given. Items that are the same reference as excluded are skipped
     * so the caller can draw that item separately.
     */
    public static void drawStrokesExcept(Canvas canvas,
                                          BitmapItem strokes,
                                          List<BitmapItem> strokesList,
                                          NoteItem excluded,
                                          BitmapCanvasView outBitmapTool) {

        // A null canvas draws nothing; outBitmapTool is not checked and must be non-null whenever
        // there is something to draw.
        if (canvas == null) return;

        if (strokes != null) {
            if (strokes != excluded) {
                outBitmapTool.drawBitmap(canvas, strokes);
            }
        } else if (strokesList != null && !strokesList.isEmpty()) {
            for (int i = 0, size = strokesList.size(); i < size; i++) {
                BitmapItem item = strokesList.get(i);
                if (item != excluded) {
                    outBitmapTool.drawBitmap(canvas, item);
                }
            }
        }
    }

    /**
     * Allocates the layer at width x height, then paints in a fixed order so later items cover
     * earlier ones: white fill, background, bitmap items, the excluded item, then path items.
     * Background and list need separate drawStrokesExcept calls because that method draws the list
     * only when its single bitmap is null.
     */
    public static PaintingLayer renderPage(int width, int height, BitmapItem bgImg, List<BitmapItem> strokesList, List<NoteItem> otherImages, NoteItem excluded, StrokeTool strokeTool, BitmapCanvasView bitmapTool) {
        PaintingLayer outBitmapContainer = new PaintingLayer();
        outBitmapContainer.createBitmapIfNeeded(width, height);
        // An opaque white fill gives every pixel a base, so transparent parts of the background
        // and items show white in the result.
        outBitmapContainer.getCanvas().drawColor(0xFFFFFFFF);

        NoteDrawTool.drawStrokesExcept(outBitmapContainer.getCanvas(), bgImg, null, excluded, bitmapTool);
        NoteDrawTool.drawStrokesExcept(outBitmapContainer.getCanvas(), null, strokesList, excluded, bitmapTool);

        if (excluded != null) {
            // Drawn after the other bitmaps, so the item left out of them above is painted on top
            // of them; drawItem handles either item type.
            NoteDrawTool.drawItem(outBitmapContainer.getCanvas(), excluded, strokeTool, bitmapTool);
        }

        // saveLayer with a null paint sends the path items to an offscreen layer; the matching
        // restore below composites that layer back onto the page.
        outBitmapContainer.getCanvas().saveLayer(0, 0, width, height, null);

        drawImageItems(outBitmapContainer.getCanvas(), otherImages, strokeTool);

        outBitmapContainer.getCanvas().restore();
        return outBitmapContainer;
    }

    /**
     * 提供绘制笔记某一页的接口
     *
     * @param noteFileType:      笔记类型
     * @param noteCreateTime：笔记编辑的创建时间
     * @param pageIdx：绘制的页码，从0开始
     * @param whiteBoardWidth：绘制的大小，通常为白板的宽
     * @param whiteBoardHeight：绘制的大小，通常为白板的高
     * @param bgImgFolderPath：背景图所在的路径
     */
    public static PaintingLayer drawNotePage(NoteFileType noteFileType, long noteCreateTime, int pageIdx, int whiteBoardWidth, int whiteBoardHeight, String bgImgFolderPath) {

        AppLog.logDebugTagged("NoteDrawTool", "drawNotePage: noteFileType=" + noteFileType + ",noteCreateTime=" + noteCreateTime + ",pageIndex=" + pageIdx + ",whiteBoardWidth=" + whiteBoardWidth + ",whiteBoardHeight=" + whiteBoardHeight + ",bgImgFolderPath=" + bgImgFolderPath);

        // Boards not held by DrawBoardDataManager are not rendered, and null tells the caller so.
        if (!DrawBoardDataManager.getInstance().containsBoard(noteCreateTime)) {
            return null;
        }
        ConvertFileData fileData = DrawBoardDataManager.getInstance().getOrCreateBoardData(noteCreateTime).getConvertFileData();

        // Without converted file data or its page list the note counts as one page, so only index
        // 0 passes below; a 3-page file accepts 0 to 2.
        int pageCount = (fileData == null || fileData.getPages() == null) ? 1 : fileData.getPages().size();

        if (pageIdx < 0 || pageIdx >= pageCount) {
            AppLog.logDebugTagged("NoteDrawTool", "drawNotePage: \u9875\u6570\u9519\u8bef \u3002\u7ed8\u5236\u7684\u9875\u7801 = " + pageIdx + " , \u603b\u9875\u6570 = " + pageCount);
            return null;
        }

        PageData renderData = DrawBoardDataManager.getInstance().getPageData(noteCreateTime, pageIdx);

        // pathimages 包含页面上的笔画和图片项
        List<NoteItem> pathimages = NoteDataConverter.convertPageRenders(renderData);
        //将图片项保存在 strokesList 列表中
        List<BitmapItem> strokesList = new ArrayList<>();
        if (pathimages != null && !pathimages.isEmpty()) {
            for (NoteItem pathImage : pathimages) {
                if (pathImage instanceof BitmapItem) {
                    strokesList.add((BitmapItem) pathImage);
                }
            }
        }

        BitmapItemVariant bgImg = null;
        // The page's own background comes first; the file's page image is used only when
        // conversion yields none.
        bgImg = NoteDataConverter.convertBackground(renderData.getBackground());
        if (bgImg == null && fileData != null && fileData.getPages() != null) {
            // pageIdx is in range here, since pageCount came from the size of this same list.
            ConvertFileData.ConvertPage page = fileData.getPages().get(pageIdx);
            // Deleted pages get no background image.
            if (!page.isDeleted()) {
                // Joins folder and file name with the platform separator; e.g. "/bg" and "p1.png"
                // give "/bg/p1.png".
                String imgPath = bgImgFolderPath + File.separator + page.getFileName();
                if (imgPath != null) {
                    // 按笔记类型创建背景图
                    bgImg =BitmapUtil.createNoteBitmapWithStatusBar(noteFileType,imgPath, whiteBoardWidth, whiteBoardHeight);
                }
            }
        }
        AppLog.logDebugTagged("NoteDrawTool", "drawNotePage: \u662f\u5426\u6709\u80cc\u666f" + StatusText.toStatusText(bgImg != null) + ",\u56fe\u7247\u6570" + strokesList.size() + ",\u56fe\u7247\u548c\u753b\u7b14\u603b\u6570" + pathimages.size());


        // Nothing is excluded, so renderPage draws each item once in its normal order.
        NoteItem excluded = null;
        StrokeTool strokeTool = new StrokeTool();
        BitmapCanvasView bitmapTool = new BitmapCanvasView();
        PaintingLayer bitmapImage = renderPage(whiteBoardWidth, whiteBoardHeight, bgImg, strokesList, pathimages, excluded, strokeTool, bitmapTool);

        //释放资源
        strokeTool.onDetach();
        // The tools live only for this render and are detached once the layer is built; only the
        // PaintingLayer is returned.
        bitmapTool.onDetach();

        return bitmapImage;
    }

    /**
     * Returns the Rect reported by the tool that drew the item, or null for items that are neither
     * PathItem nor BitmapItem, which are not drawn.
     */
    public static Rect drawItem(Canvas outCanvas, NoteItem noteItem, StrokeTool outStrokeTool, BitmapCanvasView outBitmapCanvasView) {
        if (noteItem instanceof PathItem) {
            return outStrokeTool.drawItem(outCanvas, noteItem);
        } else if (noteItem instanceof BitmapItem) {
            return outBitmapCanvasView.drawBitmap(outCanvas, noteItem);
        }
        return null;
    }

    /**
     * A null canvas yields an empty Rect instead of null; otherwise the result is what
     * StrokeTool.drawItem returns, whatever the item's type.
     */
    public static Rect drawImageItem(Canvas outCanvas, NoteItem pathImage, StrokeTool mStrokeTool) {
        Rect rect = null;
        if (outCanvas == null) {
            return new Rect();
        }
        rect = mStrokeTool.drawItem(outCanvas, pathImage);
        return rect;
    }


}
