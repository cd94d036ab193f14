package com.ts.core.api.script.code;

/** Byte code of a method; only used as a field type. */
public class Code {
}
