package com.ts.core.api.script.util;

/** This exceptions represents an "impossible" event; i.e. something
 *  went wrong.
 */
public class FatalError extends Error {
    /**
     * Extends Error, so handlers that catch only Exception do not intercept it.
     */
    public FatalError() {
        super();
    }
    public FatalError(String message) {
        super(message);
    }
}
