package com.ts.core.api.htmlparser;

import static org.junit.Assert.*;

import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.*;
import com.ts.core.report.bean.RepManager;

import org.junit.Test;

/** Job 2: tags built in code with addChildNode print the page fragments. */
public class TagBuildTest {

	@Test
	public void tableRowsAndCellsPrintWithEndTags() {
		// as QueryConditionContextImpl and the web components fill RepManager's condition table
		TableTag table = new TableTag(true);
		table.addChildNode(new TableRow(true));
		TableRow row = (TableRow) table.getChild(table.getChildCount() - 1);
		TableColumn label = new TableColumn(true);
		label.setAttribute("class", "tdLabel");
		label.addChildNode(new TextNode("Name"));
		row.addChildNode(label);
		InputTag input = new InputTag();
		input.setAttribute("name", "code");
		row.addChildNode(input);
		TableRow row2 = new TableRow(true);
		row.getParent().addChildNode(row2); // DataReportComponent:488
		assertEquals("<TABLE><TR><TD class=tdLabel>Name</TD><INPUT name=code></TR><TR></TR></TABLE>", table.toHtml());
		assertSame(table, row2.getParent());
	}

	@Test
	public void selectWithOptionsInTheHiddenDivPrints() {
		// RepManager's hidden div, set up as QueryConditionContextImpl:60-61 does, holding a select as SelectComponent builds it
		RepManager rep = new RepManager();
		rep.getHiddenDivTag().setAttribute("style", "\"display:none\"");
		SelectTag select = new SelectTag(true);
		select.setAttribute("name", "kind");
		select.addChildNode(new OptionTag("", "all"));
		select.addChildNode(new OptionTag("1", "A"));
		rep.getHiddenDivTag().addChildNode(select);
		assertEquals("<DIV style=\"display:none\"><SELECT name=kind><OPTION value=>all</OPTION><OPTION value=1>A</OPTION></SELECT></DIV>",
				rep.getHiddenDivTag().toHtml());
		assertSame(rep.getHiddenDivTag(), select.getParent());
	}
}
