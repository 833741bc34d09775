/*
 * Keeps recent user operations in a BoundedList and reports paint-menu statistics. addOperation
 * drops repeats of continuous types and appends the rest. While paintMenuOpen is set, it passes
 * the new and previous operations to trackPaintMenu. A CLOSE_PAINT_MENU sets that flag and stamps
 * paintMenuClosedAt. trackPaintMenu clears the flag and calls reportOperation, which sends the
 * seconds since the stamp plus the file type given through setFileType and setFileTypeSet.
 */
package app.drawboard.history;

import com.sohu.sohuvideo.assistant.model.NoteFileType;
import com.sohu.sohuvideo.assistant.ui.drawboard.operationstack.UserOperationType;

import app.util.BoundedList;

import java.util.HashMap;

import app.log.AppLog;
import stats.StatsReporter;

public class UserOperationManager {
    public BoundedList<UserOperation> operations;

    /**
     * Returns the shared instance, created once when InstanceHolder is first initialized.
     */
    public static UserOperationManager getInstance() {
        return UserOperationManager.InstanceHolder.getInstance();
    }

    public UserOperationManager() {
        this.operations = new BoundedList<>(5);
        this.paintMenuOpen = false;
        this.paintMenuClosedAt = 0L;
    }

    public void addOperation(UserOperationType type) {
        UserOperation lastOperation = this.operations.peekLast();
        // An operation is skipped only when its type is continuous and equals the last recorded
        // type, so MOVE_IMAGE three times in a row is stored once; a skipped operation is not
        // tracked either.
        if (!this.isContinuousOperation(type) || lastOperation == null || lastOperation.getType() != type) {
            this.operations.add(new UserOperation(type));
            AppLog.logDebugTagged("UserOperationManager", "addOperation : " + type.name());
            // Runs before the flag is set below, so a CLOSE_PAINT_MENU that arrives while the flag
            // is already set only restamps paintMenuClosedAt.
            if (this.paintMenuOpen) {
                this.trackPaintMenu(lastOperation, type);
            }

            if (type == UserOperationType.CLOSE_PAINT_MENU) {
                this.paintMenuOpen = true;
                this.paintMenuClosedAt = System.currentTimeMillis();
            }

        }
    }

    public final boolean isContinuousOperation(UserOperationType type) {
        boolean continuous;
        switch(type) {
            case MOVE_SCALE_ROTATE_WB:
            case SCALE_AND_ROTATE_IMAGE:
            case MOVE_IMAGE:
                continuous = true;
                break;
            default:
                continuous = false;
        }

        return continuous;
    }

    public static class InstanceHolder {
        public static final UserOperationManager INSTANCE = new UserOperationManager();

        public static UserOperationManager getInstance() {
            return INSTANCE;
        }
    }

    public NoteFileType fileType;
    public boolean fileTypeSet;
    public boolean paintMenuOpen;
    public long paintMenuClosedAt;                 // 点击涂鸦按钮的时间戳 （退出涂鸦的那一刻）

    /**
     * Leaves paintMenuClosedAt, fileType and fileTypeSet unchanged.
     */
    public void clear() {
        operations.clear();
        paintMenuOpen = false;
    }

    public final void reportOperation(String operate, boolean otherOperate) {
        // Rounds to the nearest second: 2600 ms gives 2.6 + 0.5 = 3.1, which truncates to 3.
        int time = (int) (((float)(System.currentTimeMillis() - paintMenuClosedAt) / 1000) + 0.5);
        String fileTypeStr = "3";
        // When fileTypeSet is true the type stays "3"; otherwise fileType must be non-null, since
        // switching on a null enum throws NullPointerException.
        if (!fileTypeSet) {
            switch (fileType) {
                case WHITE_BOARD:
                    fileTypeStr = "1";
                    break;
                case BIG_WHITE_BOARD:
                    fileTypeStr = "2";
                    break;
                case PPT:
                    fileTypeStr = "3";
                    break;

                default:
                    fileTypeStr = "0";
                    break;
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("operate", operate);
        params.put("type", fileTypeStr);
        params.put("time", "" + time);
        params.put("otherOperate", otherOperate ? "1" : "2");
        StatsReporter.report(10037, params);
    }

	/**
	 * Reports operate "1" for OPEN_PAINT_MENU and "2" for the listed image types, and clears
	 * paintMenuOpen so only the first such operation after a close is reported; any other type
	 * leaves the flag set. otherOperate is false, sent as "2", when the previous operation is
	 * missing or was CLOSE_PAINT_MENU.
	 */
	public final void trackPaintMenu(UserOperation lastOp, UserOperationType thisOp) {
        if (thisOp == UserOperationType.OPEN_PAINT_MENU) {
            paintMenuOpen = false;
            String operate = "1";
            boolean otherOperate = (lastOp == null || lastOp.getType() == UserOperationType.CLOSE_PAINT_MENU) ? false : true;
            reportOperation(operate, otherOperate);
        } else if( thisOp == UserOperationType.REMOVE_IMAGE ||
                   thisOp == UserOperationType.SCALE_AND_ROTATE_IMAGE ||
                   thisOp == UserOperationType.MOVE_IMAGE ||
                   thisOp == UserOperationType.DOUBLE_CLICK_IMAGE_ZOOM_IN ||
                   thisOp == UserOperationType.DOUBLE_CLICK_IMAGE_ZOOM_OUT ){
            paintMenuOpen = false;
            String operate = "2";
            boolean otherOperate = (lastOp == null || lastOp.getType() == UserOperationType.CLOSE_PAINT_MENU) ? false : true;
            reportOperation(operate, otherOperate);
        }
	}

    public void setFileTypeSet(boolean fileTypeSet) {
        this.fileTypeSet = fileTypeSet;
    }

    public void setFileType(NoteFileType fileType) {
        this.fileType = fileType;
    }
}
