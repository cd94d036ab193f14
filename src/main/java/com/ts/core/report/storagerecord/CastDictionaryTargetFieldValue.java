/*
 * Converts a field's display value to a stored code through the field rule's lookup list, whose
 * entries are string pairs of display text and code. When the display value is null, or no entry
 * matches it, the field's default becomes the target value if a default exists.
 */
package com.ts.core.report.storagerecord;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.intf.IReportRecord;

import java.util.List;
import java.util.Map;

public class CastDictionaryTargetFieldValue extends BaseServiceManger  implements ICastTargetFieldValue {

	@Override
	public void completeField(IReportRecord sourceRecord,ReportFieldPoint reportFieldPoint, TargetTableRuleBean targetTableRuleBean,
			IReportRecord targetRecord, Map recordMap,ReportConfigureBean dbRuleDefineBean,IBaseServiceManger baseService) {
	    if(reportFieldPoint.getDisp()==null){
	    	if (reportFieldPoint.getTargetField().getDefaultValue()!=null)
	    	   reportFieldPoint.setTargetValue(reportFieldPoint.getTargetField().getDefaultValue());
	    }
		else{                     
		       List lt = reportFieldPoint.getTargetField().getDataSourceList();
		       if (lt!=null){
			          for (int i=0;i<lt.size();i++){
			                 String[] recordArray = (String[])lt.get(i);
			                 // The display value is compared as a string with the first element of
			                 // each pair, and the first match supplies the code from the second
			                 // element.
			                 if (recordArray[0].equals(reportFieldPoint.getDisp().toString())){
			                        reportFieldPoint.setTargetValue(recordArray[1]);
			                        break;
			                 }
			        }
		}
		if ((reportFieldPoint.getTargetValue()==null)&&(reportFieldPoint.getTargetField().getDefaultValue()!=null)){//有默认值的话
			reportFieldPoint.setTargetValue( reportFieldPoint.getTargetField().getDefaultValue());
		}
	    }

	}

}
