/*
 * Reads template nodes from the webapp's JsCodeTemplate.xml with
 * ParseElementFactory.parseXmlToBean, which fills the given bean from the node its XPath selects.
 * It checks the editDialog template's control kind and first function, and the multiCheck
 * template's common variables.
 */
package com.ts.core.api.oxml;

import static org.junit.Assert.assertEquals;

import com.ts.core.api.oxml.loadxml.ParseElementFactory;
import com.ts.core.report.bean.ReportJsCodeFunction;
import com.ts.core.report.bean.ReportJsCodeTemplate;

import java.io.File;

import org.junit.Test;

/** Job 4: JsCodeTemplate.xml read into its beans the way ParseJsCodeTemplateImpl.createReportJsCodeTemplate reads it. */
public class ParseElementFactoryTest {
	/**
	 * The path is relative to the working directory, so the test must run from the project root.
	 */
	static final String FILE = new File("src/main/webapp/").getAbsolutePath() + "/WEB-INF/config/modules/core/report/JsCodeTemplate.xml";

	@Test
	public void templateNodeFillsTheBeanItself() {
		ReportJsCodeTemplate t = new ReportJsCodeTemplate();
		ParseElementFactory.parseXmlToBean(FILE, "//templates/template[@id='editDialog']", t);
		assertEquals("editDialog", t.getControlKind());
		ReportJsCodeFunction f = t.getJsFunctionList().get(0);
		// The ${FieldAliasName} placeholder is read as literal text, not expanded.
		assertEquals("chose${FieldAliasName}Page", f.getFunctionName());
		assertEquals(Integer.valueOf(1), f.getStartup());

		t = new ReportJsCodeTemplate();
		ParseElementFactory.parseXmlToBean(FILE, "//templates/template[@id='multiCheck']", t);
		assertEquals("#{fieldAliasName}DownSelect", t.getCommonVariables().getProperty("downSelectName"));
	}
}
