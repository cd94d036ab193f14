<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>在线用户</title></head>
<body>
<table border="1">
  <tr><th>id</th><th>name</th><th>loginstatus</th></tr>
  <c:forEach items="${onLinePersonList}" var="u">
    <tr><td>${u.id}</td><td>${u.name}</td><td>${u.loginstatus}</td></tr>
  </c:forEach>
</table>
</body>
</html>
