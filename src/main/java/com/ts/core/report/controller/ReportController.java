/*
 * Spring MVC controller for paths under /sys/report. The chooseReport handler reads the request
 * context stored under Globals.APP_REQUESTCONTEXT, prints the appService request parameter to
 * standard output and forwards to the /core/user/Login view. The checkLogin handler fetches the
 * userService bean from the web application context and returns no view.
 */
package com.ts.core.report.controller;

import com.ts.core.common.constant.Globals;
import com.ts.core.context.RequestContext;
import com.ts.core.system.user.UserServiceImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 报表业务控制器
 */
@Controller
@RequestMapping("/sys/report")
public class ReportController {
	@RequestMapping("/chooseReport.htm")
	public ModelAndView initChooseReport(HttpServletRequest request, HttpServletResponse response){
		RequestContext requestContext = (RequestContext) request.getAttribute(Globals.APP_REQUESTCONTEXT);
		ModelAndView external = new ModelAndView();
		external.setViewName("/core/user/Login");
		String businessService = request.getParameter("appService");
		System.out.println(businessService);
		return external;
	}
	@RequestMapping("/checkLogin.htm")
	public ModelAndView execute(HttpServletRequest request, HttpServletResponse response, RedirectAttributes attr){
		// getRequiredWebApplicationContext throws IllegalStateException when no root context is
		// registered in the servlet context, rather than returning null.
		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getServletContext());
		UserServiceImpl appService = (UserServiceImpl) wac.getBean("userService");
		return null;
	}
}
