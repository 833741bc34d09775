/*
 * Converts note boards between the stored message form (NoteData, BoardObj, PageProto, RenderProto
 * and their builders) and the in-memory model (BoardData, PageData, DrawElement), and turns model
 * pages into drawable NoteItem objects. Loading runs the parse*FromFile methods to read bytes,
 * then convertProtoToDrawBoardData to build the model, then convertPageRenders and
 * convertBackground to make bitmap and path items. Saving runs convertDrawBoardDataToProto and
 * convertPPtNoteDataToProto in the other direction. Render elements of type 1 are pen strokes with
 * points and a pen style, and type 2 are file-backed images with a position and effects. Render
 * elements of any other type are dropped by every converter here, and no method keeps shared
 * state.
 */
package notemanager;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import proto.BoardObj;
import proto.ConvertFileInfo;
import proto.ConvertPageInfo;
import proto.EffectProto;
import proto.FileInfoProto;
import proto.ImageProto;
import proto.NoteData;
import proto.NoteInfo;
import proto.OffsetProto;
import proto.PageProto;
import proto.PenStyleProto;
import proto.PointProto;
import proto.RenderProto;
import proto.ShadowProto;

import com.sohu.sohuvideo.assistant.model.ConvertFileType;
import com.sohu.sohuvideo.assistant.model.NoteFileType;
import com.sohu.sohuvideo.assistant.model.PPtDownloadInfo;
import com.sohu.sohuvideo.assistant.model.PPtPictureDownloadData;
import com.sohu.sohuvideo.assistant.util.FileUtils;

import app.log.AppLog;
import app.util.ListUtils;
import app.util.NoteFileUtils;
import app.util.TextUtil;

import notedata.BackgroundData;
import notedata.BoardData;
import notedata.ConvertFileData;
import notedata.DrawElement;
import notedata.FileInfo;
import notedata.PageData;
import notedata.PathPoint;
import notedata.PenData;

import note.drawing.BitmapItemVariant;
import note.drawing.BitmapItem;
import note.drawing.NoteItem;
import note.drawing.Operation;
import note.drawing.PathItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds no fields, only static methods, so calls can be made in any order and from any caller
 * without setup.
 */
public class NoteDataConverter {

    /**
     * Builds the page background item from a BackgroundData and returns null when the data, its
     * file info or the file on disk is missing. Width and height are taken from the decoded
     * bitmap, not from stored data. Any exception is logged and swallowed: if it is thrown before
     * the item is constructed the result is null, and if it is thrown afterwards the partly set-up
     * item is still returned.
     */
    public static BitmapItemVariant convertBackground(BackgroundData backgroundData) {
        BitmapItemVariant result = null;
        if (backgroundData == null || backgroundData.getFileInfo() == null) {
            AppLog.moduleWarn("NoteDataConverter","note_board_data_convert","convertBackgroundDataToCBitmap",
                    "backgroundData is null " + (backgroundData == null));
            return null;
        }
        AppLog.moduleInfo("NoteDataConverter","note_board_data_convert","convertBackgroundDataToCBitmap",
                "filePath " + backgroundData.getFileInfo().getPath());

        // Checked before decoding so a deleted or moved background file yields null with a warning
        // instead of reaching the decoder.
        if (!FileUtils.isExistingFilePath(backgroundData.getFileInfo().getPath())) {
            AppLog.moduleWarn("NoteDataConverter","note_board_data_convert","convertBackgroundDataToCBitmap",
                    "file no found ");
            return null;
        }


        FileInfo fileInfo = backgroundData.getFileInfo();
        try {

            // If the decoder returns null, getWidth throws and control lands in the catch below,
            // so the method returns null.
            Bitmap bitmap = BitmapUtil.decodeLimitedSizeBitmap(fileInfo.getPath());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            result = new BitmapItemVariant(fileInfo.getPath(), bitmap, fileInfo.getX(), fileInfo.getY());

            result.setWidth(width);
            result.setHeight(height);

            result.setCreateTime(backgroundData.getCreateTime());

            // Each stored operation goes into the live list as it is, while a fresh Operation
            // filled by copyFrom goes into the original list, so the two lists hold distinct
            // objects for every entry.
            if (backgroundData.getOperations() != null && !backgroundData.getOperations().isEmpty()) {
                for (Operation b : backgroundData.getOperations()) {
                    Operation copy = new Operation();
                    copy.copyFrom(b);
                    result.addOperation(b);
                    result.addOriginalOperation(copy);
                }
            }

        } catch (Exception e) {
            AppLog.errorWithCause("NoteDataConverter", "convertBackgroundDataToCBitmap", e);
        }

        return result;
    }

    /**
     * Builds a BoardData from a parsed NoteData. A null input gives an empty BoardData rather than
     * null, so callers can read pages from the result without a null check. Each page's
     * background, renders and effects are converted in place, and the convert-file section is
     * attached through convertProtoToPPtNoteData.
     */
    public static BoardData convertProtoToDrawBoardData(NoteData drawBoards) {
        BoardData drawBoardData = new BoardData();
        if (drawBoards == null) {
            AppLog.debug("NoteDataConverter", "note_load-------convertProtoToDrawBoardData start noteData is null");
            return drawBoardData;
        }
        BoardObj drawBoardObj = drawBoards.getBoardObj();
        if (drawBoardObj != null) {
            AppLog.debug("NoteDataConverter", "note_load-------convertProtoToDrawBoardData start ," +
                    "page size = " + (drawBoardObj.getPagesList() == null ? 0 : drawBoardObj.getPagesCount()) + ""
                    + ",showPageNum = " + drawBoardObj.getShowPageNum());
            // Header values are copied as stored and are not checked against the number of pages
            // actually converted below.
            drawBoardData.setShowPageNum(drawBoardObj.getShowPageNum());
            drawBoardData.setPageCount(drawBoardObj.getPageCount());
            drawBoardData.setPageIndex(drawBoardObj.getPageIndex());
            // This counter only feeds the log lines; the page's own number comes from
            // page.getPageNum().
            int pageNum = 0;
            List<PageData> data = new ArrayList<>();
            for (PageProto page : drawBoardObj.getPagesList()) {
                pageNum++;
                PageData pageData = new PageData();
                AppLog.debug("NoteDataConverter", "note_load-------convertProtoToDrawBoardData covert page = " + pageNum);
                // A null page still reaches data.add below as an empty PageData, so the result
                // keeps one entry for each stored page.
                if (page != null) {
                    pageData.setPageNum(page.getPageNum());
                    // A background is always created, even for a page without one set; absent
                    // message fields read back as their defaults, so the file info then holds
                    // default coordinates and path.
                    BackgroundData backgroundData = new BackgroundData();
                    backgroundData.setCreateTime(page.getBackground().getCreateTime());
                    backgroundData.setType(page.getBackground().getType());
                    backgroundData.setFileInfo(convertProtoToFileInfo(page.getBackground().getFileInfo()));
                    backgroundData.setOperations(convertProtoExtras(page.getBackground().getEffectsList()));
                    pageData.setBackground(backgroundData);
                    AppLog.debug("NoteDataConverter", "note_load-------convertProtoToDrawBoardData background url = "
                            + (backgroundData.getFileInfo() == null ? null : backgroundData.getFileInfo().getPath()));
                    AppLog.debug("NoteDataConverter", "note_load-------convertProtoToDrawBoardData page " + pageNum +
                            "start, renderListSize = " + (page.getRendersList() == null ? 0 : page.getRendersCount()));
                    // Renders are split by type: type 2 keeps file info and effects, and type 1
                    // keeps points and pen style. Other types are not added to the page.
                    for (RenderProto renderProto : page.getRendersList()) {
                        if (renderProto != null) {
                            int type = renderProto.getType();
                            if (type == 2) {
                                DrawElement drawElement = new DrawElement();
                                drawElement.setType(2);
                                drawElement.setCreateTime(renderProto.getCreateTime());
                                drawElement.setFileInfo(convertProtoToFileInfo(renderProto.getFileInfo()));
                                drawElement.setOperations(convertProtoExtras(renderProto.getEffectsList()));
                                pageData.getElements().add(drawElement);
                            } else if (type == 1) {
                                DrawElement drawElement = new DrawElement();
                                drawElement.setType(1);
                                drawElement.setCreateTime(renderProto.getCreateTime());
                                // Points replace the element's list only when the stored list has
                                // entries, so an empty stored list leaves the element's initial
                                // point list as it is.
                                if (ListUtils.instance.isNotEmpty(renderProto.getPointsList())) {
                                    List<PathPoint> pathPoints = new ArrayList<>();
                                    for (PointProto pointProto : renderProto.getPointsList()) {
                                        PathPoint pathPoint = new PathPoint();
                                        pathPoint.setX(pointProto.getX());
                                        pathPoint.setY(pointProto.getY());
                                        pathPoints.add(pathPoint);
                                    }
                                    if (ListUtils.instance.isNotEmpty(pathPoints)) {
                                        drawElement.getPoints().clear();
                                        drawElement.getPoints().addAll(pathPoints);
                                    }
                                }

                                if (renderProto.getPenStyle() != null) {
                                    PenData penData = new PenData();
                                    penData.setColor(renderProto.getPenStyle().getColor());
                                    penData.setWidth(renderProto.getPenStyle().getWidth());
                                    penData.setType(renderProto.getPenStyle().getType());
                                    drawElement.setPenData(penData);
                                }
                                pageData.getElements().add(drawElement);
                            }
                        }
                    }
                }
                AppLog.debug("NoteDataConverter", "note_load-------convertProtoToDrawBoardData page " + pageNum +
                        "end,dataSize = " + pageData.getElements().size());
                // Every iterated page is added, including pages whose renders were all skipped.
                data.add(pageData);
            }

            AppLog.debug("NoteDataConverter", "note_load-------convertProtoToDrawBoardData ,data size = " + data.size());

            if (ListUtils.instance.isNotEmpty(data)) {
                drawBoardData.getPages().addAll(data);
            }
        } else {
            AppLog.debug("NoteDataConverter", "note_load-------convertProtoToDrawBoardData start drawBoardObj is null");
        }

        // When no convert-file section is present, drawBoardData keeps whatever convert-file data
        // it was created with.
        ConvertFileInfo pPtNoteData = drawBoards.getConvertFileInfo();
        if (pPtNoteData != null) {
            drawBoardData.setConvertFileData(convertProtoToPPtNoteData(pPtNoteData));
        } else {
            AppLog.debug("NoteDataConverter", "note_load-------convertProtoToDrawBoardData pPtNoteData is null");
        }
        AppLog.debug("NoteDataConverter", "note_load-------convertProtoToDrawBoardData end");
        return drawBoardData;
    }

    /**
     * Copies the stored convert-file pages into a ConvertFileData, one ConvertPage per stored
     * entry in stored order, and maps the stored file type integer through
     * ConvertFileType.getInstance. Returns null for null input.
     */
    public static ConvertFileData convertProtoToPPtNoteData(ConvertFileInfo pPtNoteData) {
        if (pPtNoteData == null) {
            AppLog.moduleInfo("NoteDataConverter", "note_board_data_convert", "convertProtoToPPtNoteData", "pPtNoteData is null");
            return null;
        }
        AppLog.moduleInfo("NoteDataConverter", "note_board_data_convert", "convertProtoToPPtNoteData", "pPtNoteData pic size = " +
                (pPtNoteData.getPagesList() == null ? 0 : pPtNoteData.getPagesCount()) );

        ConvertFileData result = new ConvertFileData();
        List<ConvertPageInfo> pagesList = pPtNoteData.getPagesList();

        List<ConvertFileData.ConvertPage> pics = new ArrayList<>(pagesList.size());
        for (ConvertPageInfo picture : pagesList) {
            // A null entry is kept as a null slot so later pages keep their list positions; code
            // that iterates these pages has to allow for nulls.
            if (picture != null) {
                ConvertFileData.ConvertPage pdfPage = new ConvertFileData.ConvertPage();
                pdfPage.setPageNum(picture.getPageNum());
                pdfPage.setRemoteUrl(picture.getRemoteUrl());
                pdfPage.setLocalFileName(picture.getLocalFileName());
                pdfPage.setIndex(picture.getIndex());
                pics.add(pdfPage);
            } else {
                pics.add(null);
            }
        }

        result.setPages(pics);
        // The stored integer is the value written by getIndex in convertPPtNoteDataToProto or
        // createEmptyPPtNoteProto, and getInstance maps it back to the enum.
        result.setFileType(ConvertFileType.getInstance(pPtNoteData.getFileType()));

        AppLog.moduleInfo("NoteDataConverter", "note_board_data_convert", "convertProtoToPPtNoteData", "converted pic size = " + pics.size() +
                ",fileType = " + result.getFileType().name());

        return result;
    }


    /**
     * Turns a page's elements into drawable items in element order. Type 2 becomes a BitmapItem
     * decoded from its file path, and type 1 becomes a PathItem with a configured Paint. Returns
     * an empty list for a null page or one with no elements. An exception while building an image
     * affects only that element, and the remaining elements are still converted.
     */
    public static ArrayList<NoteItem> convertPageRenders(PageData pageData) {
        ArrayList<NoteItem> noteItems = new ArrayList<>();

        if (pageData != null && ListUtils.instance.isNotEmpty(pageData.getElements())) {
            for (DrawElement drawElement : pageData.getElements()) {
                switch (drawElement.getType()) {
                    case 2:
                        FileInfo fileInfo = drawElement.getFileInfo();
                        try {
                            // Position comes from the stored file info, while width and height
                            // always come from the decoded bitmap.
                            Bitmap bitmap = BitmapUtil.decodeLimitedSizeBitmap(fileInfo.getPath());
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            BitmapItem bi = new BitmapItem(fileInfo.getPath(), bitmap, fileInfo.getX(), fileInfo.getY());
                            bi.setWidth(width);
                            bi.setHeight(height);
                            bi.setCreateTime(drawElement.getCreateTime());
                            // The item is added before its operations are attached, so an
                            // exception in the loop below still leaves it in the list.
                            noteItems.add(bi);

                            if (drawElement.getOperations() != null && !drawElement.getOperations().isEmpty()) {

                                // The live list gets the stored object and the original list gets
                                // a separate copy, the same pairing convertBackground uses.
                                for (Operation b : drawElement.getOperations()) {
                                    Operation copy = new Operation();
                                    copy.copyFrom(b);
                                    bi.addOperation(b);//renders
                                    bi.addOriginalOperation(copy);//oriRenders
                                }
                            }

                        } catch (Exception e) {
                            AppLog.logException(e);
                        }

                        break;

                    case 1:
                        // Precondition: a type 1 element must carry pen data, because it is read
                        // here without a check. The loader sets it whenever the stored render has
                        // a pen style.
                        PenData penData = drawElement.getPenData();

                        Paint paint = new Paint();
                        PathItem pathItem = new PathItem();
                        paint.setAntiAlias(true);
                        paint.setColor(penData.getColor());
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        // SRC_OVER paints normally over what is below; pen type 3 replaces it in
                        // the switch.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

                        // Full opacity and path color 1 are the defaults kept by every pen type
                        // that the switch does not list.
                        paint.setAlpha(255);
                        pathItem.setColor(1);

                        pathItem.setCreateTime(drawElement.getCreateTime());

                        // Pen type 2 keeps the color but lowers alpha to 100 of 255, so the stroke
                        // shows what lies under it. Pen type 3 uses PorterDuff CLEAR, which wipes
                        // the pixels under the stroke instead of painting color.
                        switch (penData.getType()) {
                            case 2://高亮
                                pathItem.setColor(2);//高亮笔
                                paint.setAlpha(100);
                                break;
                            case 3:
                                pathItem.setColor(3);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                break;
                        }

                        // The width applies to every pen type, so the clearing stroke erases a
                        // band as wide as its stored width.
                        paint.setStrokeWidth(penData.getWidth());//笔触粗细

                        pathItem.setPaint(paint);

                        // With no point list at all, the path stays empty and neither bounds
                        // method runs, but the item is still added below.
                        if (drawElement.getPoints() != null) {
                            int pointSize = drawElement.getPoints().size();
                            // short strokes are drawn with straight segments, longer ones smoothed
                            boolean b = pointSize <= 2;
                            // Example: points A, B, C give a move to A and then smooth quads to B
                            // and C. Points A, B give a move to A and a straight line to B.
                            for (int j = 0; j < drawElement.getPoints().size(); j++) {
                                PathPoint pathPoint = drawElement.getPoints().get(j);
                                if (j == 0) {
                                    pathItem.appendMove(pathPoint.getX(), pathPoint.getY());
                                } else {

                                    if (b) {
                                        pathItem.appendLine(pathPoint.getX(), pathPoint.getY());
                                    } else {
                                        pathItem.appendSmoothQuad(pathPoint.getX(), pathPoint.getY());
                                    }
                                }
                            }

                            // A single point is closed with finishPoint instead of updatePathBounds. An
                            // empty point list still goes through updatePathBounds.
                            if (pointSize == 1) {
                                pathItem.finishPoint();
                            } else {
                                pathItem.updatePathBounds();
                            }
                        }

                        noteItems.add(pathItem);
                        break;

                }
            }
        }

        return noteItems;
    }

    /**
     * Turns stored effects into Operation objects, one per effect in order, filling only the parts
     * the effect has. The offset sets translation, the image field sets scale and its center, and
     * the shadow field sets rotation and its center. Parts that are absent keep whatever a new
     * Operation holds. Null or empty input gives an empty list.
     */
    public static ArrayList<Operation> convertProtoExtras(List<EffectProto> renders) {
        ArrayList<Operation> list = new ArrayList<>();
        if (renders != null && !renders.isEmpty()) {
            for (EffectProto r : renders) {
                Operation operation = new Operation();

                // Example: an effect with only an offset of (10, -4) yields an Operation
                // translated by 10 and -4 with no scale or rotation values set.
                if (r.hasOffset()) {
                    operation.setTranslateX(r.getOffset().getX());
                    operation.setTranslateY(r.getOffset().getY());
                }

                if (r.hasImage()) {
                    operation.setScaleX(r.getImage().getScaleX());
                    operation.setScaleY(r.getImage().getScaleY());
                    operation.setScaleCenterX(r.getImage().getScaleCenterX());
                    operation.setScaleCenterY(r.getImage().getScaleCenterY());
                }

                if (r.hasShadow()) {
                    operation.setRotate(r.getShadow().getRotate());
                    operation.setRotateCenterX(r.getShadow().getRotateCenterX());
                    operation.setRotateCenterY(r.getShadow().getRotateCenterY());
                }

                list.add(operation);
            }
        }

        return list;
    }



    /**
     * Builds convert-file data from download info. The suffix picks the file type: pdf or pptx in
     * any letter case, and anything else, including null, counts as PPT. Each downloaded picture
     * becomes a page with its number, remote URL and local file name. Returns null when the info
     * or its picture list is null, and a result with an empty page list when there are no
     * pictures.
     */
    public static ConvertFileData createPPtDataFromDownload(PPtDownloadInfo info, String suffix) {
        if (info == null || info.getPics() == null) {
            return null;
        }
        List<PPtPictureDownloadData> pics = info.getPics();
        ConvertFileData result = new ConvertFileData();
        if ("pdf".equalsIgnoreCase(suffix)) {
            result.setFileType(ConvertFileType.PDF);
        } else if ("pptx".equalsIgnoreCase(suffix)) {
            result.setFileType(ConvertFileType.PPTX);
        } else {
            result.setFileType(ConvertFileType.PPT);
        }
        if (pics.isEmpty()) {
            result.setPages(new ArrayList<ConvertFileData.ConvertPage>());
            return result;
        }
        List<ConvertFileData.ConvertPage> picList = new ArrayList<>(info.getPics().size());
        for (PPtPictureDownloadData pPtPictureDownloadData : pics) {
            // The index is not set on these pages, unlike pages read back by
            // convertProtoToPPtNoteData.
            ConvertFileData.ConvertPage pic = new ConvertFileData.ConvertPage();
            pic.setPageNum(pPtPictureDownloadData.getPageNum());
            pic.setRemoteUrl(pPtPictureDownloadData.getRemoteUrl());
            pic.setLocalFileName(pPtPictureDownloadData.getLocalFileName());
            picList.add(pic);
        }
        result.setPages(picList);

        // Example: pages numbered 3, 1, 2 come out as 1, 2, 3. Collections.sort is stable, so
        // pages with equal numbers keep their download order.
        Collections.sort(picList, new Comparator<ConvertFileData.ConvertPage>() {
            @Override
            public int compare(ConvertFileData.ConvertPage lhs, ConvertFileData.ConvertPage rhs) {
                return lhs.getPageNum() - rhs.getPageNum();
            }
        });
        return result;
    }


    /**
     * Builds the BoardObj for saving from a BoardData, or returns null for null input. Page
     * number, background and elements are written for each page. A null page is skipped, so the
     * saved page list can be shorter than the model's, while loading keeps an entry for every
     * stored page.
     */
    public static BoardObj convertDrawBoardDataToProto(BoardData newDrawBoard) {
        if (newDrawBoard != null) {
            BoardObj.Builder drawBoardBuilder = BoardObj.newBuilder();
            drawBoardBuilder.setShowPageNum(newDrawBoard.getShowPageNum());
            drawBoardBuilder.setPageCount(newDrawBoard.getPageCount());
            drawBoardBuilder.setPageIndex(newDrawBoard.getPageIndex());

                for (PageData drawPageData : newDrawBoard.getPages()) {
                    PageProto.Builder drawPageBuilder = PageProto.newBuilder();

                    if (drawPageData != null) {
                        // The page number is a boxed value; when it is null the field stays unset
                        // and reads back as the message default.
                        if (drawPageData.getPageNum() != null) {
                            drawPageBuilder.setPageNum(drawPageData.getPageNum());
                        }

                        // The background is written as a RenderProto that carries its type, file
                        // info and non-identity effects.
                        if (drawPageData.getBackground() != null) {
                            DrawElement background = drawPageData.getBackground();
                            RenderProto.Builder builder = RenderProto.newBuilder();
                            builder.setCreateTime(background.getCreateTime());
                            builder.setType(background.getType());
                            builder.setFileInfo(convertFileInfoToProto(background.getFileInfo()));
                            builder.addAllEffects(convertRendersToProto(background.getOperations()));
                            drawPageBuilder.setBackground(builder.build());
                        }

                        // Only types 1 and 2 are written, so elements of any other type are not
                        // saved.
                        for (DrawElement element : drawPageData.getElements()) {
                            RenderProto.Builder renderBuilder = RenderProto.newBuilder();
                            renderBuilder.setCreateTime(element.getCreateTime());
                            int type = element.getType();
                            switch (type) {
                                case 1:
                                    renderBuilder.setType(1);
                                    PenStyleProto.Builder penStyleBuilder = PenStyleProto.newBuilder();
                                    // The same precondition as when drawing applies: a type 1
                                    // element must carry pen data.
                                    penStyleBuilder.setType(element.getPenData().getType());
                                    penStyleBuilder.setColor(element.getPenData().getColor());
                                    penStyleBuilder.setWidth(element.getPenData().getWidth());
                                    renderBuilder.setPenStyle(penStyleBuilder.build());

                                    List<PointProto> pointProtos = null;
                                    // A null point list and an empty one both save as zero points.
                                    if (element.getPoints() != null) {
                                        pointProtos = new ArrayList<>();
                                        for (PathPoint point : element.getPoints()) {
                                            PointProto.Builder pointProtoBuilder = PointProto.newBuilder();
                                            pointProtoBuilder.setX(point.getX());
                                            pointProtoBuilder.setY(point.getY());
                                            pointProtos.add(pointProtoBuilder.build());
                                        }

                                        renderBuilder.addAllPoints(pointProtos);
                                    }

                                    drawPageBuilder.addRenders(renderBuilder.build());
                                    break;
                                case 2:
                                    renderBuilder.setType(2);
                                    // Effects go through convertRendersToProto, which leaves out
                                    // identity operations and rounds every value except scale to a
                                    // whole number.
                                    renderBuilder.setFileInfo(convertFileInfoToProto(element.getFileInfo()));
                                    renderBuilder.addAllEffects(convertRendersToProto(element.getOperations()));
                                    drawPageBuilder.addRenders(renderBuilder.build());
                                    break;
                            }
                        }

                        drawBoardBuilder.addPages(drawPageBuilder.build());
                    }
                }
            return drawBoardBuilder.build();
        }

        return null;
    }


    /**
     * Writes convert-file data for saving, and the input must not be null. The note type is stored
     * as its enum ordinal, so reordering that enum's constants changes how stored files are read,
     * while the file type goes through getIndex. Null pages are skipped, so the saved list can be
     * shorter than the model's list.
     */
    public static ConvertFileInfo convertPPtNoteDataToProto(ConvertFileData dataFromFile) {
        ConvertFileInfo.Builder dataBuilder = ConvertFileInfo.newBuilder();
        dataBuilder.setNoteType(dataFromFile.getNoteType().ordinal());
        dataBuilder.setFileType(dataFromFile.getFileType().getIndex());

        for (ConvertFileData.ConvertPage page : dataFromFile.getPages()) {
            if (page != null) {
                ConvertPageInfo.Builder pageBuilder = ConvertPageInfo.newBuilder();
                pageBuilder.setPageNum(page.getPageNum());
                pageBuilder.setRemoteUrl(page.getRemoteUrl());
                pageBuilder.setLocalFileName(page.getLocalFileName());
                pageBuilder.setIndex(page.getIndex());
                dataBuilder.addPages(pageBuilder.build());
            }
        }


        return dataBuilder.build();
    }


    /**
     * A null FileInfo is saved as the message's default instance, so it loads back as a FileInfo
     * with default coordinates and path instead of null.
     */
    public static FileInfoProto convertFileInfoToProto(FileInfo fileInfo) {
        if (fileInfo == null) {
            return FileInfoProto.getDefaultInstance();
        }
        FileInfoProto.Builder builder = FileInfoProto.newBuilder();
        builder.setX(fileInfo.getX());
        builder.setY(fileInfo.getY());
        builder.setPath(fileInfo.getPath());
        return builder.build();
    }


    /**
     * Converts operations into effects for saving, in order, skipping each operation for which
     * isIdentity is true, so a reloaded list can be shorter than the saved one. Translation,
     * rotation and both centers go through Math.round, while scale is written unrounded. Example:
     * a translation of (12.6, -3.4) is saved as offset (13, -3), and a scale of 1.25 stays 1.25.
     * Rotation goes into the shadow field and scale into the image field, matching
     * convertProtoExtras.
     */
    public static ArrayList<EffectProto> convertRendersToProto(List<Operation> renders) {
        ArrayList<EffectProto> list = new ArrayList<>();
        if (renders != null && !renders.isEmpty()) {
            for (Operation o : renders) {

                if (o.isIdentity()) {
                    continue;
                }

                EffectProto.Builder effectProtoBuilder = EffectProto.newBuilder();

                if (o.hasTranslate()) {
                    OffsetProto.Builder offSetBuilder = OffsetProto.newBuilder();
                    offSetBuilder.setX(Math.round(o.getTranslateX()));
                    offSetBuilder.setY(Math.round(o.getTranslateY()));
                    effectProtoBuilder.setOffset(offSetBuilder.build());
                }

                if (o.hasRotate()) {
                    ShadowProto.Builder shadowProtoBuilder = ShadowProto.newBuilder();
                    shadowProtoBuilder.setRotateCenterX(Math.round(o.getRotateCenterX()));
                    shadowProtoBuilder.setRotateCenterY(Math.round(o.getRotateCenterY()));
                    shadowProtoBuilder.setRotate(Math.round(o.getRotate()));

                    effectProtoBuilder.setShadow(shadowProtoBuilder.build());
                }

                if (o.hasScale()) {
                    ImageProto.Builder imageProtoBuilder = ImageProto.newBuilder();
                    imageProtoBuilder.setScaleCenterX(Math.round(o.getScaleCenterX()));
                    imageProtoBuilder.setScaleCenterY(Math.round(o.getScaleCenterY()));
                    imageProtoBuilder.setScaleX(o.getScaleX());
                    imageProtoBuilder.setScaleY(o.getScaleY());
                    effectProtoBuilder.setImage(imageProtoBuilder.build());
                }

                list.add(effectProtoBuilder.build());

            }
        }
        return list;
    }


    /**
     * Copies coordinates and path into a new FileInfo; null input gives null.
     */
    public static FileInfo convertProtoToFileInfo(FileInfoProto fileInfoProto) {
        if (fileInfoProto == null) {
            return null;
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.setX(fileInfoProto.getX());
        fileInfo.setY(fileInfoProto.getY());
        fileInfo.setPath(fileInfoProto.getPath());
        return fileInfo;
    }


    /**
     * Builds a new convert-file message with pageCount placeholder pages numbered from 0. Each
     * page has an empty remote URL and a local file name from NoteFileUtils.getBgImageName for its
     * number, and the file type is always PPT. Example: a pageCount of 3 gives pages 0, 1 and 2,
     * and a count of zero or less gives no pages.
     */
    public static ConvertFileInfo createEmptyPPtNoteProto(NoteFileType type, int pageCount) {

        ConvertFileInfo.Builder builder = ConvertFileInfo.newBuilder();
        builder.setNoteType(type.ordinal());
        builder.setFileType(ConvertFileType.PPT.getIndex());

        ConvertPageInfo.Builder pageBuilder = null;
        for (int i = 0; i < pageCount; i++) {
            pageBuilder = ConvertPageInfo.newBuilder();
            pageBuilder.setPageNum(i);
            pageBuilder.setRemoteUrl("");
            pageBuilder.setLocalFileName(NoteFileUtils.instance.getBgImageName(i));
            builder.addPages(pageBuilder.build());
        }
        return builder.build();
    }


    /**
     * Reads a whole NoteData message from a file. Returns null for a blank path, a missing path or
     * a directory, and also when opening or parsing throws an IOException; malformed bytes raise
     * the parser's IOException subclass. These exceptions are printed, not rethrown.
     */
    public static NoteData parseNoteDataFromFile(String filePath) {

        if (TextUtil.isBlank(filePath)) {
            return null;
        }

        NoteData result = null;
        File f = new File(filePath);
        if (f.exists() && f.isFile()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(filePath);
                result = NoteData.parseFrom(inputStream);
                AppLog.debug("NoteDataConverter", "note_load-------parseNoteDataFromFile success");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            AppLog.warn("NoteDataConverter", "note_load-------parseNoteDataFromFile file no found ,path = " + filePath);
        }

        if (result == null) {
            AppLog.warn("NoteDataConverter", "note_load-------parseNoteDataFromFile return null");
        }

        return result;
    }

    /**
     * Reads a NoteInfo message from a file and returns null for a blank or missing path or a
     * failed read. Only existence is checked here, so a directory path reaches FileInputStream,
     * which throws, and that error is logged through AppLog.
     */
    public static NoteInfo parseNoteFromFile(String filePath) {

        if (TextUtil.isBlank(filePath)) {
            return null;
        }

        NoteInfo result = null;
        File f = new File(filePath);
        if (f.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(filePath);
                result = NoteInfo.parseFrom(inputStream);
            } catch (IOException e) {
                AppLog.errorWithCause("NoteDataConverter", "note_load parseNoteFromFile() call with: ", e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        AppLog.errorWithCause("NoteDataConverter", "note_loadfyf-------parseNoteFromFile() call with: ", e);
                    }
                }
            }
        } else {
            AppLog.error("note_load parseNoteFromFile() 文件不存在！" + filePath);
        }

        return result;
    }

    /**
     * Reads a convert-file message from its own file and follows the same null rules as
     * parseNoteDataFromFile, including the directory check. The success log line reuses that
     * method's name.
     */
    public static ConvertFileInfo parsePPtNoteDataFromFile(String filePath) {
        if (TextUtil.isBlank(filePath)) {
            return null;
        }
        ConvertFileInfo result = null;
        File f = new File(filePath);
        if (f.exists() && f.isFile()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(filePath);
                result = ConvertFileInfo.parseFrom(inputStream);
                AppLog.debug("NoteDataConverter", "note_load-------parseNoteDataFromFile success");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            AppLog.warn("NoteDataConverter", "note_load-------parsePPtNoteDataFromFile file no found ,path = " + filePath);
        }

        if (result == null) {
            AppLog.warn("NoteDataConverter", "note_load-------parsePPtNoteDataFromFile return null");
        }
        return result;
    }


}
