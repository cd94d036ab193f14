/*
 * Drives ScriptCompiler and ScriptParseUtil by hand: placeholder substitution from a map,
 * statements run against an Environment whose values are read back afterwards, plain formulas with
 * no environment, property-path navigation, an SQL text passed with false as the third argument,
 * and several parsed trees grouped under one top level and evaluated together. Each method builds
 * its own Context and compiler, so no state is shared between them. main runs only executeExpr and
 * then executeFormula.
 */
package com.ts.core.api.script.test;

import com.ts.core.api.script.ScriptCompiler;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.api.script.comp.Environment;
import com.ts.core.api.script.expression.ScriptContext;
import com.ts.core.api.script.tree.Tree;
import com.ts.core.api.script.util.Context;
import com.ts.core.common.bean.BaseBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TestRunScript {

	public void scannerExpr() throws IOException {
		String expr = "eww${a}bbbb${b.name}111";
		Map map = new HashMap<String, Object>();
		map.put("a", "aaa");
		BaseBean base = new BaseBean();
		base.setName("BaseBean");
		map.put("b", base);

		// ${a} and ${b.name} are resolved from the map, so b must hold a bean that has a name
		// property.
		String value = ScriptParseUtil.parseScriptFromExpr(expr, map);
		System.out.println("ScriptFromExpr:" + value);
	}

	public void executeScript() {
		Context contexts = new Context();

		ScriptCompiler javaCompiler = new ScriptCompiler(contexts);
		String[] classNames = { "java.lang.Math",
				"com.ts.core.util.ConvertUtil" };
		ScriptContext exprContext = new ScriptContext();
		exprContext.registryStaticClass(classNames);
		MySubClass mySubClass = new MySubClass();
		exprContext.putVariable("obj", mySubClass);
		exprContext.putVariable("a", new Integer(50));

		String variable = "";
		Tree tree = null;
		Environment env = new Environment(null, null, null);
		env.addVariable("a", "tgp");
		env.addVariable("b", new Integer(10));

		BaseBean base = new BaseBean();
		base.setName("BaseBean");
		env.addVariable("base", base);
		// base.getName() is evaluated before base.setName("tgp") in the same script, so if
		// assignments reach env, a reads 3300aaaaBaseBean, b reads 40 and base's name reads tgp.
		variable = "String kd=\"3300\";a=kd+\"aaaa\"+base.getName();b=b+30;base.setName(\"tgp\");";

		tree = javaCompiler.executeScript(variable, env, true);

		System.out.println("b=" + env.getVariableValue("b"));
		System.out.println("a=" + env.getVariableValue("a"));
		System.out
				.println("base.getName()="
						+ ((BaseBean) env.getVariableValue("base")).getName());
	}

	public void executeFormula() {
		Context contexts = new Context();

		ScriptCompiler javaCompiler = new ScriptCompiler(contexts);

		// Under the usual precedence this is 13 - 68 = -55.
		String variable = "3+10-20*3.4";
		Tree tree = null;
		// A null environment means the formula can use only literals.
		tree = javaCompiler.executeScript(variable, null, true);

		System.out.println(variable + "=" + tree.executeResult.value);
		variable = "3>10";
		tree = javaCompiler.executeScript(variable, null, true);
		System.out.println(variable + "=" + tree.executeResult.value);

		variable = "'1'=='1'";
		tree = javaCompiler.executeScript(variable, null, true);
		// equals(true) boxes to Boolean.TRUE, so the line prints only when the result is a Boolean
		// true.
		if (tree.executeResult.value.equals(true)) {
			System.out.println(variable + "=" + tree.executeResult.value);
		}
	}

	public void executeExpr() {
		Context contexts = new Context();
		ScriptCompiler javaCompiler = new ScriptCompiler(contexts);

		MySubClass mySubClass = new MySubClass();
		String variable = "";
		Tree tree = null;
		Environment env = new Environment(null, null, null);
		// The entry goes into the instance's own map, so the path obj.map.tgp below reaches it
		// through getMap and then the key tgp, giving tgpvalue.
		mySubClass.getMap().put("tgp", "tgpvalue");
		env.addVariable("obj", mySubClass);

		variable = "obj.map.tgp";

		tree = javaCompiler.executeScript(variable, env, true);

		System.out.println(variable + "=" + tree.executeResult.value);
	}

	public void executeSql() {
		Context contexts = new Context();

		ScriptCompiler javaCompiler = new ScriptCompiler(contexts);
		String[] classNames = { "java.lang.Math",
				"com.ecredit.factory.baseversion.bi.other.CommonTool" };
		ScriptContext exprContext = new ScriptContext();
		exprContext.registryStaticClass(classNames);
		MySubClass mySubClass = new MySubClass();
		exprContext.putVariable("obj", mySubClass);
		exprContext.putVariable("a", new Integer(50));

		String variable = "";
		Tree tree = null;

		variable = "select a.id+1 as id,a.number from crm_employee as a ,(select id from personInfo where cardNumber='aaa') as c  inner join crm_company as c on c.name=a.name  where a.number='333' and a.id=100"
				+ " "
				+ " and a.id in (select a.id from bi_org_info)  group by all a.sex,a.number with cube having sum(a.age)>100  order  by a.id asc,a.name desc union  select a.id+1 as id,a.number from crm_employee as a  union all  select number from crm_company as c ";
		// The tree itself is printed through toString instead of reading an executeResult.
		Tree lt = javaCompiler.executeScript(variable, null, false);
		System.out.println(variable + "=" + lt.toString());
	}

	public Object staticSql(String sql) {

		// Ignores its argument and returns a boxed Integer 100.
		return 100;
	}

	public void createTopLevel() {
		Context contexts = new Context();

		ScriptCompiler javaCompiler = new ScriptCompiler(contexts);

		Tree.TopLevel topTree = javaCompiler.createTopLevel();
		String expr1 = "10*30+3.5;";
		// Each parsed tree gets an alias, and a third expression refers to the first two trees by
		// those aliases.
		Tree.TopLevel tree1 = javaCompiler.parseText(expr1);
		tree1.alias = "a";

		Environment env1 = new Environment(tree1, null, null);
		// The tree and its environment reference each other in both directions.
		env1.toplevel = tree1;
		tree1.env = env1;
		topTree.addTree(tree1);

		String expr2 = "10*30+4;";
		Tree.TopLevel tree2 = javaCompiler.parseText(expr2);
		tree2.alias = "b";

		Environment env2 = new Environment(tree2, null, null);
		env2.toplevel = tree2;
		tree2.env = env2;

		// Trees are added in the order a, b, c, so a and b come before c, which uses them.
		topTree.addTree(tree2);

		String expr3 = "a+b+kk;";
		Tree.TopLevel tree3 = javaCompiler.parseText(expr3);
		tree3.alias = "c";

		Environment env3 = new Environment(tree2, null, null);
		env3.toplevel = tree3;
		tree3.env = env3;
		topTree.addTree(tree3);

		Environment env = new Environment(topTree, null, null);
		// kk is bound only in the top environment, so c must find it there; with a = 303.5 and b =
		// 304, c would be 303.5 + 304 + 100 = 707.5.
		env.addVariable("kk", 100);

		javaCompiler.executeScript(topTree, env);
		System.out.println(tree3.getValue());

	}

	public static void main(String[] args) throws Exception {
		TestRunScript testRunScript = new TestRunScript();
		testRunScript.executeExpr();
		testRunScript.executeFormula();
	}
}
