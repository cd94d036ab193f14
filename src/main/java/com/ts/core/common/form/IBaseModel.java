package com.ts.core.common.form;

/**
 * 模型顶级接口
 *
 */
public interface IBaseModel {


    /*
     * 1.该接口相当于是框架的一个入口,A_请勿在此加字段,以免影响业务层的数据记录
     * 2.模型类接口，所有实体类应继承此接口，以免影响功能性
     */



}
