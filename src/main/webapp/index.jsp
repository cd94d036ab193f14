<%-- the application root opens the login page --%><% response.sendRedirect(request.getContextPath() + "/index.do"); %>
