<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>测试订单</title></head>
<body>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/core/json/save.do?appService=testOrderService"
      onsubmit="sendFilledLines(this)">
  <label>名称 <input name="bean.name"></label>
  <label>客户 <input name="bean.customer.id"></label>
  <label>业务员 <input name="bean.employee.id"></label>
  <label>订单日期 <input name="bean.orderDate" type="date"></label>
  <label>类别 <input name="bean.orderKind"></label>
  <label>金额 <input name="bean.totalAmount"></label>
  <table>
    <tr><th>物料</th><th>单价</th><th>数量</th><th>金额</th></tr>
    <% for (int i = 0; i < 2; i++) { %>
    <tr class="line"><td><input name="testOrderDtlList[<%=i%>].material.id"></td><td><input name="testOrderDtlList[<%=i%>].price"></td>
        <td><input name="testOrderDtlList[<%=i%>].qty"></td><td><input name="testOrderDtlList[<%=i%>].amount"></td></tr>
    <% } %>
  </table>
  <label>附件 <input type="file" name="testOrderFileList[0].file"></label>
  <button type="submit">保存</button>
</form>
<script>
  // Only the line rows with a 物料 are sent, numbered from 0: a blank row would bind as a line whose material has no id.
  function sendFilledLines(form) {
    var rows = form.querySelectorAll('tr.line'), n = 0;
    for (var i = 0; i < rows.length; i++) {
      var inputs = rows[i].querySelectorAll('input'), filled = inputs[0].value.trim() !== '';
      for (var j = 0; j < inputs.length; j++) {
        inputs[j].disabled = !filled;
        inputs[j].name = inputs[j].name.replace(/\[\d+\]/, '[' + n + ']');
      }
      if (filled) n++;
    }
  }
</script>
</body>
</html>
