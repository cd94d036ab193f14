/*
 * Imports customers from an uploaded spreadsheet. openImportExcel prepares the column choices and
 * the default column-to-field rules on the form, and save reads the chosen sheet row by row,
 * handing each row to generateCustBean. For each row that has a customer name, generateCustBean
 * inserts or updates the customer found by name, then a salesperson and sales link, a delivery
 * address, a bank record and a contact. When the customer already existed, each of those child
 * records is first looked up by the customer and a key value. Cell positions come only from the
 * form's rule list through getColIndex, so the rules bound on the form decide which cells feed
 * which fields.
 */
package com.ts.core.report.excel.importdata;

import com.ts.core.common.bean.BaseBean;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.report.excel.support.HandleExcelPOIServiceImpl;
import com.ts.core.util.StringUtils;
import com.ts.main.crm.areaSet.AreaSet;
import com.ts.main.crm.cust.Bankinfo;
import com.ts.main.crm.cust.CustDelivery;
import com.ts.main.crm.cust.Customer;
import com.ts.main.crm.cust.CustomerServiceImpl;
import com.ts.main.crm.cust.Headinfo;
import com.ts.main.crm.cust.Saleinfo;
import com.ts.main.hr.company.Company;
import com.ts.main.hr.department.Department;
import com.ts.main.hr.employee.Employee;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 
 * @ClassName: ImportCustExcelServiceImpl
 * @Description: 导入客户Excel服务类
 *
 */
@Service("importCustExcelService")
public class ImportCustExcelServiceImpl implements IAppService {

    public String openUploadExcelFile(final RequestContext requestContext,
	    final IBaseServiceManger service, final ImportExcelForm form) {
	return "core/report/excel/UploadExcelFile";
    }

    public OperatePromptBean uploadExcelFile(final RequestContext requestContext,
	    final IBaseServiceManger service, final ImportExcelForm form) {
	final OperatePromptBean prompt = new OperatePromptBean();
	return prompt;
    }

    /**
     * 
     * @Title: setImportRule
     * @Description: 设置单条规则
     * @param ruleList
     * @param excelCol
     * @param name
     * @param field
     */
    private void setImportRule(final List<BaseBean> ruleList,
	    final String excelCol, final String name, final String field) {
	// number holds the column letter, name the display label and enName the field key that
	// getColIndex searches for.
	final BaseBean bean = new BaseBean();
	bean.setNumber(excelCol);
	bean.setName(name);
	bean.setEnName(field);
	ruleList.add(bean);
    }

    /**
     * 
     * @Title: setImportRuleList
     * @Description: 设置列和对象映射关系
     * @return
     */
    private List<BaseBean> setImportRuleList() {
	// Default mapping for the import page; the order does not matter to the import because lookups
	// go by enName, not position.
	final List<BaseBean> ruleList = new ArrayList<BaseBean>();
	setImportRule(ruleList, "B", "省份", "areaName");
	setImportRule(ruleList, "C", "销售负责人", "saleName");
	setImportRule(ruleList, "E", "付款方式", "settlementWay");
	setImportRule(ruleList, "G", "客户类型", "custType");
	setImportRule(ruleList, "H", "客户编号", "custNo");
	setImportRule(ruleList, "I", "客户名称", "custName");
	setImportRule(ruleList, "J", "公司地址", "address");
	setImportRule(ruleList, "K", "邮编", "email");
	setImportRule(ruleList, "L", "采购联系人", "linkMan");
	setImportRule(ruleList, "M", "联系电话", "linkPhone");
	setImportRule(ruleList, "N", "公司电话", "companyPhone");
	setImportRule(ruleList, "O", "传真", "fax");
	setImportRule(ruleList, "P", "送货地址", "sendGoodAddress");
	setImportRule(ruleList, "Q", "收货人", "receiver");
	setImportRule(ruleList, "R", "收货电话", "receiverPhone");

	// Tax number and bank fields get no column letter here; generateCustBean fills them only when
	// getColIndex returns a non-negative index for them.
	setImportRule(ruleList, "", "税号", "tariff");
	setImportRule(ruleList, "", "银行账号", "bankNo");
	setImportRule(ruleList, "", "银行名称", "bankName");

	setImportRule(ruleList, "V", "付款联系人", "payContact");
	setImportRule(ruleList, "W", "付款联系人电话", "payContactPhone");
	setImportRule(ruleList, "Z", "备注", "desc");

	return ruleList;
    }

    public String openImportExcel(final RequestContext requestContext,
	    final IBaseServiceManger service, final ImportExcelForm form) {
	final List colList = new ArrayList();
	// Builds 52 option rows whose value and text are both the label IToCoordinateY gives for
	// positions 1 to 52, exposed to the page as charStrList.
	for (int i = 1; i <= 52; i++) {
	    final String charStr = HandleExcelPOIServiceImpl.IToCoordinateY(i);
	    final Map row = new HashMap();
	    row.put("value", charStr);
	    row.put("text", charStr);
	    colList.add(row);
	}
	requestContext.getRequest().setAttribute("charStrList", colList);
	final List<BaseBean> ruleList = setImportRuleList();
	// These defaults are what the page starts with; save later reads whatever rule list is bound
	// back onto the form, not these defaults.
	form.setMapRuleList(ruleList);
	return "core/report/excel/ImportExcel";
    }

    /**
     * 
     * @Title: setProvinceId
     * @Description: 设置省份ID
     * @param customer
     * @param requestContext
     * @param service
     */
    private void setProvinceId(final Customer customer,
	    final RequestContext requestContext,
	    final IBaseServiceManger service) {
	// Nothing is set when the customer has no area id.
	if (!(StringUtils.isNoValue(customer.getCustAreaId()))) {
	    AreaSet area = service.getDb().getObject(AreaSet.class,
		    customer.getCustAreaId(), requestContext);
	    // A top-level area (no parent) is itself the province. Otherwise the loop climbs parent
	    // links: a district whose parent city has a parent with no parent yields that top node's
	    // id.
	    if (!(StringUtils.isNoValue(area.getParentId()))) {
		// If a parent lookup returns null, the loop ends without setting provinceId.
		while (area != null) {
		    if (StringUtils.isNoValue(area.getParentId())) {
			customer.setProvinceId(area.getId());
			return;
		    }
		    area = service.getDb().getObject(AreaSet.class,
			    area.getParentId(), requestContext);
		}
	    }
	    else {
		customer.setProvinceId(area.getId());
	    }
	}
    }

    /**
     * 
     * @Title: save
     * @Description: 存入数据库
     * @param requestContext
     * @param service
     * @param form
     * @return
     * @throws IOException
     */
    @SuppressWarnings({ "rawtypes" })
    public OperatePromptBean save(final RequestContext requestContext,
	    final IBaseServiceManger service,
	    final ImportExcelForm form) throws IOException {
	final OperatePromptBean prompt = new OperatePromptBean();
	// Set first so every return, including the early ones, carries the flag.
	prompt.setNeedWriteResponse("1");
	if (form.getFile().isEmpty()) {
	    requestContext.setAlertMsg(new StringBuffer("上传文件不能为空！"));
	    return prompt;
	}
	final HandleExcelPOIServiceImpl excelservice = (HandleExcelPOIServiceImpl) AppContext
		.getBean("handleExcelPOIService");
	// getSheet mode only reads sheet information through transExcelSheetsToMap and returns it in
	// the prompt's custom property; nothing is imported.
	if ("getSheet".equals(form.getImportType())) {
	    final Map map = excelservice.transExcelSheetsToMap(form.getFile().getInputStream(), 0, "a", 0);
	    prompt.setCustomProperty(map);
	    return prompt;
	}
	// Rows come back keyed by their absolute line number (blank rows have no key), so the keys are
	// read in ascending order. startLineNumber and sheetIndex must both be set here.
	final Map map = excelservice.transExcelToMap(form.getFile().getInputStream(), form.getStartLineNumber(),
		"AZ", form.getSheetIndex()
			.intValue());
	for (final Object line : new java.util.TreeMap(map).keySet()) {
	    final List list = (List) map.get(line);
	    // Each row is handled on its own by generateCustBean, which does its own lookups and
	    // saves.
	    generateCustBean(list, form, requestContext, service);
	}
	prompt.setNeedWriteResponse("1");
	return prompt;
    }

    /**
     * 
     * @Title: getColIndex
     * @Description: 获取列索引
     * @param ruleList
     * @param field
     * @param service
     * @return
     */
    private int getColIndex(final List ruleList, final String field,
	    final IBaseServiceManger service) {
	// Finds the rule whose enName equals field, takes its number (the column letter) and converts
	// it to a list index with transExcelCoordinate; callers treat a negative index as an unmapped
	// column.
	final String col = (String) service.getRuleService().getBeanNameToId(ruleList, field, "enName", "number");
	return HandleExcelPOIServiceImpl.transExcelCoordinate(col);
    }

    /**
     * 转义HQL字符串字面量中的单引号
     */
    private static String escapeHql(final String value) {
	// Doubles single quotes so that Joe's Shop becomes Joe''s Shop and stays one quoted literal in
	// the hand-built HQL.
	return value == null ? null : value.replace("'", "''");
    }

    /**
     * 
     * @Title: generateCustBean
     * @Description: 生成Bean并存入数据库
     * @param list
     * @param form
     * @param requestContext
     * @param service
     */
    private void generateCustBean(final List list, final ImportExcelForm form,
	    final RequestContext requestContext, final IBaseServiceManger service) {
	// Missing or empty rows are skipped.
	if (list == null || list.size() == 0) {
	    return;
	}
	// 0 检查是否存在
	Customer cust = null;
	// 1 保存客户表
	final List types = requestContext.getMessageResource().getSqlResultMap("types");
	final List areaList = requestContext.getMessageResource().getSqlResultMap("areaList");
	final List paymentList = requestContext.getMessageResource().getSqlResultMap("paymentList");
	final List ruleList = form.getMapRuleList();
	// Customer number, name, sales name and area are read without the index check, so their rules
	// must map to a column inside the row.
	final String number = (String) list.get(getColIndex(ruleList, "custNo", service));
	final String name = (String) list.get(getColIndex(ruleList, "custName", service));
	// Rows without a customer name are skipped entirely, because the name is the match key for
	// existing customers.
	if (StringUtils.isNoValue(name)) {
	    return;
	}
	final String employeeName = (String) list.get(getColIndex(ruleList, "saleName", service));
	final StringBuffer sql = new StringBuffer();
	sql.append(" select a from Customer as a where a.name='" + escapeHql(name) + "' ");
	// A customer with this name is updated in place; otherwise a new one is created, and its null
	// id later decides between save and merge.
	cust = (Customer) service.getDb().queryHqlForBean(sql.toString(), requestContext);
	if (cust == null) {
	    cust = new Customer();
	}
	cust.setNumber(number);
	cust.setName(name);
	int index = 0;
	final String areaName = (String) list.get(getColIndex(ruleList, "areaName", service));
	// Area names are resolved against areaList; an unknown area falls back to the form's
	// repealerId.
	final Integer areaId = (Integer) service.getRuleService().getBeanNameToId(areaList, areaName, null, null);
	if (areaId == null) {
	    cust.setCustAreaId(form.getRepealerId());
	}
	else {
	    cust.setCustAreaId(areaId);
	}
	// Must follow the area assignment, because the province is found by walking up from
	// custAreaId.
	setProvinceId(cust, requestContext, service);
	index = getColIndex(ruleList, "custType", service);
	if (index >= 0) {
	    final String custType = (String) list.get(index);
	    // An unknown type or payment name leaves the customer's current value untouched.
	    final Integer custTypeId = (Integer) service.getRuleService().getBeanNameToId(types, custType, null,
		    null);
	    if (custTypeId != null) {
		cust.setCustType(custTypeId.toString());
	    }
	}
	index = getColIndex(ruleList, "settlementWay", service);
	if (index >= 0) {
	    final String settlementWay = (String) list.get(index);
	    final Integer settlementWayId = (Integer) service.getRuleService().getBeanNameToId(paymentList,
		    settlementWay, null, null);
	    if (settlementWayId != null) {
		cust.setSettlementWay(settlementWayId);
	    }
	}
	index = getColIndex(ruleList, "address", service);
	if (index >= 0) {
	    cust.setAddress((String) list.get(index));
	}
	index = getColIndex(ruleList, "companyPhone", service);
	if (index >= 0) {
	    // The company phone column is stored in the customer's mobile field.
	    cust.setMobile((String) list.get(index));
	}
	index = getColIndex(ruleList, "fax", service);
	if (index >= 0) {
	    cust.setFax((String) list.get(getColIndex(ruleList, "fax", service)));
	}
	index = getColIndex(ruleList, "email", service);
	if (index >= 0) {
	    final String email = (String) list.get(index);
	    cust.setEmail(email);
	}
	index = getColIndex(ruleList, "desc", service);
	if (index >= 0) {
	    final String desc = (String) list.get(index);
	    // A null description keeps any existing one.
	    if (desc != null) {
		cust.setDescription(desc);
	    }
	}
	index = getColIndex(ruleList, "tariff", service);
	if (index >= 0) {
	    cust.setTariff((String) list.get(index));
	}
	index = getColIndex(ruleList, "payContact", service);
	if (index >= 0) {
	    cust.setPayContact((String) list.get(index));
	}
	index = getColIndex(ruleList, "payContactPhone", service);
	if (index >= 0) {
	    cust.setPayContactPhone((String) list.get(index));
	}

	// The form's sysListLinkSetId is the default department; the department of a salesperson
	// already on record replaces it below.
	cust.setDeptId(form.getSysListLinkSetId());
	cust.setCompanyCust("0");
	cust.setAuditStatus("1");
	cust.setStatus("1");
	cust.setCurrency(1);
	sql.setLength(0);
	sql.append(" select a from Employee as a where a.name='" + escapeHql(employeeName) + "' ");
	Employee employee = (Employee) service.getDb().queryHqlForBean(sql.toString(), requestContext);
	// A salesperson named in the row but not found is created with company id 4 and the form's
	// department and then saved. So whenever the name is non-blank, the sales link below has an
	// employee.
	if (employee == null && !(StringUtils.isNoValue(employeeName))) {
	    employee = new Employee();
	    final Company company = new Company();
	    company.setId(4);
	    employee.setCompany(company);
	    final Department dept = new Department();
	    dept.setId(form.getSysListLinkSetId());
	    employee.setDept(dept);
	    employee.setName(employeeName);
	    employee.setIsSaler("1");
	    employee.setGender("1");
	    employee.setStatus("1");
	    service.getDb().saveObjectAndId(employee, requestContext);
	}
	else if (employee != null) {
	    cust.setDeptId(employee.getDept().getId());
	}
	// insertCust records whether the customer was new; child records are only searched for when it
	// already existed, since a new customer has none yet.
	boolean insertCust = true;
	// Saving first gives a new customer its id, which the child records below reference.
	if (cust.getId() == null) {
	    service.getDb().saveObjectAndId(cust, requestContext);
	}
	else {
	    service.getDb().mergeObject(cust, requestContext);
	    insertCust = false;
	}
	// 2 保存销售顾问表
	Saleinfo sale = null;
	if (!(StringUtils.isNoValue(employeeName))) {
	    sale = new Saleinfo();
	    sale.setName(employeeName);
	    // employee is non-null here, because a non-blank name was either found or created above.
	    sale.setEmployeeId(employee.getId());
	    if (!(insertCust)) {
		sql.setLength(0);
		// An existing sales link is matched by customer and employee ids and updated rather than
		// duplicated.
		sql.append(" select a from Saleinfo as a where a.customerId=" + cust.getId());
		sql.append(" and a.employeeId=" + employee.getId());
		final Saleinfo tmpSale = (Saleinfo) service.getDb().queryHqlForBean(sql.toString(), requestContext);
		if (tmpSale != null) {
		    sale = tmpSale;
		}
	    }
	    sale.setDeptId(employee.getDept().getId());
	    sale.setMainstatus("1");
	    sale.setCustomerId(cust.getId());
	    if (sale.getId() == null) {
		service.getDb().saveObjectAndId(sale, requestContext);
	    }
	    else {
		service.getDb().updateObject(sale, requestContext);
	    }
	}

	// 3 保存送货地址表
	index = getColIndex(ruleList, "sendGoodAddress", service);
	if (index >= 0) {
	    final String sendGoodAddress = (String) list.get(index);
	    if (!(StringUtils.isNoValue(sendGoodAddress))) {
		CustDelivery delivery = new CustDelivery();
		delivery.setAddress(sendGoodAddress);
		delivery.setHdr(cust);
		if (!(insertCust)) {
		    sql.setLength(0);
		    // Delivery addresses are matched by customer and exact address text; on a match the
		    // receiver and phone are refreshed.
		    sql.append(" select a from CustDelivery as a where a.hdr=" + cust.getId());
		    sql.append(" and a.address='" + escapeHql(sendGoodAddress) + "'");
		    final CustDelivery tmpDelivery = (CustDelivery) service.getDb().queryHqlForBean(sql.toString(),
			    requestContext);
		    if (tmpDelivery != null) {
			delivery = tmpDelivery;
		    }
		}
		index = getColIndex(ruleList, "receiver", service);
		if (index >= 0) {
		    delivery.setReceiver((String) list.get(index));
		}
		index = getColIndex(ruleList, "receiverPhone", service);
		if (index >= 0) {
		    delivery.setReceiverPhone((String) list.get(index));
		}
		if (delivery.getId() == null) {
		    service.getDb().saveObjectAndId(delivery, requestContext);
		}
		else {
		    service.getDb().updateObject(delivery, requestContext);
		}
	    }
	}
	// 4 保存银行表
	index = getColIndex(ruleList, "bankNo", service);
	if (index >= 0) {
	    final String bankNo = (String) list.get(index);
	    if (!(StringUtils.isNoValue(bankNo))) {
		Bankinfo bankinfo = new Bankinfo();
		bankinfo.setBankNo(bankNo);
		bankinfo.setCustomerId(cust.getId());
		if (!(insertCust)) {
		    sql.setLength(0);
		    // Bank records are matched by customer id and account number; on a match the bank name
		    // is overwritten.
		    sql.append(" select a from Bankinfo as a where a.customerId=" + cust.getId());
		    sql.append(" and a.bankNo='" + escapeHql(bankNo) + "'");
		    final Bankinfo tmpBankinfo = (Bankinfo) service.getDb().queryHqlForBean(sql.toString(),
			    requestContext);
		    if (tmpBankinfo != null) {
			bankinfo = tmpBankinfo;
		    }
		}
		index = getColIndex(ruleList, "bankName", service);
		if (index >= 0) {
		    bankinfo.setBankName((String) list.get(index));
		}
		if (bankinfo.getId() == null) {
		    service.getDb().saveObjectAndId(bankinfo, requestContext);
		}
		else {
		    service.getDb().updateObject(bankinfo, requestContext);
		}
	    }
	}

	// 5 保存联系人表
	index = getColIndex(ruleList, "linkMan", service);
	if (index >= 0) {
	    final String linkMan = (String) list.get(index);
	    if (!(StringUtils.isNoValue(linkMan))) {
		Headinfo head = new Headinfo();
		head.setMainstatus("1");
		// The contact name is trimmed both when stored and when matching, so 'Wang ' and 'Wang'
		// count as the same contact.
		head.setName(linkMan.trim());
		if (!(insertCust)) {
		    sql.setLength(0);
		    sql.append(" select a from Headinfo as a where a.customerId=" + cust.getId());
		    sql.append(" and a.name='" + escapeHql(linkMan.trim()) + "' ");
		    final Headinfo tmpHead = (Headinfo) service.getDb().queryHqlForBean(sql.toString(), requestContext);
		    if (tmpHead != null) {
			head = tmpHead;
		    }
		}
		index = getColIndex(ruleList, "linkPhone", service);
		if (index >= 0) {
		    head.setMobile((String) list.get(getColIndex(ruleList, "linkPhone", service)));
		}
		// An empty string replaces a null mobile before saving.
		if (head.getMobile() == null) {
		    head.setMobile("");
		}
		head.setCustomerId(cust.getId());
		if (head.getId() == null) {
		    service.getDb().saveObjectAndId(head, requestContext);
		}
		else {
		    service.getDb().updateObject(head, requestContext);
		}
		// 6 保存客户经理表(我的通讯录，一个经理映射一个联系人)
		if (sale != null) {
		    // Runs only when the row named both a contact and a salesperson; the single sale is
		    // passed in a one-element list.
		    final List saleList = new ArrayList();
		    saleList.add(sale);
		    CustomerServiceImpl.submitMyAddressBook(head, cust, saleList, requestContext, service);
		}
	    }
	}
    }

}
