package com.ts.core.api.office;

import com.ts.core.common.bean.BaseBean;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;

/** 
 * @描述    Office Excel/Word 把xml转化为Office报表 
 */
public abstract interface IHandleOfficeService extends IAppService{
	
    /**
   	 * 生成Excel
   	 * @param param
   	 * @param params
   	 * @param service
   	 * @return		
   	 */
	public abstract BaseBean exportExcel(OfficeTemplateParam param,RequestContext params,IBaseServiceManger service) throws Exception;
	
	/**
	 * 生成Word
	 * @param param
	 * @param params
	 * @param service
	 * @return
	 */
	public abstract BaseBean exportWord(OfficeTemplateParam param,RequestContext params,IBaseServiceManger service) throws Exception;

}
