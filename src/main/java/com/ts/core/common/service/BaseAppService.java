package com.ts.core.common.service;

/**
 * <li>全部父类，业务也可以不继承该类</li>
 * 
 * 
 */
public class BaseAppService implements IAppService {

}
