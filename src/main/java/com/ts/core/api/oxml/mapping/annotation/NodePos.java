/*
 * The two placements, prop or childNode, that castPos settings choose between.
 */
package com.ts.core.api.oxml.mapping.annotation;

public enum NodePos {
	prop,
	childNode;
}
