/*
 * Empty class: declares no fields, methods or supertypes beyond Object.
 */
package com.ts.core.beans;

public class TypeDescriptor {
}
