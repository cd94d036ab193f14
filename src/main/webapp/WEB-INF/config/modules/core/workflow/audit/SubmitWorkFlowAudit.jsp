<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>提交审核</title></head>
<body>
<c:set var="log" value="${form.workFlowAuditLog}"/>
<h3>${log.taskTitle} - ${log.taskName}</h3>
<form method="post" action="${pageContext.request.contextPath}/core/json/doSubmit.do?appService=workFlowAuditService">
  <input type="hidden" name="processInstanceId" value="${log.processInstanceId}">
  <input type="hidden" name="workFlowAuditLog.taskId" value="${log.taskId}">
  <input type="hidden" name="workFlowAuditLog.businessKey" value="${log.businessKey}">
  <input type="hidden" name="workFlowAuditLog.processDefinitionKey" value="${log.processDefinitionKey}">
  <input type="hidden" name="workFlowAuditLog.workFlowConfigureFile" value="${log.workFlowConfigureFile}">
  <input type="hidden" name="workFlowAuditLog.taskTitle" value="${log.taskTitle}">
  <p>下一审核：<c:forEach var="next" items="${form.nextAuditLogList}">${next.taskName}(${next.assignmentName}) </c:forEach></p>
  <textarea name="workFlowAuditLog.description">${log.description}</textarea>
  <button type="submit">提交</button>
</form>
<a href="${pageContext.request.contextPath}/core/doCancelSubmitWorkFlow.do?appService=workFlowAuditService&processInstanceId=${log.processInstanceId}&taskId=${log.taskId}">撤消提交</a>
</body>
</html>
