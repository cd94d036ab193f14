package com.ts.core.api.htmlparser.tests.tagTests;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.Parser;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.lexer.Page;
import com.ts.core.api.htmlparser.tags.ParamTag;
import org.htmlparser.util.DefaultParserFeedback;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.ParserException;

import java.util.ArrayList;
import java.util.List;

/**
 * Standalone harness that does not extend ParserTestCase. It is run through main and keeps its own
 * parser, lexer and node state.
 */
public class ParamTagTest {

    /**
     * The parser instance to test with.
     */
    protected Parser parser;
    /**
     * Result of a parse.
     */
    protected Node[] node;
    /**
     * The count of nodes retrieved after a parse.
     */
    protected int nodeCount;
    /**
     * The lexer used for parsing if created directly or by parser.
     */
    protected Lexer mLexer;


    public Lexer getMLexer() {
        return mLexer;
    }

    public void setMLexer(Lexer lexer) {
        mLexer = lexer;
    }

    public Node[] getNode() {
        return node;
    }

    public void setNode(Node[] node) {
        this.node = node;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public void setNodeCount(int nodeCount) {
        this.nodeCount = nodeCount;
    }

    public Parser getParser() {
        return parser;
    }

    public void setParser(Parser parser) {
        this.parser = parser;
    }


    private String createHtmlWithTable() {
        // Param elements, some with nested PARAM children, and a select element are packed into
        // one line. testScan reads node[0], node[1] and node[3] by position, so reordering these
        // elements changes which node each cast receives.
        return "<param name=\"code\">001</param><param name=\"\ufffd\ufffd\"><PARAM name=\"name\" value=\"333\"/></param><select resutSet=all></select><param name=\"id\"><PARAM name=\"number\" value=\"abc\"/><PARAM name=\"number2\" value=\"abc2\"/></param>";
    }

    /**
     * Create a parser for the given input.
     *
     * @param inputHTML The HTML to use as input to the parser.
     */
    protected void createParser(String inputHTML) {
        mLexer = new Lexer(new Page(inputHTML));
        parser = new Parser(mLexer, new DefaultParserFeedback(0));
    }

    /**
     * Parse input from the parser.
     *
     * @throws ParserException If the input is bad.
     */
    public void parseNodes() throws ParserException {
        // The count is reset so that a second parse on the same instance does not add to the
        // previous total.
        nodeCount = 0;
        List list = new ArrayList();
        for (NodeIterator e = parser.elements(); e.hasMoreNodes(); ) {
            list.add(e.nextNode());
            nodeCount++;
        }
        // The array is sized only after iteration because the node count is not known in advance.
        // The list keeps document order.
        node = new Node[nodeCount];

        for (int i = 0; i < list.size(); i++) {
            node[i] = (Node) list.get(i);
        }
    }

    public void testScan() throws ParserException {
        createParser(createHtmlWithTable());
        parseNodes();
        System.out.println(nodeCount);
        System.out.println("node2........");
        ParamTag paramTag2 = (ParamTag) node[3];
        Node nodeTmp = paramTag2.getChild(1);
        System.out.println(nodeTmp.toPlainTextString());
        System.out.println("node1........");
        ParamTag paramTag1 = (ParamTag) node[1];
        System.out.println(paramTag1.getAttribute("name"));
        System.out.println(paramTag1.getParameter("name"));
        System.out.println("node0........");
        ParamTag paramTag0 = (ParamTag) node[0];
        // Inner HTML is printed only when node[0] has no parameter names of its own.
        if (!paramTag0.getParameterNames().hasMoreElements()) {
            System.out.println(paramTag0.getChildrenHTML());
        }
    }

    public static void main(String[] args) {
        ParamTagTest table = new ParamTagTest();
        try {
            table.testScan();
        } catch (ParserException e) {
            e.printStackTrace();
        }


    }
}
