/*
 * Node for a block opened by "<?s" and closed by "?>". text keeps everything after those three
 * characters up to the "?>". getNodeText re-adds both and so reproduces the block as written.
 * getTagType gives TAGTYPE_SCRIPT and getTagName gives "#script".
 */
package com.ts.core.api.script.jsnode;

public class ScriptNode implements Node {
	private String text;
	private String tagName = "#script";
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
		return new StringBuilder("<?s").append(text).append("?>").toString();
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}
	
	public byte getTagType(){
		return Node.TAGTYPE_SCRIPT;
	}
}
