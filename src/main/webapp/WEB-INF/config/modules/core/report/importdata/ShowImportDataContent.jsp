<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- 数据库导入比对结果（importDataCoreService.queryImportResult）：勾选的记录导入或删除目标记录 --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${repManager.reportConfigureBean.name}</title></head>
<body>
<form method="post" action="json/doImportQueryData.do">
  <input type="hidden" name="appService" value="importDataCoreService">
  <input type="hidden" name="moduleFileName" value="${fn:escapeXml(param.moduleFileName)}">
  <table border="1" cellspacing="0" cellpadding="2">
    <tr><th></th><th>状态</th>
      <c:forEach var="col" items="${datagrid.columns[0]}"><c:if test="${!col.hidden}"><th>${col.title}</th></c:if></c:forEach>
    </tr>
    <c:forEach var="row" items="${resultList}">
      <tr><td><input type="checkbox" name="selectImportRowParam" value="${fn:escapeXml(row.selectRowParam)}"></td>
        <td>${row.importRecordType}</td>${row.wrapRowBean}</tr>
    </c:forEach>
  </table>
  <button type="submit">导入</button>
  <button type="submit" formaction="json/deleteImportQueryData.do">删除目标记录</button>
</form>
<p>状态：0 新增，1 相同，2 修改，4 删除</p>
</body>
</html>
