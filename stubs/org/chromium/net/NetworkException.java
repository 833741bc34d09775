// Stand-in for Cronet's NetworkException: a failure of the network stack, with its internal error code.
package org.chromium.net;

public abstract class NetworkException extends CronetException {
    protected NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public abstract int getCronetInternalErrorCode();
}
