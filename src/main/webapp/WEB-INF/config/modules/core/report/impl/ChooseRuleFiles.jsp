<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>导入规则文件</title></head>
<body>
<table>
  <tr><th>名称</th><th>文件</th><th>说明</th><th></th></tr>
  <c:forEach items="${dbRuleDefineBeans}" var="rule">
  <c:url var="edit" value="/core/edit.do"><c:param name="appService" value="importTemplateConfigureService"/>
    <c:param name="appUrl" value="EditRuleFile"/><c:param name="choseRuleFileName" value="${rule.filePath}"/></c:url>
  <tr><td>${rule.name}</td><td>${rule.filePath}</td><td>${rule.comments}</td><td><a href="${edit}">编辑</a></td></tr>
  </c:forEach>
</table>
</body>
</html>
