package com.ts.core.report.intf;

/**
 * 数据的Meta数据
 * */
public interface IMetaData {
}
