/*
 * Splits template text into a list of nodes: plain text, #{...} expressions, ${...} macros, and
 * <?s, <?j and <?f script blocks closed by ?>. Parsing happens entirely in the constructor, over a
 * copy of the text ended by the EOI marker. The one-argument form recognises every tag kind. The
 * charType form recognises only the chosen kind and leaves other tags inside text.
 */
package com.ts.core.api.script.jsnode;

import java.util.ArrayList;
import java.util.List;

public class BuilderNodes {
	
    /**
     * Sentinel written after the last character; scanChar never moves past it, so every scanner
     * stops by testing ch against it.
     */
    private final static byte EOI = 0x1A;

    private int bp = -1; // 字符索引，offset
    private char ch = ' ';	//当前读取的字符
    private char[] buf;
    /**
     * startPos is the first character of the pending text run and prevEndPos its last; addTextNode
     * emits what lies between them.
     */
    private int startPos = bp;
    private int endPos = bp;
    private int prevEndPos = bp;
    
    private List<Node> nodeList;
    
    /**
     * Stays -1 for the one-argument constructor; the charType constructor sets it to choose the
     * single tag kind to parse.
     */
    private byte charType = -1;

    private BuilderNodes(){}
    
    public BuilderNodes(String text){
    	int buflen = text.length();
        this.buf = new char[buflen + 1];
        System.arraycopy(text.toCharArray(), 0, this.buf, 0, buflen);
        buf[buflen] = EOI;

        scanChar();
        nodeList = new ArrayList<Node>();
        parseText();
    }
    
    public BuilderNodes(String text, byte charType){
    	this.charType = charType;
    	int buflen = text.length();
        this.buf = new char[buflen + 1];
        System.arraycopy(text.toCharArray(), 0, this.buf, 0, buflen);
        buf[buflen] = EOI;

        scanChar();
        nodeList = new ArrayList<Node>();
        parseSpecifyCharFromText();
    }
    
	public List<Node> getNodeList() {
		return nodeList;
	}
	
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
    
	/**
	 * Uses getText, which for tag nodes is the content without its delimiters, so the tags are not
	 * restored here.
	 */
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
    
    /**
     * Nothing is added when the tag starts right at startPos, because prevEndPos is then one less.
     * At the end, prevEndPos points at the EOI slot and is pulled back one.
     */
    private void addTextNode() {
    	if(prevEndPos < startPos) return;
    	
    	Node textNode = new TextNode();
    	if(ch == EOI) prevEndPos--;
    	textNode.setText(new String(buf, startPos, prevEndPos-startPos+1));
    	textNode.setNodeIndex(nodeList.size());
    	nodeList.add(textNode);
    }
    
    /**
     * Counts braces so nested pairs stay inside: "#{a{b}c}" gives the expression text "a{b}c".
     * Without a closing brace it prints a message and adds no node. startPos still points after
     * "#{", so the rest of the input lands in the final text node without the "#{".
     */
    private void scanExpr(){
    	int lbracket = 1;
        scanChar();
        startPos = bp;
        for (; ; scanChar()) {
            if (ch == EOI) {
                System.out.println("#表达式缺少}关闭符号!");
                return;
            }
            if (ch == '{') {
                ++lbracket;
            } else if (ch == '}') {
                if (--lbracket == 0) {
                    endPos = bp - 1;
                    Node node = new ExprNode();
                    node.setText(new String(buf, startPos, endPos-startPos+1));
                    node.setNodeIndex(nodeList.size());
    	            nodeList.add(node);
    	            // Starts the next text run after the closing brace; parseText then steps over
    	            // the '}' still held in ch.
    	            startPos = bp + 1;
                    return;
                }
            }
        }
    }
    
	private void scanMacro(){
    	int lbracket = 1;
        scanChar();
        startPos = bp;
        for (; ; scanChar()) {
            if (ch == EOI) {
                System.out.println("$表达式缺少}关闭符号!");
                return;
            }
            if (ch == '{') {
                ++lbracket;
            } else if (ch == '}') {
                if (--lbracket == 0) {
                    endPos = bp - 1;
                    Node node = new MacroNode();
                    node.setText(new String(buf, startPos, endPos-startPos+1));
                    node.setNodeIndex(nodeList.size());
    	            nodeList.add(node);
    	            startPos = bp + 1;
                    return;
                }
            }
        }
    }
	
	/**
	 * The content starts after the single letter following "<?", so "<?script x?>" stores "cript
	 * x", and getNodeText rebuilds the tag as written.
	 */
	private void scanScript(){
        scanChar();
        startPos = bp;
        for (; ; scanChar()) {
            if (ch == EOI) {
                System.out.println("script脚本缺少?>关闭符号!");
                return;
            }
            // Reading buf[bp + 1] stays in bounds because ch is not EOI here, so bp is below the
            // EOI index.
            if (ch == '?' && buf[bp + 1] == '>'){
            	scanChar();
            	if(ch == '>'){
            		// ch now holds '>', so the content ends two characters back, before the '?'.
            		endPos = bp - 2;
            		Node node = new ScriptNode();
                	node.setText(new String(buf, startPos, endPos-startPos+1));
                	node.setNodeIndex(nodeList.size());
    	            nodeList.add(node);
    	            startPos = bp + 1;
                	return;
            	}
            }
        }
    }
	
	private void scanJScript(){
        scanChar();
        startPos = bp;
        for (; ; scanChar()) {
            if (ch == EOI) {
                System.out.println("jscript脚本缺少?>关闭符号!");
                return;
            }
            if (ch == '?' && buf[bp + 1] == '>'){
            	scanChar();
            	if(ch == '>'){
            		endPos = bp - 2;
            		Node node = new JScriptNode();
                	node.setText(new String(buf, startPos, endPos-startPos+1));
                	node.setNodeIndex(nodeList.size());
    	            nodeList.add(node);
    	            startPos = bp + 1;
                	return;
            	}
            }
        }
    }
	
	private void scanFreeMarketScript(){
        scanChar();
        startPos = bp;
        for (; ; scanChar()) {
            if (ch == EOI) {
                System.out.println("freeMarket脚本缺少?>关闭符号!");
                return;
            }
            if (ch == '?' && buf[bp + 1] == '>'){
            	scanChar();
            	if(ch == '>'){
            		endPos = bp - 2;
            		Node node = new FreeMarketNode();
                	node.setText(new String(buf, startPos, endPos-startPos+1));
                	node.setNodeIndex(nodeList.size());
    	            nodeList.add(node);
    	            startPos = bp + 1;
                	return;
            	}
            }
        }
    }
    
    
	
	private void parseText() {
    	startPos = bp;
        for (;;) {
        	switch (ch) {
    			case '#':
					// A '#' not followed by '{' leaves the next character to be examined in turn,
					// so in "##{x}" the second '#' opens the tag.
					scanChar();
					if(ch=='{'){
				    	// Two back from '{' is the character before '#', the end of the preceding
				    	// text.
				    	prevEndPos = bp-2;
				    	addTextNode();
				    	scanExpr();
					}else if(ch == EOI){
						// A trailing '#' stays text: the loop re-enters on EOI and the default
						// branch flushes the pending run.
						endPos = bp;
						break;
					}else{
						continue;
					}
				    break;
				case '$':
					scanChar();
					if(ch == '{'){
						prevEndPos = bp - 2;
				    	addTextNode();
				    	scanMacro();	
					}else if(ch == EOI){
						endPos = bp;
						break;
					}else{
						continue;
					}
				    break;
				// Only "<?" followed by s, j or f opens a script. Otherwise the loop re-examines
				// the current character, so in "<<?s" the tag is still found at the second '<'.
				case '<':
					scanChar();
					if(ch == '?' ){
						scanChar();
						if(ch =='s'){
							prevEndPos = bp - 3;
				        	addTextNode();
				        	scanScript();	
						}else if(ch == 'j'){
							prevEndPos = bp - 3;
				        	addTextNode();
				        	scanJScript();	
						}else if(ch == 'f'){
							prevEndPos = bp - 3;
				        	addTextNode();
				        	scanFreeMarketScript();	
						}
					}
				  break;
			    default:
				    // Input ending in a closed tag, such as "#{x}", still gets a final empty text
				    // node here, since startPos is then at the EOI slot. Empty input gives one
				    // empty text node.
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
	
	/**
	 * 解析指定字符脚本
	 */
	private void parseSpecifyCharFromText() {
		
		// Each branch repeats the matching part of parseText. Any charType other than expression,
		// macro or script returns at once and leaves the node list empty.
		startPos = bp;
		if(charType==Node.TAGTYPE_EXPR){
			//#expr
			for (;;) {
				switch (ch) {
				case '#':
					scanChar();
					if(ch=='{'){
				    	prevEndPos = bp-2;
				    	addTextNode();
				    	scanExpr();
					}else if(ch == EOI){
						endPos = bp;
						break;
					}else{
						continue;
					}
					break;
			    default:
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
		}else if(charType==Node.TAGTYPE_MACRO){
			//$macro
			for(;;){
				switch(ch){
				case '$':
					scanChar();
					if(ch == '{'){
						prevEndPos = bp - 2;
				    	addTextNode();
				    	scanMacro();	
					}else if(ch == EOI){
						endPos = bp;
						break;
					}else{
						continue;
					}
					break;
				default:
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
		}else if(charType==Node.TAGTYPE_SCRIPT){
			//<?script javascript?>
			for(;;){
				switch(ch){
				case '<':
					scanChar();
					if(ch == '?' ){
						scanChar();
						// In this mode only <?s opens a tag; <?j and <?f blocks remain text.
						if(ch =='s'){
							prevEndPos = bp - 3;
				        	addTextNode();
				        	scanScript();	
						}
					}
				  	break;
			    default:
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
			
		}else{
			return;
		}
	}
}
