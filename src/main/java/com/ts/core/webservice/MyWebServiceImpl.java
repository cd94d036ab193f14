/*
 * Server implementation published as "mywebservice"; it returns the received message with a
 * success suffix appended.
 */
package com.ts.core.webservice;

import javax.jws.WebService;

@WebService(endpointInterface="com.ts.core.webservice.MyWebService",serviceName="mywebservice")
public class MyWebServiceImpl implements MyWebService {
	public String getmsg(String getmsg) {
		
		return getmsg+"获取成功!";
	}

}
