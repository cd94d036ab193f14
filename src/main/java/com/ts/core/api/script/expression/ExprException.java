/*
 * Checked error for expression handling; the no-argument form reports "Invalid token".
 */
package com.ts.core.api.script.expression;

public class ExprException extends Exception {

	public ExprException() {
		super("Invalid token");
	}
	
	public ExprException(String msg) {
		super(msg);
	}

}
