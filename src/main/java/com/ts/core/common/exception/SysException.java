/*
 * Unchecked exception with the four usual constructors, so callers throw it without declaring it
 * and keep a message, a cause or both.
 */
package com.ts.core.common.exception;

public class SysException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SysException() {
        super();
    }

    public SysException(String s) {
        super(s);
    }

    public SysException(Throwable e) {
        super(e);
    }

    public SysException(final String message, final Throwable rootCause) {
        super(message, rootCause);

    }
}
