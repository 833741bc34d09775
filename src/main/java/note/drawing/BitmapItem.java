/*
 * Draws a bitmap as a note item at its left and top, moved by the item's transform list, with a
 * dashed border when drawBorder is set. The constructor takes its size from the bitmap, so the
 * bitmap must be non-null on entry. After release recycles the bitmap, draw paints nothing.
 * Snapshots copy each operation, so saved data shares no objects with the live list. updateLength
 * depends on NoteItem.updateRect having filled the mapped corner points first.
 */
package note.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import app.log.DisplayUtils;
import app.util.FitCenterUtil;
import com.sohu.sohuvideo.assistant.model.NoteFileType;
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication;
import notedata.DrawElement;
import notedata.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class BitmapItem extends NoteItem {
    public String name;
    public Bitmap bitmap;
    public Paint borderPaint;
    public int borderPadding;
    /**
     * Copies of the operations as loaded, kept apart from the live operations list.
     */
    public ArrayList<Operation> originalOperations = new ArrayList<>();

    public BitmapItem(String name, Bitmap bitmap, int left, int top) {
        this(name, bitmap, left, top, null);
    }

    public BitmapItem(String name, Bitmap bitmap, int left, int top, Paint paint) {
        this.name = name;
        this.bitmap = bitmap;
        setHeight(bitmap.getHeight());
        setWidth(bitmap.getWidth());
        setLeft(left);
        setTop(top);
        setPaint(paint);

          // The border paint is a dashed outline 2 px wide, 10 px drawn then 20 px skipped, used
          // only when draw is asked for a border.
          borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xFF5BAAFF);//设置边框颜色
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeWidth(2);
        //设置边框为虚线
        borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        // The border gap is 3 dp converted to pixels for the current display density and added on
        // every side of the bitmap.
        borderPadding = DisplayUtils.dpToPx(SohuAssistantApplication.getInstance().getApplicationContext(), 3.0f);
    }

    /**
     * Big white boards use FitCenterUtil's default fit and every other file type uses fitCenter;
     * both take the screen size, the item size and the margin.
     */
    public static Operation createOperation(NoteFileType type, int screenWidth, int screenHeight,
                                            int itemWidth, int itemHeight, int margin) {
        if (type == NoteFileType.BIG_WHITE_BOARD) {
            return FitCenterUtil.fitCenterDefault(screenWidth, screenHeight, itemWidth, itemHeight, margin);
        } else {
            return FitCenterUtil.fitCenter(screenWidth, screenHeight, itemWidth, itemHeight, margin);
        }
    }

    @Override
    public void release() {
        // Recycles the bitmap at most once and then drops the reference; draw and equals then
        // treat the bitmap as missing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public DrawElement toSnapshot() {
        DrawElement element = new DrawElement();
        element.setType(getType());

        // FileInfo holds only the name and position; width and height are not stored in the
        // snapshot.
        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(name);
        fileInfo.setLeft(getLeft());
        fileInfo.setTop(getTop());

        element.setFileInfo(fileInfo);
        element.setCreateTime(getCreateTime());

        List<Operation> operations = getOperations();
        List<Operation> operationList = new ArrayList<>();

        // Each operation is copied into a new Operation, so later edits to the item's live list
        // can't change the snapshot.
        for (Operation operation : operations) {

            Operation snapOperation = new Operation();
            snapOperation.copyFrom(operation);

            operationList.add(snapOperation);
        }
        element.setOperations(operationList);
        return element;
    }

    @Override
    public void updateLength() {
        // points holds the mapped corners from updateRect: [0,1] top-left, [2,3] top-right, [4,5]
        // bottom-right. Width is the length of the top edge and height the length of the right
        // edge, so rotation leaves them unchanged while scaling changes them. A 100 by 50 bitmap
        // scaled by 2 gives 200 by 100.
        float[] pointsUpdate = getPoints();
        setWidthOverride((int) Math.sqrt(Math.pow(pointsUpdate[0] - pointsUpdate[2], 2)
            + Math.pow(pointsUpdate[1] - pointsUpdate[3], 2)
        ));
        pointsUpdate = getPoints();
        setHeightOverride((int) Math.sqrt(Math.pow(pointsUpdate[2] - pointsUpdate[4], 2)
                + Math.pow(pointsUpdate[3] - pointsUpdate[5], 2)
        ));
    }

    @Override
    public int getType() {
        return TYPE_BITMAP;
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Uses the item's current unmapped width and height as the size to fit.
     */
    public Operation createOperationFor(NoteFileType type, int screenWidth, int screenHeight, int padding) {
        return createOperation(type, screenWidth, screenHeight, getWidth(), getHeight(), padding);
    }

    public void addOriginalOperation(Operation operation) {
        originalOperations.add(operation);
    }

    public String getName() {
        return name;
    }

    /**
     * True only for BitmapItemVariant, whose getType returns TYPE_BITMAP_VARIANT.
     */
    public boolean isSpecialType() {
        return getType() == TYPE_BITMAP_VARIANT;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }
        if (!(o instanceof BitmapItem)) {
            return false;
        }

        BitmapItem that = (BitmapItem) o;

        // Two missing bitmaps are equal and one missing bitmap is not; otherwise sameAs compares
        // dimensions, config and pixels.
        if (that.bitmap == null || bitmap == null) {
            return that.bitmap == bitmap;
        }

        return that.bitmap.sameAs(bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // A fresh matrix is built from the transforms on each draw, separate from the item's
            // stored matrix.
            Matrix drawMatrix = new Matrix();
            for (Transform t : getTransforms()) {
                t.applyTo(drawMatrix);
            }
            // save and restore bracket the concat, so the transform affects only this item's
            // drawing.
            canvas.save();
            canvas.concat(drawMatrix);
            canvas.drawBitmap(bitmap, getLeft(), getTop(), getPaint());
            if(drawBorder){
                Path path = new Path();
                // The rectangle surrounds the unscaled bitmap, padded by borderPadding on each
                // side, and is drawn under the same matrix as the bitmap.
                path.moveTo(getLeft()-borderPadding, getTop()-borderPadding);
                path.lineTo(getLeft()+bitmap.getWidth()+borderPadding, getTop()-borderPadding);
                path.lineTo(getLeft()+bitmap.getWidth()+borderPadding, getTop()+bitmap.getHeight()+borderPadding);
                path.lineTo(getLeft()-borderPadding, getTop()+bitmap.getHeight()+borderPadding);
                path.close();
                canvas.drawPath(path,borderPaint);
            }
            canvas.restore();
        }
    }
}
