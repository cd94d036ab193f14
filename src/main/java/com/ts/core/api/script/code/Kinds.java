package com.ts.core.api.script.code;

/** Kinds of signs. */
public interface Kinds {
	int PCK = 1, TYP = 2, VAR = 4, MTH = 16, ERR = 31;
}
