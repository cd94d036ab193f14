/*
 * Declares an empty public class with no fields or methods.
 */
package com.ts.core.report.impl;

public class ReportContext {

}
