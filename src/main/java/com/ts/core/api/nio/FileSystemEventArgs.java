package com.ts.core.api.nio;

import java.nio.file.WatchEvent.Kind;

/**
 * What DirectoryWatcher hands its observers: the file name and the kind of change.
 */
public class FileSystemEventArgs {

	private final String fileName;

	private final Kind<?> kind;

	public FileSystemEventArgs(String fileName, Kind<?> kind) {
		this.fileName = fileName;
		this.kind = kind;
	}

	public String getFileName() {
		return fileName;
	}

	public Kind<?> getKind() {
		return kind;
	}
}
