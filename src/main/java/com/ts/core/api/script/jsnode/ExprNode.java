/*
 * Node for a #{...} expression. text holds only what lay between the braces, as cut by scanExpr
 * with nested braces kept, and getNodeText wraps it again, so "a+1" gives back "#{a+1}". nodeIndex
 * is the node's position in the builder's list.
 */
package com.ts.core.api.script.jsnode;

public class ExprNode implements Node {
	private String text;
	private String tagName = "#expr";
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
		return new StringBuilder("#{").append(text).append("}").toString();
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}
	
	public byte getTagType(){
		return Node.TAGTYPE_EXPR;
	}
}
