/*
 * Subtracts a fixed 10 from an amount, boxing the result as Double.
 */
package com.ts.core.api.script.test;

public class SimulateBusinessLogic {

	public Double totalRegularAmount(double amount) {
		return amount - 10D;
	}
}
