/*
 * Fills a field from the first row of a SQL query, built from the rule's static SQL with its
 * placeholders filled from recordMap. The first column becomes this field's value, and the
 * following columns go in order to the fields listed in putFieldNames. An optional validation
 * script can skip the whole step, and the field's default is used when the query gives no value.
 */
package com.ts.core.report.storagerecord;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.util.StringUtils;

import java.util.List;
import java.util.Map;

public class CastSqlTargetFieldValue extends BaseServiceManger  implements ICastTargetFieldValue {

	@Override
	public void completeField(IReportRecord sourceRecord,ReportFieldPoint reportFieldPoint, TargetTableRuleBean targetTableRuleBean,
			IReportRecord targetRecord, Map recordMap,ReportConfigureBean dbRuleDefineBean,IBaseServiceManger baseService) {
		TargetFieldRuleBean targetField = reportFieldPoint.getTargetField();
		//先验证一下是否需要执行 
		if (!StringUtils.isNoValue(targetField.getValidateScript())){
			String value = ScriptParseUtil.parseScriptFromExpress(targetField.getValidateScript(),recordMap);
			if (!StringUtils.isNoValue(value)&&(value.trim().equals("false")))
				return; 
		}
		if (!StringUtils.isNoValue(targetField.getStaticSql())){
			String sql = ScriptParseUtil.parseSqlFromExpress(targetField.getStaticSql(),recordMap);
			IHibernateService dbService = baseService.getDb();
			// A non-empty dbServiceName replaces the default database service with the application
			// bean of that name.
			if (!StringUtils.isNoValue(targetField.getDbServiceName())){
				dbService = (IHibernateService)AppContext.getBean(targetField.getDbServiceName());
			}
			List  results = dbService.getArray().executeSqlToArrayList(sql);
			
			// Only the first row is used. An empty or null result leaves the target value as it
			// was, and the default may then apply.
			if (results!=null&&(results.size()>0)){
				Object[] values = (Object[])results.get(0);
				reportFieldPoint.setTargetValue(values[0]);
				// 从目标字段赋值至另一个字段
				if (!StringUtils.isNoValue(targetField.getPutFieldNames())){
					                    // Name i takes column i+1, so with putFieldNames "a,b"
					                    // column 1 goes to a and column 2 goes to b. The query
					                    // must therefore return one extra column for each listed
					                    // name.
					                    String[] fieldNames = targetField.getPutFieldNames().split(",");
					                    for (int i=0;i<fieldNames.length;i++){
					                            TargetFieldRuleBean otherFieldRuleBean=targetTableRuleBean.getTargetField(fieldNames[i]);
					                            ReportFieldPoint otherFieldPoint = targetRecord.getFieldByName(fieldNames[i]);
					                            if (otherFieldPoint==null){
							                              otherFieldPoint = new ReportFieldPoint();
					                             }
					                            if (otherFieldPoint.getTargetField()==null){
							                                otherFieldPoint.setTargetField(otherFieldRuleBean);
					                            }
							                     // A field point that does not exist yet is created,
							                     // given the named rule and added to the target
							                     // record before its values are set.
							                     targetRecord.addFieldValue(otherFieldRuleBean.getFieldName(), otherFieldPoint);
							                     if(otherFieldPoint!=null){
							                    	 otherFieldPoint.setTargetValue( values[i+1]);
							                    	 otherFieldPoint.setDisp(  values[i+1]);
							                    	 otherFieldPoint.setOrigin(   values[i+1]);
							     					// A copied null is replaced by the receiving field's
							     					// default.
							     					if (otherFieldPoint.getTargetValue()==null){//有默认值的话
							     						if (otherFieldPoint.getTargetField().getDefaultValue()!=null)
							     							otherFieldPoint.setTargetValue( otherFieldPoint.getTargetField().getDefaultValue());
							     					}
							                     }
					                    }
				}
			}
			if ((reportFieldPoint.getTargetValue()==null)&&(reportFieldPoint.getTargetField().getDefaultValue()!=null)){//有默认值的话
				reportFieldPoint.setTargetValue( reportFieldPoint.getTargetField().getDefaultValue());
			}
		}
	}

}
