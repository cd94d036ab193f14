/*
 * Drives the script compiler through ScriptCompiler, Environment, ScriptContext, ScriptParseUtil
 * and the helper programs in com.ts.core.api.script.test. Some tests read results from
 * tree.executeResult or the environment. Others capture standard output with printed and search it
 * for expected lines, because those helper programs report only by printing.
 */
package com.ts.core.api.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ts.core.api.script.comp.Environment;
import com.ts.core.api.script.expression.ScriptContext;
import com.ts.core.api.script.test.MySubClass;
import com.ts.core.api.script.test.TestBuilderNodes;
import com.ts.core.api.script.test.TestFileScript;
import com.ts.core.api.script.test.TestParseExcelFormula;
import com.ts.core.api.script.test.TestRunScript;
import com.ts.core.api.script.tree.Tree;
import com.ts.core.api.script.util.Context;
import com.ts.core.common.bean.BaseBean;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The jobs of the script compiler, each through the first commit's own entry points. */
public class ScriptJobsTest {

	/** Runs r and returns what it printed to System.out. */
	static String printed(Runnable r) {
		// Swaps System.out for an autoflushing buffer and restores it in finally, so later tests
		// print normally even if r throws.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		// Decoded with the platform default charset, which the non-ASCII expected text relies on.
		return buf.toString();
	}

	@Test
	public void compilerApiRunsAScriptOfSeveralStatements() {
		ScriptCompiler compiler = new ScriptCompiler(new Context());
		Environment env = new Environment(null, null, null);
		env.addVariable("obj", new MySubClass());
		// n starts at 0 outside the script; the script's while loop raises it to 3, read back
		// below.
		env.addVariable("n", 0);
		Tree.TopLevel tree = compiler.parseText(
				"import com.ts.core.api.script.test.SimulateBusinessLogic;\n"
				+ "class Calc { double twice(double x) { return x * 2; } }\n"
				+ "int s = 0;\n"
				+ "for (int i = 0; i < 5; i++) { s = s + i; }\n"
				+ "while (n < 3) { n++; }\n"
				+ "Calc c = new Calc();\n"
				+ "double d = c.twice(new SimulateBusinessLogic().totalRegularAmount(25));\n"
				+ "if (s > 5) { this.value = s + obj.plusNo(1, 2) * 2 + d; } else { this.value = 0; }");
		compiler.executeScript(tree, env);
		// The for loop sums 0..4 to 10, which is above 5, so value = 10 + plusNo(1, 2) * 2 + d;
		// the expected total takes plusNo(1, 2) as 13 and d, twice the business amount for 25, as
		// 30.0.
		assertEquals(10 + 13 * 2 + 30.0, tree.executeResult.value);
		assertEquals(3, env.getVariableValue("n"));
		// 20*3.4 is 68.0, so 3+10-68.0 gives -55.0, a double.
		assertEquals(-55.0, compiler.executeScript("3+10-20*3.4", null, true).executeResult.value);
		// an error found in phase 2 (Object has no length()) keeps phase 3 from running
		assertNull(compiler.executeScript("java.util.HashMap m = new java.util.HashMap(); m.put(\"s\", \"ab\"); this.value = m.get(\"s\").length();",
				null, true).executeResult);
	}

	@Test
	public void firstCommitScriptProgramsGiveTheirValues() {
		// final so the anonymous Runnable below can use it.
		final TestRunScript runs = new TestRunScript();
		String out = printed(new Runnable() {
			public void run() {
				runs.executeExpr();
				runs.executeFormula();
				runs.executeScript();
				runs.createTopLevel();
				// Checked exceptions are wrapped because Runnable.run cannot throw them.
				try {
					new TestFileScript().testVariableJsFile("TestVariableExpr2.js");
					new TestParseExcelFormula().testParseStatement();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// Each piece is found with contains, so order and extra output do not matter.
		String[] expected = { "obj.map.tgp=tgpvalue", "3+10-20*3.4=-55.0", "3>10=false", "'1'=='1'=true",
				"b=40", "a=3300aaaaBaseBean", "base.getName()=tgp", "707.5", "Hello word! 通达20", "\nee\n" };
		for (String e : expected)
			assertTrue(e + " in\n" + out, out.contains(e));
	}

	@Test
	public void parseScriptFromExprEvaluatesTagsAndConvertPrintsScript() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("a", 1);
		BaseBean base = new BaseBean();
		base.setName("BaseBean");
		map.put("b", base);
		// With a=1 and b named BaseBean: #{a+1} gives 2, ${b.name} gives BaseBean, <?s a*10?>
		// gives 10, and ${c} stays as written because c is not in the map.
		assertEquals("x=2;y=BaseBean;z=10;w=${c}",
				ScriptParseUtil.parseScriptFromExpr("x=#{a+1};y=${b.name};z=<?s a*10?>;w=${c}", map));
		String out = printed(new Runnable() {
			public void run() {
				new TestBuilderNodes().ftestMapValue();
			}
		});
		// trim removes the line break that printing adds.
		assertEquals("a * b - 1.3 + A1[1,3];", out.trim());
	}

	@Test
	public void aStaticClassThatCannotBeLoadedIsLeftOut() {
		ScriptContext context = new ScriptContext();
		// NoSuchUtil cannot be loaded; registration is expected to skip it and still register
		// ConvertUtil under its simple name.
		context.registryStaticClass(new String[] { "com.ts.core.util.NoSuchUtil", "com.ts.core.util.ConvertUtil" });
		assertEquals(com.ts.core.util.ConvertUtil.class, context.getClass("ConvertUtil"));
	}

	@Test
	public void unknownDottedTagStaysAndCellTextIsQuoted() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("A1", "say \"hi\"");
		// c is not in the map, so the dotted tag is left unchanged.
		assertEquals("x${c.name}", ScriptParseUtil.parseScriptFromExpr("x${c.name}", map));
		assertEquals("say \"hi\"", ScriptParseUtil.executeFormulaScript("A1", map, null));
	}
}
