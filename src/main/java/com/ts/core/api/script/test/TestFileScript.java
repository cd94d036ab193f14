/*
 * Runs a script file found in this class's package directory through ScriptCompiler and prints the
 * top-level tree's result value when one is set. executeJsFile passes no environment, while
 * testVariableJsFile first binds a string a and a BaseBean base and times the run. main uses the
 * variable variant on TestVariableExpr2.js. Any Throwable from compiling or running is printed,
 * not rethrown.
 */
package com.ts.core.api.script.test;

import com.ts.core.api.script.ScriptCompiler;
import com.ts.core.api.script.comp.Environment;
import com.ts.core.api.script.tree.Tree;
import com.ts.core.api.script.util.Context;
import com.ts.core.common.bean.BaseBean;

import java.io.IOException;

public class TestFileScript {

	public void executeJsFile(String fileName) throws IOException {
		Context contexts = new Context();

		ScriptCompiler javaCompiler = new ScriptCompiler(contexts);
		
		// Resolving "." gives this class's package directory, so the file name is appended to it
		// directly.
		String url = this.getClass().getResource(".").getPath();
		try {
			Tree.TopLevel tree = javaCompiler.executeJsFile(url + fileName,
					null, true);

			if (tree.executeResult != null) {
				System.out.println(tree.executeResult.value);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void testVariableJsFile(String fileName) throws IOException {
		Context contexts = new Context();

		Environment env = new Environment(null, null, null);
		env.addVariable("a", "Hello word!");

		BaseBean base = new BaseBean();
		base.setName("通达");
		base.setId(10);
		env.addVariable("base", base);
		// The start time is taken before the compiler is built, so construction is included in the
		// measured time.
		long ms2 = System.currentTimeMillis();
		ScriptCompiler javaCompiler = new ScriptCompiler(contexts);
		String url = this.getClass().getResource(".").getPath();
		
		try {
			Tree.TopLevel tree = javaCompiler.executeJsFile(url+ fileName, env,
					true);
			// Milliseconds divided by 1000 in long arithmetic truncate to whole seconds, so a 900
			// ms run prints 0.
			System.out.println("done time:"+ Long.toString((System.currentTimeMillis() - ms2)/1000));
			if (tree.executeResult != null) {
				System.out.println(tree.executeResult.value);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {

		TestFileScript parseLexer = new TestFileScript();
		parseLexer.testVariableJsFile("TestVariableExpr2.js");
	}

}
