/*
 * Records a freehand stroke as an Android Path plus an indexed list of PathPoint values for
 * saving. lineTo, moveTo and quadTo recreate the point list if needed and refresh the bounds after
 * each point. The append methods skip both steps and track the last point, so appendSmoothQuad can
 * curve through midpoints; finishPoint or closePath refreshes the bounds at the end. draw renders
 * a transformed copy, so the stored path stays in its own coordinates. toSnapshot hands the points
 * over and drops the list.
 */
package note.drawing;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.SparseArray;

import notedata.DrawElement;
import notedata.PathPoint;
import notedata.PenData;

public class PathItem extends NoteItem {
    /**
     * Written to snapshots as the pen mode and not applied to the paint.
     */
    public int color;
    public Path path;
    public RectF pathBounds;
    public Matrix pathMatrix;
    public float lastX;
    public float lastY;
    public PathItem() {
        pathBounds = new RectF();
        path = new Path();
    }


    /**
     * Keys are insertion indexes 0, 1, 2 and so on; each put uses the current size, so points
     * append in order.
     */
    public SparseArray<PathPoint> pointsMap = new SparseArray<>();

    @Override
    public void draw(Canvas canvas) {
        if (pathMatrix == null) {
            pathMatrix = new Matrix();
        } else {
            pathMatrix.reset();
        }

        for (Transform t : getTransforms()) {
            t.applyTo(pathMatrix);
        }
        // Drawing a copy keeps path untransformed, so the next draw does not apply the transforms
        // twice.
        Path matrixPath = new Path(path);
        matrixPath.transform(pathMatrix);
        canvas.drawPath(matrixPath, getPaint());
    }

    @Override
    public int getType() {
        return TYPE_PATH;
    }

    public int getPointCount() {
        return pointsMap == null ? 0 : pointsMap.size();
    }

    @Override
    public DrawElement toSnapshot() {
        DrawElement element = new DrawElement();
        element.setCreateTime(getCreateTime());
        element.setType(getType());
        PenData penData = new PenData();
        // Requires a non-null paint, since the stroke width and color come from it.
        penData.setStrokeWidth(getPaint().getStrokeWidth());
        penData.setColor(getPaint().getColor());
        penData.setMode(color);
        element.setPenData(penData);

        int size = pointsMap.size();
        for (int i = 0; i < size; i++) {
            element.getPathPoints().add(pointsMap.valueAt(i));
        }
        // The list is dropped after its points go to the snapshot. getPointCount then returns 0,
        // and only lineTo, moveTo and quadTo rebuild the list; the append methods need it
        // non-null.
        pointsMap.clear();
        pointsMap = null;

        return element;
    }

    /**
     * 添加一个点
     *
     * @param lineToX 点的x坐标
     * @param lineToY 点的y坐标
     */
    public void lineTo(float lineToX, float lineToY) {

        PathPoint point = new PathPoint(lineToX, lineToY);

        if (pointsMap == null) {
            pointsMap = new SparseArray<>();
        }

        pointsMap.put(pointsMap.size(), point);
        path.lineTo(lineToX, lineToY);
        updatePathBounds();
    }

    public void appendLine(float lineToX, float lineToY) {
        PathPoint point = new PathPoint(lineToX, lineToY);
        pointsMap.put(pointsMap.size(), point);
        path.lineTo(lineToX, lineToY);
        lastX = lineToX;
        lastY = lineToY;
    }

    /**
     * 第一个点
     *
     * @param touchX 点的x坐标
     * @param touchY 点的y坐标
     */
    public void moveTo(float touchX, float touchY) {
        PathPoint point = new PathPoint(touchX, touchY);
        if (pointsMap == null) {
            pointsMap = new SparseArray<>();
        }

        pointsMap.put(pointsMap.size(), point);
        path.moveTo(touchX, touchY);
        updatePathBounds();
    }

    public void appendMove(float touchX, float touchY) {
        PathPoint point = new PathPoint(touchX, touchY);
        pointsMap.put(pointsMap.size(), point);
        path.moveTo(touchX, touchY);
        lastX = touchX;
        lastY = touchY;
    }

    public void quadTo(float x1, float y1, float x2, float y2) {

        // Records the point the curve was smoothed toward by reflecting the control (x1,y1)
        // through the end (x2,y2). Control (10,0) and end (15,5) save (20,10), the same point
        // appendSmoothQuad stores when it curves to the midpoint.
        PathPoint point = new PathPoint((x2 * 2) - x1, (y2 * 2) - y1);

        if (pointsMap == null) {
            pointsMap = new SparseArray<>();
        }

        pointsMap.put(pointsMap.size(), point);
        path.quadTo(x1, y1, x2, y2);
        updatePathBounds();
    }

    public void appendSmoothQuad(float touchX, float touchY) {
        PathPoint point = new PathPoint(touchX, touchY);
        pointsMap.put(pointsMap.size(), point);
        // Uses the previous touch as the control and ends at the midpoint between the previous and
        // current touch, so consecutive segments join smoothly. A last point of (0,0) and a touch
        // of (10,4) end the curve at (5,2).
        path.quadTo(lastX, lastY, (touchX + lastX) / 2, (touchY + lastY) / 2);
        lastX = touchX;
        lastY = touchY;
    }

    /**
     * Ends a replayed one-point stroke: a zero-length segment at the point lets the round cap draw
     * it as a dot.
     */
    public void finishPoint() {
        path.lineTo(lastX, lastY);
        updatePathBounds();
    }

    public void addCircle(float x, float y, float radius) {
        path.addCircle(x, y, radius, Path.Direction.CW);
        updatePathBounds();
    }

    public void closePath() {
        path.close();
        updatePathBounds();
    }

    public void updatePathBounds() {

        // Uses the exact bounds. The integer casts truncate the edges, and a zero size becomes 1,
        // so a dot or a straight horizontal or vertical line still has a nonzero box; the line
        // (0,5) to (40,5) gives width 40 and height 1.
        path.computeBounds(pathBounds, true);
        setLeft((int) pathBounds.left);
        setTop((int) pathBounds.top);
        setHeight((int) (pathBounds.bottom - pathBounds.top));
        setWidth((int) (pathBounds.right - pathBounds.left));

        if (getHeight() == 0) {
            setHeight(1);
        }
        if (getWidth() == 0) {
            setWidth(1);
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }

        if (!(o instanceof PathItem)) {
            return false;
        }

        PathItem that = (PathItem) o;

        if (that.path == null && path == null) {
            return true;
        }

        // Paths are compared by reference, so two distinct paths with the same shape are not
        // equal.
        if (that.path != this.path) {
            return false;
        }

        return true;
    }

    public void setColor(int color) {
        this.color = color;
    }


}
