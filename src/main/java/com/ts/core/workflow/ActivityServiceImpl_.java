/*
 * Declares an empty public class with no fields or methods.
 */
package com.ts.core.workflow;

public class ActivityServiceImpl_ {}
