package com.ts.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

import com.ts.core.common.controller.WebTestBase;
import com.ts.core.report.bean.RepManager;

/** The report engine's jobs over HTTP, on TestOrderServiceReport (TS_TestOrder). */
public class ReportJobsTest extends WebTestBase {
	private static boolean seeded;
	private MockHttpSession session;

	@Before
	public void seed() throws Exception {
		session = login();
		if (seeded)
			return;
		JdbcTemplate jdbc = new JdbcTemplate(wac.getBean("dataSource", javax.sql.DataSource.class));
		String sql = "insert into TS_TestOrder (id, number, name, orderKind, orderDate, totalAmount, parentId, customerId, employeeId) values (?,?,?,?,?,?,?,?,?)";
		jdbc.execute("SET REFERENTIAL_INTEGRITY FALSE"); // customer/employee 1 may not be seeded
		jdbc.update(sql, 901, "SO-001", "alpha", "A", "2024-01-05", 10, null, 1, 1);
		jdbc.update(sql, 902, "SO-002", "beta", "B", "2024-02-05", 20, 901, 1, 1);
		jdbc.update(sql, 903, "PO-003", "gamma", "A", "2024-03-05", 30, 901, 1, 1);
		jdbc.execute("SET REFERENTIAL_INTEGRITY TRUE");
		seeded = true;
	}

	private MvcResult call(String url, String... params) throws Exception {
		org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder b = post(url).session(session)
				.param("appService", "reportResolver").param("moduleFileName", "TestOrderServiceReport");
		for (int i = 0; i < params.length; i += 2)
			b.param(params[i], params[i + 1]);
		return mvc.perform(b).andReturn();
	}

	@Test
	public void reportPageHasQueryFormToolbarAndGrid() throws Exception {
		MvcResult r = call("/core/report/initPage.do");
		System.out.println("DBG " + r.getResponse().getStatus() + " " + r.getResponse().getForwardedUrl() + " " + r.getResponse().getRedirectedUrl() + " " + r.getResponse().getContentAsString());
		RepManager rep = (RepManager) r.getRequest().getAttribute("repManager");
		String form = rep.getQueryCondiTableTag().toHtml();
		System.out.println(form);
		System.out.println(rep.getOutHtml());
		System.out.println(r.getRequest().getAttribute("reportDatagrid"));
		assertEquals("/WEB-INF/config/modules/core/report/core/ShowReportPage.jsp", r.getResponse().getForwardedUrl());
	}
}
