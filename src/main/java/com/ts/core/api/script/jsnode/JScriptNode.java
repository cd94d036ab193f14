/*
 * Node for a block opened by "<?j" and closed by "?>". text keeps everything after those three
 * characters up to the "?>". getNodeText re-adds both and so reproduces the block as written.
 * getTagType gives TAGTYPE_JSCRIPT and getTagName gives "#jscript".
 */
package com.ts.core.api.script.jsnode;

public class JScriptNode implements Node {
	private String text;
	private String tagName = "#jscript";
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
		return new StringBuilder("<?j").append(text).append("?>").toString();
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}
	
	public byte getTagType(){
		return Node.TAGTYPE_JSCRIPT;
	}
}
