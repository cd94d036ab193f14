/*
 * Defines the node classes of the script syntax tree, one nested class per construct. Each has
 * public child fields, a tag fixed by its constructor (Unary, Binary and Assignop take it from the
 * caller), an accept() that dispatches to the matching Visitor method, and a toString() that
 * prints script text. Static helpers build that text, adding ';' only for statement kinds that
 * need it. clone() copies whole subtrees by reflection. ExecuteResult holds a node's computed
 * value and unwraps nested results.
 */
package com.ts.core.api.script.tree;

import com.ts.core.api.script.code.Range;
import com.ts.core.api.script.code.Sign;
import com.ts.core.api.script.code.Types;
import com.ts.core.api.script.comp.Environment;
import com.ts.core.api.script.expression.ScriptContext;
import com.ts.core.api.script.util.List;
import com.ts.core.api.script.util.Name;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * The syntax tree of a script. The tag of a node tells its kind; unary and binary nodes carry the
 * operator in the tag (56-64, 66-90). The phases of TreeComplete bind sign and types and leave
 * the value of each node in executeResult. toString() gives the node back as script text.
 */
public abstract class Tree implements Cloneable {

	public static final List emptyList = new List();

	/**
	 * Node kind, or for operator nodes the operator tag read by operator().
	 */
	public int tag;
	public int pos;
	/**
	 * Filled in by later phases. clone() shares sign, types and alias rather than copying them.
	 */
	public Sign sign;
	public Types types;
	public ExecuteResult executeResult;
	/**
	 * Ident.toString prints this when the Ident has no name.
	 */
	public String alias;

	protected Tree(int tag) {
		this.tag = tag;
	}

	public abstract void accept(Visitor v);

	/**
	 * A deep copy of the same class: child trees are cloned, child lists copied, the result is
	 * cleared; signs and types are shared.
	 */
	public Tree clone() {
		try {
			// super.clone copies every field shallowly; the loop below then replaces child trees
			// and lists.
			Tree t = (Tree) super.clone();
			t.executeResult = null;
			// Walks from the runtime class up to Tree, exclusive, so Tree's own fields stay
			// shared. A field holding neither a Tree nor a List, such as MethodDef.sign, is shared
			// as well.
			for (Class c = getClass(); c != Tree.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()))
						continue;
					// The fields of the nested node classes are public, so get and set work
					// without setAccessible.
					Object v = f.get(this);
					if (v instanceof Tree)
						f.set(t, ((Tree) v).clone());
					else if (v instanceof List)
						f.set(t, ((List) v).clone());
				}
			}
			return t;
		} catch (CloneNotSupportedException e) {
			// Tree implements Cloneable, so super.clone does not throw here.
			throw new AssertionError(e);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void executeScript(ScriptContext scriptContext) {
	}

	/** A statement as script text, with the semicolon the statement kinds need. */
	static String stat(Object t) {
		// A missing statement prints as an empty one.
		if (t == null)
			return ";";
		int tg = ((Tree) t).tag;
		// Tags 2, 5, 19 and 20 to 24 are Import, VarDef, Exec, Break, Continue, Return, Throw and
		// Assert, which end with ';'. Return(null) prints "return;". Blocks and loops print their
		// own endings, and DoLoop already includes its ';'.
		boolean semi = tg == 2 || tg == 5 || tg == 19 || (tg >= 20 && tg <= 24);
		return t + (semi ? ";" : "");
	}

	static String stats(List l) {
		StringBuilder sb = new StringBuilder();
		// One statement per line. A null list prints as "".
		for (; l != null && l.nonEmpty(); l = l.tail) {
			if (sb.length() > 0)
				sb.append("\n");
			sb.append(stat(l.head));
		}
		return sb.toString();
	}

	static String str(List l, String sep) {
		return l == null ? "" : l.toString(sep);
	}

	static String flagText(long flags) {
		// The low 12 bits cover every Modifier bit the parser sets (STRICT is 0x800).
		// Modifier.toString uses its own fixed order, so 0x19 gives "public static final".
		String s = Modifier.toString((int) (flags & 0xfff));
		return s.length() > 0 ? s + " " : "";
	}

	private static final String[] OPS = { "+", "not ", "-", "!", "~", "++", "--", "++", "--", "",
			"||", "&&", "|", "^", "&", "==", "!=", "<", ">", "<=", ">=", "<<", ">>", ">>>", "", "+",
			"-", "*", "/", "%", "like", "match", "in", "and", "or" };

	/** The operator text of a unary (56-64) or binary (66-90) tag. */
	public static String operator(int tag) {
		// The index is the tag minus 56. operator(82) is OPS[26], "-", and tags 57, 89 and 90 give
		// the words "not ", "and" and "or". Tags 65 and 80 give empty text, and tags outside 56 to
		// 90 print "?".
		return tag >= 56 && tag <= 90 ? OPS[tag - 56] : "?";
	}

	/** The value of a node after execution. */
	public static class ExecuteResult implements Cloneable {
		/**
		 * May itself be an ExecuteResult or a list of them, which getValue unwraps.
		 */
		public Object value;
		public int typetag;

		public ExecuteResult() {
		}

		/**
		 * The value, unwrapped when it is itself a result (an array cell); a list of results, as
		 * parentheses (a,b,c) give, becomes the list of their values.
		 */
		public Object getValue() {
			// Recursion unwraps any depth of nesting.
			if (value instanceof ExecuteResult)
				return ((ExecuteResult) value).getValue();
			// Only the first element decides whether a list is treated as results, and null
			// entries stay null. A list of results holding 1 and "a" becomes [1, "a"].
			if (value instanceof java.util.List && !((java.util.List) value).isEmpty()
					&& ((java.util.List) value).get(0) instanceof ExecuteResult) {
				java.util.List<Object> values = new ArrayList<Object>();
				for (Object o : (java.util.List) value)
					values.add(o == null ? null : ((ExecuteResult) o).getValue());
				return values;
			}
			return value;
		}

		public Object clone() {
			ExecuteResult r = new ExecuteResult();
			// The new result refers to the same value object.
			r.value = value;
			r.typetag = typetag;
			return r;
		}
	}

	public static class TopLevel extends Tree {
		/**
		 * The parser fills this with the imports, then the class declarations, then the unnamed
		 * class.
		 */
		public List defs;
		public Sign.PackageSign pack;
		public Range namedImportRange;
		public Range starImportRange;
		public int pharseFlag;
		public Environment env;
		public TreeComplete complete;

		public TopLevel(List defs) {
			super(1);
			this.defs = defs;
		}

		public void addTree(Tree t) {
			// defs is replaced by the list that append returns.
			defs = defs.append(t);
		}

		public Object getValue() {
			// Returns the raw value, without the unwrapping that ExecuteResult.getValue does, and
			// null before any execution.
			return executeResult != null ? executeResult.value : null;
		}

		/** The unit printed as script text. */
		public String toReportStatement() {
			return toString();
		}

		public void accept(Visitor v) {
			v.visitTopLevel(this);
		}

		public String toString() {
			// One def per line. The unnamed class prints as bare statements, so the result reads
			// like the script.
			return stats(defs);
		}
	}

	public static class Import extends Tree {
		public Tree qualid;

		public Import(Tree qualid) {
			super(2);
			this.qualid = qualid;
		}

		public void accept(Visitor v) {
			v.visitImport(this);
		}

		public String toString() {
			return "import " + qualid;
		}
	}

	public static class ClassDef extends Tree {
		public long flags;
		public Name name;
		public List defs;
		public TreeComplete complete;

		public ClassDef(long flags, Name name, List defs) {
			super(3);
			this.flags = flags;
			this.name = name;
			this.defs = defs;
		}

		/**
		 * Narrows the return type only; copying is done in Tree.clone.
		 */
		public ClassDef clone() {
			return (ClassDef) super.clone();
		}

		public void accept(Visitor v) {
			v.visitClassDef(this);
		}

		public String toString() {
			// The unnamed class prints its members only, with no header or braces.
			if (name == null)
				return stats(defs);
			return flagText(flags) + "class " + name + " {\n" + stats(defs) + "\n}";
		}
	}

	public static class MethodDef extends Tree {
		public long flags;
		public Name name;
		public Tree restype;
		public List params;
		public Block body;
		/** The method's sign; SqlTreeComplete reads it without a cast. */
		public Sign.MethodSign sign;

		public MethodDef(long flags, Name name, Tree restype, List params, Block body) {
			super(4);
			this.flags = flags;
			this.name = name;
			this.restype = restype;
			this.params = params;
			this.body = body;
		}

		public void accept(Visitor v) {
			v.visitMethodDef(this);
		}

		public String toString() {
			// A null body prints as ';'.
			return flagText(flags) + restype + " " + name + "(" + str(params, ", ") + ") "
					+ (body == null ? ";" : body.toString());
		}
	}

	public static class VarDef extends Tree {
		public long flags;
		public Name name;
		public Tree vartype;
		public Tree init;

		public VarDef(long flags, Name name, Tree vartype, Tree init) {
			super(5);
			this.flags = flags;
			this.name = name;
			this.vartype = vartype;
			this.init = init;
		}

		public void accept(Visitor v) {
			v.visitVarDef(this);
		}

		public String toString() {
			// For example "final int n = 1". stat adds the ';' when it is a statement.
			return flagText(flags) + vartype + " " + name + (init != null ? " = " + init : "");
		}
	}

	public static class Skip extends Tree {
		public Skip() {
			super(6);
		}

		public void accept(Visitor v) {
			v.visitSkip(this);
		}

		public String toString() {
			return ";";
		}
	}

	public static class Block extends Tree {
		public long flags;
		public List stats;

		public Block(long flags, List stats) {
			super(7);
			this.flags = flags;
			this.stats = stats;
		}

		public void accept(Visitor v) {
			v.visitBlock(this);
		}

		public String toString() {
			return "{\n" + stats(stats) + "\n}";
		}
	}

	public static class DoLoop extends Tree {
		public Tree body;
		public Tree cond;

		public DoLoop(Tree body, Tree cond) {
			super(8);
			this.body = body;
			this.cond = cond;
		}

		public void accept(Visitor v) {
			v.visitDoLoop(this);
		}

		public String toString() {
			return "do " + stat(body) + " while (" + cond + ");";
		}
	}

	public static class WhileLoop extends Tree {
		public Tree cond;
		public Tree body;

		public WhileLoop(Tree cond, Tree body) {
			super(9);
			this.cond = cond;
			this.body = body;
		}

		public void accept(Visitor v) {
			v.visitWhileLoop(this);
		}

		public String toString() {
			return "while (" + cond + ") " + stat(body);
		}
	}

	public static class ForLoop extends Tree {
		public List init;
		public Tree cond;
		public List step;
		public Tree body;

		public ForLoop(List init, Tree cond, List step, Tree body) {
			super(10);
			this.init = init;
			this.cond = cond;
			this.step = step;
			this.body = body;
		}

		public void accept(Visitor v) {
			v.visitForLoop(this);
		}

		public String toString() {
			// Init and step parts print comma-separated through their own toString, without the
			// ';' that stat would add.
			return "for (" + str(init, ", ") + "; " + (cond != null ? cond : "") + "; "
					+ str(step, ", ") + ") " + stat(body);
		}
	}

	public static class Labelled extends Tree {
		public Name label;
		public Tree body;

		public Labelled(Name label, Tree body) {
			super(11);
			this.label = label;
			this.body = body;
		}

		public void accept(Visitor v) {
			v.visitLabelled(this);
		}

		public String toString() {
			return label + ": " + stat(body);
		}
	}

	public static class Switch extends Tree {
		public Tree selector;
		public List cases;

		public Switch(Tree selector, List cases) {
			super(12);
			this.selector = selector;
			this.cases = cases;
		}

		public void accept(Visitor v) {
			v.visitSwitch(this);
		}

		public String toString() {
			return "switch (" + selector + ") {\n" + str(cases, "\n") + "\n}";
		}
	}

	public static class Case extends Tree {
		public Tree pat;
		public List stats;

		public Case(Tree pat, List stats) {
			super(13);
			this.pat = pat;
			this.stats = stats;
		}

		public void accept(Visitor v) {
			v.visitCase(this);
		}

		public String toString() {
			// A null pattern is the default label. The statements follow on the next lines.
			return (pat == null ? "default" : "case " + pat) + ":\n" + stats(stats);
		}
	}

	public static class Synchronized extends Tree {
		public Tree lock;
		public Tree body;

		public Synchronized(Tree lock, Tree body) {
			super(14);
			this.lock = lock;
			this.body = body;
		}

		public void accept(Visitor v) {
			v.visitSynchronized(this);
		}

		public String toString() {
			return "synchronized (" + lock + ") " + body;
		}
	}

	public static class Try extends Tree {
		public Tree body;
		public List catchers;
		public Tree finalizer;

		public Try(Tree body, List catchers, Tree finalizer) {
			super(15);
			this.body = body;
			this.catchers = catchers;
			this.finalizer = finalizer;
		}

		public void accept(Visitor v) {
			v.visitTry(this);
		}

		public String toString() {
			// Catch clauses are separated by single spaces. An empty catch list prints nothing.
			return "try " + body + (catchers.nonEmpty() ? " " + str(catchers, " ") : "")
					+ (finalizer != null ? " finally " + finalizer : "");
		}
	}

	public static class Catch extends Tree {
		public VarDef param;
		public Tree body;

		public Catch(VarDef param, Tree body) {
			super(16);
			this.param = param;
			this.body = body;
		}

		public void accept(Visitor v) {
			v.visitCatch(this);
		}

		public String toString() {
			// The parameter prints through VarDef.toString, e.g. "catch (Exception e) {...}".
			return "catch (" + param + ") " + body;
		}
	}

	public static class Conditional extends Tree {
		public Tree cond;
		public Tree truepart;
		public Tree falsepart;

		public Conditional(Tree cond, Tree truepart, Tree falsepart) {
			super(17);
			this.cond = cond;
			this.truepart = truepart;
			this.falsepart = falsepart;
		}

		public void accept(Visitor v) {
			v.visitConditional(this);
		}

		public String toString() {
			// No parentheses are added. A nested conditional in the false part prints as "a ? b :
			// c ? d : e", which parses back to the same shape.
			return cond + " ? " + truepart + " : " + falsepart;
		}
	}

	public static class If extends Tree {
		public Tree cond;
		public Tree thenpart;
		public Tree elsepart;

		public If(Tree cond, Tree thenpart, Tree elsepart) {
			super(18);
			this.cond = cond;
			this.thenpart = thenpart;
			this.elsepart = elsepart;
		}

		public void accept(Visitor v) {
			v.visitIf(this);
		}

		public String toString() {
			return "if (" + cond + ") " + stat(thenpart)
					+ (elsepart != null ? " else " + stat(elsepart) : "");
		}
	}

	public static class Exec extends Tree {
		public Tree expr;

		public Exec(Tree expr) {
			super(19);
			this.expr = expr;
		}

		public void accept(Visitor v) {
			v.visitExec(this);
		}

		public String toString() {
			// String.valueOf keeps a null expression printable; stat adds the ';'.
			return String.valueOf(expr);
		}
	}

	public static class Break extends Tree {
		public Name label;

		public Break(Name label) {
			super(20);
			this.label = label;
		}

		public void accept(Visitor v) {
			v.visitBreak(this);
		}

		public String toString() {
			return "break" + (label != null ? " " + label : "");
		}
	}

	public static class Continue extends Tree {
		public Name label;

		public Continue(Name label) {
			super(21);
			this.label = label;
		}

		public void accept(Visitor v) {
			v.visitContinue(this);
		}

		public String toString() {
			return "continue" + (label != null ? " " + label : "");
		}
	}

	public static class Return extends Tree {
		public Tree expr;

		public Return(Tree expr) {
			super(22);
			this.expr = expr;
		}

		public void accept(Visitor v) {
			v.visitReturn(this);
		}

		public String toString() {
			return "return" + (expr != null ? " " + expr : "");
		}
	}

	public static class Throw extends Tree {
		public Tree expr;

		public Throw(Tree expr) {
			super(23);
			this.expr = expr;
		}

		public void accept(Visitor v) {
			v.visitThrow(this);
		}

		public String toString() {
			return "throw " + expr;
		}
	}

	public static class Assert extends Tree {
		public Tree cond;
		public Tree detail;

		public Assert(Tree cond, Tree detail) {
			super(24);
			this.cond = cond;
			this.detail = detail;
		}

		public void accept(Visitor v) {
			v.visitAssert(this);
		}

		public String toString() {
			return "assert " + cond + (detail != null ? " : " + detail : "");
		}
	}

	public static class Apply extends Tree {
		public Tree meth;
		public List args;

		public Apply(Tree meth, List args) {
			super(25);
			this.meth = meth;
			this.args = args;
		}

		public void accept(Visitor v) {
			v.visitApply(this);
		}

		public String toString() {
			return meth + "(" + str(args, ", ") + ")";
		}
	}

	public static class NewClass extends Tree {
		public Tree clazz;
		public List args;
		public ClassDef def;

		public NewClass(Tree clazz, List args) {
			super(26);
			this.clazz = clazz;
			this.args = args;
		}

		public void accept(Visitor v) {
			v.visitNewClass(this);
		}

		public String toString() {
			return "new " + clazz + "(" + str(args, ", ") + ")";
		}
	}

	public static class NewArray extends Tree {
		public Tree elemtype;
		public List dims;
		public List elems;

		public NewArray(Tree elemtype, List dims, List elems) {
			super(27);
			this.elemtype = elemtype;
			this.dims = dims;
			this.elems = elems;
		}

		public void accept(Visitor v) {
			v.visitNewArray(this);
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			// "new int[3]" prints type and dims, and "new int[]{1, 2}" prints type, "[]" and
			// elements. An initializer without a type prints only "{1, 2}".
			if (elemtype != null) {
				sb.append("new ").append(elemtype);
				for (List l = dims; l.nonEmpty(); l = l.tail)
					sb.append("[").append(l.head).append("]");
				if (elems != null)
					sb.append("[]");
			}
			if (elems != null)
				sb.append("{").append(str(elems, ", ")).append("}");
			return sb.toString();
		}
	}

	public static class Parens extends Tree {
		public Tree expr;
		public List exprs;

		public Parens(Tree expr, List exprs) {
			super(28);
			this.expr = expr;
			this.exprs = exprs;
		}

		public void accept(Visitor v) {
			v.visitParens(this);
		}

		public String toString() {
			// expr holds "(a)" and exprs holds "(a, b)"; expr wins when both are set.
			return "(" + (expr != null ? expr.toString() : str(exprs, ", ")) + ")";
		}
	}

	public static class Assign extends Tree {
		public Tree lhs;
		public Tree rhs;

		public Assign(Tree lhs, Tree rhs) {
			super(29);
			this.lhs = lhs;
			this.rhs = rhs;
		}

		public void accept(Visitor v) {
			v.visitAssign(this);
		}

		public String toString() {
			return lhs + " = " + rhs;
		}
	}

	/** A compound assignment; the tag is the binary operator's tag plus 40. */
	public static class Assignop extends Tree {
		public Tree lhs;
		public Tree rhs;

		public Assignop(int tag, Tree lhs, Tree rhs) {
			super(tag);
			this.lhs = lhs;
			this.rhs = rhs;
		}

		public void accept(Visitor v) {
			v.visitAssignop(this);
		}

		public String toString() {
			// Tag 121 gives operator(81), "+", so the node prints "a += b".
			return lhs + " " + operator(tag - 40) + "= " + rhs;
		}
	}

	public static class Unary extends Tree {
		public Tree arg;

		public Unary(int tag, Tree arg) {
			super(tag);
			this.arg = arg;
		}

		public void accept(Visitor v) {
			v.visitUnary(this);
		}

		public String toString() {
			// Tags 63 and 64 are postfix ++ and --, printed after the operand; 61 and 62 are
			// printed before it.
			return tag == 63 || tag == 64 ? arg + operator(tag) : operator(tag) + arg;
		}
	}

	public static class Binary extends Tree {
		public Tree lhs;
		public Tree rhs;

		public Binary(int tag, Tree lhs, Tree rhs) {
			super(tag);
			this.lhs = lhs;
			this.rhs = rhs;
		}

		public void accept(Visitor v) {
			v.visitBinary(this);
		}

		public String toString() {
			// No parentheses are added. Grouping shows only through Parens nodes kept from the
			// source, as in "(a + b) * c".
			return lhs + " " + operator(tag) + " " + rhs;
		}
	}

	public static class TypeCast extends Tree {
		public Tree clazz;
		public Tree expr;

		public TypeCast(Tree clazz, Tree expr) {
			super(30);
			this.clazz = clazz;
			this.expr = expr;
		}

		public void accept(Visitor v) {
			v.visitTypeCast(this);
		}

		public String toString() {
			return "(" + clazz + ")" + expr;
		}
	}

	public static class TypeTest extends Tree {
		public Tree expr;
		public Tree clazz;

		public TypeTest(Tree expr, Tree clazz) {
			super(31);
			this.expr = expr;
			this.clazz = clazz;
		}

		public void accept(Visitor v) {
			v.visitTypeTest(this);
		}

		public String toString() {
			return expr + " instanceof " + clazz;
		}
	}

	public static class Indexed extends Tree {
		public Tree indexed;
		public Tree index;

		public Indexed(Tree indexed, Tree index) {
			super(32);
			this.indexed = indexed;
			this.index = index;
		}

		public void accept(Visitor v) {
			v.visitIndexed(this);
		}

		public String toString() {
			// A multi-index Parens prints without its parentheses, as "m[1,2]".
			String i = (index instanceof Parens && ((Parens) index).expr == null)
					? str(((Parens) index).exprs, ",") : String.valueOf(index);
			return indexed + "[" + i + "]";
		}
	}

	public static class Select extends Tree {
		public Tree selected;
		public Name name;

		public Select(Tree selected, Name name) {
			super(33);
			this.selected = selected;
			this.name = name;
		}

		public void accept(Visitor v) {
			v.visitSelect(this);
		}

		public String toString() {
			return selected + "." + name;
		}
	}

	public static class Ident extends Tree {
		public Name name;

		public Ident() {
			super(34);
		}

		public Ident(Name name) {
			this();
			this.name = name;
		}

		public void accept(Visitor v) {
			v.visitIdent(this);
		}

		public String toString() {
			// Falls back to alias, then to "".
			return name != null ? name.toString() : (alias != null ? alias : "");
		}
	}

	public static class Literal extends Tree {
		public int typetag;
		public Object value;

		public Literal(int typetag, Object value) {
			super(35);
			this.typetag = typetag;
			this.value = value;
		}

		public void accept(Visitor v) {
			v.visitLiteral(this);
		}

		/** The source form, strings and chars quoted. */
		public String toString() {
			// Tags 2, 5 and 6 match TypeIdent's char, long and float, and 10 is the string tag the
			// parser uses. Literal(5, 3L) prints "3L". Text values are re-escaped by quote().
			switch (typetag) {
			case 2:
				return "'" + quote(String.valueOf(value)) + "'";
			case 5:
				return value + "L";
			case 6:
				return value + "f";
			case 10:
				return "\"" + quote(String.valueOf(value)) + "\"";
			default:
				return String.valueOf(value);
			}
		}

		private static String quote(String s) {
			// The backslash is doubled first, so the backslashes added by later replacements are
			// not doubled again.
			return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
		}
	}

	public static class TypeIdent extends Tree {
		public int typetag;

		public TypeIdent(int typetag) {
			super(36);
			this.typetag = typetag;
		}

		public void accept(Visitor v) {
			v.visitTypeIdent(this);
		}

		public String toString() {
			String[] names = { "", "byte", "char", "short", "int", "long", "float", "double",
					"boolean", "void" };
			// Tag 8 prints "boolean" and 9 "void". Tag 0 or an out-of-range tag prints "".
			return typetag > 0 && typetag < names.length ? names[typetag] : "";
		}
	}

	public static class TypeArray extends Tree {
		public Tree elemtype;

		public TypeArray(Tree elemtype) {
			super(37);
			this.elemtype = elemtype;
		}

		public void accept(Visitor v) {
			v.visitTypeArray(this);
		}

		public String toString() {
			return elemtype + "[]";
		}
	}

	public static class Erroneous extends Tree {
		public Erroneous() {
			super(38);
		}

		public void accept(Visitor v) {
			v.visitErroneous(this);
		}

		public String toString() {
			return "<error>";
		}
	}

	public static class SqlAs extends Tree {
		public Tree lhs;
		public Tree rhs;

		public SqlAs(Tree lhs, Tree rhs) {
			super(39);
			this.lhs = lhs;
			this.rhs = rhs;
		}

		public void accept(Visitor v) {
			v.visitSqlAs(this);
		}

		public String toString() {
			return lhs + " as " + rhs;
		}
	}

	public static class BetweenConditional extends Tree {
		public Tree cond;
		public Tree startPart;
		public Tree endPart;

		public BetweenConditional(Tree cond, Tree startPart, Tree endPart) {
			super(41);
			this.cond = cond;
			this.startPart = startPart;
			this.endPart = endPart;
		}

		public void accept(Visitor v) {
			v.visitBetweenConditional(this);
		}

		public String toString() {
			// Always prints "and", even when "to" was written.
			return cond + " between " + startPart + " and " + endPart;
		}
	}

	public static class SqlTree extends Tree {
		public List sqlList;
		public Map recordMap;
		public Map sqlMap;
		public java.util.List resultList;
		public Properties tableMapAlias;

		public SqlTree(List sqlList) {
			super(42);
			this.sqlList = sqlList;
		}

		public void accept(Visitor v) {
			v.visitSqlTree(this);
		}

		public String toString() {
			// Clauses print space-separated in list order.
			return str(sqlList, " ");
		}
	}

	public static class SqlSelect extends Tree {
		public List columns;

		public SqlSelect(List columns) {
			super(43);
			this.columns = columns;
		}

		public void accept(Visitor v) {
			v.visitSqlSelect(this);
		}

		public String toString() {
			return "select " + str(columns, ", ");
		}
	}

	public static class SqlFrom extends Tree {
		public List tables;
		public List joinTables;

		public SqlFrom(List tables, List joinTables) {
			super(44);
			this.tables = tables;
			this.joinTables = joinTables;
		}

		public void accept(Visitor v) {
			v.visitSqlFrom(this);
		}

		public String toString() {
			// Joins follow the tables, separated by spaces, and only when there is at least one.
			return "from " + str(tables, ", ") + (joinTables != null && joinTables.nonEmpty()
					? " " + str(joinTables, " ") : "");
		}
	}

	public static class SqlJoin extends Tree {
		public int joinKind;
		public Tree joinTable;
		public Tree cond;

		public SqlJoin(int joinKind, Tree joinTable, Tree cond) {
			super(45);
			this.joinKind = joinKind;
			this.joinTable = joinTable;
			this.cond = cond;
		}

		public void accept(Visitor v) {
			v.visitSqlJoin(this);
		}

		public String toString() {
			// joinKind is not printed, so every join prints as "join".
			return "join " + joinTable + (cond != null ? " on " + cond : "");
		}
	}

	public static class SqlWhere extends Tree {
		public Tree cond;

		public SqlWhere(Tree cond) {
			super(46);
			this.cond = cond;
		}

		public void accept(Visitor v) {
			v.visitSqlWhere(this);
		}

		public String toString() {
			return "where " + cond;
		}
	}

	public static class SqlGroupBy extends Tree {
		public List exprs;

		public SqlGroupBy(List exprs) {
			super(47);
			this.exprs = exprs;
		}

		public void accept(Visitor v) {
			v.visitSqlGroupBy(this);
		}

		public String toString() {
			return "group by " + str(exprs, ", ");
		}
	}

	public static class SqlSortColumn extends Tree {
		public Tree expr;
		public boolean desc;

		public SqlSortColumn(Tree expr, boolean desc) {
			super(48);
			this.expr = expr;
			this.desc = desc;
		}

		public void accept(Visitor v) {
			v.visitSqlSortColumn(this);
		}

		public String toString() {
			// Prints "asc" explicitly when desc is false.
			return expr + (desc ? " desc" : " asc");
		}
	}

	public static class SqlUnion extends Tree {
		public Tree lhs;
		public Tree rhs;

		public SqlUnion(Tree lhs, Tree rhs) {
			super(49);
			this.lhs = lhs;
			this.rhs = rhs;
		}

		public void accept(Visitor v) {
			v.visitSqlUnion(this);
		}

		public String toString() {
			return lhs + " union " + rhs;
		}
	}

	/** Visits each node kind; every method defaults to visitTree. */
	public static abstract class Visitor {
		public Visitor() {
		}

		public void visitTopLevel(TopLevel that) { visitTree(that); }
		public void visitImport(Import that) { visitTree(that); }
		public void visitClassDef(ClassDef that) { visitTree(that); }
		public void visitMethodDef(MethodDef that) { visitTree(that); }
		public void visitVarDef(VarDef that) { visitTree(that); }
		public void visitSkip(Skip that) { visitTree(that); }
		public void visitBlock(Block that) { visitTree(that); }
		public void visitDoLoop(DoLoop that) { visitTree(that); }
		public void visitWhileLoop(WhileLoop that) { visitTree(that); }
		public void visitForLoop(ForLoop that) { visitTree(that); }
		public void visitLabelled(Labelled that) { visitTree(that); }
		public void visitSwitch(Switch that) { visitTree(that); }
		public void visitCase(Case that) { visitTree(that); }
		public void visitSynchronized(Synchronized that) { visitTree(that); }
		public void visitTry(Try that) { visitTree(that); }
		public void visitCatch(Catch that) { visitTree(that); }
		public void visitConditional(Conditional that) { visitTree(that); }
		public void visitBetweenConditional(BetweenConditional that) { visitTree(that); }
		public void visitSqlAs(SqlAs that) { visitTree(that); }
		public void visitIf(If that) { visitTree(that); }
		public void visitExec(Exec that) { visitTree(that); }
		public void visitBreak(Break that) { visitTree(that); }
		public void visitContinue(Continue that) { visitTree(that); }
		public void visitReturn(Return that) { visitTree(that); }
		public void visitThrow(Throw that) { visitTree(that); }
		public void visitAssert(Assert that) { visitTree(that); }
		public void visitApply(Apply that) { visitTree(that); }
		public void visitNewClass(NewClass that) { visitTree(that); }
		public void visitNewArray(NewArray that) { visitTree(that); }
		public void visitParens(Parens that) { visitTree(that); }
		public void visitAssign(Assign that) { visitTree(that); }
		public void visitAssignop(Assignop that) { visitTree(that); }
		public void visitUnary(Unary that) { visitTree(that); }
		public void visitBinary(Binary that) { visitTree(that); }
		public void visitTypeCast(TypeCast that) { visitTree(that); }
		public void visitTypeTest(TypeTest that) { visitTree(that); }
		public void visitIndexed(Indexed that) { visitTree(that); }
		public void visitSelect(Select that) { visitTree(that); }
		public void visitIdent(Ident that) { visitTree(that); }
		public void visitLiteral(Literal that) { visitTree(that); }
		public void visitTypeIdent(TypeIdent that) { visitTree(that); }
		public void visitTypeArray(TypeArray that) { visitTree(that); }
		public void visitErroneous(Erroneous that) { visitTree(that); }
		public void visitSqlUnion(SqlUnion that) { visitTree(that); }
		public void visitSqlTree(SqlTree that) { visitTree(that); }
		public void visitSqlSelect(SqlSelect that) { visitTree(that); }
		public void visitSqlFrom(SqlFrom that) { visitTree(that); }
		public void visitSqlJoin(SqlJoin that) { visitTree(that); }
		public void visitSqlWhere(SqlWhere that) { visitTree(that); }
		public void visitSqlGroupBy(SqlGroupBy that) { visitTree(that); }
		public void visitSqlSortColumn(SqlSortColumn that) { visitTree(that); }

		/**
		 * Empty, so a node kind the subclass does not override is passed over with no effect.
		 */
		public void visitTree(Tree that) {
		}
	}
}
