/*
 * Empty base class whose only effect is making subclasses Serializable.
 */
package com.ts.core.common.form;

import java.io.Serializable;

public class ActionForm implements Serializable{

	/*
	 * 1.该接口相当于是框架的一个入口,A_请勿在此加字段,以免影响业务层的数据记录
	 * 2.动作类接口，所有form应继承此接口，以免影响功能性
	 */
}
