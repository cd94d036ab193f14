/*
 * Shared constants: a tab stop width and byte codes for layout control characters.
 */
package com.ts.core.api.script.util;

/**
 * Documentation comment layout characters
 * 
 */
public interface LayoutCharacters {
    final static int TabInc = 8;
    final static byte
	TAB = 0x9,
	LF = 0xA,
	FF = 0xC,
	CR = 0xD,
	EOI = 0x1A;

}
