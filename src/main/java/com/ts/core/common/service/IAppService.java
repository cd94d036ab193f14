package com.ts.core.common.service;

import java.io.Serializable;

/**
 * <li>
 * 业务接口，约束规范系统中的业务继承该接口</li>
 * 
 * 
 */
public interface IAppService extends Serializable {

}
