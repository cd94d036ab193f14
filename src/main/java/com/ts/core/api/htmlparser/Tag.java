package com.ts.core.api.htmlparser;

import org.htmlparser.nodes.TagNode;

/**
 * A tag of the parsed or built page.
 */
public interface Tag extends Node, org.htmlparser.Tag {

	/**
	 * The end tag of a tag built in code, so that toHtml closes it after its children.
	 */
	public static org.htmlparser.Tag endTagOf(org.htmlparser.Tag tag) {
		TagNode endTag = new TagNode();
		endTag.setTagName("/" + tag.getTagName());
		return endTag;
	}
}
