/*
 * Wraps one UserOperationType value as an operation object; the public type field and getType
 * return the same value.
 */
package app.drawboard.history;

import com.sohu.sohuvideo.assistant.ui.drawboard.operationstack.UserOperationType;

public class UserOperation {
    public UserOperationType type;

    public UserOperation(UserOperationType type) {
        this.type = type;
        System.currentTimeMillis();
    }

    public UserOperationType getType() {
        return type;
    }
}
