/*
 * Drives the report engine through its HTTP entries on the TestOrderServiceReport and
 * TestOrderTreeReport definitions over TS_TestOrder. A @Before step logs in before each test and
 * inserts three orders once. report() and datagrid() add appService reportResolver and
 * moduleFileName to every call. Several tests write a probe copy of the report XML with a few
 * attributes replaced. They request it by file name and delete it in finally, so the shared
 * definition stays unchanged. Coverage spans template loading and reload, query controls, paging
 * and conditions, tree data, export, toolbar checks, the configuration list and the engine
 * service.
 */
package com.ts.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.controller.WebTestBase;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportConfigureFiles;
import com.ts.core.system.user.UserBean;
import com.ts.core.tlb.ReportTag;

/** The report engine's jobs over HTTP, on TestOrderServiceReport and TestOrderTreeReport (TS_TestOrder). */
public class ReportJobsTest extends WebTestBase {
	/**
	 * Directory of the order reports on disk; a probe written here is found by its moduleFileName
	 * and cached under /core/test/order/<name>.xml.
	 */
	private static final String ORDER_DIR = "src/main/webapp/WEB-INF/config/modules/core/test/order/";
	/**
	 * Static so the flag survives the new instance JUnit creates for each test method, which keeps
	 * the rows inserted only once.
	 */
	private static boolean seeded;
	/**
	 * A fresh login for each test; the tests that change the session's user put it back in
	 * finally.
	 */
	private MockHttpSession session;

	@Before
	public void seed() throws Exception {
		// Login comes before the seed check so every test gets a session, not only the first.
		session = login();
		if (seeded)
			return;
		// Order 901 is the parent of 902 and 903; the numbers SO-001, SO-002 and PO-003 give two
		// SO matches, and the kinds A, B and A give two A matches, as the datagrid tests count.
		String sql = "insert into TS_TestOrder (id, number, name, orderKind, orderDate, totalAmount, parentId, customerId, employeeId) values (?,?,?,?,?,?,?,?,?)";
		jdbc.execute("SET REFERENTIAL_INTEGRITY FALSE"); // the orders' customer and employee rows are not the point here
		jdbc.update(sql, 901, "SO-001", "alpha", "A", "2024-01-05", 10, null, 1, 1);
		jdbc.update(sql, 902, "SO-002", "beta", "B", "2024-02-05", 20, 901, 1, 1);
		jdbc.update(sql, 903, "PO-003", "gamma", "A", "2024-03-05", 30, 901, 1, 1);
		// Integrity checks are switched on again right after the inserts.
		jdbc.execute("SET REFERENTIAL_INTEGRITY TRUE");
		seeded = true;
	}

	private MvcResult call(String url, String service, String... params) throws Exception {
		MockHttpServletRequestBuilder b = post(url).session(session).param("appService", service);
		// params are read as name and value pairs, so an odd count throws on the last name's
		// missing value.
		for (int i = 0; i < params.length; i += 2)
			b.param(params[i], params[i + 1]);
		return mvc.perform(b).andReturn();
	}

	/**
	 * Puts moduleFileName TestOrderServiceReport before the caller's pairs; report("initPage"),
	 * for example, posts to /core/report/initPage.do with only that pair.
	 */
	private MvcResult report(String method, String... params) throws Exception {
		String[] all = new String[params.length + 2];
		all[0] = "moduleFileName";
		all[1] = "TestOrderServiceReport";
		System.arraycopy(params, 0, all, 2, params.length);
		return call("/core/report/" + method + ".do", "reportResolver", all);
	}

	/**
	 * Calls json/returnDatagrid and parses the body as one object holding total and rows.
	 */
	private JSONObject datagrid(String... params) throws Exception {
		return JSON.parseObject(report("json/returnDatagrid", params).getResponse().getContentAsString());
	}

	@Test
	public void templatesLoadAtStartupAndAChangedReportReloads() throws Exception {
		// Entry 0 of the template list is the base template's path, the same key reportMap stores
		// it under.
		assertEquals("/core/report/BaseReportTemplate.xml", SimpleCachePool.baseReportTemplates[0]);
		assertEquals("tdLabel", SimpleCachePool.reportMap.get("/core/report/BaseReportTemplate.xml").getCssTables().getTdLabelCss());
		// The probe is the order report with its name replaced, so the first load and the reloaded
		// one can be told apart.
		File probe = new File(ORDER_DIR + "ReloadProbeReport.xml");
		String xml = new String(Files.readAllBytes(new File(ORDER_DIR + "TestOrderServiceReport.xml").toPath()), StandardCharsets.UTF_8);
		try {
			Files.write(probe.toPath(), xml.replace("name=\"测试订单\"", "name=\"before\"").getBytes(StandardCharsets.UTF_8));
			// The first request loads the probe into reportMap under its module path.
			call("/core/report/initPage.do", "reportResolver", "moduleFileName", "ReloadProbeReport");
			String key = "/core/test/order/ReloadProbeReport.xml";
			assertEquals("before", SimpleCachePool.reportMap.get(key).getName());
			// Only the name changes in the rewrite; the loop then polls up to 100 times at 100 ms,
			// about ten seconds, for the reload to replace the cached bean.
			Files.write(probe.toPath(), xml.replace("name=\"测试订单\"", "name=\"after\"").getBytes(StandardCharsets.UTF_8));
			for (int i = 0; i < 100 && !"after".equals(SimpleCachePool.reportMap.get(key).getName()); i++)
				Thread.sleep(100);
			assertEquals("after", SimpleCachePool.reportMap.get(key).getName());
		} finally {
			// The probe is deleted even when an assertion fails, so later tests that read this
			// directory do not see it.
			probe.delete();
		}
	}

	@Test
	public void reportPageHasQueryFormToolbarAndGrid() throws Exception {
		// initPage forwards to the shared report JSP and leaves the RepManager and the datagrid
		// JSON as request attributes.
		MvcResult r = report("initPage");
		assertEquals("/WEB-INF/config/modules/core/report/core/ShowReportPage.jsp", r.getResponse().getForwardedUrl());
		RepManager rep = (RepManager) r.getRequest().getAttribute("repManager");
		// The page context wraps the request of the call above, so the tag renders from what that
		// call left on it.
		MockPageContext page = new MockPageContext(wac.getServletContext(), r.getRequest());
		ReportTag tag = new ReportTag();
		tag.setPageContext(page);
		tag.setName("condition");
		tag.doEndTag();
		// MockPageContext created its own mock response because none was passed, and the tag's
		// markup lands there.
		String form = ((org.springframework.mock.web.MockHttpServletResponse) page.getResponse()).getContentAsString();
		// The form markup writes attributes without quotes, so the checks match text such as
		// name=number and value=A.
		assertTrue(form, form.contains("id=reportQueryConditionTable") && form.contains("name=number")
				&& form.contains("<OPTION value=A>A</OPTION>") && form.contains("<OPTION value=between selected")
				&& form.contains("name=orderDate_startControl"));
		assertTrue(rep.getOutHtml().toString().contains("id=deleteOrder"));
		// reportDatagrid is a JSON array of containers; the first container's datagrid carries the
		// table id and the header rows.
		JSONObject grid = JSON.parseArray((String) r.getRequest().getAttribute("reportDatagrid")).getJSONObject(0).getJSONObject("datagrid");
		assertEquals("testOrderTable", grid.getString("tableId"));
		// columns is a list of header rows, and the order number title sits in the second cell of
		// the first row.
		assertEquals("单号", grid.getJSONArray("columns").getJSONArray(0).getJSONObject(1).getString("title"));
		// chooseRows builds the grid with a checkbox column for picking rows.
		String rows = (String) report("chooseRows").getRequest().getAttribute("reportDatagrid");
		assertTrue(rows.contains("\"checkbox\":true"));
	}

	/** The numeric, report-type, drop-down and dialog query controls render from their seeded codes and script templates. */
	@Test
	public void queryControlsOfEachKindRender() throws Exception {
		File probe = new File(ORDER_DIR + "ControlsProbeReport.xml");
		String xml = new String(Files.readAllBytes(new File(ORDER_DIR + "TestOrderServiceReport.xml").toPath()), StandardCharsets.UTF_8);
		// Opening of an extra string query field; each use below completes it with a fieldName and
		// a queryControlKind.
		String field = "<object class=\"SourceFieldRuleBean\" tableAliasName=\"o\" displayLable=\"x\" dataType=\"string\" isQueryCondition=\"1\" fieldName=";
		try {
			// The replacements turn the first control into kind 5, give the double field a kind 2
			// control and append three fields of kinds 4, 6 and 9, so one page shows every control
			// the assertion looks for.
			Files.write(probe.toPath(), xml.replace("queryControlKind=\"1\"", "queryControlKind=\"5\"").replace("dataType=\"double\"/>",
					"dataType=\"double\" isQueryCondition=\"1\" queryControlKind=\"2\"/>" + field + "\"custContact\" queryControlKind=\"4\"/>"
							+ field + "\"custName\" queryControlKind=\"6\"/>" + field + "\"orderAddress\" queryControlKind=\"9\"/>")
					.getBytes(StandardCharsets.UTF_8));
			MvcResult r = call("/core/report/initPage.do", "reportResolver", "moduleFileName", "ControlsProbeReport");
			// The condition table is rendered directly from the RepManager, without a JSP tag.
			String form = ((RepManager) r.getRequest().getAttribute("repManager")).getQueryCondiTableTag().toHtml();
			assertTrue(form, form.contains("<OPTION value=greaterEqual>大于等于</OPTION>") && form.contains("<OPTION value=3 selected=true>月份</OPTION>")
					&& form.contains("custContactDownSelect.displayDownSelectTable") && form.contains("choseOrderAddressPage"));
		} finally {
			probe.delete();
		}
	}

	/** A row button the user may not use stays out of the row buttons' markup. */
	@Test
	public void rowButtonsLeaveOutTheUnauthorizedOnes() throws Exception {
		File probe = new File(ORDER_DIR + "RowButtonsProbeReport.xml");
		String xml = new String(Files.readAllBytes(new File(ORDER_DIR + "TestOrderServiceReport.xml").toPath()), StandardCharsets.UTF_8);
		// The session's logged-in user object; its level and module list are changed for this test
		// and restored in finally.
		UserBean user = (UserBean) session.getAttribute(Globals.LOGIN_USER);
		try {
			// Moves the toolbar buttons into the table rows and adds a row button pointing at
			// module 2's URL, with & escaped as &amp; so the XML still parses.
			Files.write(probe.toPath(), xml.replace("position=\"toolbar\"", "position=\"tableRowRight\"").replace("<object class=\"ReportToolbar\"",
					"<object class=\"ReportToolbar\" id=\"userPage\" name=\"users\" position=\"tableRowRight\" url=\""
							+ jdbc.queryForObject("select urlName from TS_Module where id=2", String.class).replace("&", "&amp;") + "\"/>"
							+ "<object class=\"ReportToolbar\"").getBytes(StandardCharsets.UTF_8));
			mvc.perform(jsonCall("getModules", "moduleService", session)); // loads the modules the check reads
			// With user level 0 and only modules 11 and 13 on the login list, the button to module
			// 2 is left out while deleteOrder stays.
			user.setUserLevel("0");
			SimpleCachePool.loginModuleMap.put(user.getId(), java.util.Arrays.asList(11, 13));
			MvcResult r = call("/core/report/initPage.do", "reportResolver", "moduleFileName", "RowButtonsProbeReport");
			// The row buttons are written into the load-after script, which is where the check
			// looks.
			String script = ((RepManager) r.getRequest().getAttribute("repManager")).getReportConfigureBean().getLoadAfterScript();
			assertTrue(script, script.contains("deleteOrder") && !script.contains("userPage"));
		} finally {
			user.setUserLevel("1");
			// loginModuleMap is a static cache, so the entry must be removed or it would restrict
			// this user in other tests.
			SimpleCachePool.loginModuleMap.remove(user.getId());
			probe.delete();
		}
	}

	@Test
	public void reportDataPagesAndConditionsNarrowIt() throws Exception {
		// Three orders at page size 2 leave the third alone on page 2, while total still counts
		// all three.
		JSONObject page = datagrid("pageSize", "2", "pageNumber", "2");
		assertEquals(3, page.getIntValue("total"));
		assertEquals(1, page.getJSONArray("rows").size());
		// queryReportResult answers with the container array, the same shape as the reportDatagrid
		// attribute.
		JSONArray containers = JSON.parseArray(report("json/queryReportResult").getResponse().getContentAsString());
		assertEquals(3, containers.getJSONObject(0).getJSONObject("datagrid").getIntValue("total"));
		assertEquals(2, datagrid("number", "SO").getIntValue("total")); // like
		assertEquals(2, datagrid("name", "alpha,gamma").getIntValue("total")); // in
		assertEquals(2, datagrid("orderKind", "A").getIntValue("total")); // equal
		// A range condition takes three parameters named after the field: _logicSymbol selects
		// between and _startControl and _endControl bound it, which matches orders 902 and 903.
		JSONObject range = datagrid("orderDate_logicSymbol", "between", "orderDate_startControl", "2024-02-01",
				"orderDate_endControl", "2024-03-31");
		assertEquals(2, range.getIntValue("total"));
		assertEquals("PO-003", range.getJSONArray("rows").getJSONObject(0).getString("number")); // sorted by number
	}

	@Test
	public void aQuoteInAConditionValueIsMatchedAsText() throws Exception {
		jdbc.execute("SET REFERENTIAL_INTEGRITY FALSE");
		// The doubled quote is SQL's escape, so the stored number is QO'4 with one apostrophe.
		jdbc.update("insert into TS_TestOrder (id, number, name, orderKind, orderDate, totalAmount, customerId, employeeId) values (904,'QO''4','delta','A','2024-04-05',40,1,1)");
		jdbc.execute("SET REFERENTIAL_INTEGRITY TRUE");
		try {
			// The apostrophe is sent as typed, and exactly one row matching shows the value was
			// compared as text.
			assertEquals(1, datagrid("number", "QO'4").getIntValue("total")); // like
		} finally {
			// Removed in finally so the three-row totals of the other tests hold.
			jdbc.update("delete from TS_TestOrder where id=904");
		}
	}

	/** A field bound to another keeps its own brackets, whatever brackets the fields around it open and close. */
	@Test
	public void boundFieldsInsideConfiguredBrackets() throws Exception {
		File probe = new File(ORDER_DIR + "BindProbeReport.xml");
		String xml = new String(Files.readAllBytes(new File(ORDER_DIR + "TestOrderServiceReport.xml").toPath()), StandardCharsets.UTF_8);
		try {
			// Condition 1 opens a bracket and binds name, and condition 3 closes it; with number
			// SO and orderKind A only order 901 matches, so the total is 1.
			Files.write(probe.toPath(), xml.replace("queryCondtiOrder=\"1\"", "queryCondtiOrder=\"1\" leftBracket=\"(\" bindOtherFields=\"name\"")
					.replace("queryCondtiOrder=\"3\"", "queryCondtiOrder=\"3\" rightBracket=\")\"").getBytes(StandardCharsets.UTF_8));
			JSONObject grid = JSON.parseObject(call("/core/report/json/returnDatagrid.do", "reportResolver", "moduleFileName", "BindProbeReport",
					"number", "SO", "orderKind", "A").getResponse().getContentAsString());
			assertEquals(1, grid.getIntValue("total"));
		} finally {
			probe.delete();
		}
	}

	@Test
	public void treeReportGivesTheChildrenOfTheRowsFound() throws Exception {
		// Searching SO-001 finds the root 901, and its two children 902 and 903 come nested under
		// it rather than as separate rows.
		JSONObject tree = JSON.parseObject(call("/core/report/json/returnDatagrid.do", "reportResolver", "moduleFileName",
				"TestOrderTreeReport", "number", "SO-001").getResponse().getContentAsString());
		JSONArray rows = tree.getJSONArray("rows");
		assertEquals(1, rows.size());
		assertEquals(2, rows.getJSONObject(0).getJSONArray("children").size());
		JSONArray combo = JSON.parseArray(call("/core/report/json/queryCombotree.do", "reportResolver", "moduleFileName",
				"TestOrderTreeReport", "number", "SO-001").getResponse().getContentAsString());
		assertEquals("", combo.getJSONObject(combo.size() - 1).getString("id")); // the blank choice after the rows
	}

	@Test
	public void exportWritesTitleHeaderAndRows() throws Exception {
		// Export forwards to the download JSP and leaves the web path of the written file in
		// exportFilePath.
		MvcResult r = report("exportReportResult");
		assertEquals("/WEB-INF/config/modules/core/common/download/DownloadExportFile.jsp", r.getResponse().getForwardedUrl());
		// getRealPath maps that web path onto the webapp directory on disk, where the workbook was
		// written.
		File file = new File(wac.getServletContext().getRealPath((String) r.getRequest().getAttribute("exportFilePath")));
		try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(file))) {
			Sheet sheet = book.getSheetAt(0);
			assertEquals("测试订单", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("单号", sheet.getRow(1).getCell(1).getStringCellValue());
			assertEquals("PO-003", sheet.getRow(2).getCell(1).getStringCellValue());
			// getLastRowNum is zero-based, so rows 0 to 4 are the title, the header and the three
			// orders, five rows in all.
			assertEquals(4, sheet.getLastRowNum()); // title, header, three orders
		} finally {
			// Deleted in finally so exported files do not build up in the webapp directory.
			file.delete();
		}
	}

	@Test
	public void validateOperateGivesTheToolbarScriptsMessage() throws Exception {
		// With canDelete false the toolbar's check for delete.do answers with its message as
		// alertMsg; with true the alertMsg is empty.
		String deny = report("json/validateOperate", "url", "/core/test/order/delete.do", "paramList[0][canDelete]", "false")
				.getResponse().getContentAsString();
		assertEquals("订单不可删除", JSON.parseObject(deny).getString("alertMsg"));
		String allow = report("json/validateOperate", "url", "/core/test/order/delete.do", "paramList[0][canDelete]", "true")
				.getResponse().getContentAsString();
		assertEquals("", JSON.parseObject(allow).getString("alertMsg"));
	}

	@Test
	public void configurationListAndXmlUpdate() throws Exception {
		// The configure resolver lists the report definitions, and the first entry's id belongs to
		// the order report.
		MvcResult r = call("/core/report/configure/showReportConfigureFiles.do", "reportConfigureResolver");
		assertEquals("/WEB-INF/config/modules/core/report/configure/ShowReportConfigureFiles.jsp", r.getResponse().getForwardedUrl());
		List list = ((ReportConfigureFiles) r.getRequest().getAttribute("reportConfigureFiles")).getConfigureList();
		assertEquals("testOrderServiceReport", ((ReportConfigureBean) list.get(0)).getId());
		// the menu entries of reportResolver and importDataCoreService open the same page on the same list
		for (int id = 8; id <= 10; id++) {
			// Module rows 8 to 10 hold the menu URLs; each is requested as stored, with the
			// session, and must show the same two-entry list.
			r = mvc.perform(get("/" + jdbc.queryForObject("select urlName from TS_Module where id=?", String.class, id)).session(session)).andReturn();
			assertEquals("/WEB-INF/config/modules/core/report/configure/ShowReportConfigureFiles.jsp", r.getResponse().getForwardedUrl());
			assertEquals(2, ((ReportConfigureFiles) r.getRequest().getAttribute("reportConfigureFiles")).getConfigureList().size());
		}
		File file = new File(ORDER_DIR + "TestOrderServiceReport.xml");
		// The original bytes are kept so finally can write them back exactly, because
		// updateXmlFile rewrites the shared definition.
		byte[] original = Files.readAllBytes(file.toPath());
		try {
			call("/core/report/configure/json/updateXmlFile.do", "reportConfigureResolver");
			String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			assertTrue(xml, xml.contains("id=\"test\""));
		} finally {
			Files.write(file.toPath(), original);
		}
	}

	@Test
	public void reportEngineServiceListsRulesAndBuildsThePage() throws Exception {
		// chooseConfigureFiles puts the rule definitions on the request; the loop checks only that
		// testOrderRule is among them, in any position.
		MvcResult r = call("/core/report/json/chooseConfigureFiles.do", "reportEngineService");
		List rules = (List) r.getRequest().getAttribute("dbRuleDefineBeans");
		boolean listed = false;
		for (Object rule : rules)
			listed |= "testOrderRule".equals(((ReportConfigureBean) rule).getId());
		assertTrue(listed);
		// initReportPage builds the page from a rule file named by choseRuleFileName rather than
		// from a report module file.
		r = call("/core/report/initReportPage.do", "reportEngineService", "choseRuleFileName", "TestOrderRule.xml");
		RepManager rep = (RepManager) r.getRequest().getAttribute("repManager");
		assertTrue(rep.getQueryCondiTableTag().toHtml().contains("name=number"));
		// a later request runs on an engine of its own and leaves this request's manager in place
		Object engine = ((com.ts.core.context.RequestContext) r.getRequest().getAttribute(Globals.APP_REQUESTCONTEXT)).getAppServiceBean();
		call("/core/report/initReportPage.do", "reportEngineService", "choseRuleFileName", "TestOrderRule.xml");
		// The comparison uses ==, so it checks that the first engine still holds the very same
		// RepManager object.
		assertTrue(rep == ((com.ts.core.report.impl.ReportEngineImpl) engine).getRepManager());
	}

	/** A cached template must not carry one report's table id into the next (S8). */
	@Test
	public void templateUiObjectsAreNotShared() throws Exception {
		// A page is built from the base template first, so a table id written into the cached
		// template would show up below.
		report("initPage");
		ReportConfigureBean template = SimpleCachePool.reportMap.get("/core/report/BaseReportTemplate.xml");
		com.ts.core.report.bean.SourceTableRuleBean table = (com.ts.core.report.bean.SourceTableRuleBean) template.getSourceTableRules().get(0);
		// The cached template's first source table must still have no table id after the order
		// report has used the template.
		assertNull(table.getUiContainer().getDatagrid().getTableId());
	}
}
