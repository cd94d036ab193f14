/*
 * Parses an HTML string into an array of top-level nodes, which it keeps with their count for the
 * getters. Until parseNodes runs, getNode returns null and getNodeCount returns zero. Each call
 * builds a new lexer and parser and replaces the earlier result.
 */
package com.ts.core.api.htmlparser;

import org.htmlparser.lexer.Lexer;
import org.htmlparser.lexer.Page;
import com.ts.core.api.htmlparser.tags.ParamTag;
import org.htmlparser.util.DefaultParserFeedback;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.ParserException;

import java.util.ArrayList;
import java.util.List;

public class HtmlParser {
	private Lexer  mLexer;
	private Parser  parser;
	private Node[] node;
	private	int		nodeCount;
	
	
	public Node[] getNode(){
		return this.node;
	}
	
	public int getNodeCount(){
		return this.nodeCount;
	}
	private	void	 createParser(String inputHTML){
		mLexer = new Lexer(new Page(inputHTML));
        parser = new Parser (mLexer,new DefaultParserFeedback (0));
	}
	public	void	 parseNodes(String inputHTML) throws ParserException{
		createParser(inputHTML);
		nodeCount = 0;

		List lt = new ArrayList();

		for (NodeIterator e = parser.elements (); e.hasMoreNodes ();){
			lt.add(e.nextNode());
			this.nodeCount++;
		}
		// The counter matches the list size, so the copy fills the array exactly.
		this.node = new Node[nodeCount];
		for(int i=0; i<lt.size(); i++){
			this.node[i] = (Node)lt.get(i);
		}
	}
	
	
	private String createHtmlWithTable() {
		StringBuilder  str= new StringBuilder()
				.append("<param name=\"code\">0001</param>")
				.append("<param name=\"name\">tgp</param>")
				.append("<param name=\"id\"><param name=\"number\">abc</param><param name=\"comment\">dddd</param></param>")
	    		;
    	return str.toString();
		}	
	
	
	/**
	 * Prints the node count, then the plain text of the child at index 1 of the third node; the
	 * cast fails unless that node is a ParamTag.
	 */
	private void testScan() throws ParserException{	
		this.parseNodes(this.createHtmlWithTable());		
		
		System.out.println(this.nodeCount);

        ParamTag paramTag = (ParamTag)this.node[2];   
        Node node = paramTag.getChild(1);
        System.out.println(node.toPlainTextString());
	}
}
