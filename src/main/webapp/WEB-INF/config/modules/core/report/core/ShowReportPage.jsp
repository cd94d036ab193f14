<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="ts" uri="/ts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${repManager.reportConfigureBean.name}</title>
${loadImportFiles}
</head>
<body>
<form id="reportQueryForm" method="post">
  <input type="hidden" name="moduleFileName" value="${param.moduleFileName}">
  <input type="hidden" name="operatePattern" value="${repManager.operatePattern}">
  <ts:report name="hidden"/>
  <ts:report name="condition"/>
</form>
${repManager.outHtml}
<script>
// 表格行取自 queryReportResult；工具条按钮(onClick="toolbarClick(this)")按其 url 打开页面或提交 json 调用
var ctx = '${pageContext.request.contextPath}';
function postTo(url, body) {
  return fetch(ctx + url, {method: 'POST', credentials: 'same-origin', body: body}).then(function (r) { return r.json(); });
}
function loadRows() {
  postTo('/core/report/json/queryReportResult.do?appService=reportResolver', new URLSearchParams(new FormData(document.getElementById('reportQueryForm'))))
    .then(function (grids) { grids.forEach(function (g) {
      g = g.datagrid;
      var table = document.getElementById(g.tableId), cols = g.columns[0].filter(function (c) { return !c.hidden; });
      if (!table || !g.rows) return;
      table.innerHTML = '';
      var head = table.insertRow();
      head.insertCell();
      cols.forEach(function (c) { head.insertCell().textContent = c.title; });
      g.rows.forEach(function (row) {
        var tr = table.insertRow(), radio = document.createElement('input');
        radio.type = 'radio'; radio.name = 'reportRowId'; radio.value = row.id;
        tr.insertCell().appendChild(radio);
        cols.forEach(function (c) { tr.insertCell().textContent = row[c.field] == null ? '' : row[c.field]; });
      });
    }); });
}
function toolbarClick(a) {
  var url = a.getAttribute('url'), row = document.querySelector('input[name=reportRowId]:checked');
  if (a.getAttribute('limitChooseRows') != '0' && !row) { alert('请选择一行'); return; }
  if (url.indexOf('/json/') < 0) { location.href = ctx + url + (row ? '&id=' + row.value : ''); return; }
  if (a.getAttribute('promptStatement') && !confirm(a.getAttribute('promptStatement'))) return;
  postTo(url, new URLSearchParams({id: row.value})).then(function (r) { alert(r.alertMsg || r.statememt || ''); loadRows(); });
}
loadRows();
</script>
<script>
var reportDatagrid = ${empty reportDatagrid ? '[]' : reportDatagrid};
<ts:report name="loadAfterScript"/>
</script>
</body>
</html>
