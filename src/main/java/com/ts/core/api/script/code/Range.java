/*
 * Range keeps one lexical scope's symbols in entryMap, keyed by short name, while next links to
 * the enclosing scope. Each enter pushes a new Entry that shadows any older entry under the same
 * key and joins the elems chain, so leave can pop the entries newest first and hand back the
 * parent. The lookup overloads search only this scope, and lookupScope then walks outward through
 * next. The addVariable and registryClass methods fill a scope with runtime values and classes.
 */
package com.ts.core.api.script.code;

import com.ts.core.api.script.tree.Tree;
import com.ts.core.api.script.util.Name;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Describe The scope represents the lexical scope that a symbol could be defined in. A symbol table
 *           maps from identifier names to the declaration Symbol in
 *           scope. The scope includes a reference to the parent scope, so declarations can be
 *           looked up in scopes further out.
 */
public class Range implements ScopeTags {

	// parent
	public Range next;
	// owner
	public Sign owner;

	public Entry[] table;

	/**
	 * Holds only the newest entry for each key; older entries with the same key stay reachable
	 * through Entry.shadowed.
	 */
	public Map<String, Entry> entryMap = new HashMap<String, Entry>();
	int hashMask;

	// elements
	public Entry elems;

	public int nelems = 0;

	// empty scope
	public static final Range emptyScope = new Range(null, null);

	/**
	 * Scope tag, one of ScopeTags
	 */
	public int tag;

	/**
	 * The tag comes from the owner kind: 1 gives PCK, 2 gives CLASS, 16 gives METHOD, and any
	 * other kind gives IMPORT. A null owner leaves tag at 0, which equals PCK.
	 */
	public Range(Range next, Sign owner) {
		this.next = next;
		this.owner = owner;
		this.elems = null;
		this.nelems = 0;
		if (owner != null) {
			switch (owner.kind) {
			case 1:
				tag = PCK;
				break;
			case 2:
				tag = CLASS;
				break;
			case 16:
				tag = METHOD;
				break;
			default:
				tag = IMPORT;
			}
		}
	}

	public Range(Sign owner) {
		this(null, owner);
	}

	/**
	 * The copy shares this entryMap object, so entries entered through either scope are seen by
	 * both. The copy's elems starts empty, so its leave pops nothing that was entered here.
	 */
	public Range dup() {
		Range x = new Range(next, owner);
		x.tag = tag;
		x.entryMap = entryMap;
		return x;
	}

	/**
	 * Copies the key mappings into a new map, but the Entry objects are still shared. The tag is
	 * not copied and is recomputed from owner by the constructor.
	 */
	public Range dupUnshared() {
		Range x = new Range(next, owner);
		Map<String, Entry> xentryMap = new HashMap<String, Entry>();
		Iterator<String> ite = entryMap.keySet().iterator();
		String t = "";
		while (ite.hasNext()) {
			t = ite.next();
			xentryMap.put(t, entryMap.get(t));
		}
		x.entryMap = xentryMap;
		return x;
	}

	/**
	 * Pops entries in reverse order of entry, so each popped entry is still the head for its key.
	 * Each key is then restored to its shadowed entry or removed, and the parent is returned.
	 */
	public Range leave() {
		while (elems != null) {
			String key = getShortName(elems.sym);
			Entry e = entryMap.get(key);
			assert e == elems : elems.sym;
			if (elems.shadowed != null) {
				entryMap.put(key, elems.shadowed);
			} else {
				entryMap.remove(key);
			}
			elems = elems.sibling;
		}
		return next;
	}

	public void enter(Sign sym) {
		enter(sym, this);
	}

	/**
	 * Class signs (kind 2) are keyed by their last dotted segment, so "java.util.List" becomes
	 * "List". Other kinds use symbolName unchanged.
	 */
	private String getShortName(Sign sym) {
		String temp = sym.symbolName;
		if (sym.kind == 2 && temp != null) {
			String[] temps = temp.split("\\.");
			if (temps.length > 1) {
				temp = temps[temps.length - 1];
			}
		}
		return temp;
	}

	/**
	 * The entry always goes into this scope's map. Its scope, and the symbol's ownerRange and
	 * owner, come from s instead.
	 */
	public void enter(Sign sym, Range s) {
		String t = getShortName(sym);
		Entry e = new Entry(sym, entryMap.get(t), elems, s);
		sym.ownerRange = s;
		sym.owner = s.owner;
		elems = e;
		nelems++;
		entryMap.put(t, e);
	}

	/**
	 * An entry found under the name but recorded for another Range, for example through a shared
	 * dup map, does not block a new enter.
	 */
	public void enterIfAbsent(Sign sym) {
		Entry e = lookup(sym);
		if (e == null || e.scope != this) {
			enter(sym);
		}
	}

	public Entry lookup(Name name) {
		Entry e = table[name.index & hashMask];
		while (e.scope != null && e.sym.name != name) {
			e = e.shadowed;
		}
		return e;
	}

	public Entry lookup(String signName) {
		Entry e = entryMap.get(signName);
		return e;
	}

	public Entry lookup(Sign sym) {
		// in an import scope, search the members of the imported classes first
		if (sym.kind == 16 && tag == IMPORT) {
			Iterator<String> ite = entryMap.keySet().iterator();
			while (ite.hasNext()) {
				Entry e = entryMap.get(ite.next());
				while (e != null && e.sym instanceof Sign.ClassSign) {
					Sign.ClassSign cs = (Sign.ClassSign) e.sym;
					if (cs.members_field != null) {
						Entry tmp = cs.members_field.lookup(sym);
						if (tmp != null) {
							return tmp;
						}
					}
					e = e.shadowed;
				}
			}
		}

		// Uses the full symbolName as the key here, so a class entered as "a.b.C" (keyed "C") is
		// not found by a sign named "a.b.C".
		Entry e = entryMap.get(sym.symbolName);
		if (sym.kind == 4) {
			while (e != null && e.scope != null && e.sym.kind != sym.kind) {
				e = e.shadowed;
			}

		}
		// Walks to the first entry of class kind. If the chain runs out, it falls back to the last
		// entry seen, which may be of another kind.
		if (sym.kind == 2) {
			Entry prevE = e;
			while (e != null && e.scope != null && e.sym.kind != sym.kind) {
				prevE = e;
				e = e.shadowed;
			}
			if (e == null) {
				e = prevE;
			}
		}

		// When several entries share the name, an entry whose type matches exactly is preferred.
		// Otherwise the first entry whose type sym.type is a subtype of is taken, and e ends as
		// null when none fits.
		if (sym.kind == 16) {
			if (e != null && e.shadowed != null) {
				Entry sameE = e;
				while (e != null && e.scope != null) {
					if (e.sym.kind == sym.kind && sym.type.isSameType(e.sym.type)) {
						return e;
					}
					e = e.shadowed;
				}
				e = sameE;
			}
			while (e != null && e.scope != null) {
				if (e.sym.kind == sym.kind && sym.type.isSubType(e.sym.type)) {
					break;
				}
				e = e.shadowed;
			}
		}

		return e;
	}

	/**
	 * Searches the innermost scope first and moves outward through next; the first non-null result
	 * wins.
	 */
	public Entry lookupScope(Sign sym) {
		Entry e = lookup(sym);
		Range currRange = next;
		while (e == null && currRange != null) {
			e = currRange.lookup(sym);
			currRange = currRange.next;
		}
		return e;

	}

	public Entry lookupScope(String signName) {
		Entry e = lookup(signName);
		Range currRange = next;
		while (e == null && currRange != null) {
			e = currRange.lookup(signName);
			currRange = currRange.next;
		}
		return e;

	}

	/**
	 * 验证并assign变量
	 * 
	 * @param variableName
	 *            : 变量名
	 * @param variableValue
	 *            : 变量值
	 */
	public void addVariable(String variableName, Object variableValue) {
		Sign.VarSign varSign = new Sign.VarSign(variableName);
		// Only this scope is searched. A found variable gets its stored value replaced while its
		// type is kept.
		Entry e = lookup(varSign);
		if (e != null) {
			if (e.sym.tree.executeResult != null) {
				e.sym.tree.executeResult.value = variableValue;
			}
			return;
		} else {
			// The type comes from the value; a null value is typed as Object.
			Types.ClassType ct = new Types.ClassType(variableValue != null ? variableValue.getClass() : Object.class, true);
			varSign.type = ct;
			// The value is held in an Ident's ExecuteResult, which is where an existing variable's
			// value is later overwritten.
			Tree.Ident valueIdent = new Tree.Ident();
			valueIdent.types = ct;
			varSign.tree = valueIdent;
			valueIdent.executeResult = new Tree.ExecuteResult();
			valueIdent.executeResult.value = variableValue;
			varSign.complete(null);
			enter(varSign);
		}
	}

	/**
	 * 验证并assign变量
	 * 
	 * @param variableName
	 *            : 变量名
	 * @param variableValue
	 *            : 变量值
	 * @param cls
	 *            : 变量类型
	 */
	public void addVariable(String variableName, Object variableValue, Class cls) {
		Sign.VarSign varSign = new Sign.VarSign(variableName);
		Entry e = lookup(varSign);
		if (e != null) {
			if (e.sym.tree.executeResult != null) {
				e.sym.tree.executeResult.value = variableValue;
			}
			return;
		} else {
			// If cls and variableValue are both null, getClass throws NullPointerException.
			cls = cls != null ? cls : variableValue.getClass();
			Types.ClassType ct = new Types.ClassType(cls, true);
			varSign.type = ct;
			Tree.Ident valueIdent = new Tree.Ident();
			valueIdent.types = ct;
			varSign.tree = valueIdent;
			valueIdent.executeResult = new Tree.ExecuteResult();
			valueIdent.executeResult.value = variableValue;
			varSign.complete(null);
			enter(varSign);
		}
	}

	/**
	 * 批量添加变量
	 * 
	 * @param variableMap
	 *            : map对象
	 */
	@SuppressWarnings("rawtypes")
	public void addVariableMap(Map variableMap) {
		if (variableMap != null) {
			Iterator ths = variableMap.keySet().iterator();
			String variableName = "";
			while (ths.hasNext()) {
				// Every key must be a String, or the cast throws ClassCastException. A null map is
				// ignored.
				variableName = (String) ths.next();
				addVariable(variableName, variableMap.get(variableName));
			}
		}
	}

	/**
	 * 批量添加变量
	 * 
	 * @param variableMap
	 *            : map对象
	 * @param cls
	 *            : 变量类型
	 */
	@SuppressWarnings("rawtypes")
	public void addVariableMap(Map variableMap, Class cls) {
		if (variableMap != null) {
			Iterator ths = variableMap.keySet().iterator();
			String variableName = "";
			while (ths.hasNext()) {
				variableName = (String) ths.next();
				addVariable(variableName, variableMap.get(variableName), cls);
			}
		}
	}

	/**
	 * 注册class资源
	 * 
	 * @param className
	 */
	public void registryClass(String className) {
		Sign.ClassSign classSign = new Sign.ClassSign(className, null, null);
		// Classes sharing a short name stack up on one shadow chain. The loop skips registration
		// only when the same long name is already present.
		Entry e = lookup(getShortName(classSign));
		while (e != null) {
			if (className.equals(e.sym.longName)) {
				return;
			}
			e = e.shadowed;
		}
		classSign.createType(true);
		classSign.complete(null);
		enter(classSign);
	}

	/**
	 * 注册多个class资源
	 * 
	 * @param classNames
	 *            : className集合
	 */
	public void registryClass(String[] classNames) {
		// A null array throws NullPointerException.
		for (int i = 0; i < classNames.length; i++) {
			registryClass(classNames[i]);
		}

	}

	/**
	 * The entry represents the scope of a variable
	 */
	public static class Entry {

		public Sign sym;

		/**
		 * shadowed points to the older entry under the same key, and sibling points to the entry
		 * entered just before this one in the same scope, which is the chain that leave walks.
		 */
		public Entry shadowed;
		public Entry sibling;
		public com.ts.core.api.script.tree.Tree tree;
		public Range scope;

		public Entry(Sign sym, Entry shadowed, Entry sibling, Range s) {
			this.sym = sym;
			this.shadowed = shadowed;
			this.sibling = sibling;
			this.scope = s;
		}

		public Entry(Sign sym, Range scope) {
			this.sym = sym;
			this.scope = scope;
		}// End Entry()

		public Entry next() {
			Entry entry = shadowed;
			while (	entry.scope != null && entry.sym.name != sym.name)
				entry = entry.shadowed;
			return entry;
		}// End next()

	}// End Entry Class

	public static class ErrorScope extends Range {

		ErrorScope(Range next, Sign errSign, Entry[] table) {
			super(next, errSign);
		}

		public ErrorScope(Sign errSign) {
			super(errSign);
		}

		public Range dup() {
			return new ErrorScope(this, owner, table);
		}

		public Range dupUnshared() {
			return new ErrorScope(this, owner, table == null ? null : table.clone());
		}

		/**
		 * An entry with a null scope is replaced by a fresh entry for the error owner.
		 */
		@Override
		public Entry lookup(Name name) {
			Entry e = super.lookup(name);
			if (e.scope == null)
				return new Entry(owner, null, null, null);
			else
				return e;
		}
	}

}// End Range
