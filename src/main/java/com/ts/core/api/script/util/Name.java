package com.ts.core.api.script.util;

import java.util.HashMap;
import java.util.Map;

/**
 * An interned name: equal strings give the same Name object, so names compare with ==. The index
 * is the name's offset in its table's character buffer, which keeps it small enough to index the
 * keyword table.
 */
public class Name {

	public Table table;
	public int index;
	public int len;
	private final String str;

	private Name(Table table, int index, String str) {
		this.table = table;
		this.index = index;
		this.len = str.length();
		this.str = str;
	}

	/** The interned name this + sep + n. */
	public Name append(char sep, Name n) {
		return table.fromString(str + sep + n.str);
	}

	public String toJava() {
		return str;
	}

	public String toString() {
		return str;
	}

	/** The name table of a Context; names from one table are unique by string. */
	public static class Table {
		private static final Context.Key namesKey = new Context.Key();

		public char[] names = new char[1024];
		private int nc = 0;
		private final Map<String, Name> map = new HashMap<String, Name>();

		public final Name empty, emptyPackage, init, java_lang_Object;

		public static Table instance(Context context) {
			Table instance = (Table) context.get(namesKey);
			if (instance == null) {
				instance = new Table();
				context.put(namesKey, instance);
			}
			return instance;
		}

		public Table() {
			empty = fromString("");
			emptyPackage = empty;
			init = fromString("<init>");
			java_lang_Object = fromString("java.lang.Object");
		}

		public Name fromString(String s) {
			Name n = map.get(s);
			if (n == null) {
				// every name takes at least one cell (a trailing separator), so indexes stay unique
				while (nc + s.length() + 1 > names.length) {
					char[] nn = new char[names.length * 2];
					System.arraycopy(names, 0, nn, 0, nc);
					names = nn;
				}
				s.getChars(0, s.length(), names, nc);
				n = new Name(this, nc, s);
				nc += s.length() + 1;
				map.put(s, n);
			}
			return n;
		}
	}
}
