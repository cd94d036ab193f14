/*
 * Masks field values per record. execute evaluates the configured script against the record. When
 * the result is "false" it shows *** for the current field and for each listed filter field, and
 * overwrites those fields' values in the current record. Admins are skipped unless adminFilter is
 * "1".
 */
package com.ts.core.report.invokeevent;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.system.user.UserBean;
import com.ts.core.util.StringUtils;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 通过传入的filterFields sql语句，执行该语句，查询是否存在 字段权限
 * 有：如果没有权限，那么将字段设置为 ***, 并且返回 false
 * 没有：将字段正常显示 并且返回 true
 * 参数：filterFields=字段1，字段2   script=sql
 * events type="FilterFields"服务配置示例：
  		
  		 <invokeEvent name="" status="0" order_id="" event_name="显示控制"  execute_time="after"  eventClassName="reportFilterFieldsParserService" filterFields="daguoliao" scriptType="javascript">
  	    		<script>
			    	
			     </script>
  	    </invokeEvent>
 */
@Service(value="reportFilterFieldsParserService")
public class FilterFieldsParserEvent implements IReportInvokeEvent{
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Returns null; the work is done in execute.
	 */
	public Object invokeEvent(RepManager repManager,
			TargetTableRuleBean targetTableRuleBean, Map recordMap,
			RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		return null;
	}

	public Object execute(InvokeEventConfigure configure,
			RepManager repManager, SourceTableRuleBean sourceTableRuleBean,
			TargetTableRuleBean targetTableRuleBean, Map recordMap,
			ReportFieldPoint fieldPoint, RequestContext requestContext,
			IBaseServiceManger baseService) {
		//如果是管理员，那么就默认return
		UserBean user = requestContext.getUser();
		if(user.isAdmin()){
			//如果不允许管理员过滤，直接返回，允许管理员过滤，才继续执行
			if(!"1".equals(configure.getAdminFilter())){
				return "";
			}
		}
		if(StringUtils.isNoValue(configure.getScript())){
			return "";
		}
		//解析出来的真假值
		String value = ScriptParseUtil.parseScriptContent(recordMap, configure.getScript(), configure.getScriptType());
		// Only the exact string "false" masks anything; any other result, including null, leaves
		// the record untouched and is returned as is.
		if("false".equals(value)){
			fieldPoint.setDisp("***");
			if(!StringUtils.isNoValue(configure.getFilterFields())){
				// Names are split on commas as written, so spaces around a name become part of it
				// and that name will not be found.
				String []fields = configure.getFilterFields().split(",");
				// The current record is read from recordMap under
				// ReportConstant.CONTEXTKYE_CURRENTRECORD, and names the record does not know are
				// skipped.
				IReportRecord reportRecord = (IReportRecord)recordMap.get(ReportConstant.CONTEXTKYE_CURRENTRECORD);
				for(int k = 0;k<fields.length;k++){
					ReportFieldPoint point = reportRecord.getFieldByName(fields[k]);
					if(point!=null){
						point.setDisp("***");
						// The stored value is replaced as well as the display, so later steps that
						// read the record also see ***.
						reportRecord.getRecord().put(fields[k], "***");
					}
				}
				return value;
			}
			return value;
		}
		return value;
	}

}
