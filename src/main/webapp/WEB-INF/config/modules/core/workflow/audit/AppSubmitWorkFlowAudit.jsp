<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- 手机端：与桌面页相同 --%>
<jsp:include page="SubmitWorkFlowAudit.jsp"/>
