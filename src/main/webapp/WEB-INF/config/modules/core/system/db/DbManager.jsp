<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据库维护</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/core/json/save.do?appService=dbManagerService">
  <table>
    <tr><th></th><th>事件</th><th>数据源</th><th>SQL</th></tr>
    <c:forEach items="${form.dtlList}" var="event">
    <tr><td><input type="radio" name="dtlList[0].id" value="${event.id}"></td><td>${event.name}</td>
        <td>${event.dbServiceName}</td><td class="sql"><c:out value="${event.sql}"/></td></tr>
    </c:forEach>
  </table>
  <p id="params"></p>
  <button type="submit">执行</button>
</form>
<script>
// the events' SQL reads request parameters by name: one input for each name it names
document.querySelectorAll('.sql').forEach(function (td) {
  (td.textContent.match(/[$][{]\w+[}]/g) || []).forEach(function (v) {
    var name = v.slice(2, -1);
    if (document.getElementsByName(name).length) return;
    var label = document.createElement('label'), input = document.createElement('input');
    label.textContent = name + ' ';
    input.name = name;
    label.appendChild(input);
    document.getElementById('params').appendChild(label);
  });
});
</script>
</body>
</html>
