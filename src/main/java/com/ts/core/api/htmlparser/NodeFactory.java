package com.ts.core.api.htmlparser;

import org.htmlparser.lexer.Page;
import org.htmlparser.util.ParserException;

import java.util.Vector;

/**
 * Builds the text, remark and tag nodes that cover a span of a Page, from start to end positions.
 * For a tag node, the first element of the attribute vector is the tag name itself, so
 * implementations must not treat it as an ordinary attribute.
 */
public interface NodeFactory {

	  /**
	     * Factory interface for generating string nodes.
	     * Create a non-repeating node of text.
	     * @param page The page to use when creating the node.
	     * @param start The beginning position of the string.
	     * @param end The ending position of the string.
	     * @exception ParserException If there is a problem creating the node.
	     */
	    public Text createStringNode (Page page, int start, int end)
	       throws ParserException;

	    /**
	     * Factory interface for generating remark nodes.
	     * Create a non-repeating remark node.
	     * @param page The page to use when creating the node.
	     * @param start The beginning position of the remark.
	     * @param end The ending position of the remark.
	     * @exception ParserException If there is a problem creating the node.
	     */
	    public Remark createRemarkNode (Page page, int start, int end)
	       throws ParserException;

	    /**
	     * Factory interface for generating tag nodes.
	     * Create a non-repeating tag node.
	     * @param page The page to use when creating the node.
	     * @param start The beginning position of the tag.
	     * @param end The ending position of the tag.
	     * @param attributes The vector of attributes contained in this tag (first
	     * element is the tag name itself).
	     * @exception ParserException If there is a problem creating the node.
	     */
	    public Tag createTagNode (Page page, int start, int end, Vector attributes)
	       throws ParserException;

}
