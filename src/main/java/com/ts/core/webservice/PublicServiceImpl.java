/*
 * Builds Apache CXF client proxies. The first method targets MyWebService at a fixed endpoint, and
 * the second targets any interface at an address the caller supplies. Each call creates a new
 * factory and proxy, and nothing is cached.
 */
package com.ts.core.webservice;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;

public class PublicServiceImpl {
	public final MyWebService getwebservice() {
	
		JaxWsProxyFactoryBean client = new JaxWsProxyFactoryBean();
		client.setServiceClass(MyWebService.class);
		client.setAddress("http://localhost/fap/webservice/mywebservice");
		MyWebService mywebservice = (MyWebService) client.create();
		return mywebservice;
	}
	
	 //传入Webservice接口类::Interface、WebService内部定义端点地址::URL
	public final Object getwebservice(Class webserviceClass,String webserviceAddress) {
		JaxWsProxyFactoryBean client = new JaxWsProxyFactoryBean();
		client.setServiceClass(webserviceClass);
		client.setAddress(webserviceAddress);
		// The caller must cast the returned proxy to the interface it passed in.
		return client.create();
	}
	
	
}
