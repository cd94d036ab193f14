/*
 * Runs the sample order through its Activiti audit workflow over HTTP: saving with detail rows and
 * a file, submitting, passing or rejecting, cancelling, subscribing, abandoning, and reading the
 * trace image and history. Small helpers chain together. saveOrder posts the multipart form.
 * submitOrder and audit open the relevant page, read the task fields from its form and post them
 * back. The process state is then checked straight through the engine's TaskService and in the
 * tables via jdbc. Each step needs the process to be where the step before it left it, so the
 * helpers are called in that order.
 */
package com.ts.core.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.activiti.engine.TaskService;
import org.activiti.engine.impl.el.FixedValue;
import org.activiti.engine.impl.task.TaskDefinition;
import org.activiti.engine.task.Task;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ts.core.common.controller.WebTestBase;
import com.ts.core.workflow.audit.WorkFlowAuditForm;
import com.ts.core.workflow.audit.WorkFlowAuditLog;
import com.ts.core.workflow.utils.WorkFlowUtil;

/** The sample order through its audit workflow, as the creator (admin) and the auditor. */
public class WorkFlowJobsTest extends WebTestBase {
	/**
	 * The appService name that most workflow calls send.
	 */
	private static final String WF = "workFlowAuditService";

	@Autowired
	private TaskService taskService;
	/**
	 * Every user here logs in with the password admin, on the pc device unless a test uses the
	 * three-argument login.
	 */
	private MockHttpSession login(String name) throws Exception {
		return login(name, "admin", "pc");
	}

	/**
	 * params are name and value pairs, one after the other, so they must come in an even count.
	 */
	private MvcResult call(MockHttpSession s, MockHttpServletRequestBuilder req, String service, String... params) throws Exception {
		req.session(s).param("appService", service);
		for (int i = 0; i < params.length; i += 2)
			req.param(params[i], params[i + 1]);
		return mvc.perform(req).andReturn();
	}

	private JSONObject json(MvcResult r) throws Exception {
		return JSON.parseObject(r.getResponse().getContentAsString());
	}

	/**
	 * Opens a workflow page by GET and returns the audit log from the form put in the request;
	 * callers post its task and key fields back.
	 */
	private WorkFlowAuditLog page(MockHttpSession s, String method, String... params) throws Exception {
		return ((WorkFlowAuditForm) call(s, get("/core/" + method + ".do"), WF, params).getRequest().getAttribute("form")).getWorkFlowAuditLog();
	}

	/**
	 * auditStatus is read as text; the tests expect "0" after save, "5" while waiting for audit,
	 * "1" when passed and "3" when rejected.
	 */
	private Map<String, Object> order(int id) {
		return jdbc.queryForMap("select number, auditStatus, processInstanceId from TS_TestOrder where id=?", id);
	}

	private int saveOrder(MockHttpSession s) throws Exception {
		// The part name binds the file to the first entry of testOrderFileList.
		MockMultipartFile file = new MockMultipartFile("testOrderFileList[0].file", "order.txt", "text/plain", "order".getBytes());
		// Two detail rows of 10 and 20 add up to the total of 30.
		MvcResult r = call(s, fileUpload("/core/json/save.do").file(file), "testOrderService", "bean.name", "测试", "bean.customer.id", "1",
				"bean.employee.id", "1", "bean.orderDate", "2024-01-02", "bean.totalAmount", "30", "testOrderDtlList[0].material.id", "1",
				"testOrderDtlList[0].qty", "1", "testOrderDtlList[0].price", "10", "testOrderDtlList[0].amount", "10",
				"testOrderDtlList[1].material.id", "1", "testOrderDtlList[1].qty", "2", "testOrderDtlList[1].price", "10",
				"testOrderDtlList[1].amount", "20");
		return json(r).getIntValue("id");
	}

	/** saves an order (its save hook starts the process) and submits it as the creator */
	private String submitOrder(MockHttpSession creator) throws Exception {
		int id = saveOrder(creator);
		String inst = (String) order(id).get("processInstanceId");
		// The submit page supplies the current task id and the keys that the submit post must send
		// back.
		WorkFlowAuditLog log = page(creator, "doInitSubmitWorkFlowAudit", "processInstanceId", inst);
		call(creator, post("/core/json/doSubmit.do"), WF, "processInstanceId", inst, "workFlowAuditLog.taskId", log.getTaskId(),
				"workFlowAuditLog.businessKey", log.getBusinessKey(), "workFlowAuditLog.processDefinitionKey", log.getProcessDefinitionKey(),
				"workFlowAuditLog.workFlowConfigureFile", log.getWorkFlowConfigureFile(), "workFlowAuditLog.taskTitle", log.getTaskTitle());
		return inst;
	}

	private MvcResult audit(MockHttpSession auditor, String inst, String auditStatus) throws Exception {
		// appUrl AuditWorkFlow picks the audit page; the post adds the status and a comment built
		// from it, for example 意见1 for status 1.
		WorkFlowAuditLog log = page(auditor, "addWorkFlowAudit", "processInstanceId", inst, "appUrl", "AuditWorkFlow");
		return call(auditor, post("/core/json/save.do"), WF, "processInstanceId", inst, "workFlowAuditLog.taskId", log.getTaskId(),
				"workFlowAuditLog.taskNodeType", log.getTaskNodeType(), "workFlowAuditLog.businessKey", log.getBusinessKey(),
				"workFlowAuditLog.processDefinitionKey", log.getProcessDefinitionKey(), "workFlowAuditLog.workFlowConfigureFile",
				log.getWorkFlowConfigureFile(), "workFlowAuditLog.taskTitle", log.getTaskTitle(), "workFlowAuditLog.auditStatus", auditStatus,
				"workFlowAuditLog.description", "意见" + auditStatus);
	}

	private Task task(String inst) {
		// singleResult assumes at most one active task in the process and gives null when none is
		// left.
		return taskService.createTaskQuery().processInstanceId(inst).singleResult();
	}

	private String businessKey(String inst) {
		// The order id is kept in the process variable tableKeyId and read through the current
		// task, so this needs an active task.
		return (String) taskService.getVariable(task(inst).getId(), "tableKeyId");
	}

	@Test
	public void job1SaveOrderWithDetailsAndFile() throws Exception {
		int id = saveOrder(login("admin"));
		assertTrue(id > 0);
		assertNotNull(order(id).get("number"));
		// There is one row for each detail entry and one for the uploaded file.
		assertEquals(2, jdbc.queryForObject("select count(*) from TS_TestOrderDtl where testOrderId=?", Integer.class, id).intValue());
		assertEquals(1, jdbc.queryForObject("select count(*) from TS_TestOrderFile where testOrderId=?", Integer.class, id).intValue());
	}

	@Test
	public void job2SubmitStartsProcessAndAuditorWaits() throws Exception {
		MockHttpSession creator = login("admin");
		int id = saveOrder(creator);
		String inst = (String) order(id).get("processInstanceId");
		// A saved but unsubmitted order has status 0 even though its process already exists.
		assertEquals("0", order(id).get("auditStatus"));
		MvcResult page = call(creator, get("/core/doInitSubmitWorkFlowAudit.do"), WF, "processInstanceId", inst);
		assertEquals("/WEB-INF/config/modules/core/workflow/audit/SubmitWorkFlowAudit.jsp", page.getResponse().getForwardedUrl());
		// submitOrder saves a second order, so from here inst names a new process.
		inst = submitOrder(creator);
		assertEquals("auditTask", task(inst).getTaskDefinitionKey());
		// The audit task is offered to user 2 as a candidate rather than assigned.
		assertEquals(1, taskService.createTaskQuery().processInstanceId(inst).taskCandidateUser("2").count());
		assertEquals("5", order(Integer.parseInt(businessKey(inst))).get("auditStatus"));
	}

	@Test
	public void job3WaitingListAndCount() throws Exception {
		String inst = submitOrder(login("admin"));
		MockHttpSession auditor = login("auditor");
		// The waiting count comes back under billId.
		int count = json(call(auditor, get("/core/json/getOARemind.do"), "queryWorkFlowWaitAuditService")).getIntValue("billId");
		String list = call(auditor, get("/core/json/queryReportResult.do"), "reportResolver", "moduleFileName", "WorkFlowWaitAuditReport")
				.getResponse().getContentAsString();
		assertTrue(list, list.contains(task(inst).getId()));
		int rows = JSON.parseArray(list).getJSONObject(0).getJSONObject("datagrid").getJSONArray("rows").size();
		assertTrue(count >= 1);
		// The reminder count and the report rows must agree for the auditor.
		assertEquals(count, rows);
	}

	@Test
	public void waitingListFiltersByTheProcessInstanceItShows() throws Exception {
		String inst = submitOrder(login("admin"));
		MockHttpSession auditor = login("auditor");
		String list = call(auditor, get("/core/json/queryReportResult.do"), "reportResolver", "moduleFileName", "WorkFlowWaitAuditReport",
				"processInstanceId", inst).getResponse().getContentAsString();
		assertTrue(list, list.contains(task(inst).getId()));
		// Filtered by process instance, both the report and the count narrow down to this one
		// task.
		assertEquals(1, json(call(auditor, get("/core/json/getOARemind.do"), "queryWorkFlowWaitAuditService", "processInstanceId", inst))
				.getIntValue("billId"));
	}

	@Test
	public void creatorPlaceholderGivesANextAuditorLog() {
		// A task definition with the placeholder creatorId as assignee, and no process given, must
		// still give a log entry for the creator.
		TaskDefinition taskD = new TaskDefinition(null);
		taskD.setAssigneeExpression(new FixedValue("creatorId"));
		assertEquals("单据创建者", WorkFlowUtil.createWorkFlowAuditLogs(null, taskD).get(0).getAssignmentName());
	}

	@Test
	public void job4ApproveAndReject() throws Exception {
		MockHttpSession creator = login("admin"), auditor = login("auditor");
		String passed = submitOrder(creator);
		String id = businessKey(passed);
		// Passing moves the order to status 1 and the process to subscribeTask, and leaves two log
		// rows, one for the submit and one for the audit.
		assertTrue(json(audit(auditor, passed, "1")).getIntValue("billId") > 0);
		assertEquals("1", order(Integer.parseInt(id)).get("auditStatus"));
		assertEquals("subscribeTask", task(passed).getTaskDefinitionKey());
		assertEquals(2, jdbc.queryForObject("select count(*) from TS_WorkFlowAuditLog where processInstanceId=?", Integer.class, passed).intValue());

		String rejected = submitOrder(creator);
		id = businessKey(rejected);
		// Rejecting sends the process back to submitTask and leaves a reminder assigned to user 1.
		audit(auditor, rejected, "3");
		assertEquals("3", order(Integer.parseInt(id)).get("auditStatus"));
		assertEquals("submitTask", task(rejected).getTaskDefinitionKey());
		assertEquals(1, jdbc.queryForObject("select count(*) from TS_RemindTask where processInstanceId=? and assignee='1'", Integer.class, rejected)
				.intValue());
	}

	@Test
	public void job5CancelSubscribeAbandon() throws Exception {
		MockHttpSession creator = login("admin"), auditor = login("auditor");
		String inst = submitOrder(creator);
		// Cancelling before anyone audits returns the process to submitTask.
		call(creator, post("/core/json/doCancelSubmitWorkFlow.do"), WF, "processInstanceId", inst, "taskId", task(inst).getId());
		assertEquals("submitTask", task(inst).getTaskDefinitionKey());

		inst = submitOrder(creator);
		audit(auditor, inst, "3");
		Map<String, Object> remind = jdbc.queryForMap("select id, businessKey from TS_RemindTask where processInstanceId=?", inst);
		String remindId = remind.get("id").toString();
		// A reminder row is opened by its own id together with taskRowType remind, not by an
		// engine task id.
		MvcResult page = call(creator, get("/core/addWorkFlowAudit.do"), WF, "taskRowType", "remind", "taskId", remindId);
		assertTrue(page.getResponse().getForwardedUrl().endsWith("/SubscribeWorkFlow.jsp"));
		call(creator, post("/core/json/doSubscribe.do"), WF, "taskRowType", "remind", "workFlowAuditLog.taskId", remindId,
				"workFlowAuditLog.businessKey", (String) remind.get("businessKey"), "workFlowAuditLog.processDefinitionKey", "testOrder",
				"workFlowAuditLog.workFlowConfigureFile", "TestOrderServiceReport");
		// Subscribing to the reminder removes every reminder row of this process.
		assertEquals(0, jdbc.queryForObject("select count(*) from TS_RemindTask where processInstanceId=?", Integer.class, inst).intValue());

		inst = submitOrder(creator);
		audit(auditor, inst, "1");
		// Deleting after approval undoes the audit: the process returns to auditTask and the order
		// to status 5.
		JSONObject prompt = json(call(auditor, post("/core/json/delete.do"), WF, "processInstanceId", inst, "taskId", task(inst).getId()));
		assertEquals(prompt.toString(), "弃审操作成功！", prompt.getString("statememt"));
		assertEquals("auditTask", task(inst).getTaskDefinitionKey());
		assertEquals("5", order(Integer.parseInt(businessKey(inst))).get("auditStatus"));

		inst = submitOrder(creator); // abandoned before its audit: the new submit task is the creator's again
		String id = businessKey(inst);
		// The task is then found through the process id stored on the order row rather than
		// through inst.
		call(auditor, post("/core/json/delete.do"), WF, "processInstanceId", inst, "taskId", task(inst).getId());
		assertEquals("1", task((String) order(Integer.parseInt(id)).get("processInstanceId")).getAssignee());
	}

	@Test
	public void job6TraceDiagramAndHistory() throws Exception {
		MockHttpSession creator = login("admin");
		String inst = submitOrder(creator);
		audit(login("auditor"), inst, "1");
		MockHttpServletResponse png = call(creator, get("/core/stream/readResource.do"), WF, "processInstanceId", inst).getResponse();
		byte[] b = png.getContentAsByteArray();
		// Bytes 1 to 3 must be the letters PNG of the PNG signature; byte 0 is not checked.
		assertTrue(b.length > 100 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G');
		MvcResult r = call(creator, get("/core/lookupHistoricProcess.do"), WF, "processInstanceId", inst, "appUrl", "LookupHistoricProcess");
		List<Map> history = (List<Map>) r.getRequest().getAttribute("historicWorkFlow");
		Map audited = null;
		// The last history entry named 审核 is kept; its assignee and comment must be the auditor's
		// and the comment that audit sent for status 1.
		for (Map h : history)
			if ("审核".equals(h.get("activityName"))) audited = h;
		assertEquals("审核员", audited.get("assignee"));
		assertEquals("意见1", audited.get("comment"));
	}

	/** a page that is there to render: the view file the request was forwarded to */
	private String view(MvcResult r) {
		// Fails unless the forwarded view exists as a file, and returns only its file name.
		String url = r.getResponse().getForwardedUrl();
		assertTrue(url, new File("src/main/webapp" + url).isFile());
		return url.substring(url.lastIndexOf('/') + 1);
	}

	@Test
	public void mobileUserOpensTheAppViews() throws Exception {
		MockHttpSession creator = login("admin", "admin", "mobile");
		String inst = (String) order(saveOrder(creator)).get("processInstanceId");
		// Mobile logins get the App versions of the workflow pages.
		assertEquals("AppSubmitWorkFlowAudit.jsp", view(call(creator, get("/core/doInitSubmitWorkFlowAudit.do"), WF, "processInstanceId", inst)));
		inst = submitOrder(creator);
		MockHttpSession auditor = login("auditor", "admin", "mobile");
		assertEquals("AppAuditWorkFlow.jsp", view(call(auditor, get("/core/addWorkFlowAudit.do"), WF, "processInstanceId", inst)));
		audit(auditor, inst, "1");
		// After approval, the creator's page is the subscribe view.
		assertEquals("AppSubscribeWorkFlow.jsp", view(call(creator, get("/core/addWorkFlowAudit.do"), WF, "processInstanceId", inst)));
	}

	/** a task already handled is not handled twice: the second approval gets the alert and writes no log */
	@Test
	public void approvingAHandledTaskIsRefused() throws Exception {
		MockHttpSession auditor = login("auditor");
		String inst = submitOrder(login("admin"));
		WorkFlowAuditLog log = page(auditor, "addWorkFlowAudit", "processInstanceId", inst, "appUrl", "AuditWorkFlow");
		// The same parameters are posted twice; taskNodeType and the keys are given as literals
		// rather than taken from the log.
		String[] params = { "workFlowAuditLog.taskId", log.getTaskId(), "workFlowAuditLog.taskNodeType", "audit", "workFlowAuditLog.businessKey",
				log.getBusinessKey(), "workFlowAuditLog.processDefinitionKey", "testOrder", "workFlowAuditLog.workFlowConfigureFile",
				"TestOrderServiceReport", "workFlowAuditLog.auditStatus", "1" };
		call(auditor, post("/core/json/save.do"), WF, params);
		JSONObject again = json(call(auditor, post("/core/json/save.do"), WF, params));
		assertEquals("该任务信息已被审核!", again.getString("alertMsg"));
		// Two log rows, the submit and the one approval, show that the refused second try wrote
		// nothing.
		assertEquals(2, jdbc.queryForObject("select count(*) from TS_WorkFlowAuditLog where processInstanceId=?", Integer.class, inst).intValue());
	}

	/** cancelling a submit when the process has no active task any more answers without an error (slip at :143) */
	@Test
	public void cancelSubmitOfAFinishedProcess() throws Exception {
		MockHttpSession creator = login("admin");
		String inst = submitOrder(creator);
		audit(login("auditor"), inst, "1");
		WorkFlowAuditLog log = page(creator, "addWorkFlowAudit", "processInstanceId", inst);
		// After approval, the creator's pending step is a subscribe.
		assertEquals("subscribe", log.getTaskNodeType());
		call(creator, post("/core/json/doSubscribe.do"), WF, "workFlowAuditLog.taskId", log.getTaskId(), "workFlowAuditLog.businessKey",
				log.getBusinessKey(), "workFlowAuditLog.processDefinitionKey", "testOrder", "workFlowAuditLog.workFlowConfigureFile",
				"TestOrderServiceReport");
		// Subscribing ends the process, so no active task remains.
		assertEquals(null, task(inst));
		// No taskId is sent, since the process has no task left to name.
		JSONObject prompt = json(call(creator, post("/core/json/doCancelSubmitWorkFlow.do"), WF, "processInstanceId", inst));
		assertFalse(prompt.containsKey("alertMsg"));
	}
}
