/*
 * Translates a field's origin code into display text using the field's data-source list of
 * Object[] pairs, where element 0 is the code and element 1 the display. The target field is used
 * in place of the field when one is present. Lookup runs only when that field's
 * valueIsFromDataSource is "1". Without a match, the display becomes null or the field's default
 * value.
 */
package com.ts.core.report.castdataset;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.util.StringUtils;

import java.util.List;
import java.util.Map;

public class CastDictionaryFieldValue extends BaseServiceManger implements ICastFieldValue{

	public void completeField(IReportRecord reportRecord,ReportFieldPoint reportFieldPoint,Map globalContextMap){
		// These early returns leave the point not marked complete.
		if(reportFieldPoint.getOrigin() == null){
			return;
		}
		if(reportFieldPoint.getTargetField() != null){
			if(!"1".equals(reportFieldPoint.getTargetField().getValueIsFromDataSource())){
				return;
			}
		}else{
			if(!"1".equals(reportFieldPoint.getField().getValueIsFromDataSource())){
				return;
			}
		}
			List lt = null;
			boolean multiple = false;
			if(reportFieldPoint.getTargetField() != null){
				lt = reportFieldPoint.getTargetField().getDataSourceList();
			}else{
				lt = reportFieldPoint.getField().getDataSourceList();
				if("true".equals(reportFieldPoint.getField().getMultipleName())){
					multiple = true;
				}
			}
			String[] values = null;
			StringBuffer sb = null;
			// Multiple mode is turned on only from the field itself, never from a target field,
			// when its multipleName is "true". The origin is then split on commas.
			if(multiple && reportFieldPoint.getOrigin() != null){
				values = reportFieldPoint.getOrigin().toString().split(",");
				sb = new StringBuffer("");
			}
			// With no data-source list, the display stays as it was but the point is still marked
			// complete.
			if(lt != null){
				boolean existRecord = false;
				for(int i=0; i<lt.size();i++){
					Object[] recordArray = (Object[]) lt.get(i);
					if(recordArray[0] != null){
						// Matches are joined in list order, not origin order. For example, origin
						// "c,a" with list [[a,Apple],[b,Bee],[c,Cat]] gives "Apple,Cat". The break
						// means each list entry is added once at most.
						if(multiple && values != null){
							for(int k=0; k<values.length; k++){
								if(recordArray[0].toString().equals(values[k])){
									if(sb.toString().equals("")){
										sb.append(recordArray[1]);
									}else{
										sb.append(",").append(recordArray[1]);
									}
									existRecord = true;
									break;
								}
							}
						}else{
							if(recordArray[0].toString().equals(reportFieldPoint.getOrigin().toString())){
								reportFieldPoint.setDisp(recordArray[1]);
								existRecord = true;
								break;
							}
						}
					}
				}
				// In multiple mode the joined string replaces the display even when it is empty,
				// and the no-match branch below may then overwrite it.
				if(multiple && sb != null){//find out all record for field display
					reportFieldPoint.setDisp(sb.toString());
				}
				// The default value always comes from getField(), even when the lookup used the
				// target field.
				if(!existRecord){
					reportFieldPoint.setDisp(null);
					if(!StringUtils.isNoValue(reportFieldPoint.getField().getDefaultValue())){
						reportFieldPoint.setDisp(reportFieldPoint.getField().getDefaultValue());
					}
				}
			}
		reportFieldPoint.setComplete(true);
	}

}
