<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${fileName}</title></head>
<body>
<a id="downloadExportFile" href="${pageContext.request.contextPath}${exportFilePath}" download="${fileName}">${fileName}</a>
</body>
</html>
