/*
 * Hides whole columns. When the configured script yields "false", execute sets displayColumn to
 * "0" on each source field whose alias is listed in filterFields. This changes the table's field
 * definitions rather than a record, so the column is hidden for all records built from them.
 * Nothing happens without filter fields or a script, or for admins unless adminFilter is "1".
 */
package com.ts.core.report.invokeevent;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.system.user.UserBean;
import com.ts.core.util.StringUtils;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 此事件的意思是：如果某个条件为false，则把相对于的字段，隐藏掉 比较隐蔽，因为没有反馈 如果脚本结果为false，并且是管理员，依然添加该字段过滤
 * 隐藏字段有三种方式，实现的原理都是：设置字段的displayColumn=0，就是为不显示
 * 相关服务标签的样例如下：
      <invokeEvent order_id="" status="0" event_name="显示控制"  execute_time="before"  eventClassName="reportHideFieldsParserService" filterFields="id" adminFilter=""> 隐藏字段 
	      <script>
		    if(${user.name}==admin)
		     return true
		    else
		     return false;
	     </script>
     </invokeEvent>
     
     或者
  		<option  filter_fields="id" script="if(${user.name}==admin) return true" admin_filter_script="1"></option> 管理员过滤 
  		
  		 或者
  		 <invokeEvent name="" status="0" order_id="" event_name="显示控制"  execute_time="after"  eventClassName="reportHideFieldsParserService" filterFields="daguoliao" scriptType="javascript">
  	    		<script>
			     	return ${user.roles=='role_admin,role_input'}?(${filterRecord.isdeleted1}!=1):false;
			     </script>
  	    </invokeEvent>
 */
@Service(value="reportHideFieldsParserService")
public class HideFieldsParserEvent implements IReportInvokeEvent{
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Returns null; the work is done in execute.
	 */
	public Object invokeEvent(RepManager repManager,
			TargetTableRuleBean targetTableRuleBean, Map recordMap,
			RequestContext requestContext,
			IBaseServiceManger baseService)
			throws Exception {
		return null;
	}

	public Object execute(InvokeEventConfigure configure,
			RepManager repManager, SourceTableRuleBean sourceTableRuleBean,
			TargetTableRuleBean targetTableRuleBean, Map recordMap,
			ReportFieldPoint fieldPoint, RequestContext requestContext,
			IBaseServiceManger baseService) {
		// This is checked first, so with no filter fields the user and the script are never
		// consulted.
		if(StringUtils.isNoValue(configure.getFilterFields())){
			return "";
		}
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

		// Only the exact string "false" hides anything, and the script result is returned either
		// way.
		if("false".equals(value)){
			// Names are split on commas as written, without trimming, and matched exactly against
			// field aliases, so "id,name" hides the fields aliased id and name.
			String []fields = configure.getFilterFields().split(",");
			//根据字段名称，获取字段坐标点映射
			for(SourceFieldRuleBean field:sourceTableRuleBean.getSourceFields()){
				//根据设置的columns，找到一个坐标点，隐藏
				for(String fieldName:fields){
					if(fieldName.equals(field.getFieldAliasName())){
						field.setDisplayColumn("0");
						// One matching name is enough for a field, so the remaining names are not
						// compared against it.
						break;
					}
				}
			}
			return value;
		}
		return value;
	}

}
