/*
 * Fills a field's display from a joined sub-dataset of the record's dataset. It picks the
 * sub-dataset for the field's join table, walks its rows, and takes the first row that meets the
 * join condition. That row's reference field, or the reference evaluated as a script, becomes the
 * display. The point is marked complete at the start, so every exit, including no match, leaves it
 * complete with the display unchanged.
 */
package com.ts.core.report.castdataset;

import com.ts.core.api.script.JScriptExecute;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;

import java.util.List;
import java.util.Map;

public class CastJoinTableFieldValue extends BaseServiceManger implements ICastFieldValue{

	/**
	 * A condition counts as script when ScriptParseUtil accepts it, when it contains "==" after
	 * its first character, or when it mentions currentRecord anywhere. For example, "a=b" is a
	 * plain comparison and "x==y" is a script.
	 */
	private boolean validateScriptType(SourceFieldRuleBean field){
		String script = field.getCompareJoinTableCondi();
		boolean isExecuteScript = false;//execute script
		if(ScriptParseUtil.validateExecScript(script)){
			isExecuteScript = true;
		}else if(script.indexOf("==") >0 || script.indexOf("currentRecord") >=0){
			isExecuteScript = true;
		}
		return isExecuteScript;
	}
	/**
	 * complete join table
	 */
	public void completeField(IReportRecord reportRecord,ReportFieldPoint reportFieldPoint,Map globalContextMap){
		reportFieldPoint.setComplete(true);
		List<IReportDataSet> dataSetList =  reportRecord.getReportDataSet().getSubDatasetList();
		SourceFieldRuleBean field = reportFieldPoint.getField();
		// The origin field name is the alias text before the first "_", so "dept_name" gives
		// "dept". An alias without "_" makes substring throw StringIndexOutOfBoundsException.
		String orginFieldName = field.getFieldAliasName().substring(0, field.getFieldAliasName().indexOf("_"));
		IReportDataSet dataSet = null;
		// With several sub-datasets, the last one whose table id equals the join table id is used,
		// since the loop does not break. A single sub-dataset is used without checking its id, and
		// an empty list throws on get(0).
		if(dataSetList.size()>1){
			for(int i=0; i<dataSetList.size(); i++){
				SourceTableRuleBean table = dataSetList.get(i).getOwnerDsManager().getSourceTableRuleBean();
				if(field.getJoinTableId().equals(table.getId())){
					dataSet = dataSetList.get(i);
				}
			}
		}else{
			dataSet = dataSetList.get(0);
		}
		if(dataSet == null){
			return;
		}
		List<IReportRecord> rows = dataSet.getResultList();
		// Scripts read currentField and joinTableRecord from the shared context map, and both stay
		// in it after this method returns.
		globalContextMap.put("currentField", field);
		boolean scriptType = validateScriptType(field);
		for(int i=0; i<rows.size(); i++){
			IReportRecord record  = rows.get(i);
			globalContextMap.put("joinTableRecord", record);
			if(!scriptType){
				// The condition must hold "=", and the target list needs at least as many names as
				// the source list, or indexing throws.
				String[] condis = field.getCompareJoinTableCondi().split("=");//source fields = target fields
				String sourceCondi = condis[0];
				String targetCondi = condis[1];
				String[] sourceFields = sourceCondi.split(",");
				String[] targetFields = targetCondi.split(",");
				StringBuffer sourceFieldValue = new StringBuffer("");
				StringBuffer targetFieldValue = new StringBuffer("");
				for(int s=0; s<sourceFields.length ; s++){
					Object v = null;
					// The source name equal to the origin field uses the field's dynamic value
					// instead of a point from the current record.
					if(sourceFields[s].equals(orginFieldName)){
						if(field.getDynamicValue() != null){
							v = field.getDynamicValue().toString();
						}else{
							v = "";
						}
					}else{
						// Any other source name reads the display of the current record's point,
						// and a missing point or display counts as "".
						ReportFieldPoint point = (ReportFieldPoint)reportRecord.get(sourceFields[s]);
						if(point != null){
							v = point.getDisp();
						}
						if(v == null){
							v = "";
						}
					}
					// Values are joined with a trailing comma on each side. For example, sources
					// "a,b" holding 1 and 2 give "1,2,", which must equal the target string built
					// the same way from the row.
					sourceFieldValue.append(v);
					sourceFieldValue.append(",");
					ReportFieldPoint tpoint = (ReportFieldPoint)record.get(targetFields[s]);
					if(tpoint != null && tpoint.getDisp() != null){
						targetFieldValue.append(tpoint.getDisp().toString());
					}else{
						targetFieldValue.append("");
					}
					targetFieldValue.append(",");
				}
				
				// The first matching row wins, because of the return below.
				if(sourceFieldValue.toString().equals(targetFieldValue.toString())){//find out correct record
					String refField = field.getRefJoinTableField();
					Object obj = null;
					// If the row has the reference field, its display is used. Otherwise the
					// reference text is run as a script, with joinTableRecord set to this row.
					if(record.existField(refField)){
						ReportFieldPoint point = (ReportFieldPoint)record.get(refField);
						if(point != null){
							obj = point.getDisp();
						}
					}else{
						obj = JScriptExecute.executeScriptEngine(reportFieldPoint.getField().getRefJoinTableField(), globalContextMap);
					}
					reportFieldPoint.setDisp(obj);
					return;
				}
			}else{
				String condi = field.getCompareJoinTableCondi();
				Object obj = JScriptExecute.executeScriptEngine(condi, globalContextMap);
				// Only a Boolean true selects the row; null and any other result skip it.
				if(obj != null && (obj instanceof Boolean)){
					boolean value = ((Boolean)obj).booleanValue();
					if(value == true){//find out correct record
						String refField = reportFieldPoint.getField().getRefJoinTableField();
						obj = null;
						if(record.existField(refField)){
							ReportFieldPoint point = (ReportFieldPoint)record.get(refField);
							if(point != null){
								obj = point.getDisp();
							}
						}else{
							obj = JScriptExecute.executeScriptEngine(reportFieldPoint.getField().getRefJoinTableField(), globalContextMap);
						}
						reportFieldPoint.setDisp(obj);
						return;
					}
				}
			}
		}
	}

}
