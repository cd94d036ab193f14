<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>报表配置</title></head>
<body>
<table>
  <tr><th>名称</th><th>路径</th><th>说明</th></tr>
  <c:forEach items="${reportConfigureFiles.configureList}" var="configure">
  <tr><td>${configure.name}</td><td>${configure.path}</td><td>${configure.comments}</td></tr>
  </c:forEach>
</table>
</body>
</html>
