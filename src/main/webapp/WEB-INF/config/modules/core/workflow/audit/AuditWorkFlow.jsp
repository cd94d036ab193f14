<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>审核</title></head>
<body>
<c:set var="log" value="${form.workFlowAuditLog}"/>
<h3>${log.taskTitle} - ${log.taskName}</h3>
<form method="post" action="${pageContext.request.contextPath}/core/json/save.do?appService=workFlowAuditService">
  <input type="hidden" name="processInstanceId" value="${log.processInstanceId}">
  <input type="hidden" name="workFlowAuditLog.taskId" value="${log.taskId}">
  <input type="hidden" name="workFlowAuditLog.taskNodeType" value="${log.taskNodeType}">
  <input type="hidden" name="workFlowAuditLog.businessKey" value="${log.businessKey}">
  <input type="hidden" name="workFlowAuditLog.processDefinitionKey" value="${log.processDefinitionKey}">
  <input type="hidden" name="workFlowAuditLog.processInstanceId" value="${log.processInstanceId}">
  <input type="hidden" name="workFlowAuditLog.processName" value="${log.processName}">
  <input type="hidden" name="workFlowAuditLog.workFlowConfigureFile" value="${log.workFlowConfigureFile}">
  <input type="hidden" name="workFlowAuditLog.taskTitle" value="${log.taskTitle}">
  <label><input type="radio" name="workFlowAuditLog.auditStatus" value="1" checked>通过</label>
  <label><input type="radio" name="workFlowAuditLog.auditStatus" value="3">不通过</label>
  <textarea name="workFlowAuditLog.description">${log.description}</textarea>
  <c:if test="${form.canAddSubscriber == '1'}">
    <p>查阅人：<c:forEach var="s" items="${form.subscribeLogList}" varStatus="i">
      <label><input type="checkbox" name="subscribeLogList[${i.index}].appointAuditorId" value="${s.appointAuditorId}">${s.appointAuditor}</label>
    </c:forEach></p>
  </c:if>
  <button type="submit">确定</button>
</form>
<a href="${pageContext.request.contextPath}/core/json/delete.do?appService=workFlowAuditService&processInstanceId=${log.processInstanceId}&taskId=${log.taskId}">弃审</a>
<a href="${pageContext.request.contextPath}/core/lookupHistoricProcess.do?appService=workFlowAuditService&appUrl=LookupHistoricProcess&processInstanceId=${log.processInstanceId}">审核历史</a>
<img src="${pageContext.request.contextPath}/core/stream/readResource.do?appService=workFlowAuditService&processInstanceId=${log.processInstanceId}">
</body>
</html>
