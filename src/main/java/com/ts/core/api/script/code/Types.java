/*
 * Models the static types of script trees and decides sameness and widening between them.
 * Primitive tags and boxed classes meet through baseTypeMap, so an Integer class type equals the
 * int tag; other types compare by Java class. The subclasses wrap a class or a name to load,
 * derive an array class, compare method argument lists, or mark an error.
 */
package com.ts.core.api.script.code;

import com.ts.core.api.script.util.List;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * Static types of script trees. A type carries its tag (1-9 primitives, 10 class, 11 array, 12
 * method, 18 error) and, where one exists, the Java class it stands for.
 */
public class Types implements TypeTags {

	public int tag;
	public Class cl;
	public Sign.TypeSign tsym;
	private Types supertype_field;

	public static final List emptyList = new List();
	public static final Types noType = new Types(NONE);

	/** Class name, boxed or primitive, to the primitive tag 1-9. */
	public static Map baseTypeMap = new HashMap();
	/**
	 * Indexed by tag minus one, in the same order as the primitives below, so boxes[INT - 1] is
	 * Integer.
	 */
	private static final Class[] boxes = { Byte.class, Character.class, Short.class, Integer.class,
			Long.class, Float.class, Double.class, Boolean.class, Void.class };
	static {
		Class[] prims = { byte.class, char.class, short.class, int.class, long.class, float.class,
				double.class, boolean.class, void.class };
		for (int i = 0; i < prims.length; i++) {
			baseTypeMap.put(prims[i].getName(), i + 1);
			baseTypeMap.put(boxes[i].getName(), i + 1);
		}
	}

	public Types(int tag) {
		this.tag = tag;
	}

	public Types outer() {
		return noType;
	}

	public Types supertype() {
		// Cached after the first call; Object, interfaces, primitives and classless types get
		// noType, since getSuperclass gives null for them.
		if (supertype_field == null) {
			supertype_field = (cl != null && cl.getSuperclass() != null)
					? new ClassType(cl.getSuperclass(), false) : noType;
		}
		return supertype_field;
	}

	public List interfaces() {
		List l = new List();
		if (cl != null) {
			Class[] is = cl.getInterfaces();
			for (int i = is.length - 1; i >= 0; i--)
				l = l.prepend(new ClassType(is[i], false));
		}
		return l;
	}

	public List argtypes() {
		return emptyList;
	}

	/** The tag 1-9 for primitives and their boxes, else the tag itself. */
	int effectiveTag() {
		// Primitive tags pass through; a boxed or primitive class maps to its tag, e.g.
		// java.lang.Double gives 7; any other class keeps its own tag.
		if (tag >= BYTE && tag <= VOID)
			return tag;
		Integer t = cl != null ? (Integer) baseTypeMap.get(cl.getName()) : null;
		return t != null ? t : tag;
	}

	private static boolean isPrimitive(int t) {
		return t >= BYTE && t <= VOID;
	}

	public boolean isSameType(Types t) {
		if (t == null)
			return false;
		int e1 = effectiveTag(), e2 = t.effectiveTag();
		if (isPrimitive(e1) && isPrimitive(e2))
			return e1 == e2;
		// Non-primitives match only on the identical Class; two classless types never match.
		return cl != null && cl == t.cl;
	}

	public boolean isSubType(Types t) {
		if (t == null)
			return false;
		if (isSameType(t))
			return true;
		int e1 = effectiveTag(), e2 = t.effectiveTag();
		if (isPrimitive(e1) && isPrimitive(e2)) {
			// Java's primitive widening: byte to short or int..double, short or char to
			// int..double, and int, long or float to any wider tag up to double; e.g. INT(4) to
			// FLOAT(6) holds, LONG to INT does not.
			switch (e1) {
			case BYTE:
				return e2 == SHORT || (e2 >= INT && e2 <= DOUBLE);
			case SHORT:
			case CHAR:
				return e2 >= INT && e2 <= DOUBLE;
			case INT:
			case LONG:
			case FLOAT:
				return e2 > e1 && e2 <= DOUBLE;
			default:
				return false;
			}
		}
		if (t.cl == null || isPrimitive(e2))
			return false;
		// A classless non-primitive source, such as a class that failed to load, fits any class
		// target.
		if (cl == null)
			return !isPrimitive(e1);
		// A primitive source is checked by its box, so int is a subtype of Number.
		Class own = isPrimitive(e1) ? boxes[e1 - 1] : cl;
		return t.cl.isAssignableFrom(own) || t.cl.isAssignableFrom(cl);
	}

	public String toString() {
		return cl != null ? cl.getName() : (tsym != null ? tsym.longName : "none");
	}

	public static class ClassType extends Types {

		public ClassType(Class cl, boolean createSuperClass) {
			super(CLASS);
			this.cl = cl;
		}

		/** A missing class leaves cl null. */
		public ClassType(Sign.ClassSign sym, boolean createSuperClass) {
			this(sym.longName, createSuperClass);
			this.tsym = sym;
		}

		public ClassType(String className, boolean createSuperClass) {
			super(CLASS);
			try {
				// Catches Throwable, so any load failure leaves cl null.
				this.cl = Class.forName(className);
			} catch (Throwable e) {
				this.cl = null;
			}
		}

		public ClassType(Types outer, List typarams, Sign.TypeSign tsym) {
			super(CLASS);
			this.tsym = tsym;
		}
	}

	public static class ArrayType extends Types {
		public Types elemtype;

		public ArrayType(Types elemtype) {
			super(ARRAY);
			this.elemtype = elemtype;
			// A void or classless element leaves cl null; an int element gives int[].class.
			if (elemtype != null && elemtype.cl != null && elemtype.cl != void.class)
				this.cl = Array.newInstance(elemtype.cl, 0).getClass();
		}

		public String toString() {
			return elemtype + "[]";
		}
	}

	public static class MethodType extends Types {
		public List argtypes;
		public Types restype;

		public MethodType(List argtypes, Types restype, Sign.TypeSign owner) {
			super(METHOD);
			this.argtypes = argtypes;
			this.restype = restype;
			this.tsym = owner;
			this.cl = restype != null ? restype.cl : null;
		}

		public List argtypes() {
			return argtypes;
		}

		public boolean isSameType(Types t) {
			return t instanceof MethodType && matchArgs((MethodType) t, true);
		}

		public boolean isSubType(Types t) {
			return t instanceof MethodType && matchArgs((MethodType) t, false);
		}

		/**
		 * Lengths must agree; each argument of this type must be the same as, or for subtyping a
		 * subtype of, the other's; a null argument fails.
		 */
		private boolean matchArgs(MethodType t, boolean same) {
			List a = argtypes, b = t.argtypes;
			if (a.length() != b.length())
				return false;
			for (; a.nonEmpty(); a = a.tail, b = b.tail) {
				Types x = (Types) a.head, y = (Types) b.head;
				if (x == null || !(same ? x.isSameType(y) : x.isSubType(y)))
					return false;
			}
			return true;
		}
	}

	public static class ErrorType extends ClassType {
		public ErrorType(Sign.ClassSign sym) {
			super(noType, emptyList, sym);
			// The tag is set after construction; the type keeps its sign but has no class.
			this.tag = ERROR;
		}
	}
}
