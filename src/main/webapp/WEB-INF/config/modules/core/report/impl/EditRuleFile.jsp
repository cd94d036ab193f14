<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>导入规则 <c:out value="${form.choseRuleFileName}"/></title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/core/stream/save.do?appService=importTemplateConfigureService">
  <input type="hidden" name="choseRuleFileName" value="<c:out value="${form.choseRuleFileName}"/>">
  <p id="fields"></p>
  <button type="submit">保存</button>
</form>
<ul id="tree"></ul>
<script>
// save writes back every simple field of the bean (an absent one is cleared), so each one read from the file gets an input
var bean = ${beanJson}, fields = document.getElementById('fields');
Object.keys(bean).forEach(function (k) {
  if (typeof bean[k] === 'object' || k === 'filePath' || k === 'templatePath') return;
  var label = document.createElement('label'), input = document.createElement('input');
  label.textContent = k + ' ';
  input.name = 'bean.' + k;
  input.value = bean[k];
  label.appendChild(input);
  fields.appendChild(label);
});
function tree(nodes, ul) {
  (nodes || []).forEach(function (n) {
    var li = document.createElement('li');
    li.textContent = [n.name, n.nodeType, n.id, n.displayLable].filter(Boolean).join(' ');
    if (n.children) { var sub = document.createElement('ul'); tree(n.children, sub); li.appendChild(sub); }
    ul.appendChild(li);
  });
}
tree(${json}, document.getElementById('tree'));
</script>
</body>
</html>
