/*
 * Table-driven checks of the script parser and evaluator. Each case pairs a script with the value
 * it should leave in executeResult, and value runs every case through a fresh ScriptCompiler. The
 * cases cover operator precedence and literals, statements, methods, loops, arrays, compound
 * assignment, try/finally, jumps and SQL-style operators. Further checks cover printing a tree
 * back as report statements and syntax errors read from Log.
 */
package com.ts.core.api.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ts.core.api.script.comp.Environment;
import com.ts.core.api.script.test.MySubClass;
import com.ts.core.api.script.tree.Tree;
import com.ts.core.api.script.util.Context;
import com.ts.core.api.script.util.Log;

import org.junit.Test;

/** Faults in the parser's precedence, statement branches and error paths, and the mended slips. */
public class ScriptParserTest {

	/**
	 * A new compiler per call keeps state from carrying between cases; the result is null when
	 * nothing was produced, as after a syntax error.
	 */
	private static Object value(String script, Environment env) {
		Tree.TopLevel tree = new ScriptCompiler(null).executeScript(script, env, true);
		return tree.executeResult == null ? null : tree.executeResult.value;
	}

	/**
	 * The script is the assertion message so a failing case names itself; assertEquals also
	 * compares boxed types, so 14 must come back as Integer and 1000.0 as Double.
	 */
	private static void check(Object[][] cases, Environment env) {
		for (Object[] c : cases)
			assertEquals((String) c[0], c[1], value((String) c[0], env));
	}

	@Test
	public void precedenceAndLiterals() {
		// Worked: 10-4-3 is (10-4)-3 = 3; 2*3%4 is (2*3)%4 = 2; 0x10 + 010 is 16 + 8 = 24 with
		// octal; "a" + 1 + 2 concatenates left to right to a12.
		check(new Object[][] { { "2+3*4", 14 }, { "(2+3)*4", 20 }, { "10-4-3", 3 }, { "2*3%4", 2 },
				{ "1+2>2 && 3<4", true }, { "true || false && false", true }, { "not 1 > 2", true },
				{ "1 < 2 == true", true }, { "3 between 1 and 5 and 2 > 1", true },
				{ "2 in (1,2,3)", true }, { "1 > 2 ? 1 : 2", 2 }, { "-2*3", -6 }, { "0x10 + 010", 24 },
				{ "5L", 5L }, { "1.5f", 1.5f }, { "1e3", 1000.0 }, { "\"a\" + 1 + 2", "a12" },
				{ "'x' == \"x\"", true } }, null);
	}

	@Test
	public void statementBranches() {
		// 3 matches no case, so default gives 30; the do loop runs 2, 4, 6 and stops at 6; f(3, 4)
		// + f(1, 1) is 12 + 1 = 13.
		check(new Object[][] {
				{ "int t = 0; switch (3) { case 1: t = 10; break; default: t = 30; } this.value = t;", 30 },
				{ "int i = 0; do { i = i + 2; } while (i < 5); this.value = i;", 6 },
				{ "int i = 0; while (true) { i = i + 1; if (i == 4) break; } this.value = i;", 4 },
				{ "int s = 0; for (int i = 0; i < 3; i++) { if (i == 1) { s = s + 10; } else s = s + 1; } this.value = s;", 12 },
				{ "int f(int a, int b) { return a * b; }\nthis.value = f(3, 4) + f(1, 1);", 13 },
				{ "String[] names = {\"p\", \"q\"}; this.value = names[1];", "q" } }, null);
	}

	@Test
	public void methodsLoopsAndArraysRunAsJava() {
		// The inner loop breaks after j == 1, so each of 3 outer passes counts 2, giving 6; f() +
		// f() = 4 shows locals start fresh on each call.
		check(new Object[][] { { "int f(int a) { if (a > 0) { return 1; } return 2; } this.value = f(5);", 1 },
				{ "int f(int a) { if (a > 0) return 1; else return 2; } this.value = f(5);", 1 },
				{ "int f() { int x = 1; x = x + 1; return x; } this.value = f() + f();", 4 },
				{ "void f(int a) { if (a > 0) { return; } } f(1); this.value = 7;", 7 },
				{ "int c = 0; for (int i = 0; i < 3; i++) { for (int j = 0; j < 5; j++) { c++; if (j == 1) break; } } this.value = c;", 6 },
				{ "int[] a = new int[3]; a[1] = 5; this.value = a[1];", 5 } }, null);
	}

	@Test
	public void mendedSlips() {
		// missing is bound to null so null comparison can be checked against a declared variable.
		Environment env = new Environment(null, null, null);
		MySubClass obj = new MySubClass();
		obj.getMap().put("k", "v");
		env.addVariable("obj", obj);
		env.addVariable("missing", null);
		// An uninitialised String reads as null, and a top-level return gives its value as the
		// result.
		check(new Object[][] { { "missing == null", true },
				{ "int x = 5; int y = -x; boolean f = false; boolean g = !f; this.value = x + \",\" + f;", "5,false" },
				{ "String s; this.value = s;", null }, { "(1+2)*(3+4)", 21 }, { "obj.plusNo((1), 2)", 13 },
				{ "return 3;", 3 }, { "java.util.Map m = obj.getMap(); this.value = m.get(\"k\");", "v" } }, env);
		// toReportStatement is expected to print single-quoted text in double quotes with the
		// inner quote escaped, and to put each top-level statement on its own line.
		assertEquals("x = \".\" + \"a\\\"b\";\nif (x != null) y = 1L; else y = 2.5f;",
				new ScriptCompiler(null).parseText("x = \".\" + 'a\"b'; if (x != null) y = 1L; else y = 2.5f;")
						.toReportStatement());
	}

	@Test
	public void compoundAssignmentTryAndJumpsRun() {
		// x goes 1, 3, 15; in the try x becomes 4 and finally adds 1 for 5; the loop adds 0, skips
		// 1, adds 2 and breaks at 3, giving 2.
		check(new Object[][] { { "int x = 1; x += 2; x *= 5; this.value = x;", 15 },
				{ "int x = 1; try { int y = 4; x = y; } finally { x = x + 1; } this.value = x;", 5 },
				{ "int s = 0; for (int i = 0; i < 5; i++) { if (i == 1) continue; if (i == 3) break; s = s + i; } this.value = s;", 2 } }, null);
	}

	@Test
	public void operatorsGiveJavaAndSqlResults() {
		// i++ yields the old value 0 while i becomes 1; b% matches only text starting with b, so
		// abc is false; null < null is false.
		check(new Object[][] { { "int i = 0; int j = i++; this.value = i + \",\" + j;", "1,0" },
				{ "true or true", true }, { "\"abc\" like \"b%\"", false }, { "null < null", false } }, null);
	}

	@Test
	public void syntaxErrorsAreLogged() {
		// Each message starts with line and column; startsWith allows any text after the expected
		// part.
		String[][] cases = { { "x = \"abc", "line 1, column 5: unclosed string literal" },
				{ "if (a > 1 { }", "line 1, column 11: ')' expected" },
				{ "int a = 1;\nint b = a # 2;", "line 2, column 11: illegal character: '#'" },
				{ "import java.util.*;", "line 1, column 17: only single-type imports" },
				{ "class A { int f( { }", "line 1, column 18: <identifier> expected" } };
		for (String[] c : cases) {
			// A new Context per case, so lastError holds only this case's error.
			Context context = new Context();
			Tree.TopLevel tree = new ScriptCompiler(context).executeScript(c[0], null, true);
			String error = Log.instance(context).lastError;
			assertTrue(c[0] + " -> " + error, error != null && error.startsWith(c[1]));
			assertEquals(null, tree.executeResult);
		}
	}
}
