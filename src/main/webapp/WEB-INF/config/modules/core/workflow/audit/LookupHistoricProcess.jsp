<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>审核历史</title></head>
<body>
<h3>${processDefinition.name}</h3>
<table border="1">
  <tr><th>节点</th><th>处理人</th><th>意见</th><th>开始</th><th>结束</th><th>秒</th></tr>
  <c:forEach var="h" items="${historicWorkFlow}">
    <tr><td>${h.activityName}</td><td>${h.assignee}</td><td>${h.comment}</td><td>${h.startTime}</td><td>${h.endTime}</td><td>${h.seconds}</td></tr>
  </c:forEach>
</table>
<img src="${pageContext.request.contextPath}/core/stream/readResource.do?appService=workFlowAuditService&processInstanceId=${historicProcessInstance.id}">
</body>
</html>
