/*
 * Defines a JAX-WS contract with one operation, taking "msg" and returning "needed".
 */
package com.ts.core.webservice;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService
public interface MyWebService {
	@WebResult(name="needed")
	String getmsg(@WebParam(name="msg")String getmsg);
	
}
