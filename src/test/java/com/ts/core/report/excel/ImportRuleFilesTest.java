package com.ts.core.report.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.common.controller.WebTestBase;

/** Import rule files: generated from a table's metadata, listed, edited node by node. */
public class ImportRuleFilesTest extends WebTestBase {
	private static final String RULE = "ImportAreaSetGen.xml";
	private static final String OBJ = "/dbRuleDefines/ReportConfigureBean/property[@name='sourceTableRules']/object[1]";
	private MockHttpSession s;

	private File rule() {
		return new File(wac.getServletContext().getRealPath("/WEB-INF/config/trigger/" + RULE));
	}

	@After
	public void removeRule() {
		rule().delete();
	}

	private MvcResult call(String url, String service, String... params) throws Exception {
		MockHttpServletRequestBuilder b = post(url).session(s).param("appService", service);
		for (int i = 0; i < params.length; i += 2)
			b.param(params[i], params[i + 1]);
		return mvc.perform(b).andReturn();
	}

	private Document generate() throws Exception {
		return generate(RULE);
	}

	private Document generate(String fileName) throws Exception {
		// the generator finds the web root through the session, as a container's session gives it
		s = login();
		call("/core/json/add.do", "managerImportXmlService");
		call("/core/json/save.do", "managerImportXmlService", "sourceDbServiceName", "dbService", "targetDbServiceName",
				"dbService", "sysDbService", "dbService", "mainTableName", "CRM_AreaSet", "sql", "CRM_AreaSet", "fileName", fileName);
		return rule().exists() ? new SAXReader().read(rule()) : null;
	}

	/** J8: the rule file for CRM_AreaSet lands in the folder the import engine reads, keyed on the first column */
	@Test
	public void ruleFileIsGeneratedFromTableMetadata() throws Exception {
		Document doc = generate();
		assertEquals("导入CRM_AreaSet", doc.valueOf("/dbRuleDefines/ReportConfigureBean/property[@name='name']"));
		assertEquals("name", doc.valueOf(OBJ + "/property[@name='sourceFields']/object[@fieldName='name']/@fieldName"));
		String key = doc.valueOf(OBJ + "/property[@name='sourceFields']/object[1]/@fieldName");
		String history = doc.valueOf(OBJ + "/property[@name='targetTableRules']/object/property[@name='queryHistoryRecordSql']");
		assertEquals(" select * from CRM_AreaSet where " + key + "='${sourceRecord." + key + ".disp}'", history);
		// the generated SQL runs once its expressions are filled in: the history query and the import-mode dictionary
		jdbc.queryForList(history.replace("${sourceRecord." + key + ".disp}", "1"));
		jdbc.queryForList(doc.valueOf(OBJ + "/property[@name='sourceFields']/object[@fieldName='nsImportDataFlag']/property"));
		// the engine's page for it: the record-range control labels its end from the module's texts, and "" renders appUrl
		MvcResult page = call("/core/report/initReportPage.do", "reportEngineService", "choseRuleFileName", RULE, "appUrl",
				"/core/report/core/ShowReportPage");
		assertEquals("/WEB-INF/config/modules/core/report/core/ShowReportPage.jsp", page.getResponse().getForwardedUrl());
		assertTrue(((com.ts.core.report.bean.RepManager) page.getRequest().getAttribute("repManager")).getQueryCondiTableTag().toHtml()
				.contains("importDataRecordRange_endControl_label>至"));
	}

	/** J9: the template list shows the file; edit, save, otherOperate, initConfirm and correct read and write its nodes */
	@Test
	public void ruleFileIsListedAndEditedNodeByNode() throws Exception {
		generate();
		// the menu entry opens the list, whose link opens the edit page
		MvcResult files = mvc.perform(get("/" + jdbc.queryForObject("select urlName from TS_Module where id=7", String.class)).session(s)).andReturn();
		assertEquals("/WEB-INF/config/modules/core/report/impl/ChooseRuleFiles.jsp", files.getResponse().getForwardedUrl());
		List<ReportConfigureBean> list = (List<ReportConfigureBean>) files.getRequest().getAttribute("dbRuleDefineBeans");
		assertTrue(list.stream().anyMatch(b -> RULE.equals(b.getFilePath())));

		MvcResult edit = call("/core/edit.do", "importTemplateConfigureService", "choseRuleFileName", RULE, "appUrl", "EditRuleFile");
		assertEquals("/WEB-INF/config/modules/core/report/impl/EditRuleFile.jsp", edit.getResponse().getForwardedUrl());
		assertNotNull(edit.getRequest().getAttribute("json"));
		assertTrue(((String) edit.getRequest().getAttribute("beanJson")).contains("CRM_AreaSet"));

		MvcResult save = call("/core/stream/save.do", "importTemplateConfigureService", "choseRuleFileName", RULE, "bean.name", "区域导入");
		assertEquals("{\"id\":\"1\",\"statememt\":\"操作成功！\"}", save.getResponse().getContentAsString());
		assertEquals("区域导入", new SAXReader().read(rule()).valueOf("/dbRuleDefines/ReportConfigureBean/property[@name='name']"));

		String field = OBJ + "/property[@name='sourceFields']/object[@fieldName='remark']";
		String cls = "com.ts.core.report.bean.SourceFieldRuleBean";
		call("/core/stream/otherOperate.do", "importTemplateConfigureService", "choseRuleFileName", RULE, "className", cls,
				"nodePath", field, "parentNodePath", OBJ, "beanPropertyName", "sourceFieldRule", "sourceFieldRule.fieldName", "remark",
				"sourceFieldRule.dataType", "string");
		assertEquals("SourceFieldRuleBean", new SAXReader().read(rule()).valueOf(field + "/@class"));

		String confirm = call("/core/stream/initConfirm.do", "importTemplateConfigureService", "choseRuleFileName", RULE, "className", cls,
				"nodePath", field).getResponse().getContentAsString();
		assertTrue(confirm, confirm.contains("\"fieldName\":\"remark\""));
		try { // only a class the rule-bean descriptions name is created
			call("/core/stream/initConfirm.do", "importTemplateConfigureService", "choseRuleFileName", RULE, "className", "java.util.ArrayList",
					"nodePath", field);
			fail("created");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("No rule bean is described for class java.util.ArrayList"));
		}

		call("/core/stream/correct.do", "importTemplateConfigureService", "choseRuleFileName", RULE, "nodePath", field);
		assertNull(new SAXReader().read(rule()).selectSingleNode(field));
	}

	/** a file name that leaves the rule folder is refused and nothing is written */
	@Test
	public void generatorRefusesNamesOutsideTheRuleFolder() throws Exception {
		generate("../" + RULE);
		assertTrue(!new File(rule().getParentFile().getParentFile(), RULE).exists());
	}
}
