package com.ts.core.report.intf;

/**
 * 报表计算引擎
 * */
public interface IEngine {
}
