package com.ts.core.api.htmlparser.tags;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.Tag;

public class SelectTag extends org.htmlparser.tags.SelectTag implements Tag {

	public SelectTag() {
	}

	/**
	 * @param endTag true for a tag built in code that prints its end tag after its children
	 */
	public SelectTag(boolean endTag) {
		if (endTag) {
			setEndTag(Tag.endTagOf(this));
		}
	}

	public Node getParent() {
		return (Node) super.getParent();
	}
}
