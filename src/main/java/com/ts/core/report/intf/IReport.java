package com.ts.core.report.intf;

/**
 * 报表显示控制层
 * */
public interface IReport {
}
