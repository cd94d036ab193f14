/*
 * Tests the database import jobs, which copy rows from the source data source (dataSourceU8) into
 * PM_Material on the project database. seed resets both sides before each test, so every listed
 * row starts in a known import state, and then logs in. call posts to the importDataCoreService
 * endpoints for the rule module in RULE, and states and materials read the results back. Other
 * tests drive the scheduled job through Quartz, a business save, the maintenance events, the
 * report grid, and the field and delete rule classes directly. All of them depend on the data that
 * seed leaves behind.
 */
package com.ts.core.report.importdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.listeners.JobListenerSupport;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.storagerecord.CastSqlTargetFieldValue;
import com.ts.core.report.storagerecord.ExecuteDeleteTargetRecordImpl;
import com.ts.core.system.db.DbManagerForm;
import com.ts.core.common.controller.WebTestBase;

/** The database import jobs from U8 (stand-in: stubs/u8) into the project database. */
public class ImportJobsTest extends WebTestBase {
	/**
	 * This is the module rule file that call sends as moduleFileName on every request.
	 */
	static final String RULE = "importdata/ImportU8Inventory";
	JdbcTemplate u8;
	MockHttpSession session;

	@Before
	public void seed() throws Exception {
		u8 = new JdbcTemplate(wac.getBean("dataSourceU8", DataSource.class));
		u8.update("delete from Inventory");
		// The seeded states follow from these rows. 01001 matches the target (state 1) and 01002
		// differs in name (2). 01003 exists only in the source (0), and 09999 exists only in the
		// target (4).
		u8.update("insert into Inventory (cInvCode, cInvName, cInvStd) values ('01001','Steel plate','2mm'),('01002','Steel bar','12mm'),('01003','Copper wire','1.5mm')");
		jdbc.update("delete from PM_Material");
		jdbc.update("insert into PM_Material (id, number, name, description) values (1,'01001','Steel plate','2mm'),(2,'01002','Old bar','12mm'),(3,'09999','Gone','x')");
		session = login("admin", "admin", "pc");
	}

	/**
	 * Extra arguments are name/value pairs; an odd count throws on the missing value. A repeated
	 * name adds another value, which is how several selectImportRowParam rows are sent at once.
	 */
	MvcResult call(String method, String... params) throws Exception {
		org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder b = post("/core/" + method + ".do")
				.session(session).param("appService", "importDataCoreService").param("moduleFileName", RULE);
		for (int i = 0; i < params.length; i += 2)
			b.param(params[i], params[i + 1]);
		return mvc.perform(b).andReturn();
	}

	/** code of each listed row -> its import state */
	static Map<String, String> states(MvcResult r) {
		// The TreeMap sorts the keys, so toString gives a fixed order for comparison. Each key is
		// a row's select parameter, such as code=01002&importRecordType=2.
		Map<String, String> m = new TreeMap<String, String>();
		for (IReportRecord rec : (List<IReportRecord>) r.getRequest().getAttribute("resultList"))
			m.put(rec.getSelectRowParam(), rec.getImportRecordType());
		return m;
	}

	List<Map<String, Object>> materials() {
		// Ordering by number keeps the list's toString stable for the assertions.
		return jdbc.queryForList("select number, name, description, status from PM_Material order by number");
	}

	@Test
	public void comparePageListsSourceRowsWithTheirState() throws Exception {
		assertEquals("/WEB-INF/config/modules/core/report/importdata/ShowImportRecords.jsp",
				call("initPage").getResponse().getForwardedUrl());
		MvcResult r = call("queryImportResult");
		assertEquals("/WEB-INF/config/modules/core/report/importdata/ShowImportDataContent.jsp", r.getResponse().getForwardedUrl());
		assertEquals("{code=01001&importRecordType=1=1, code=01002&importRecordType=2=2, code=01003&importRecordType=0=0, "
				+ "code=09999&importRecordType=4=4}", states(r).toString());
		// 3: only the rows that need importing
		assertEquals("[code=01002&importRecordType=2, code=01003&importRecordType=0, code=09999&importRecordType=4]",
				states(call("queryImportResult", "nsImportDataFlag", "3")).keySet().toString());
	}

	@Test
	public void importSelectedRowsInsertsAndUpdatesTarget() throws Exception {
		// One new row (01003, state 0) and one changed row (01002, state 2) are imported in a
		// single request.
		MvcResult r = call("json/doImportQueryData", "selectImportRowParam", "code=01003&importRecordType=0",
				"selectImportRowParam", "code=01002&importRecordType=2");
		assertEquals("{\"billId\":2}", r.getResponse().getContentAsString());
		// Only the imported rows get status 1. 01001 and 09999 were not selected and stay as
		// seeded.
		assertEquals("[{number=01001, name=Steel plate, description=2mm, status=null}, "
				+ "{number=01002, name=Steel bar, description=12mm, status=1}, {number=01003, name=Copper wire, description=1.5mm, status=1}, "
				+ "{number=09999, name=Gone, description=x, status=null}]", materials().toString());
		// The changed row is updated in place, so it keeps its seeded id 2.
		assertEquals(2, jdbc.queryForObject("select id from PM_Material where number='01002'", Integer.class).intValue());
	}

	@Test
	public void deleteImportedRowsRunsDeleteEvents() throws Exception {
		MvcResult r = call("json/deleteImportQueryData", "selectImportRowParam", "code=09999&importRecordType=4",
				"selectImportRowParam", "code=01001&importRecordType=1");
		assertEquals("{\"billId\":1}", r.getResponse().getContentAsString());
		assertEquals("[{number=01002, name=Old bar, description=12mm, status=null}]", materials().toString());
	}

	@Test
	public void deleteImportSkipsARowGoneFromTheSource() throws Exception {
		// 01009 is not in the source. It is passed over, and 01001 in the same request is still
		// deleted.
		MvcResult r = call("json/deleteImportQueryData", "selectImportRowParam", "code=01009&importRecordType=1",
				"selectImportRowParam", "code=01001&importRecordType=1");
		assertEquals("{\"billId\":1}", r.getResponse().getContentAsString());
		assertEquals(0, jdbc.queryForObject("select count(1) from PM_Material where number='01001'", Integer.class).intValue());
	}

	/** triggers the scheduled job now and waits until it has run */
	void runScheduledImport(String startScheduler) throws Exception {
		// The listener is registered before the trigger, so the latch counts down once the job has
		// run. The finally block puts startScheduler back to "0" and removes the listener, so
		// later triggers and tests neither import nor count on it.
		Scheduler scheduler = wac.getBean("importDataScheduler", Scheduler.class);
		final CountDownLatch done = new CountDownLatch(1);
		scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
			public String getName() {
				return "importTest";
			}

			public void jobWasExecuted(JobExecutionContext c, JobExecutionException e) {
				done.countDown();
			}
		});
		AppContextResource.map.put("startScheduler", startScheduler);
		try {
			scheduler.triggerJob(new JobKey("importDataJob"));
			assertTrue(done.await(60, TimeUnit.SECONDS));
		} finally {
			AppContextResource.map.put("startScheduler", "0");
			scheduler.getListenerManager().removeJobListener("importTest");
		}
	}

	@Test
	public void scheduledImportRunsOnlyWhenStartSchedulerIs1() throws Exception {
		List<Map<String, Object>> before = materials();
		// With startScheduler set to 2, the job runs but writes nothing. With 1, it imports 01002
		// and 01003 and removes 09999, which is absent from the source.
		runScheduledImport("2");
		assertEquals(before, materials());
		runScheduledImport("1");
		assertEquals("[{number=01001, name=Steel plate, description=2mm, status=null}, "
				+ "{number=01002, name=Steel bar, description=12mm, status=1}, {number=01003, name=Copper wire, description=1.5mm, status=1}]",
				materials().toString());
	}

	@Test
	public void businessSaveImportsTheSavedRecord() throws Exception {
		// Saving a test order also writes an SO_SOMain row in the source database, with the same
		// ID and with the order's number as cSOCode.
		int id = json(jsonCall("save", "testOrderService", session).param("workFlowFlag", "2").param("bean.customer.id", "1")
				.param("bean.employee.id", "1").param("bean.name", "first order")).getIntValue("id");
		assertEquals("[{cSOCode=" + jdbc.queryForObject("select number from TS_TestOrder where id=?", String.class, id)
				+ ", cMemo=first order}]", u8.queryForList("select cSOCode, cMemo from SO_SOMain where ID=?", id).toString());
	}

	@Test
	public void maintenanceEventRunsAndFilterEventHidesItsRows() throws Exception {
		// the menu entry opens the events page
		MvcResult r = mvc.perform(get("/" + jdbc.queryForObject("select urlName from TS_Module where id=6", String.class)).session(session)).andReturn();
		assertEquals("/WEB-INF/config/modules/core/system/db/DbManager.jsp", r.getResponse().getForwardedUrl());
		List<InvokeEventConfigure> events = ((DbManagerForm) r.getRequest().getAttribute("form")).getDtlList();
		// Saving the one enabled event with invCode 01003 marks that inventory row invalid. The
		// filter event then keeps 01003 out of the compare list.
		assertEquals(1, events.size()); // the disabled one is left out
		json(jsonCall("save", "dbManagerService", session).param("dtlList[0].id", events.get(0).getId()).param("invCode", "01003"));
		assertEquals(1, u8.queryForObject("select count(1) from Inventory where bInvalid=1 and cInvCode='01003'", Integer.class).intValue());
		assertEquals("[code=01001&importRecordType=1, code=01002&importRecordType=2, code=09999&importRecordType=4]",
				states(call("queryImportResult")).keySet().toString());
	}

	@Test
	public void ruleEventsExtendAColumnPerWarehouseAndHideTheSpec() throws Exception {
		JSONObject grid = JSON.parseObject(mvc.perform(post("/core/report/json/returnDatagrid.do").session(session)
				.param("appService", "reportResolver").param("moduleFileName", "importdata/U8InventoryStockReport")).andReturn()
				.getResponse().getContentAsString());
		JSONArray cols = grid.getJSONArray("columns").getJSONArray(0);
		// Column 2, spec, comes back hidden. Columns 3 and 4 are the stock columns added one per
		// warehouse, titled with the warehouse names.
		assertEquals("spec true, stock_0 Main store, stock_1 Spare store", cols.getJSONObject(2).getString("field") + " "
				+ cols.getJSONObject(2).getBooleanValue("hidden") + ", stock_0 " + cols.getJSONObject(3).getString("title")
				+ ", stock_1 " + cols.getJSONObject(4).getString("title"));
		JSONObject first = grid.getJSONArray("rows").getJSONObject(0);
		assertEquals("01001 5 2", first.getString("code") + " " + first.getIntValue("stock_0") + " " + first.getIntValue("stock_1"));
	}

	@Test
	public void aFailingRowStopsTheImportAndLeavesItUnwritten() throws Exception {
		// Sets a 250-character name: 250 NUL chars, each replaced with 'x'. 01002 comes before it
		// in the request and is still written; 01003 fails, and the response carries alertMsg.
		u8.update("update Inventory set cInvName=? where cInvCode='01003'", new String(new char[250]).replace('\0', 'x'));
		MvcResult r = call("json/doImportQueryData", "selectImportRowParam", "code=01002&importRecordType=2",
				"selectImportRowParam", "code=01003&importRecordType=0");
		assertTrue(r.getResponse().getContentAsString(), r.getResponse().getContentAsString().contains("alertMsg"));
		assertEquals("[{number=01001, name=Steel plate, description=2mm, status=null}, "
				+ "{number=01002, name=Steel bar, description=12mm, status=1}, {number=09999, name=Gone, description=x, status=null}]",
				materials().toString());
	}

	@Test
	public void aRowWhoseCodeHoldsAnAmpersandIsImported() throws Exception {
		u8.update("insert into Inventory (cInvCode, cInvName, cInvStd) values ('R&D1','Probe','x')");
		// The code itself holds '&', yet the row parameter still resolves code to R&D1.
		call("json/doImportQueryData", "selectImportRowParam", "code=R&D1&importRecordType=0");
		assertEquals("[{name=Probe}]", jdbc.queryForList("select name from PM_Material where number='R&D1'").toString());
	}

	@Test
	public void aRowWhoseCodeHoldsAQuoteIsImportedMarkedAndDeleted() throws Exception {
		// The doubled quote is the SQL literal for the code O'B1.
		u8.update("insert into Inventory (cInvCode, cInvName, cInvStd) values ('O''B1','Probe','x')");
		call("json/doImportQueryData", "selectImportRowParam", "code=O'B1&importRecordType=0");
		assertEquals("[{name=Probe, status=1}]", jdbc.queryForList("select name, status from PM_Material where number='O''B1'").toString());
		call("json/deleteImportQueryData", "selectImportRowParam", "code=O'B1&importRecordType=1");
		assertEquals(0, jdbc.queryForObject("select count(1) from PM_Material where number='O''B1'", Integer.class).intValue());
	}

	/** a value with a quote stays one literal in a target field's SQL and in the history query of a delete */
	@Test
	public void aQuotedValueFindsItsRowInFieldSqlAndDeleteHistory() throws Exception {
		jdbc.update("update PM_Material set number='O''B1' where id=1");
		Map<String, Object> map = new java.util.HashMap<String, Object>(java.util.Collections.singletonMap("code", "O'B1"));
		TargetFieldRuleBean f = new TargetFieldRuleBean();
		f.setFieldName("name");
		f.setTableName("PM_Material");
		// The ${code} placeholder sits inside quotes, so a value of O'B1 must stay one literal for
		// the query to find id 1's name.
		f.setStaticSql("select name from PM_Material where number='${code}'");
		ReportFieldPoint p = new ReportFieldPoint();
		p.setTargetField(f);
		new CastSqlTargetFieldValue().completeField(null, p, null, null, map, null, AppContext.getBaseService());
		assertEquals("Steel plate", p.getTargetValue());
		TargetTableRuleBean t = new TargetTableRuleBean();
		t.setTargetFields(java.util.Arrays.asList(f));
		t.setNeedLoadHistoryRecord("1");
		t.setQueryHistoryRecordSql(" from PM_Material where number='${code}'");
		DataSourceManager dsm = new DataSourceManager();
		dsm.getContextMap().putAll(map);
		ExecuteDeleteTargetRecordImpl d = new ExecuteDeleteTargetRecordImpl();
		d.injectDbService(AppContext.getBaseService().getDb());
		assertEquals("Steel plate", d.completeRecord(null, dsm, t, null, null, null).getFieldByName("name").getHistoryValue());
	}

	@Test
	public void recordRangeGreaterThanStartsAtTheGivenRow() throws Exception {
		// Start row 2 with ">" drops the first listed row, 01001, and keeps the three after it.
		assertEquals("[code=01002&importRecordType=2, code=01003&importRecordType=0, code=09999&importRecordType=4]",
				states(call("queryImportResult", "importDataRecordRange_startControl", "2", "importDataRecordRange_selected", ">"))
						.keySet().toString());
	}
}
