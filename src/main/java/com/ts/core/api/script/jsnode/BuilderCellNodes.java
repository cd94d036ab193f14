/*
 * Splits a formula-like string into text nodes and cell nodes, a cell reference being one or two
 * capital letters followed by digits, such as A1 or AB12. The constructor copies the text into a
 * buffer ended by the EOI marker, reads the first character and runs parseText at once. The node
 * list is therefore complete on return, and the two getters only join it.
 */
package com.ts.core.api.script.jsnode;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅仅只是识别A1,表达式
 */
public class BuilderCellNodes {
	
    private final static byte EOI = 0x1A;

    private int bp = -1; // 字符索引，offset
    private char ch = ' ';	//当前读取的字符
    private char[] buf;
    private int startPos = bp;
    private int endPos = bp;
    private int prevEndPos = bp;
    
    private List<Node> nodeList;
    
    private byte charType = -1;

    private BuilderCellNodes(){}
    
    public BuilderCellNodes(String text){
    	int buflen = text.length();
        this.buf = new char[buflen + 1];
        System.arraycopy(text.toCharArray(), 0, this.buf, 0, buflen);
        buf[buflen] = EOI;

        scanChar();
        nodeList = new ArrayList<Node>();
        parseText();
    }
    
	public List<Node> getNodeList() {
		return nodeList;
	}
	
	/**
	 * Joins the values of the nodes in order, leaving out any node whose value was never set, text
	 * nodes included; returns null when no node has a value.
	 */
	public String getParseAfterText(){
		
		if(nodeList!=null){
			StringBuffer sb = new StringBuffer();
			boolean isEmpty = true;
			for(int i=0;i<nodeList.size();i++){
				Node node = nodeList.get(i);
				if(node.getValue()!=null){
					sb.append(node.getValue());
					isEmpty = false;
				}
			}
			if(!isEmpty){
				return sb.toString();
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	public String getBuilderText(){
		if(nodeList!=null){
			StringBuffer sb = new StringBuffer();
			for(Node node:nodeList){
				sb.append(node.getText());
			}
			return sb.toString();
		}else{
			return "";
		}
	}
	
	private void scanChar() {
        if (ch == EOI) return;
        bp++;
        ch = buf[bp];
    }
	
	private void addTextNode() {
    	if(prevEndPos < startPos) return;
    	
    	Node textNode = new TextNode();
    	// At the end, prevEndPos points at the EOI slot, so it is pulled back one to keep the
    	// marker out of the text.
    	if(ch == EOI) prevEndPos--;
    	textNode.setText(new String(buf, startPos, prevEndPos-startPos+1));
    	textNode.setNodeIndex(nodeList.size());
    	nodeList.add(textNode);
    }
	
	// 单元格节点文本从列字母开始(prevEndPos之后)到最后一个数字
	private void scanNumberExpr(){
        scanChar();
        startPos = bp;
        for (; ; scanChar()) {
            if (ch == EOI) {
                endPos = bp - 1;
                Node node = new CellNode();
                node.setText(new String(buf, prevEndPos+1, endPos-prevEndPos));
                node.setNodeIndex(nodeList.size());
	            nodeList.add(node);
	            // Moves startPos past the EOI slot so the final addTextNode in parseText finds
	            // nothing left and adds no empty node.
	            startPos = bp + 1;
                return;
            }
            if (isNumber(ch)) {
            	continue;
            } else {
                endPos = bp - 1;
                Node node = new CellNode();
                node.setText(new String(buf, prevEndPos+1, endPos-prevEndPos));
                node.setNodeIndex(nodeList.size());
	            nodeList.add(node);
	            startPos = bp;
                return;
            }
        }
    }
	
	private boolean isBigLetter(char ch){
		if('A'<=ch&&'Z'>=ch){
			return true;
		}else{
			return false;
		}
	}
	
	private boolean isNumber(char ch){
		if('0'<=ch&&'9'>=ch){
			return true;
		}else{
			return false;
		}
	}
	
	// 大写字母统一归为'A'
	private char convertBigLetter(char ch){
		if('A'<=ch&&'Z'>=ch){
			return 'A';
		}
		return ch;
	}
	
	private void parseText() {
    	startPos = 0;
        for (;;) {
        	switch (convertBigLetter(ch)) {
    			case 'A':
    				char prevChar;
    				// A capital right after a lowercase letter, a digit or a character above
    				// U+0080 is taken as part of a word and skipped, so "xA1" stays plain text.
    				if(bp>0){
    					prevChar = buf[bp-1];
    					if(prevChar>='a'&&prevChar<='z'||'0'<=prevChar&&prevChar<='9'||prevChar>'\u0080'){
    						scanChar();
    						continue;
    					}
    				}
    				scanChar();
    				
    				if(isBigLetter(ch)){
    					scanChar();
    				        if(isNumber(ch)){
    				        	// Three back is the character just before the two-letter column.
    				        	// Three capitals in a row, as in "ABC1", are stepped over and not
    				        	// read as a cell.
    				        	prevEndPos = bp - 3;
    					    	addTextNode();
    					    	scanNumberExpr();
    				        }else if(isBigLetter(ch)){
    				        	scanChar();
    				        	continue;
    				        }else{
    				        	continue;
    				        }
    				}else if(ch == EOI){
    					endPos = bp;
    					continue;
    				}else if(isNumber(ch)){
    					// Worked example "A1+B2": A1 becomes a cell node, "+" a text node and B2 a
    					// cell node, and getBuilderText returns "A1+B2" again.
    					prevEndPos = bp-2;
    					addTextNode();
    					scanNumberExpr();
    				}else{
    					scanChar();
    					continue;
    				}
    				break;
			    default:
				    // For empty input this adds one empty text node.
				    if(ch == EOI){
					    prevEndPos = bp;
					    addTextNode();
					    return;
				    }else{
				    	scanChar();
						continue;
				    }
    		}
        }
    }
	
}
