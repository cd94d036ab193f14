/*
 * Round-trips a ReportJsCodeTemplate through the xmlService bean found by scanning
 * com.ts.core.api.oxml. save writes a template with a file list, properties and one function to a
 * temporary XML file, and loadXmlFile reads it back. updateXmlFile rewrites it with a changed
 * controlKind, and deleteObject removes the template node by XPath. Each step is checked by
 * loading the same URI again, so the steps must run in this order.
 */
package com.ts.core.api.oxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ts.core.api.oxml.mapping.service.IOXmlMapping;
import com.ts.core.report.bean.ReportJsCodeFunction;
import com.ts.core.report.bean.ReportJsCodeTemplate;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** Job 4: the xmlService bean writes a bean graph as XML, loads it back, updates and deletes it. */
public class OXmlMapTest {
	/**
	 * A per-test folder, deleted after the test, holds template.xml.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void saveLoadUpdateDelete() throws Exception {
		AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext("com.ts.core.api.oxml");
		IOXmlMapping xml = spring.getBean("xmlService", IOXmlMapping.class);
		ReportJsCodeTemplate t = new ReportJsCodeTemplate();
		t.setId("dialog");
		t.setJsFileList(new ArrayList<String>(Arrays.asList("a.js", "b.js")));
		Properties vars = new Properties();
		vars.setProperty("url", "/fap/x.do");
		t.setCommonVariables(vars);
		ReportJsCodeFunction f = new ReportJsCodeFunction();
		// The ${fieldAliasName} placeholder is stored as plain text; the reload expects it back
		// unexpanded.
		f.setFunctionName("open${fieldAliasName}");
		f.setCode("alert(1);");
		f.setStartup(1);
		t.setJsFunctionList(new ArrayList<ReportJsCodeFunction>(Arrays.asList(f)));
		URI uri = new File(tmp.getRoot(), "template.xml").toURI();

		xml.save(t, uri);
		// The cast to Object picks the overload taking an Object second argument.
		ReportJsCodeTemplate back = (ReportJsCodeTemplate) xml.loadXmlFile(uri, (Object) null);
		assertEquals("dialog", back.getId());
		assertEquals(Arrays.asList("a.js", "b.js"), back.getJsFileList());
		assertEquals("/fap/x.do", back.getCommonVariables().getProperty("url"));
		ReportJsCodeFunction fb = back.getJsFunctionList().get(0);
		assertEquals("open${fieldAliasName}", fb.getFunctionName());
		assertEquals(Integer.valueOf(1), fb.getStartup());

		back.setControlKind("dialog");
		xml.updateXmlFile(uri, back, null);
		assertEquals("dialog", ((ReportJsCodeTemplate) xml.loadXmlFile(uri, (Object) null)).getControlKind());

		xml.deleteObject(uri.toURL(), "//ReportJsCodeTemplate");
		// With the node deleted, loading by the same XPath into a fresh bean leaves its id null.
		assertNull(((ReportJsCodeTemplate) xml.loadXmlFile(uri, new ReportJsCodeTemplate(), "//ReportJsCodeTemplate")).getId());
		spring.close();
	}
}
