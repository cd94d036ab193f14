package com.ts.core.api.htmlparser;

import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.*;

import org.htmlparser.PrototypicalNodeFactory;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.nodes.RemarkNode;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.util.ParserFeedback;

/**
 * The htmlparser parser with a node factory that builds only the project's nodes: text, remarks,
 * the tags below (PARAM included, so nested param markup parses to ParamTag nodes with their
 * children) and, for any other name, a plain tag.
 */
public class Parser extends org.htmlparser.Parser {

	public Parser(Lexer lexer, ParserFeedback feedback) {
		super(lexer, feedback);
		PrototypicalNodeFactory factory = new PrototypicalNodeFactory(true);
		factory.setTextPrototype(new TextNode(null, 0, 0));
		factory.setRemarkPrototype(new PlainRemark());
		factory.setTagPrototype(new PlainTag());
		org.htmlparser.Tag[] tags = { new Div(), new TableTag(), new TableRow(), new TableColumn(),
				new ScriptTag(), new LinkTag(), new SelectTag(), new OptionTag(), new LabelTag(),
				new TextareaTag(), new Span(), new InputTag(), new ParamTag() };
		for (org.htmlparser.Tag tag : tags) {
			factory.registerTag(tag);
		}
		setNodeFactory(factory);
	}

	private static class PlainTag extends TagNode implements Tag {
		public Node getParent() {
			return (Node) super.getParent();
		}
	}

	private static class PlainRemark extends RemarkNode implements Remark {
		PlainRemark() {
			super(null, 0, 0);
		}

		public Node getParent() {
			return (Node) super.getParent();
		}
	}
}
