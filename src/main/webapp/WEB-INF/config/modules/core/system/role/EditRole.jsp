<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="r" value="${form.bean}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/core/json/${empty r.id ? 'save' : 'update'}.do?appService=roleService">
  <input type="hidden" name="bean.id" value="${r.id}">
  <label>名称 <input name="bean.name" value="${fn:escapeXml(r.name)}"></label>
  <label>模块id <input name="bean.moduleIds" size="60" value="${fn:escapeXml(r.moduleIds)}"></label>
  <button type="submit">保存</button>
</form>
</body>
</html>
