package com.ts.core.api.htmlparser.nodes;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.Text;

import org.htmlparser.lexer.Page;

public class TextNode extends org.htmlparser.nodes.TextNode implements Text {

	public TextNode(String text) {
		super(text);
	}

	/**
	 * Text taken from the page between start and end (the parser's prototype).
	 */
	public TextNode(Page page, int start, int end) {
		super(page, start, end);
	}

	public Node getParent() {
		return (Node) super.getParent();
	}
}
