<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>导入客户Excel</title></head>
<body>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/core/json/save.do?appService=importCustExcelService">
  <p>文件 <input type="file" name="file" accept=".xlsx"/>
     工作表 <input name="sheetIndex" value="${form.sheetIndex}" size="3"/>
     起始行 <input name="startLineNumber" value="1" size="3"/>
     默认区域 <input name="repealerId" size="5"/> 默认部门 <input name="sysListLinkSetId" size="5"/></p>
  <table>
    <tr><th>名称</th><th>Excel列</th></tr>
    <c:forEach items="${form.mapRuleList}" var="rule" varStatus="s">
    <tr><td>${rule.name}<input type="hidden" name="mapRuleList[${s.index}].name" value="${rule.name}"/>
        <input type="hidden" name="mapRuleList[${s.index}].enName" value="${rule.enName}"/></td>
      <td><select name="mapRuleList[${s.index}].number"><option value=""></option>
        <c:forEach items="${charStrList}" var="col">
        <option value="${col.value}" <c:if test="${col.value == rule.number}">selected</c:if>>${col.text}</option>
        </c:forEach></select></td></tr>
    </c:forEach>
  </table>
  <input type="submit" value="导入"/>
</form>
</body>
</html>
