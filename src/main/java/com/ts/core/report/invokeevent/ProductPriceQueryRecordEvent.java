/*
 * Fills earlier price history into the current report record for its material. execute takes the
 * record from recordMap and the material id from the origin value of the record's "id" field. It
 * then scans the PM_ProductPrice rows held on the source table rule's data set and copies the date
 * and area price of matching rows into the record's history fields. Both methods return null, so
 * execute's only effect is on the record.
 */
package com.ts.core.report.invokeevent;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.ConvertUtil;
import com.ts.core.util.StringUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service("productPriceQueryRecordEvent")
public class ProductPriceQueryRecordEvent extends BaseServiceManger implements IReportInvokeEvent {
	private Logger logger = Logger.getLogger(this.getClass().getName());

	public Object invokeEvent(RepManager repManager, TargetTableRuleBean targetTableRuleBean, Map recordMap,
			RequestContext requestContext, IBaseServiceManger baseServiceManger) throws Exception {
		return null;
	}

	/*
	 * Fills the second and third price rows of the current material into historyDate1/historyPrice1 and
	 * historyDate2/historyPrice2.
	 */
	public Object execute(InvokeEventConfigure invokeEventConfigure, RepManager repManager,
			SourceTableRuleBean sourceTableRuleBean, TargetTableRuleBean targetTableRuleBean, Map recordMap,
			ReportFieldPoint reportFieldPoint, RequestContext requestContext, IBaseServiceManger baseServiceManger) {
		// The record being built is passed in through recordMap under the CONTEXTKYE_CURRENTRECORD
		// key, not as a parameter.
		IReportRecord reportRecord = (IReportRecord) recordMap.get(ReportConstant.CONTEXTKYE_CURRENTRECORD);
		ReportFieldPoint mtlIdFieldPoint = (ReportFieldPoint) reportRecord.get("id");
		Integer mtlId = (Integer) mtlIdFieldPoint.getOrigin();
		List<Map> queryList = (List) sourceTableRuleBean.getDsm().getReportDataSet().getAopDatasetMap()
				.get("PM_ProductPrice");
		// With no PM_ProductPrice rows the record is returned untouched.
		if (StringUtils.isEmptyList(queryList)) {
			return null;
		}
		int i = 0;
		// inc counts only the rows whose materialId equals mtlId, so rows of other materials don't
		// shift the numbering. Example with mtlId 5 and row materialIds 5,7,5,5,5: row 0 is match
		// 1 and is skipped, row 2 is match 2 and fills historyDate1, row 3 is match 3 and fills
		// historyDate2, and row 4 is match 4 and is ignored.
		int inc = 0;
		for (i = 0; i < queryList.size(); i++) {
			Map fieldValueMap = queryList.get(i);
			Integer materialIdVal = (Integer) fieldValueMap.get("materialId");
			// compareTo compares the numeric values, so two distinct Integer objects holding the
			// same id still match.
			if (materialIdVal.compareTo(mtlId) == 0) {
				inc++;
				if (inc == 2) {
					ReportFieldPoint historyDate1FieldPoint = (ReportFieldPoint) reportRecord.get("historyDate1");
					String date1Val = (String) fieldValueMap.get("priceDate");
					historyDate1FieldPoint.setDisp(date1Val);
					historyDate1FieldPoint.setOrigin(date1Val);
					reportRecord.addFieldValue(historyDate1FieldPoint);

					ReportFieldPoint historyPrice1FieldPoint = (ReportFieldPoint) reportRecord.get("historyPrice1");
					BigDecimal area1Val = ConvertUtil.objectToBigDecimal(fieldValueMap.get("areaprice"));
					// The date is always written, but the price is written only when it exceeds
					// 0.000001. A zero or negative price leaves historyPrice1 as it was.
					if (area1Val.doubleValue() > 0.000001) {
						historyPrice1FieldPoint.setDisp(area1Val);
						historyPrice1FieldPoint.setOrigin(area1Val);
						reportRecord.addFieldValue(historyPrice1FieldPoint);
					}
				} else if (inc == 3) {
					// These variables keep their "1" names but point at the historyDate2 and
					// historyPrice2 fields, with the same date and price rule as match 2.
					ReportFieldPoint historyDate1FieldPoint = (ReportFieldPoint) reportRecord.get("historyDate2");
					String date1Val = (String) fieldValueMap.get("priceDate");
					historyDate1FieldPoint.setDisp(date1Val);
					historyDate1FieldPoint.setOrigin(date1Val);
					reportRecord.addFieldValue(historyDate1FieldPoint);

					ReportFieldPoint historyPrice1FieldPoint = (ReportFieldPoint) reportRecord.get("historyPrice2");
					BigDecimal area1Val = ConvertUtil.objectToBigDecimal(fieldValueMap.get("areaprice"));
					if (area1Val.doubleValue() > 0.000001) {
						historyPrice1FieldPoint.setDisp(area1Val);
						historyPrice1FieldPoint.setOrigin(area1Val);
						reportRecord.addFieldValue(historyPrice1FieldPoint);
					}
				}
			}
		}
		return null;
	}
}
