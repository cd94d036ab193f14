package com.ts.core.common.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.util.NestedServletException;

/** Job 2: each URL kind under /core and /app reaches the bean method named by appService and the URL. */
public class DispatchTest extends WebTestBase {

	@Test
	public void eachUrlKindReachesTheServiceMethod() throws Exception {
		MockHttpSession s = login();
		String modules = "/WEB-INF/config/modules";
		// page: a String result is a module view
		mvc.perform(get("/core/login.do").param("appService", "userService")).andExpect(forwardedUrl(modules + "/core/user/Login.jsp"));
		// json: the object is written as JSON
		mvc.perform(get("/core/json/countOnLinePers.do").session(s).param("appService", "userService"))
				.andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_JSON)).andExpect(jsonPath("$.id").exists());
		// execute: a non-view object is written as JSON by the dispatcher
		mvc.perform(get("/app/execute/countOnLinePers.do").session(s).param("appService", "userService")).andExpect(jsonPath("$.id").exists());
		// recJson / recToJson: the form comes from the JSON body
		String body = "{\"configures\":[{\"keyName\":\"one\",\"sql\":\"select 1\",\"valueSaveList\":\"0\"}]}";
		mvc.perform(post("/app/recJson/executeSql.do").session(s).param("appService", "executeSqlTsService")
				.contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(jsonPath("$.one").value(1));
		mvc.perform(post("/core/recToJson/executeSql.do").session(s).param("appService", "executeSqlTsService")
				.contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(jsonPath("$.one").value(1));
		// stream: the method writes the response itself; the dispatcher adds nothing
		mvc.perform(get("/core/stream/countOnLinePers.do").session(s).param("appService", "userService"))
				.andExpect(status().isOk()).andExpect(content().string(""));
		// an error comes back as an OperatePromptBean, not an HTTP 500
		mvc.perform(get("/core/json/noSuchMethod.do").session(s).param("appService", "userService"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.alertMsg", containsString("noSuchMethod")));
		// only a method that a business service class declares is reached, not one it inherits from elsewhere
		mvc.perform(get("/core/json/getDb.do").session(s).param("appService", "reportEngineService"))
				.andExpect(jsonPath("$.alertMsg", containsString("getDb")));
	}

	@Test
	public void argumentsAreChosenByTypeInAnyOrder() throws Exception {
		mvc.perform(get("/core/json/echo.do").session(login()).param("appService", "dispatchProbe").param("operatePattern", "list"))
				.andExpect(jsonPath("$.pattern").value("list")).andExpect(jsonPath("$.method").value("echo"))
				.andExpect(jsonPath("$.hasDb").value(true)).andExpect(jsonPath("$.appService").value("dispatchProbe"));
	}

	@Test
	public void formIsBoundFromParametersOrBody() throws Exception {
		MockHttpSession s = login();
		mvc.perform(get("/core/json/form.do").session(s).param("appService", "dispatchProbe").param("script", "a")
				.param("configures[1].keyName", "k1")).andExpect(jsonPath("$.script").value("a"))
				.andExpect(jsonPath("$.configures[1].keyName").value("k1"));
		// an index past the binder's auto-grow limit is refused, not filled up to
		mvc.perform(get("/core/json/form.do").session(s).param("appService", "dispatchProbe").param("configures[300].keyName", "k"))
				.andExpect(jsonPath("$.alertMsg", containsString("configures[300]")));
		mvc.perform(post("/core/recToJson/form.do").session(s).param("appService", "dispatchProbe")
				.contentType(MediaType.APPLICATION_JSON).content("{\"script\":\"b\",\"configures\":[{\"keyName\":\"k\"}]}"))
				.andExpect(jsonPath("$.script").value("b")).andExpect(jsonPath("$.configures[0].keyName").value("k"));
	}

	@Test
	public void voidResultRendersAppUrlInTheServiceModuleUnlessNextPageIsNull() throws Exception {
		MockHttpSession s = login();
		mvc.perform(get("/core/page.do").session(s).param("appService", "dispatchProbe"))
				.andExpect(forwardedUrl("/WEB-INF/config/modules/core/common/controller/ShowProbe.jsp"));
		mvc.perform(get("/core/page.do").session(s).param("appService", "dispatchProbe").param("appNextPage", "null"))
				.andExpect(forwardedUrl(null)).andExpect(content().string(""));
		// a true result of a page request opens the appUrl view too; appNextPage=null also stops a json answer
		mvc.perform(get("/core/flag.do").session(s).param("appService", "dispatchProbe").param("appUrl", "ShowProbe"))
				.andExpect(forwardedUrl("/WEB-INF/config/modules/core/common/controller/ShowProbe.jsp"));
		mvc.perform(get("/core/json/flag.do").session(s).param("appService", "dispatchProbe").param("appNextPage", "null"))
				.andExpect(content().string(""));
	}

	@Test
	public void errorSetOnTheContextFillsTheEmptyPrompt() throws Exception {
		mvc.perform(get("/core/execute/refuse.do").session(login()).param("appService", "dispatchProbe"))
				.andExpect(jsonPath("$.alertMsg").value("refused"));
	}

	@Test(expected = NestedServletException.class)
	public void pageRequestErrorIsRethrown() throws Exception {
		mvc.perform(get("/core/noSuchMethod.do").session(login()).param("appService", "userService"));
	}

	@Test
	public void withoutLoginRequestsGoToTheLoginPage() throws Exception {
		mvc.perform(get("/core/json/countOnLinePers.do").param("appService", "userService"))
				.andExpect(redirectedUrl("/core/login.do?appService=userService"));
	}
}
