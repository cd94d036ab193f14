package com.ts.core.common.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import javax.servlet.ServletContextEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.context.AppContext;
import com.ts.core.loader.ServletContextLoaderListener;

/** The project's own WEB-INF Spring XML over MockMvc; the startup listener runs once, as web.xml orders it. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/spring/applicationContext.xml"),
		@ContextConfiguration("file:src/main/webapp/WEB-INF/spring/spring-mvc.xml") })
public abstract class WebTestBase {
	private static boolean started;

	@Autowired
	protected WebApplicationContext wac;
	protected MockMvc mvc;

	@Before
	public void setUpWeb() throws Exception {
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
		// other test classes start and close contexts of their own, which re-point the static AppContext
		wac.getBean(AppContext.class).setApplicationContext(wac.getParent());
		AppContext.setServletContext(wac.getServletContext());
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

	/** logs in through userService.index as the seeded administrator */
	protected MockHttpSession login() throws Exception {
		MockHttpSession session = new MockHttpSession();
		mvc.perform(post("/core/index.do").session(session).param("appService", "userService")
				.param("name", "admin").param("password", "admin").param("loginstatus", "pc"));
		return session;
	}
}
