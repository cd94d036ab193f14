/*
 * Node for a ${...} macro. text holds only what lay between the braces, as cut by scanMacro with
 * nested braces kept, and getNodeText wraps it again, so "name" gives back "${name}". nodeIndex is
 * the node's position in the builder's list.
 */
package com.ts.core.api.script.jsnode;

public class MacroNode implements Node {
	private String text;
	private String tagName = "#macro";
	private int nodeIndex;
	private Object value;
	
	@Override
	public Object getValue() {
		return value;
	}
	@Override
	public void setValue(Object value) {
		this.value = value;
	}
	@Override
	public int getNodeIndex() {
		return nodeIndex;
	}
	@Override
	public void setNodeIndex(int nodeIndex) {
		this.nodeIndex = nodeIndex;
	}
	@Override
	public String getTagName() {
		return tagName;
	}

	@Override
	public String getText() {
		return text;
	}
	
	public String getNodeText(){
		return new StringBuilder("${").append(text).append("}").toString();
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}
	 
	public byte getTagType(){
		return Node.TAGTYPE_MACRO;
	}
}
