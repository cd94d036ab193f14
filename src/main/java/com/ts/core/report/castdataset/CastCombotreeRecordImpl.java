/*
 * Turns a raw row map into a report record shaped for a combo tree. Every key other than "id" and
 * "text" is copied, in the map's iteration order, into a LinkedHashMap. That map is stored back in
 * the same row under "attributes", and the row then becomes the record map.
 */
package com.ts.core.report.castdataset;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.impl.ReportRecord;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CastCombotreeRecordImpl extends BaseServiceManger implements ICastRecord{

	public IReportRecord completeRecord(Map record, IReportDataSet reportDataSet, Map globalContextMap,
			RepManager repManager, IHibernateService dbService, RequestContext requestContext,
			IBaseServiceManger baseService){
		
		Iterator iter = record.keySet().iterator();
		Map attributes= null;
		IReportRecord reportRecord = new ReportRecord();
	    while (iter.hasNext()) {
	        // Keys are cast to String, so a row map with any other key type throws
	        // ClassCastException.
	        String key = (String) iter.next();
	        Object value = record.get(key);
	        if(key.equals("id") || key.equals("text")){
	        }else{
	        	if(attributes == null){
	        		attributes = new LinkedHashMap();
	        	}
	        	attributes.put(key, value);
	     }
	    }
	    // The attributes entry is added only when some extra key exists. For example {id:1,
	    // text:"A", code:"x"} gains attributes {code:"x"}, while a row holding only id and text is
	    // left as it is.
	    if(attributes!=null){
	    	record.put("attributes", attributes);
	    }
	    reportRecord.setRecordMap(record);
		return reportRecord;
	}

}
