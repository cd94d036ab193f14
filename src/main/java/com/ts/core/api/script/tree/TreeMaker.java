/*
 * Builds the nodes of the script syntax tree through one factory per Context. instance() stores
 * and reuses the factory, at() sets a source position, and every factory method creates a node and
 * copies that position into it through set(). The position stays until the next at() call, so a
 * caller must call at() before each node whose position differs, or that node takes the previous
 * one. The position is a single field on the shared instance, so code that interleaves building in
 * one Context sees the positions the other code set.
 */
package com.ts.core.api.script.tree;

import com.ts.core.api.script.util.Context;
import com.ts.core.api.script.util.List;
import com.ts.core.api.script.util.Name;

/** Builds tree nodes, each stamped with the position last set by at(). */
public class TreeMaker {
	/**
	 * Key under which a Context stores its TreeMaker; being static, every Context uses this same
	 * key object.
	 */
	private static final Context.Key treeMakerKey = new Context.Key();

	/**
	 * Position given to each node built next; it starts at 0, so nodes built before any at() call
	 * get position 0.
	 */
	public int pos = 0;

	/**
	 * Looks the maker up in the context and creates and registers one on first use, so later calls
	 * with the same Context return the same object.
	 */
	public static TreeMaker instance(Context context) {
		TreeMaker instance = (TreeMaker) context.get(treeMakerKey);
		if (instance == null) {
			instance = new TreeMaker();
			context.put(treeMakerKey, instance);
		}
		return instance;
	}

	/**
	 * Returns this so calls can chain, as in at(p).Ident(name), which builds an Ident at position
	 * p.
	 */
	public TreeMaker at(int pos) {
		this.pos = pos;
		return this;
	}

	/**
	 * Overwrites the node's pos with the current position and returns the same node typed as
	 * passed in, so each factory method returns its specific subclass without a cast.
	 */
	private <T extends Tree> T set(T t) {
		t.pos = pos;
		return t;
	}

	public Tree.TopLevel TopLevel(List defs) { return set(new Tree.TopLevel(defs)); }
	public Tree.Import Import(Tree qualid) { return set(new Tree.Import(qualid)); }
	public Tree.ClassDef ClassDef(long flags, Name name, List defs) { return set(new Tree.ClassDef(flags, name, defs)); }
	public Tree.MethodDef MethodDef(long flags, Name name, Tree restype, List params, Tree.Block body) { return set(new Tree.MethodDef(flags, name, restype, params, body)); }
	public Tree.VarDef VarDef(long flags, Name name, Tree vartype, Tree init) { return set(new Tree.VarDef(flags, name, vartype, init)); }
	public Tree.Skip Skip() { return set(new Tree.Skip()); }
	public Tree.Block Block(long flags, List stats) { return set(new Tree.Block(flags, stats)); }
	public Tree.DoLoop DoLoop(Tree body, Tree cond) { return set(new Tree.DoLoop(body, cond)); }
	public Tree.WhileLoop WhileLoop(Tree cond, Tree body) { return set(new Tree.WhileLoop(cond, body)); }
	public Tree.ForLoop ForLoop(List init, Tree cond, List step, Tree body) { return set(new Tree.ForLoop(init, cond, step, body)); }
	public Tree.Labelled Labelled(Name label, Tree body) { return set(new Tree.Labelled(label, body)); }
	public Tree.Switch Switch(Tree selector, List cases) { return set(new Tree.Switch(selector, cases)); }
	public Tree.Case Case(Tree pat, List stats) { return set(new Tree.Case(pat, stats)); }
	public Tree.Synchronized Synchronized(Tree lock, Tree body) { return set(new Tree.Synchronized(lock, body)); }
	public Tree.Try Try(Tree body, List catchers, Tree finalizer) { return set(new Tree.Try(body, catchers, finalizer)); }
	public Tree.Catch Catch(Tree.VarDef param, Tree body) { return set(new Tree.Catch(param, body)); }
	public Tree.Conditional Conditional(Tree cond, Tree t, Tree f) { return set(new Tree.Conditional(cond, t, f)); }
	public Tree.BetweenConditional BetweenConditional(Tree cond, Tree s, Tree e) { return set(new Tree.BetweenConditional(cond, s, e)); }
	public Tree.If If(Tree cond, Tree thenpart, Tree elsepart) { return set(new Tree.If(cond, thenpart, elsepart)); }
	public Tree.Exec Exec(Tree expr) { return set(new Tree.Exec(expr)); }
	public Tree.Break Break(Name label) { return set(new Tree.Break(label)); }
	public Tree.Continue Continue(Name label) { return set(new Tree.Continue(label)); }
	public Tree.Return Return(Tree expr) { return set(new Tree.Return(expr)); }
	public Tree.Throw Throw(Tree expr) { return set(new Tree.Throw(expr)); }
	public Tree.Assert Assert(Tree cond, Tree detail) { return set(new Tree.Assert(cond, detail)); }
	public Tree.Apply Apply(Tree meth, List args) { return set(new Tree.Apply(meth, args)); }
	public Tree.NewClass NewClass(Tree clazz, List args) { return set(new Tree.NewClass(clazz, args)); }
	public Tree.NewArray NewArray(Tree elemtype, List dims, List elems) { return set(new Tree.NewArray(elemtype, dims, elems)); }
	/**
	 * Wraps one expression and passes null for the expression list; the overload below does the
	 * reverse, passing a list and a null expression.
	 */
	public Tree.Parens Parens(Tree expr) { return set(new Tree.Parens(expr, null)); }
	public Tree.Parens Parens(List exprs) { return set(new Tree.Parens(null, exprs)); }
	public Tree.Assign Assign(Tree lhs, Tree rhs) { return set(new Tree.Assign(lhs, rhs)); }
	public Tree.Assignop Assignop(int tag, Tree lhs, Tree rhs) { return set(new Tree.Assignop(tag, lhs, rhs)); }
	public Tree.Unary Unary(int tag, Tree arg) { return set(new Tree.Unary(tag, arg)); }
	public Tree.Binary Binary(int tag, Tree lhs, Tree rhs) { return set(new Tree.Binary(tag, lhs, rhs)); }
	public Tree.TypeCast TypeCast(Tree clazz, Tree expr) { return set(new Tree.TypeCast(clazz, expr)); }
	public Tree.TypeTest TypeTest(Tree expr, Tree clazz) { return set(new Tree.TypeTest(expr, clazz)); }
	public Tree.Indexed Indexed(Tree indexed, Tree index) { return set(new Tree.Indexed(indexed, index)); }
	public Tree.Select Select(Tree selected, Name name) { return set(new Tree.Select(selected, name)); }
	public Tree.Ident Ident(Name name) { return set(new Tree.Ident(name)); }
	public Tree.Literal Literal(int typetag, Object value) { return set(new Tree.Literal(typetag, value)); }
	public Tree.TypeIdent TypeIdent(int typetag) { return set(new Tree.TypeIdent(typetag)); }
	public Tree.TypeArray TypeArray(Tree elemtype) { return set(new Tree.TypeArray(elemtype)); }
	public Tree.Erroneous Erroneous() { return set(new Tree.Erroneous()); }
	public Tree.SqlAs SqlAs(Tree lhs, Tree rhs) { return set(new Tree.SqlAs(lhs, rhs)); }
}
