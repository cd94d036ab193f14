package com.ts.core.system;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.Before;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ts.core.common.controller.WebTestBase;
import com.ts.core.context.AppContext;
import com.ts.core.loader.SessionListener;

/** Requests as the container sends them for the *.do mapping (servlet path = whole path), logins, JSON calls. */
public abstract class SystemTestBase extends WebTestBase {

	protected JdbcTemplate jdbc;

	@Before
	public void setUpSystem() {
		// other test classes start and close Spring contexts of their own; the services reach theirs through AppContext
		wac.getBean("appContext", AppContext.class).setApplicationContext(wac.getParent());
		AppContext.setServletContext(wac.getServletContext());
		mvc = MockMvcBuilders.webAppContextSetup(wac).defaultRequest(get("/").with(r -> {
			r.setServletPath(r.getRequestURI());
			r.setPathInfo(null);
			return r;
		})).build();
		jdbc = new JdbcTemplate(wac.getBean("dataSource", javax.sql.DataSource.class));
		SessionListener.loginMap.clear();
		SessionListener.loginTimes.clear();
		SessionListener.sessionMap.clear();
	}

	protected MockHttpSession login(String name, String password, String loginstatus) throws Exception {
		MockHttpSession s = new MockHttpSession();
		mvc.perform(post("/core/index.do").session(s).param("appService", "userService").param("name", name)
				.param("password", password).param("loginstatus", loginstatus));
		return s;
	}

	protected JSONObject json(MockHttpServletRequestBuilder req) throws Exception {
		return JSON.parseObject(mvc.perform(req).andReturn().getResponse().getContentAsString());
	}

	protected MockHttpServletRequestBuilder jsonCall(String method, String service, MockHttpSession s) {
		return post("/core/json/" + method + ".do").session(s).param("appService", service);
	}
}
