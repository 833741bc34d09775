// Stand-in for Cronet's CronetException (Cronet's native stack is not served for the JVM): base of Cronet's errors.
package org.chromium.net;

import java.io.IOException;

public abstract class CronetException extends IOException {
    protected CronetException(String message, Throwable cause) {
        super(message, cause);
    }
}
