package notedata;

import java.util.ArrayList;
import java.util.List;

import note.drawing.Operation;

/**
 * One element of a page: type 1 is a pen stroke (points and pen data), type 2 a picture (file info
 * and operations). The create time identifies the element (its id and render key).
 */
public class DrawElement {

    private int type;
    private long createTime;
    private FileInfo fileInfo;
    private PenData penData;
    private List<PathPoint> points = new ArrayList<>();
    private List<Operation> operations = new ArrayList<>();

    public long getId() {
        return createTime;
    }

    public long getRenderKey() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public PenData getPenData() {
        return penData;
    }

    public void setPenData(PenData penData) {
        this.penData = penData;
    }

    public List<PathPoint> getPoints() {
        return points;
    }

    public List<PathPoint> getPathPoints() {
        return points;
    }

    public List<Operation> getOperations() {
        return operations;
    }

    public void setOperations(List<Operation> operations) {
        this.operations = operations;
    }
}
