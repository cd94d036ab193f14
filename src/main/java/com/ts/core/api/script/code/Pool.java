package com.ts.core.api.script.code;

/** Constant pool of a class; only used as a field type. */
public class Pool {
}
