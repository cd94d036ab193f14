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
var reportDatagrid = ${empty reportDatagrid ? '[]' : reportDatagrid};
<ts:report name="loadAfterScript"/>
</script>
</body>
</html>
