/*
 * Input tag whose getParent returns the project's Node, so parsed trees stay typed.
 */
package com.ts.core.api.htmlparser.tags;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.Tag;

public class InputTag extends org.htmlparser.tags.InputTag implements Tag {

	public Node getParent() {
		return (Node) super.getParent();
	}
}
