/*
 * Splits an HTML fragment into its top-level nodes with the htmlparser lexer and parser. The nodes
 * go into an array, with their count, for callers to index. Each parseNodes call builds a new
 * lexer and parser and replaces the previous array.
 */
package com.ts.core.report.parser;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.Parser;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.lexer.Page;
import com.ts.core.api.htmlparser.tags.ParamTag;
import org.htmlparser.util.DefaultParserFeedback;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.ParserException;

import java.util.ArrayList;
import java.util.List;

public class ParamParser {
	private Parser parser;
	/**
	 * node stays null and nodeCount 0 until parseNodes has run.
	 */
	private Node node[];
	private int nodeCount;
	private Lexer mLexer;

	public Node[] getNode() {
		return node;
	}

	public int getNodeCount() {
		return nodeCount;
	}

	private String createHtmlWithTable() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<param name=\"code\">0001</param>");
		buffer.append("<param name=\"name\">tgp</param>");
		buffer.append("<param name=\"id\">");
		buffer.append("<param name=\"number\">abc</param>");
		buffer.append("<param name=\"comment\">dddd</param>");
		buffer.append("</param>");
		return buffer.toString();
	}

	private void createParser(String inputHTML) {
		mLexer = new Lexer(new Page(inputHTML));
		this.parser = new Parser(mLexer, new DefaultParserFeedback(0));
	}

	public void parseNodes(String inputHTML) throws ParserException {
		createParser(inputHTML);
		this.nodeCount = 0;
		List lt = new ArrayList();
		NodeIterator e = this.parser.elements();
		// elements() walks only the top-level nodes, so nested tags stay as children of their
		// parent node and are not counted.
		while (e.hasMoreNodes()) {
			lt.add(e.nextNode());
			this.nodeCount = (this.nodeCount + 1);
		}
		// The array is sized to the counted nodes, so getNodeCount always equals getNode().length
		// after a parse.
		this.node = new Node[this.nodeCount];
		for (int i = 0; i < lt.size(); i++) {
			this.node[i] = ((Node) lt.get(i));
		}
	}

	private void testScan() throws ParserException {
		parseNodes(createHtmlWithTable());
		System.out.println(this.nodeCount);
		ParamTag paramTag = (ParamTag) this.node[2];
		Node node = paramTag.getChild(1);
		System.out.println(node.toPlainTextString());
	}

}
