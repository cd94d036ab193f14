package com.ts.core.report.storagerecord;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.intf.IReportRecord;

/**
 * 创建存入目录表的IReportRecord。<br/>
 * 如果是insert的整理insert的IReportRecord，如果是update的整理update的IReportRecord。<br/>
 * 如果不需要存入目录表则返回null.
 *
 */
public interface IStorageRecord extends IBaseServiceManger {

	/**
	 * import需要处理的目录表RECORD
	 * @param sourceRecord 原记录值
	 * @param dsManager　装入数据的管理对象
	 * @param targetTableRuleBean 目标表规则对象
	 * @param repManager　导入规则一个任务的配置对象
	 * @param baseService　通用服务处理对象
	 * @param requestContext　为通过参数
	 * @return　目录表记录
	 * @throws 任何异常
	 */

	IReportRecord completeRecord(IReportRecord sourceRecord, DataSourceManager dsManager, TargetTableRuleBean targetTableRuleBean, RepManager repManager,
			IBaseServiceManger baseService,RequestContext requestContext) throws Exception;

}
