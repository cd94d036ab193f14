<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${sessionScope.LOGIN_USER.name}</title></head>
<body>
<p>${sessionScope.LOGIN_USER.employeeName} ${sessionScope.LOGIN_USER.departmentName}
  <a href="${pageContext.request.contextPath}/core/logout.do?appService=userService&userId=${sessionScope.LOGIN_USER.id}&loginstatus=${sessionScope.LOGIN_USER.loginstatus}">退出</a></p>
<ul id="menu"></ul>
<script>
var ctx = '${pageContext.request.contextPath}/';
function tree(nodes, ul) {
  nodes.forEach(function (n) {
    var li = document.createElement('li'), a = document.createElement('a');
    a.textContent = n.name;
    if (n.urlName) a.href = ctx + n.urlName;
    li.appendChild(a);
    if (n.children) { var sub = document.createElement('ul'); tree(n.children, sub); li.appendChild(sub); }
    ul.appendChild(li);
  });
}
fetch(ctx + 'core/json/getModules.do?appService=moduleService', {credentials: 'same-origin'})
  .then(function (r) { return r.json(); })
  .then(function (nodes) { tree(nodes, document.getElementById('menu')); });
</script>
</body>
</html>
