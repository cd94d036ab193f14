<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="ts" uri="/ts-tags" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- 数据库导入：查询条件与比对结果（importDataCoreService.initPage） --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${repManager.reportConfigureBean.name}</title>
${loadImportFiles}
</head>
<body>
<form id="reportQueryForm" method="post" action="queryImportResult.do" target="importResult">
  <input type="hidden" name="appService" value="importDataCoreService">
  <input type="hidden" name="moduleFileName" value="${fn:escapeXml(param.moduleFileName)}">
  <ts:report name="hidden"/>
  <ts:report name="condition"/>
  <select name="nsImportDataFlag">
    <option value="3">需导入</option><option value="">全部</option><option value="0">新增</option>
    <option value="1">相同</option><option value="2">修改</option><option value="4">删除</option>
  </select>
  <button type="submit">比对</button>
</form>
<iframe name="importResult" style="width:100%;height:480px;border:0"></iframe>
</body>
</html>
