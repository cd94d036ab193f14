/*
 * Declares an empty public class in the workflow audit package, with no fields or methods.
 */
package com.ts.core.workflow.audit;

public class TraceProcessServiceImpl   {
}
