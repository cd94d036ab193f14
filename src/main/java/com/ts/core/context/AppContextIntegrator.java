/*
 * Declares three private Object fields and no methods.
 */
package com.ts.core.context;

public class AppContextIntegrator
{
	private Object validator;

	private Object messageResourceResolver;

	private Object businessService;
}
