/*
 * Describes one part of a chunked upload for a conversion task, with its number, byte range, size
 * and upload status. PPtConvertTask.getUploadParts loads these records by their convertTaskId. No
 * method here relates startPos, endPos and size to one another, so callers keep them consistent.
 */
package app.convert;

public class UploadPartBean {

    /** 主键ID */
    public Long id;

    /** 对应的转换任务ID */
    public Long convertTaskId;

    /** 分片编号 */
    public int partNo;

    /** 开始位置 */
    public long startPos;

    /** 结束位置 */
    public long endPos;

    /** 分片大小 */
    public long size;

    /** 分片状态 */
    public int uploadStatus;

    /**
     * Assigns all seven fields in declaration order, and both the id and the task id may be null.
     */
    public UploadPartBean(Long id, Long convertTaskId, int partNo, long startPos, long endPos, long size, int uploadStatus) {
        this.id = id;
        this.convertTaskId = convertTaskId;
        this.partNo = partNo;
        this.startPos = startPos;
        this.endPos = endPos;
        this.size = size;
        this.uploadStatus = uploadStatus;
    }

    /**
     * Leaves partNo, the positions, size and uploadStatus at 0, with null ids.
     */
    public UploadPartBean() {
    }

    public Long getConvertTaskId() {
        return this.convertTaskId;
    }

    public long getEndPos() {
        return this.endPos;
    }

    public Long getId() {
        return this.id;
    }

    public int getPartNo() {
        return this.partNo;
    }

    public long getSize() {
        return this.size;
    }

    public long getStartPos() {
        return this.startPos;
    }

    public int getUploadStatus() {
        return this.uploadStatus;
    }

    public void setConvertTaskId(Long convertTaskId) {
        this.convertTaskId = convertTaskId;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPartNo(int partNo) {
        this.partNo = partNo;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Lists all seven fields.
     */
    @Override
    public String toString() {
        return "UploadPartBean{" +
                "id=" + id +
                ", convertTaskId=" + convertTaskId +
                ", partNo=" + partNo +
                ", startPos=" + startPos +
                ", endPos=" + endPos +
                ", size=" + size +
                ", uploadStatus=" + uploadStatus +
                '}';
    }
}
