package com.ts.core.report.invokeevent;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;

import java.io.Serializable;
import java.util.Map;

/**
 * 合理利用报表事件，挺重要，可以实现想要的结果
 */
public interface IReportInvokeEvent extends Serializable{
	
	/**
	 * 执行事件接口
	 */
	public Object invokeEvent(RepManager repManager,TargetTableRuleBean targetTableRuleBean,Map recordMap,RequestContext requestContext,IBaseServiceManger baseService) throws Exception;
	
	/**
	 * 新的执行事件接口
	 */
	public Object execute(InvokeEventConfigure configure,RepManager repManager,SourceTableRuleBean sourceTableRuleBean,TargetTableRuleBean targetTableRuleBean,Map recordMap,ReportFieldPoint fieldPoint,RequestContext requestContext,IBaseServiceManger baseService);
}
