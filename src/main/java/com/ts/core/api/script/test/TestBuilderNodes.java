/*
 * JUnit 3 tests that feed script text into the cell and template node builders and into
 * ScriptParseUtil, printing node texts or strings instead of asserting. The runner only picks up
 * public methods whose names start with test, so only testCellText runs; the ftest and fftest
 * methods run only when called directly. testCellText first calls the private convertUnicode
 * probe.
 */
package com.ts.core.api.script.test;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.api.script.jsnode.BuilderCellNodes;
import com.ts.core.api.script.jsnode.BuilderNodes;
import com.ts.core.api.script.jsnode.Node;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class TestBuilderNodes extends TestCase {

	private void convertUnicode() {
		char ch = 0;
		int col = 0;
		int bp = 0;
		String ss = "\ufffd\u01b9\ufffd\u01bddbd";
		int buflen = ss.length();
		char[] buf = new char[buflen + 1];
		System.arraycopy(ss.toCharArray(), 0, buf, 0, buflen);
		// The first char here is not 'u', so the skip loop below does not run and bp prints as 0.
		ch = buf[bp];
		int a = (int) ch;
		System.out.println(a);

		// skip a run of 'u' characters; the extra trailing slot in buf ends the loop
		if (ch == 'u') {
			do {
				bp++;
				ch = buf[bp];
				col++;
			} while (ch == 'u');
		}

		System.out.println(bp);
	}

	public void fftestString() {
		String a = "abceseffwhjk";

		System.out.println(a.substring(1, 2));
	}

	public void testCellText() {
		// The probe only prints, so its output comes first and does not affect the node building
		// below.
		convertUnicode();
		StringBuffer sb = new StringBuffer();
		sb.append("if(\ufffd\ufffdC1>1){");
		sb.append(" A1=C1-5+AD4+(4+D4)-20");
		sb.append("} else {");
		sb.append(" AFF1=30;}3A4");
		// The builder splits the whole concatenated text, including the trailing 3A4 after the
		// closing brace, and each node's text is printed in list order.
		BuilderCellNodes textBuilder = new BuilderCellNodes(sb.toString());
		List<Node> lt = textBuilder.getNodeList();
		System.out.println("sb:" + sb.toString());
		System.out.println("total nodes:" + lt.size());
		for (Node node : lt) {
			System.out.println(node.getNodeText());
		}
	}

	public void fftestSeperateJsText() {
		// Text mixes literal runs with #{...} segments, so the printed count shows how literals
		// and segments are split into nodes.
		BuilderNodes textBuilder = new BuilderNodes("444#{AC+2}bbb#{AD+4}a");

		List<Node> lt = textBuilder.getNodeList();
		System.out.println("total nodes:" + lt.size());
		for (Node node : lt) {
			System.out.println(node.getNodeText());
		}
	}

	public void ftestJsValue() {
		String js = "<?s ACCT(\"1001:1002\",\"Y\",\"\",0,0,0)?>";
		Map map = new HashMap();
		map.put("kkkk", "value");
		js = ScriptParseUtil.parseScriptFromExpress(js, map);
		System.out.println(js);
	}

	public void ftestMapValue() {
		String expr = "a*b-1.3+A1[1,3]";
		try {
			// Passes null as the map, so the expression is converted with no variable bindings.
			String value = ScriptParseUtil.convertTagTypeScript(expr, null);
			System.out.println(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
