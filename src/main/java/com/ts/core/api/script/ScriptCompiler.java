package com.ts.core.api.script;

import com.ts.core.api.script.comp.Environment;
import com.ts.core.api.script.parser.Parser;
import com.ts.core.api.script.tree.Tree;
import com.ts.core.api.script.tree.TreeComplete;
import com.ts.core.api.script.tree.TreeMaker;
import com.ts.core.api.script.util.Context;
import com.ts.core.api.script.util.List;
import com.ts.core.api.script.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Compiles script text into a Tree.TopLevel and runs it: phase 1 enters the declarations, phase 2
 * resolves names and types, phase 3 executes. The unit's value is left in executeResult.
 */
public class ScriptCompiler {

	private final Context context;
	private final Log log;

	public ScriptCompiler(Context context) {
		this.context = context != null ? context : new Context();
		this.log = Log.instance(this.context);
	}

	/** Parses the text; a syntax error is logged and leaves an Erroneous node in the unit. */
	public Tree.TopLevel parseText(String text) {
		log.source = text;
		int errors = log.nerrors;
		Tree.TopLevel tree = new Parser(context, text).compilationUnit();
		if (log.nerrors > errors)
			tree.addTree(TreeMaker.instance(context).at(tree.pos).Erroneous());
		return tree;
	}

	public Tree.TopLevel executeScript(Tree.TopLevel tree, Environment env) {
		return executeScript(tree, env, true);
	}

	/** Runs phases 1 and 2, and phase 3 when execute is true. A unit with syntax errors, or errors in phases 1 and 2, is not run. */
	public Tree.TopLevel executeScript(Tree.TopLevel tree, Environment env, boolean execute) {
		for (List l = tree.defs; l.nonEmpty(); l = l.tail)
			if (l.head instanceof Tree.Erroneous)
				return tree;
		if (env == null)
			env = new Environment(tree, null, null);
		env.tree = tree;
		env.toplevel = tree;
		tree.env = env;
		if (tree.complete == null || tree.pharseFlag == 0)
			tree.complete = new TreeComplete(new PrintWriter(System.out), false, env, context);
		TreeComplete c = tree.complete;
		int errors = log.nerrors;
		c.completePharse1(tree);
		c.completePharse2(tree);
		if (execute && log.nerrors == errors)
			c.completePharse3(tree);
		return tree;
	}

	public Tree.TopLevel executeScript(String text, Environment env, boolean execute) {
		return executeScript(parseText(text), env, execute);
	}

	public Tree.TopLevel executeJsFile(String path, Environment env, boolean execute) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		return executeScript(text, env, execute);
	}

	/** An empty unit to which parsed units are added with addTree. */
	public Tree.TopLevel createTopLevel() {
		return TreeMaker.instance(context).at(0).TopLevel(new List());
	}
}
