/*
 * Builds an HTML string holding a table followed by a script block, parses it with the
 * ParserTestCase helpers and walks the table's node tree, printing what it finds. testScan calls
 * createParser and then parseAndAssertNodeCount, which fill the inherited node array. It casts the
 * first entry of that array to TableTag and hands each direct child to loopNode. loopNode recurses
 * through tag children, printing text and attribute values. The only check is the top-level count
 * passed to the helper; everything else appears only as console output.
 */
package com.ts.core.api.htmlparser.tests.tagTests;

import org.htmlparser.Attribute;
import org.htmlparser.Node;
import org.htmlparser.nodes.TagNode;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.TableTag;
import com.ts.core.api.htmlparser.tests.ParserTestCase;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.util.SimpleNodeIterator;

import java.util.Vector;

public class LoopNodesTest extends ParserTestCase {

    static {
        System.setProperty(
                "com.ts.core.api.htmlparser.tests.tagTests.TableTagTest",
                "TableTagTest");
    }

    public LoopNodesTest(String name) {
        super(name);
    }

    /**
     * The markup holds five table rows and then a script element, giving two top-level nodes: the
     * table and the script. The cells mix entities, a stray "<3", custom tags and a mixed-case
     * rowspaN attribute, so the walk meets text, standard tags and unknown tags at several depths.
     */
    private String createHtmlWithTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("<table width=\"100.0%\" align=\"Center\" cellpadding=\"5.0\" cellspacing=\"0.0\" border=\"0.0\">");
        builder.append("   <tr id='0'>");
        builder.append("       <td border=\"0.0\" valign=\"Top\" colspan=\"5\">aaaaa");
        builder.append("           <img src=\"file:/c:/data/dev/eclipse_workspace/ShoppingServerTests/resources/pictures/fishbowl.jpg\" width=\"446.0\" height=\"335.0\" />  <CUSTOM>yyyyy</CUSTOM>");
        builder.append("       </td>");
        builder.append("       <td border=\"0.0\" align=\"Justify\" valign=\"Top\" colspan=\"7\">");
        builder.append("           <span>The best way to improve your refactoring skills is to practice cleaning up poorly-designed code. And we've got just the thing: code we custom-designed to reek of over 90% of the code smells identified in the refactoring literature. This poorly designed code functions correctly, which you can verify by running a full suite of tests against it. Your challenge is to identify the smells in this code, determining which refactoring(s) can help you clean up the smells and implement the refactorings to arrive at a well-designed new version of the code that continues to pass its unit tests. This exercise takes place using our popular class fishbowl. There is a lot to learn from this challenge, so we recommend that you spend as much time on it as possible.&#013;<br /></span>");
        builder.append("       </td>");
        builder.append("   </tr>");
        builder.append("<tr><td colspan=\"2\" rowspaN=\"2\" align=\"center\" > \ufffd\ufffd\ufffd\ufffd<3<from>sss</from></td><td width=\"19%\" align=\"center\">\ufffd\ufffd\ufffd\ufffd\ufffd </td><td width=\"19%\" align=\"center\">\ufffd\u0531\ufffd</td><td width=\"19%\" align=\"center\">\ufffd\u03fc\ufffd </td>");
        builder.append("</tr>");
        builder.append("<tr><td align=\"center\">\ufffd\ufffd\u04b3\ufffd\ufffd\ufffd\ufffd\u0377${contextPath} </td><td align=\"center\">\ufffd\ufffd\u04b3\ufffd\ufffd\ufffd\ufffd\u0377${contextPath} </td><td align=\"center\">\ufffd\ufffd\u04b3\ufffd\ufffd\ufffd\ufffd\u0377${contextPath} </td></tr>");
        // The three string pieces are joined with no spaces between them. The cell also opens
        // <aaa> but closes it with </aaaa>, so the end tag does not match its start tag.
        builder.append("<tr><td width=\"24%\" rowspan=\"2\" align=\"center\">select  a.companyName from a group by" +
                "a.companyName" +
                "&lt;aa&gt;ss&lt;/aa&gt;" +
                "<aaa>ccc</aaaa>" +
                "</td><td width=\"19%\" align=\"center\">\ufffd\ufffd\ufffd\ufffd</td><td align=\"center\">\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd</td><td align=\"center\">\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd</td><td align=\"center\">&nbsp;</td></tr>");
        builder.append("<tr> <td align=\"center\">\ufffd\u03fc\ufffd</td><td align=\"center\">\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd</td><td align=\"center\">\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd</td><td align=\"center\">\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd</td></tr>");

        builder.append("</table>");
        builder.append("<script language=\"javascript\">");
        builder.append("  function checkForm1(){" +
                "    alert(\"tgp\")" +
                "  }");
        builder.append("  function checkForm2(){" +
                "    alert(\"tgp2\")" +
                "  }");
        builder.append("</script>");
        return builder.toString();
    }

    /**
     * Depth-first walk: a node is printed before any of its children. The recursion depth equals
     * the nesting depth of the tags, and a node that is neither a TextNode nor a TagNode is
     * skipped silently.
     */
    private void loopNode(Node current) {
        if (current instanceof TextNode) {
            TextNode txt = (TextNode) current;
            if (txt.getText() != null) {
                System.out.println(txt.getText());
                // Prints -1 when the text has no "=", as with most plain cell text.
                System.out.println(txt.getText().indexOf("="));
            }
        }
        if (current instanceof TagNode) {
            TagNode tag = (TagNode) current;
            // Attributes with a null value are skipped, so only attributes that carry a value are
            // printed as name:value.
            Vector vec = tag.getAttributesEx();
            if (vec != null) {
                for (int i = 0; i < vec.size(); i++) {
                    Attribute att = (Attribute) vec.get(i);
                    if (att.getValue() != null) {
                        System.out.println(att.getName() + ":" + att.getValue());
                    }
                }
            }
            // A null child list ends the recursion for this tag. Child text and tags are then
            // visited in document order.
            NodeList nodes = tag.getChildren();
            if (nodes != null) {
                SimpleNodeIterator iterator = nodes.elements();
                while (iterator.hasMoreNodes()) {
                    loopNode(iterator.nextNode());
                }
                return;
            }
        }

    }

    public void testScan() throws ParserException {
        createParser(createHtmlWithTable());
        parseAndAssertNodeCount(2);
        TableTag table = (TableTag) node[0];
        // Only the table's children are passed to loopNode. The attributes of the table tag itself
        // are therefore never printed.
        NodeIterator iterator = table.elements();
        while (iterator.hasMoreNodes()) {
            Node child = iterator.nextNode();
            loopNode(child);
        }
    }
}
