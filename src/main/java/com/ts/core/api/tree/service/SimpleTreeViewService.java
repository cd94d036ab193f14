/*
 * Service with one method that creates an empty tree view model and fills it from the current
 * native web request through the application context's bean conversion.
 */
package com.ts.core.api.tree.service;

import com.ts.core.api.tree.bean.TreeViewModel;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IAppService;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;

import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

public class SimpleTreeViewService implements IAppService {
	public void generateTreeView(RequestContext requestContext,  RedirectAttributesModelMap modelMap,BaseServiceManger service){
		TreeViewModel attribute = new TreeViewModel();
		AppContext.convertToBean(requestContext.getNativeWebRequest(), attribute);
		
	}
}
