/*
 * Default field cast that leaves the field point's origin and display values untouched and only
 * marks the point complete.
 */
package com.ts.core.report.castdataset;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.intf.IReportRecord;

import java.util.Map;

public class CastBaseFieldValue extends BaseServiceManger implements ICastFieldValue{

	public void completeField(IReportRecord reportRecord,ReportFieldPoint reportFieldPoint,Map globalContextMap){	
		reportFieldPoint.setComplete(true);
	}

}
