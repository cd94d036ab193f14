package com.ts.core.common.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.context.AppContext;
import com.ts.core.loader.ServletContextLoaderListener;
import com.ts.core.loader.SessionListener;

/**
 * The project's own WEB-INF Spring XML over MockMvc; the startup listener runs once, as web.xml orders it.
 * Requests come as the container sends them for the *.do mapping (servlet path = whole path).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/spring/applicationContext.xml"),
		@ContextConfiguration("file:src/main/webapp/WEB-INF/spring/spring-mvc.xml") })
public abstract class WebTestBase {
	private static boolean started;

	@Autowired
	protected WebApplicationContext wac;
	protected MockMvc mvc;
	protected JdbcTemplate jdbc;

	@Before
	public void setUpWeb() throws Exception {
		mvc = MockMvcBuilders.webAppContextSetup(wac).defaultRequest(get("/").with(r -> {
			r.setServletPath(r.getRequestURI());
			r.setPathInfo(null);
			return r;
		})).build();
		// other test classes start and close contexts of their own, which re-point the static AppContext
		wac.getBean(AppContext.class).setApplicationContext(wac.getParent());
		AppContext.setServletContext(wac.getServletContext());
		jdbc = new JdbcTemplate(wac.getBean("dataSource", DataSource.class));
		SessionListener.loginMap.clear();
		SessionListener.loginTimes.clear();
		SessionListener.sessionMap.clear();
		if (started)
			return;
		MockServletContext sc = (MockServletContext) wac.getServletContext();
		sc.addInitParameter("appContextResource", "/WEB-INF/config/appContextResource.xml");
		new ServletContextLoaderListener().contextInitialized(new ServletContextEvent(sc));
		// the startup events run on their own thread; the base report templates load last
		for (int i = 0; i < 600 && SimpleCachePool.baseReportTemplates == null; i++)
			Thread.sleep(100);
		started = true;
	}

	/** logs in through userService.index as the seeded administrator, in Chinese as the login page offers it */
	protected MockHttpSession login() throws Exception {
		return login("admin", "admin", "pc");
	}

	protected MockHttpSession login(String name, String password, String loginstatus) throws Exception {
		MockHttpSession s = new MockHttpSession(wac.getServletContext());
		mvc.perform(post("/core/index.do").session(s).param("appService", "userService").param("name", name)
				.param("password", password).param("loginstatus", loginstatus).param("languageKind", "cn"));
		return s;
	}

	protected JSONObject json(MockHttpServletRequestBuilder req) throws Exception {
		return JSON.parseObject(mvc.perform(req).andReturn().getResponse().getContentAsString());
	}

	protected MockHttpServletRequestBuilder jsonCall(String method, String service, MockHttpSession s) {
		return post("/core/json/" + method + ".do").session(s).param("appService", service);
	}
}
