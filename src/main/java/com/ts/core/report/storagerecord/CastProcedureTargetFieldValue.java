/*
 * Generates numbers for fields whose rule names a procedure type: type "3" gives ids, type "2"
 * gives date-based bill numbers, and any other type leaves the target value unchanged. Type "3"
 * numbers child records from a counter on the parent record, and it calls the id stored procedure
 * only for records without a parent. Type "2" keeps a per-day counter in the VoucherHistory table
 * of the target database, reading the counter and then updating it or inserting it.
 */
package com.ts.core.report.storagerecord;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.db.support.CallableParameter;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.util.ConvertUtil;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.StringUtils;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class CastProcedureTargetFieldValue extends BaseServiceManger implements ICastTargetFieldValue {
	@Override
	public void completeField(IReportRecord sourceRecord, ReportFieldPoint reportFieldPoint,
			TargetTableRuleBean targetTableRuleBean,
			IReportRecord targetRecord, Map recordMap,ReportConfigureBean dbRuleDefineBean,IBaseServiceManger baseService) {
		TargetFieldRuleBean targetField = reportFieldPoint.getTargetField();
		if ("3".equals(reportFieldPoint.getTargetField().getCallProcedureType())){//调用存储过程生成id
			// Each child takes the parent's current child start index and then advances it by one,
			// so children are numbered one after another. The base caster sets this index on a
			// header when fbillType is 1, and the count starts at 0 when it was never set.
			if (sourceRecord.getParentRecord()!=null){//如果存在
				if (sourceRecord.getParentRecord().getChildStartIndex()==null){
					sourceRecord.getParentRecord().setChildStartIndex(0);
				}
				reportFieldPoint.setTargetValue(sourceRecord.getParentRecord().getChildStartIndex());
				sourceRecord.getParentRecord().setChildStartIndex(sourceRecord.getParentRecord().getChildStartIndex()+1);
			}else{
				StringBuffer sql = new StringBuffer();
				sql.append(targetField.getCallProcName());
				List<CallableParameter> params = new ArrayList<CallableParameter>();
				
				CallableParameter mtlParam = new CallableParameter();	
				mtlParam.setParameterValue("00");
				if (!StringUtils.isNoValue(targetField.getIndexPrefix())){
					mtlParam.setParameterValue(targetField.getIndexPrefix());
				}
				mtlParam.setSqlParameter(new SqlParameter("RemoteId",Types.NVARCHAR));
				params.add(mtlParam);
				
				CallableParameter invQtyParam = new CallableParameter();	
				// Unlike the base caster, the account id here is always "001", and cVouchType is
				// the field's bilType with no fallback to the table name.
				invQtyParam.setParameterValue("001");
				invQtyParam.setSqlParameter(new SqlParameter("cAcc_Id",Types.NVARCHAR));
				params.add(invQtyParam);
				
				CallableParameter tableParam = new CallableParameter();	
				tableParam.setParameterValue(targetField.getBilType());
				tableParam.setSqlParameter(new SqlParameter("cVouchType",Types.NVARCHAR));
				params.add(tableParam);
				
				CallableParameter iAmountParam = new CallableParameter();	
				// Each call requests only one id, because child records take their numbers from
				// the parent counter instead.
				iAmountParam.setParameterValue(1);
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
				// As in the base caster, fbillType 1 selects the father id in place of the child
				// id.
				if ((targetField.getFbillType()!=null)&&(targetField.getFbillType()==1)){
					id = (Integer)values.get("iFatherId");
				}
				reportFieldPoint.setTargetValue(id);
			}
		}else
			if ("2".equals(reportFieldPoint.getTargetField().getCallProcedureType())){//按日期生成单据编号
				String currentDate = DateTimeUtil.formatDate(new Date(),"yyyyMMdd");
				StringBuffer sql = new StringBuffer();
				sql.append("select cNumber as Maxnumber From VoucherHistory ");
				// The ROWLOCK hint locks the matching counter row while it is read. The row is
				// keyed by the fixed CardNumber, the content text and today's yyyyMMdd seed.
				sql.append(" with (ROWLOCK)  Where  CardNumber='17' and cContent='单据日期' ");
				sql.append(" and cSeed='"+currentDate+"' ");
			
				List<Map> lt = dbRuleDefineBean.getTargetDbService().queryForList(sql.toString(), null);
				Map row = null;
				if ((lt!=null)&&(lt.size()>0)){
					row = (Map)lt.get(0);
				}
				
				Integer number = 1;
				sql.setLength(0);
				if (row != null){
					// cNumber is read as a string and must parse as an integer. The value is
					// incremented and then written back.
					number = new Integer((String)row.get("Maxnumber"));
					number = number+1;
					 // 修改编号
					sql.append("update VoucherHistory set cNumber='");
					sql.append(number);
					sql.append("' Where  CardNumber='17' and cContent='单据日期' ");
					sql.append(" and cSeed='"+currentDate+"' ");
				}else{// 新插入一条编号记录
					sql.append("insert into VoucherHistory(CardNumber,cContent,cContentRule,cSeed,cNumber)  ");
					// The first number of a day is 1, stored in a new counter row.
					sql.append(" values('17','单据日期','日','"+currentDate+"','1') ");
				}
				dbRuleDefineBean.getTargetDbService().executeUpdate(sql.toString(), null);
				// The number is padded to three digits and appended to the date, so the seventh
				// number of a day is that day's yyyyMMdd followed by 007.
				String no = ConvertUtil.formatDouble(number, "000");
				
				reportFieldPoint.setTargetValue(currentDate+no);
		    }
	}
}
