/*
 * A text node whose tag name is fixed to "#text" and whose tag type is 0; it holds raw text plus
 * an optional separate value object.
 */
package com.ts.core.api.script.jsnode;

public class TextNode implements Node {
	private String text;
	private String tagName = "#text";
	private int nodeIndex;
	private Object value;

	public TextNode() {

	}

	/**
	 * Falls back to the text while no value has been set, whereas getNodeValue and getNodeText
	 * return the text even when a value is set.
	 */
	public Object getValue() {
		if(this.value == null) {
			return this.text;
		}
		return this.value;
	}

	public void setValue(Object object) {
		this.value = object;
	}

	public byte getTagType() {
		return 0;
	}

	public int getNodeIndex() {
		return this.nodeIndex;
	}

	public void setNodeIndex(int nodeIndex) {
		this.nodeIndex = nodeIndex;
	}

	public String getTagName() {
		return this.tagName;
	}

	public String getText() {
		return this.text;
	}

	public String getNodeText() {
		return this.getText();
	}

	public void setText(String text) {
		this.text = text;
	}

	public Object getNodeValue() {
		return this.getText();
	}

}
