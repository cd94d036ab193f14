package com.ts.core.api.office;

/**
 * 生成 Office 报表的模板参数（IHandleOfficeService 的参数类型；暂无实现类）
 */
public class OfficeTemplateParam {
}
