package com.ts.core.api.script.util;

/** Reports script errors with their source position, one Log per Context. */
public class Log {
	private static final Context.Key logKey = new Context.Key();

	public int nerrors = 0;
	/** Source of the text being compiled, used to turn a position into line and column. */
	public String source;
	public String lastError;

	public static Log instance(Context context) {
		Log instance = (Log) context.get(logKey);
		if (instance == null) {
			instance = new Log();
			context.put(logKey, instance);
		}
		return instance;
	}

	public void error(int pos, String msg) {
		nerrors++;
		String where = "pos " + pos;
		if (source != null && pos >= 0 && pos <= source.length()) {
			int line = 1, col = 1;
			for (int i = 0; i < pos; i++) {
				if (source.charAt(i) == '\n') { line++; col = 1; } else col++;
			}
			where = "line " + line + ", column " + col;
		}
		lastError = where + ": " + msg;
		System.err.println("script error at " + lastError);
	}

	public void error(int pos, String a, String b) {
		error(pos, a + b);
	}

	public static String getLocalizedString(String key) {
		if (key.startsWith("token."))
			return "<" + key.substring(6) + ">";
		return key;
	}
}
