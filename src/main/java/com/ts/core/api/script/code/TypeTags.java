package com.ts.core.api.script.code;

/** Tags of types: primitives 1-9, then class, array, method and error. */
public interface TypeTags {
	int BYTE = 1, CHAR = 2, SHORT = 3, INT = 4, LONG = 5, FLOAT = 6, DOUBLE = 7, BOOLEAN = 8,
			VOID = 9, CLASS = 10, ARRAY = 11, METHOD = 12, NONE = 13, ERROR = 18;
}
