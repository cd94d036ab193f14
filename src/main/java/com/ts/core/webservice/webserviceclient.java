/*
 * Standalone program that builds a CXF proxy for MyWebService, calls getmsg once and prints the
 * reply. The service must already be running at that endpoint.
 */
package com.ts.core.webservice;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;

public class webserviceclient {
	public static void main(String[] args) {
		JaxWsProxyFactoryBean client = new JaxWsProxyFactoryBean();
		client.setServiceClass(MyWebService.class);
		client.setAddress("http://localhost/fap/webservice/mywebservice");
		MyWebService mywebservice = (MyWebService) client.create();
		System.out.println(mywebservice.getmsg("sdfsdf"));
	}
}
