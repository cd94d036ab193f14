/*
 * Shared contract for the pieces that BuilderNodes and BuilderCellNodes cut text into. getText
 * returns the stored content, getNodeText returns that content with its tag's delimiters restored,
 * and getTagType returns one of the byte codes below. nodeIndex is the position in the builder's
 * list, and the value slot carries a result that getParseAfterText joins.
 */
package com.ts.core.api.script.jsnode;

/**
 *  文本封裝節點實體.
 * #{xxxx},${xxx},<?s\js\freeMarket???>
 * 由结束符号或者char标识都标识为文本
 */
public interface Node{
	static final byte TAGTYPE_TEXT = 0x00;//文本
	static final byte TAGTYPE_EXPR = 0x01;//#{}
	static final byte TAGTYPE_SCRIPT = 0x02;//<?script....?>
	static final byte TAGTYPE_MACRO = 0x03;//${}
	
	static final byte TAGTYPE_JSCRIPT = 0x04;//<?javascript...?>
	static final byte TAGTYPE_CELL = 0x05;//单元格数据
	
	static final byte TAGTYPE_FREEMARKET = 0x06;//<?freeMarker..?>
	
	static final String script_freeMarker = "freeMarket";
	static final String script_js = "js";
	static final String script_javascript = "javascript";
	
    public String getTagName();
    
    public void setText(String text);
    
    public String getText();
    
    public String getNodeText();
    
    public byte getTagType();
    
    public Object getValue();
    
    public void setValue(Object value);
    
    public int getNodeIndex();
    
    public void setNodeIndex(int nodeIndex);
}
