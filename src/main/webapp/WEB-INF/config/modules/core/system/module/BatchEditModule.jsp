<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>菜单子节点</title></head>
<body>
<p>${fn:escapeXml(appReqeustContext.alertMsg)}</p>
<form method="post" action="${pageContext.request.contextPath}/core/json/updateChildNodes.do?appService=moduleService">
  <input type="hidden" name="bean.id" value="${form.bean.id}">
  <p>${form.bean.id} ${fn:escapeXml(form.bean.name)} ${fn:escapeXml(form.bean.urlName)}</p>
  <table>
    <tr><th>id</th><th>名称</th><th>访问的url</th><th>序号</th><th>是否为菜单</th><th>权限控制</th><th>状态</th><th>操作</th></tr>
    <c:forEach items="${form.childNodes}" var="n" varStatus="i">
    <c:set var="p" value="childNodes[${i.index}]."/>
    <tr><td>${n.id}<input type="hidden" name="${p}id" value="${n.id}"></td>
        <td><input name="${p}name" value="${fn:escapeXml(n.name)}"></td>
        <td><input name="${p}urlName" size="60" value="${fn:escapeXml(n.urlName)}"></td>
        <td><input name="${p}itemIndex" value="${n.itemIndex}"></td>
        <td><input name="${p}isMenu" value="${fn:escapeXml(n.isMenu)}"></td>
        <td><input name="${p}authCheck" value="${fn:escapeXml(n.authCheck)}"></td>
        <td><input name="${p}status" value="${fn:escapeXml(n.status)}"></td>
        <td><select name="${p}recordOperateStatus"><option>${n.recordOperateStatus}</option>
          <c:if test="${not empty n.id}"><option>delete</option></c:if></select></td></tr>
    </c:forEach>
  </table>
  <button type="submit">保存</button>
</form>
</body>
</html>
