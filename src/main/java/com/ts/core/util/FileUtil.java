package com.ts.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers.
 */
public class FileUtil {

	/** The whole UTF-8 text of a file, or null when it cannot be read. */
	public static String loadTxtContent(String path) {
		if (path == null)
			return null;
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
