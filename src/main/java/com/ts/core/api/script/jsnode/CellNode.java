/*
 * Node for a cell reference found by BuilderCellNodes. Unlike the tag nodes, getText and
 * getNodeText both return the bare reference, such as "B2", since a cell has no delimiters. The
 * value set through setValue is what getParseAfterText joins.
 */
package com.ts.core.api.script.jsnode;

public class CellNode implements Node {
	private String text;
	private String tagName = "#cell";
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
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}
	
	public byte getTagType(){
		return Node.TAGTYPE_CELL;
	}
}
