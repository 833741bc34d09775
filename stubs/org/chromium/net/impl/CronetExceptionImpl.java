// Stand-in for Cronet's CronetExceptionImpl: a plain CronetException raised by the stack itself.
package org.chromium.net.impl;

import org.chromium.net.CronetException;

public class CronetExceptionImpl extends CronetException {
    public CronetExceptionImpl(String message, Throwable cause) {
        super(message, cause);
    }
}
