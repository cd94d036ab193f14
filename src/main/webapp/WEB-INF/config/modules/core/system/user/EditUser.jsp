<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="u" value="${form.bean}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/core/json/${empty u.id ? 'save' : 'update'}.do?appService=userService">
  <input type="hidden" name="bean.id" value="${u.id}">
  <label>用户名 <input name="bean.name" value="${fn:escapeXml(u.name)}"></label>
  <label>密码 <input name="bean.password" type="password"></label>
  <c:if test="${not empty u.id}"><label><input type="checkbox" name="status" value="1"> 修改密码</label></c:if>
  <label>用户级别 <select name="bean.userLevel">
    <c:forEach items="-1:普通管理员,1:超级管理员,2:系统用户" var="level">
    <option value="${fn:substringBefore(level, ':')}" ${u.userLevel == fn:substringBefore(level, ':') ? 'selected' : ''}>${fn:substringAfter(level, ':')}</option>
    </c:forEach></select></label>
  <label>员工id <input name="bean.employeeId" value="${u.employeeId}"></label>
  <label>客户id <input name="bean.custId" value="${u.custId}"></label>
  <label>角色id <input name="bean.roleIds" value="${fn:escapeXml(u.roleIds)}"></label>
  <label>岗位角色id <input name="bean.positionRoleIds" value="${fn:escapeXml(u.positionRoleIds)}"></label>
  <label>部门id集合 <input name="bean.deptIds" value="${fn:escapeXml(u.deptIds)}"></label>
  <label>公司id集合 <input name="bean.companyIds" value="${fn:escapeXml(u.companyIds)}"></label>
  <label>个人id集合 <input name="bean.employeeIds" value="${fn:escapeXml(u.employeeIds)}"></label>
  <label>状态 <input name="bean.status" value="${fn:escapeXml(empty u.status ? '1' : u.status)}"></label>
  <button type="submit">保存</button>
</form>
</body>
</html>
