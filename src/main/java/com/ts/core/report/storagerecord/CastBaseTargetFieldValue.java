/*
 * Fills the target value of one field of a target record, choosing by the field's rule among key
 * generation, expression evaluation and copying the source value. A key is a random UUID, an id
 * from a stored procedure, a generated table id, or the table rule's running index plus one. A
 * procedure call can also record on the source record where its child ids start. After the value
 * is set, it can be copied into other named fields of the same target record.
 */
package com.ts.core.report.storagerecord;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContextResource;
import com.ts.core.db.support.CallableParameter;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.util.StringUtils;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class CastBaseTargetFieldValue extends BaseServiceManger implements ICastTargetFieldValue {
	@Override
	public void completeField(IReportRecord sourceRecord,ReportFieldPoint reportFieldPoint, TargetTableRuleBean targetTableRuleBean,
			IReportRecord targetRecord, Map recordMap,ReportConfigureBean dbRuleDefineBean,IBaseServiceManger baseService) {
		TargetFieldRuleBean targetField = reportFieldPoint.getTargetField();
	    // The first matching case wins: isPrimary "UUID", then isPrimary "1", then a value
	    // expression, then the plain source value.
	    if ("UUID".equals(reportFieldPoint.getTargetField().getIsPrimary())){
	    	reportFieldPoint.setTargetValue( UUID.randomUUID().toString());
	    }else
		if ("1".equals(reportFieldPoint.getTargetField().getIsPrimary())){
			if ("1".equals(reportFieldPoint.getTargetField().getCallProcedureType())){//调用存储过程生成id
				StringBuffer sql = new StringBuffer();
				sql.append(targetField.getCallProcName());
				List<CallableParameter> params = new ArrayList<CallableParameter>();
				
				CallableParameter mtlParam = new CallableParameter();	
				mtlParam.setParameterValue("00");
				// RemoteId is the rule's index prefix, or "00" when none is set.
				if (!StringUtils.isNoValue(targetField.getIndexPrefix())){
					mtlParam.setParameterValue(targetField.getIndexPrefix());
				}
				mtlParam.setSqlParameter(new SqlParameter("RemoteId",Types.NVARCHAR));
				params.add(mtlParam);
				
				CallableParameter invQtyParam = new CallableParameter();	
				String accId ="001";
				// The account id comes from the field rule first, then from the application
				// context key "accId", and is "001" when both are empty.
				if (!StringUtils.isNoValue(targetField.getAccId())){
					accId = targetField.getAccId();
				}else{
					accId = AppContextResource.getStr("accId");
					if (StringUtils.isNoValue(accId)) accId = "001";
				}
				invQtyParam.setParameterValue(accId);
				invQtyParam.setSqlParameter(new SqlParameter("cAcc_Id",Types.NVARCHAR));
				params.add(invQtyParam);
				
				CallableParameter tableParam = new CallableParameter();	
				tableParam.setParameterValue(targetTableRuleBean.getTableName());
				// cVouchType defaults to the target table name, and a non-empty bilType on the
				// field overrides it.
				if (!StringUtils.isNoValue(targetField.getBilType())){
					tableParam.setParameterValue(targetField.getBilType());
				}
				tableParam.setSqlParameter(new SqlParameter("cVouchType",Types.NVARCHAR));
				params.add(tableParam);
				
				CallableParameter iAmountParam = new CallableParameter();	
				// iAmount asks for one id per row of the first sub-dataset, so a header with 5
				// detail rows requests 5. It is 1 when there are no sub-datasets or when isSave is
				// "0".
				if ((sourceRecord.getSubDataSetList()!=null)
						&&((sourceRecord.getSubDataSetList().size()>0))&&(!"0".equals(targetField.getIsSave()))){
					int childRecords = ((IReportDataSet)sourceRecord.getSubDataSetList().get(0)).getResultList().size();
					iAmountParam.setParameterValue(childRecords);
				}else{
					iAmountParam.setParameterValue(1);
				}
				iAmountParam.setSqlParameter(new SqlParameter("iAmount",Types.INTEGER));
				params.add(iAmountParam);
				
				CallableParameter iFatherIdParam = new CallableParameter();	
				iFatherIdParam.setSqlParameter(new SqlOutParameter("iFatherId",Types.INTEGER));
				params.add(iFatherIdParam);
				
				CallableParameter iChildIdParam = new CallableParameter();	
				iChildIdParam.setParameterValue(1);
				iChildIdParam.setSqlParameter(new SqlOutParameter("iChildId",Types.INTEGER));
				params.add(iChildIdParam);
				
				Map<String,Object> values = dbRuleDefineBean.getTargetDbService().sp().call(sql.toString(),params);
				Integer id = (Integer)values.get("iChildId");
				// With fbillType 1 the father id becomes the key. The child start index is the
				// returned child id minus the detail count plus one, so iChildId 105 with 5 rows
				// gives 101.
				if ((targetField.getFbillType()!=null)&&(targetField.getFbillType()==1)){
					id = (Integer)values.get("iFatherId");
					
					Integer childId = (Integer)values.get("iChildId");
					if ((sourceRecord.getSubDataSetList()!=null)&&(sourceRecord.getSubDataSetList().size()>0))
						childId = childId-((IReportDataSet)sourceRecord.getSubDataSetList().get(0)).getResultList().size()+1;
					sourceRecord.setChildStartIndex(childId);
				}
				// The id is kept on the table rule, and getIndex below reads it back as the
				// field's value.
				targetTableRuleBean.setIndex(id);
			}else{
					if (!StringUtils.isNoValue(targetTableRuleBean.getClassName())){
						int id = baseService.getDb().generateTableId(targetTableRuleBean.getClassName(),null);
						targetTableRuleBean.setIndex(id);
					}else
						targetTableRuleBean.setIndex(targetTableRuleBean.getIndex()+1);
			}
			reportFieldPoint.setTargetValue(targetTableRuleBean.getIndex());
		}else
		/*    从源头赋值 */ 
		if (!StringUtils.isNoValue(reportFieldPoint.getTargetField().getValue())){
			// The expression is resolved against recordMap and trimmed. A null result falls back
			// to the default expression only when the field has no display value.
			String value = ScriptParseUtil.parseScriptFromExpress(reportFieldPoint.getTargetField().getValue(),recordMap);
			if (value!=null){
				value = value.trim();
			}
			reportFieldPoint.setTargetValue(value);
			if ((value==null)&&(reportFieldPoint.getDisp()==null)&&(reportFieldPoint.getTargetField().getDefaultValue()!=null)){
				String defaultValue = ScriptParseUtil.parseScriptFromExpress(reportFieldPoint.getTargetField().getDefaultValue(),recordMap);
				reportFieldPoint.setTargetValue(defaultValue);
			}
		}
		else	{
			// isOriginValue "1" takes the raw origin value and any other setting takes the display
			// value. When the display value is null, a non-null default replaces either one.
			if ("1".equals(reportFieldPoint.getTargetField().getIsOriginValue()))
			   reportFieldPoint.setTargetValue( reportFieldPoint.getOrigin());
			else
				reportFieldPoint.setTargetValue( reportFieldPoint.getDisp());
			if ((reportFieldPoint.getDisp()==null)&&(reportFieldPoint.getTargetField().getDefaultValue()!=null)){//有默认值的话
				reportFieldPoint.setTargetValue( reportFieldPoint.getTargetField().getDefaultValue());
			}
		}
		// 从目标字段赋值至另一个字段
		if (!StringUtils.isNoValue(targetField.getPutFieldNames())){
			                    // Each comma-separated name in putFieldNames receives this field's
			                    // final value as its target, display and origin value. A field
			                    // point that does not exist yet is created, given the named rule
			                    // and added to the target record.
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
					                     targetRecord.addFieldValue(otherFieldRuleBean.getFieldName(), otherFieldPoint);
					                     if(otherFieldPoint!=null){
					                    	 otherFieldPoint.setTargetValue( reportFieldPoint.getTargetValue());
					                    	 otherFieldPoint.setDisp(  reportFieldPoint.getTargetValue());
					                    	 otherFieldPoint.setOrigin(  reportFieldPoint.getTargetValue());
					     					// A copied null is replaced by the receiving field's
					     					// own default.
					     					if (otherFieldPoint.getTargetValue()==null){//有默认值的话
					     						if (otherFieldPoint.getTargetField().getDefaultValue()!=null)
					     							otherFieldPoint.setTargetValue( otherFieldPoint.getTargetField().getDefaultValue());
					     					}
					                     }
			                    }
		}
	}
}
