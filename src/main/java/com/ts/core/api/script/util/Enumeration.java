package com.ts.core.api.script.util;

/*
 * Simple enumeration interface.
 */
public interface Enumeration {

    /** Is the enumeration finished?
     */
    boolean hasMoreElements();

    /** Get next element in enumeration.
     */
    Object nextElement();
}
