// Stand-in for Cronet's CallbackException: an exception thrown by the app's UrlRequest.Callback.
package org.chromium.net;

public abstract class CallbackException extends CronetException {
    protected CallbackException(String message, Throwable cause) {
        super(message, cause);
    }
}
