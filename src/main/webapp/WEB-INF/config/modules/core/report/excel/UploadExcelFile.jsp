<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>上传Excel文件</title></head>
<body>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/core/json/save.do?appService=importCustExcelService&importType=getSheet">
  <input type="file" name="file" accept=".xlsx"/>
  <input type="submit" value="上传"/>
</form>
<a href="${pageContext.request.contextPath}/core/openImportExcel.do?appService=importCustExcelService">导入客户</a>
</body>
</html>
