<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查阅</title></head>
<body>
<c:set var="log" value="${form.workFlowAuditLog}"/>
<h3>${log.taskTitle} - ${log.taskName}</h3>
<p>${log.description}</p>
<form method="post" action="${pageContext.request.contextPath}/core/json/doSubscribe.do?appService=workFlowAuditService">
  <input type="hidden" name="taskRowType" value="${form.taskRowType}">
  <input type="hidden" name="workFlowAuditLog.taskId" value="${log.taskId}">
  <input type="hidden" name="workFlowAuditLog.businessKey" value="${log.businessKey}">
  <input type="hidden" name="workFlowAuditLog.processDefinitionKey" value="${log.processDefinitionKey}">
  <input type="hidden" name="workFlowAuditLog.workFlowConfigureFile" value="${log.workFlowConfigureFile}">
  <button type="submit">已阅</button>
</form>
</body>
</html>
