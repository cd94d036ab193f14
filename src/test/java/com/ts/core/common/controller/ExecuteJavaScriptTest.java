/*
 * Drives executeJavaScriptService through the JSON endpoint with a logged-in session. The
 * request's other parameters become script variables. Either the variable named by returnVariable
 * or the rendered text of a template script comes back as the JSON body. A script that fails to
 * parse comes back as alertMsg instead.
 */
package com.ts.core.common.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;

/** executeJavaScriptService runs the script a request sends, with the importClassNames classes imported. */
public class ExecuteJavaScriptTest extends WebTestBase {

	@Test
	public void scriptFromTheRequestReturnsItsVariable() throws Exception {
		// qty arrives as the string "4", and qty * 3 still gives 12 because JavaScript's *
		// converts it to a number; capitalize turns "sum" into "Sum", so total is "Sum:12".
		mvc.perform(get("/core/json/executeJavaScript.do").session(login()).param("appService", "executeJavaScriptService")
				.param("qty", "4").param("returnVariable", "total")
				.param("script", "var total = StringUtils.capitalize('sum') + ':' + (qty * 3);"))
				.andExpect(content().string("\"Sum:12\""));
		// With scriptType script the text is a template whose <?j ?> part is evaluated in place:
		// 7*2+1 is 15, and it is printed as 15.0, the engine's number form.
		mvc.perform(get("/core/json/executeJavaScript.do").session(login()).param("appService", "executeJavaScriptService")
				.param("qty", "7").param("scriptType", "script").param("script", "v=<?j qty*2+1 ?>"))
				.andExpect(content().string("\"v=15.0\""));
	}

	@Test
	public void scriptErrorComesBackAsAlert() throws Exception {
		// The syntax error in "var total = ;" is not thrown to the test; the JSON response carries
		// it under alertMsg.
		mvc.perform(get("/core/json/executeJavaScript.do").session(login()).param("appService", "executeJavaScriptService")
				.param("returnVariable", "total").param("script", "var total = ;")).andExpect(jsonPath("$.alertMsg").exists());
	}
}
