<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="ts" uri="/ts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${repManager.reportConfigureBean.name}</title>
${loadImportFiles}
</head>
<body>
<form id="reportQueryForm" method="post" onsubmit="loadRows(1); return false;">
  <input type="hidden" name="moduleFileName" value="${param.moduleFileName}">
  <input type="hidden" name="operatePattern" value="${repManager.operatePattern}">
  <ts:report name="hidden"/>
  <ts:report name="condition"/>
  <input type="submit" value="查询"> <input type="button" value="导出" onclick="exportRows()">
  <input type="button" value="确定" onclick="chooseDone()" ${repManager.operatePattern == 'list' ? 'hidden' : ''}>
</form>
${repManager.outHtml}
<script>
// 查询条件表单就地调用 queryReportResult 取当前页的行(回车同查询)；表下显示总数与翻页
// 工具条按钮(onClick="toolbarClick(this)")先经 validateOperate 校验(bsValidate="1")，再按其 url 或行的 bindUrlField 字段(带上行的隐藏字段)打开页面，或提交 json 调用
// chooseRow/chooseRows 模式下，确定把所选行交回打开本页的页面(window.opener.chooseBack，见 JsCodeTemplate.xml)
var ctx = '${pageContext.request.contextPath}', form = document.getElementById('reportQueryForm'), pageNumber = 1, shownRows = [], hiddenFields = {};
var publicLib = {getparameterValue: function (ref, name) {
  return ref.map(function (row) { return row[name] == null ? '' : row[name]; }).join(',');
}};
function postTo(url, body) {
  return fetch(ctx + url, {method: 'POST', credentials: 'same-origin', body: body}).then(function (r) { return r.json(); });
}
function loadRows(page) {
  var body = new URLSearchParams(new FormData(form));
  pageNumber = page || pageNumber;
  body.set('pageNumber', pageNumber);
  if (reportDatagrid.length && reportDatagrid[0].datagrid.pageSize) body.set('pageSize', reportDatagrid[0].datagrid.pageSize);
  postTo('/core/report/json/queryReportResult.do?appService=reportResolver', body)
    .then(function (grids) { shownRows = []; grids.forEach(function (g) {
      g = g.datagrid;
      var table = document.getElementById(g.tableId), cols = g.columns[0].filter(function (c) { return !c.hidden; });
      g.columns[0].forEach(function (c) { hiddenFields[c.field] = c.hidden; });
      if (!table || !g.rows) return;
      table.innerHTML = '';
      var head = table.insertRow();
      head.insertCell();
      cols.forEach(function (c) { head.insertCell().textContent = c.title; });
      g.rows.forEach(function (row) {
        var tr = table.insertRow(), choose = document.createElement('input');
        choose.type = g.canCheckbox == '1' ? 'checkbox' : 'radio'; choose.name = 'reportRowId'; choose.value = shownRows.push(row) - 1;
        tr.insertCell().appendChild(choose);
        cols.forEach(function (c) { tr.insertCell().textContent = row[c.field] == null ? '' : row[c.field]; });
      });
      var pager = document.getElementById(g.tableId + 'Pager'), pages = Math.max(1, Math.ceil(g.total / (g.pageSize || g.total || 1)));
      if (!pager) { pager = document.createElement('div'); pager.id = g.tableId + 'Pager'; table.after(pager); }
      pager.innerHTML = '共 ' + g.total + ' 条，第 ' + pageNumber + '/' + pages + ' 页 ';
      [['上一页', pageNumber - 1], ['下一页', pageNumber + 1]].forEach(function (p) {
        var b = document.createElement('button');
        b.textContent = p[0]; b.disabled = p[1] < 1 || p[1] > pages; b.onclick = function () { loadRows(p[1]); };
        pager.appendChild(b);
      });
    }); });
}
function chosenRows() {
  return Array.prototype.map.call(document.querySelectorAll('input[name=reportRowId]:checked'), function (c) { return shownRows[c.value]; });
}
function exportRows() {
  form.action = ctx + '/core/report/exportReportResult.do?appService=reportResolver';
  form.submit();
}
function chooseDone() {
  var rows = chosenRows();
  if (!rows.length) { alert('请选择一行'); return; }
  window.opener.chooseBack(rows);
  window.close();
}
function toolbarClick(a) {
  var url = a.getAttribute('url'), field = a.getAttribute('bindUrlField'), row = chosenRows()[0];
  if (a.getAttribute('limitChooseRows') != '0' && !row) { alert('请选择一行'); return; }
  var run = function () {
    if (field) {
      var params = new URLSearchParams();
      for (var k in row) if (hiddenFields[k] && row[k] != null) params.append(k, row[k]);
      location.href = ctx + row[field] + (row[field].indexOf('?') < 0 ? '?' : '&') + params; return;
    }
    if (url.indexOf('/json/') < 0) { location.href = ctx + url + (row ? '&id=' + row.id : ''); return; }
    if (a.getAttribute('promptStatement') && !confirm(a.getAttribute('promptStatement'))) return;
    postTo(url, new URLSearchParams({id: row.id})).then(function (r) { alert(r.alertMsg || r.statememt || ''); loadRows(); });
  };
  if (a.getAttribute('bsValidate') != '1') { run(); return; }
  var body = new URLSearchParams({moduleFileName: form.moduleFileName.value, url: url});
  for (var k in row) if (row[k] != null) body.append('paramList[0][' + k + ']', row[k]);
  postTo('/core/report/json/validateOperate.do?appService=reportResolver', body)
    .then(function (r) { if (r.alertMsg) alert(r.alertMsg); else run(); });
}
document.addEventListener('DOMContentLoaded', function () { loadRows(); });
</script>
<script>
var reportDatagrid = ${empty reportDatagrid ? '[]' : reportDatagrid};
<ts:report name="loadAfterScript"/>
</script>
</body>
</html>
