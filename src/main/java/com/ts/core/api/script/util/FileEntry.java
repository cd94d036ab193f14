package com.ts.core.api.script.util;

/** The class file a class sign was read from; only used as a field type. */
public class FileEntry {
}
