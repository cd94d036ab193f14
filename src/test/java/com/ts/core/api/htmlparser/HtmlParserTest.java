/*
 * Checks that HtmlParser and ParamParser turn param markup into ParamTag nodes. The tests cover
 * top-level node counts, nesting, text and child HTML, and parameters read by name from inner
 * PARAM tags. The last two tests run the existing LoopNodesTest and ParamTagTest scans under
 * JUnit.
 */
package com.ts.core.api.htmlparser;

import static org.junit.Assert.*;

import com.ts.core.api.htmlparser.tags.ParamTag;
import com.ts.core.api.htmlparser.tests.tagTests.LoopNodesTest;
import com.ts.core.api.htmlparser.tests.tagTests.ParamTagTest;
import com.ts.core.report.parser.ParamParser;

import org.junit.Test;

/** Job 1: markup parsed into the project's nodes, nested params included. */
public class HtmlParserTest {

	@Test
	public void nestedParamsParseToParamTags() throws Exception {
		// the markup and reads of HtmlParser.testScan
		HtmlParser parser = new HtmlParser();
		parser.parseNodes("<param name=\"code\">0001</param><param name=\"name\">tgp</param>"
				+ "<param name=\"id\"><param name=\"number\">abc</param><param name=\"comment\">dddd</param></param>");
		// Three top-level params. The two params nested inside id count as its children, not as
		// top-level nodes.
		assertEquals(3, parser.getNodeCount());
		ParamTag id = (ParamTag) parser.getNode()[2];
		// The second child of id is the comment param, and its plain text is dddd.
		assertEquals(2, id.getChildCount());
		assertEquals("dddd", id.getChild(1).toPlainTextString());
		assertEquals("0001", ((ParamTag) parser.getNode()[0]).getChildrenHTML());
		// Inner params written with text content instead of a value attribute give id no named
		// parameters.
		assertFalse(id.getParameterNames().hasMoreElements());
	}

	@Test
	public void paramParserGivesParametersByName() throws Exception {
		// the markup of ParamTagTest, read the way ParseJsCodeTemplateImpl and DialogComponent read it
		ParamParser parser = new ParamParser();
		parser.parseNodes("<param name=\"code\">001</param><param name=\"x\"><PARAM name=\"name\" value=\"333\"/></param>"
				+ "<select resutSet=all></select><param name=\"id\"><PARAM name=\"number\" value=\"abc\"/><PARAM name=\"Number2\" value=\"abc2\"/></param>");
		// Four top-level nodes: three params and the select, which is not a ParamTag.
		assertEquals(4, parser.getNodeCount());
		ParamTag x = (ParamTag) parser.getNode()[1];
		assertEquals("x", x.getAttribute("name"));
		// getParameter takes the value attribute of the inner PARAM with the matching name. The
		// uppercase PARAM spelling is still parsed as a param.
		assertEquals("333", x.getParameter("name"));
		ParamTag id = (ParamTag) parser.getNode()[3];
		assertEquals("abc2", id.getParameter("Number2"));
		// Parameter names are case-sensitive: Number2 is found, but NUMBER2 gives null.
		assertNull(id.getParameter("NUMBER2"));
		assertFalse(parser.getNode()[2] instanceof ParamTag);
		// Each parsed child keeps a reference back to its enclosing tag.
		assertEquals(id, id.getChild(0).getParent());
	}

	@Test
	public void loopNodesTestScan() throws Exception {
		new LoopNodesTest("testScan").testScan();
	}

	@Test
	public void paramTagTestScan() throws Exception {
		new ParamTagTest().testScan();
	}
}
