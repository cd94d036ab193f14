/*
 * Test base that builds the project's Parser over a markup string and collects the top-level nodes
 * into node for later assertions; createParser must run before parseAndAssertNodeCount.
 */
package com.ts.core.api.htmlparser.tests;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.Parser;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.htmlparser.lexer.Lexer;
import org.htmlparser.lexer.Page;
import org.htmlparser.util.DefaultParserFeedback;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.ParserException;

/**
 * Base of the parser tests: parses markup into the top-level nodes.
 */
public class ParserTestCase extends TestCase {
	protected Parser parser;
	protected Node[] node;

	public ParserTestCase(String name) {
		super(name);
	}

	/**
	 * Each call replaces the parser, so one test can parse several inputs in turn.
	 */
	protected void createParser(String inputHTML) {
		parser = new Parser(new Lexer(new Page(inputHTML)), new DefaultParserFeedback(0));
	}

	public void parseAndAssertNodeCount(int nodeCount) throws ParserException {
		List<Node> list = new ArrayList<Node>();
		// elements() yields only top-level nodes, and nested tags stay as children of their
		// composite tag, so a span inside a div adds nothing to the count.
		for (NodeIterator e = parser.elements(); e.hasMoreNodes();) {
			list.add((Node) e.nextNode());
		}
		node = list.toArray(new Node[list.size()]);
		assertEquals("Number of nodes parsed", nodeCount, node.length);
	}
}
