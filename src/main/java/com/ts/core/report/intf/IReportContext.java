package com.ts.core.report.intf;

/**
 * 报表上下文
 * */
public interface IReportContext {
}
