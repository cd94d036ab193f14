package com.ts.core.api.script.code;

/** Modifier bits of signs: the java.lang.reflect.Modifier values plus the script's own marks. */
public interface Flags {
	int PUBLIC = 1, PRIVATE = 2, PROTECTED = 4, STATIC = 8, FINAL = 0x10, SYNCHRONIZED = 0x20,
			VOLATILE = 0x40, TRANSIENT = 0x80, NATIVE = 0x100, INTERFACE = 0x200, ABSTRACT = 0x400,
			STRICTFP = 0x800;
	int CONSTRUCTOR = 0x100000;
	int NOOUTERTHIS = 0x400000;
	int EXISTS = 0x800000;
	int SCRIPTCLASS = 0x1000000;
}
