package com.ts.core.report.storagerecord;

import com.ts.core.common.exception.SysException;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.TargetTableRuleBean;

/**
 * 导入目录表前的处理过程
 * 
 */
public interface IHandleTargetTableIntf extends IBaseServiceManger{
	

	/**
	 * 导入目录表前的处理过程
	 * @param targetTableRuleBean
	 * @param rdc
	 * @throws SysException
	 */
	public void importTableBeforeHandleTrans(TargetTableRuleBean targetTableRuleBean, ReportConfigureBean rdc)throws SysException;

}
