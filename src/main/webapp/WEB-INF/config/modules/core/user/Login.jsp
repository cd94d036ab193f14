<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="ts" uri="/ts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><ts:lang name="title"/></title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/core/index.do?appService=userService">
  <label><ts:lang name="name"/> <input name="name"></label>
  <label><ts:lang name="password"/> <input name="password" type="password"></label>
  <input type="hidden" name="loginstatus" value="pc">
  <label><ts:lang name="languageKind"/> <select name="languageKind"><ts:forEach name="languageKinds" insertEmpty="0"/></select></label>
  <button type="submit"><ts:lang name="login"/></button>
  ${errorMsg}
</form>
</body>
</html>
