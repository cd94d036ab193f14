/*
 * Unchecked exception, so it can be thrown without being declared; its four constructors pass
 * message and cause straight to RuntimeException.
 */
package com.ts.core.common.exception;

public class ProgressBarException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ProgressBarException() {
        super();
    }

    public ProgressBarException(String s) {
        super(s);
    }

    public ProgressBarException(Throwable e) {
        super(e);
    }

    public ProgressBarException(final String message, final Throwable rootCause) {
        super(message, rootCause);

    }
}
