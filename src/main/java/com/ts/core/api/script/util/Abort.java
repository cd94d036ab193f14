package com.ts.core.api.script.util;

/**
 * Exception to recover from an abort in the middle of an operation.
 * 
 */
public class Abort extends Error {
}
