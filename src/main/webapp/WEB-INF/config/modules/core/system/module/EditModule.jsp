<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="m" value="${form.bean}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>菜单</title></head>
<body>
<p>${fn:escapeXml(appReqeustContext.alertMsg)}</p>
<form method="post" action="${pageContext.request.contextPath}/core/json/${empty m.id ? 'save' : 'update'}.do?appService=moduleService">
  <input type="hidden" name="bean.id" value="${m.id}">
  <label>名称 <input name="bean.name" value="${fn:escapeXml(m.name)}"></label>
  <label>上级id <input name="bean.parentId" value="${m.parentId}"></label>
  <label>序号 <input name="bean.itemIndex" value="${m.itemIndex}"></label>
  <label>访问的url <input name="bean.urlName" size="60" value="${fn:escapeXml(m.urlName)}"></label>
  <label>是否为菜单 <input name="bean.isMenu" value="${fn:escapeXml(m.isMenu)}"></label>
  <label>是否需要权限控制 <input name="bean.authCheck" value="${fn:escapeXml(m.authCheck)}"></label>
  <label>状态 <input name="bean.status" value="${fn:escapeXml(empty m.status ? '1' : m.status)}"></label>
  <button type="submit">保存</button>
</form>
</body>
</html>
