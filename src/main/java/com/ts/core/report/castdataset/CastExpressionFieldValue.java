/*
 * castFieldValue wraps the cell at fieldIndex of a row array in a completed ReportFieldPoint whose
 * origin and display both hold that cell. completeField only marks an existing point complete.
 */
package com.ts.core.report.castdataset;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.templet.TempletUtils;
import com.ts.core.util.StringUtils;

import java.util.Map;

public class CastExpressionFieldValue extends BaseServiceManger implements ICastFieldValue{

	public ReportFieldPoint castFieldValue(Map globalContextMap,
			SourceFieldRuleBean reportField, int fieldIndex, Object[] record){
		ReportFieldPoint reportFieldPoint = new ReportFieldPoint();
		// fieldIndex must lie within the record array, or this throws
		// ArrayIndexOutOfBoundsException.
		reportFieldPoint.setOrigin(record[fieldIndex]);
		reportFieldPoint.setDisp(record[fieldIndex]);
		reportFieldPoint.setComplete(true);//cast complete
		// A field without an implementing class name returns here, with the raw cell as its
		// display.
		if(StringUtils.isNoValue(reportField.getImpleClassName())){
			return reportFieldPoint;
		}
		TempletUtils.replacePropertyValue("$", reportField.getStaticSql(), "0", globalContextMap);
		Object value=null;
		if(value != null){
			reportFieldPoint.setDisp(value);
			
			globalContextMap.put(reportField.getFieldAliasName(), record[fieldIndex]);
		}
		return reportFieldPoint;
	}
	
	/**
	 * complete dynamic data model
	 */
	public void completeField(IReportRecord reportRecord,ReportFieldPoint reportFieldPoint,Map globalContextMap){
		
		reportFieldPoint.setComplete(true);//cast complete
		
	}

}
