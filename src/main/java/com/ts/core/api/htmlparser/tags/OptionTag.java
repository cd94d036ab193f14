/*
 * Option tag the parser registers, which can also be built in code with a value attribute, one
 * text child and its own end tag.
 */
package com.ts.core.api.htmlparser.tags;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.Tag;
import com.ts.core.api.htmlparser.nodes.TextNode;

public class OptionTag extends org.htmlparser.tags.OptionTag implements Tag {

	public OptionTag() {
	}

	/**
	 * An option built in code: &lt;OPTION value=value&gt;text&lt;/OPTION&gt;.
	 */
	public OptionTag(String value, String text) {
		setAttribute("value", value);
		// addChildNode creates the child list on first use and makes this option the text's
		// parent.
		addChildNode(new TextNode(text));
		setEndTag(Tag.endTagOf(this));
	}

	public Node getParent() {
		return (Node) super.getParent();
	}
}
