// Stand-in for Cronet's QuicException: a NetworkException of the QUIC protocol, with its detailed code.
package org.chromium.net;

public abstract class QuicException extends NetworkException {
    protected QuicException(String message, Throwable cause) {
        super(message, cause);
    }

    public abstract int getQuicDetailedErrorCode();
}
