package com.ts.core.report.exception;

/**
 * Raised by the report data-set metadata when a column cannot be read.
 */
public class ReportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportException(String message) {
		super(message);
	}

	public ReportException(String message, Throwable rootCause) {
		super(message, rootCause);
	}
}
