/*
 * Creates address-book links between each sales adviser of a customer and one of its contacts,
 * skipping any adviser who already has that contact.
 */
package com.ts.main.crm.cust;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;

import java.util.List;

public class CustomerServiceImpl {

	/**
	 * 保存客户经理表(我的通讯录，一个经理映射一个联系人)：每个销售顾问与联系人已有映射时不再重复保存
	 */
	public static void submitMyAddressBook(Headinfo head, Customer cust, List<Saleinfo> saleList,
			RequestContext requestContext, IBaseServiceManger service) {
		// Positional parameters: employee id first, then contact id. The order must match the
		// parameter array in the query below.
		String hql = " select a from MyAddressBook as a where a.employeeId=? and a.headinfoId=? ";
		for (Saleinfo sale : saleList) {
			// One lookup per adviser, so the method costs one query plus at most one insert for
			// each entry in saleList.
			List list = service.getDb().queryHqlForList(hql, 0, 0, new Object[] { sale.getEmployeeId(), head.getId() });
			// A null or empty result means this employee has no entry for this contact yet. Only
			// then is a row written.
			if (list == null || list.isEmpty()) {
				MyAddressBook book = new MyAddressBook();
				book.setName(head.getName());
				book.setEmployeeId(sale.getEmployeeId());
				book.setHeadinfoId(head.getId());
				// The customer id comes from cust, not from head, and the two are not checked
				// against each other.
				book.setCustomerId(cust.getId());
				service.getDb().saveObjectAndId(book, requestContext);
			}
		}
	}

}
