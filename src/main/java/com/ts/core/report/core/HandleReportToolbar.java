/*
 * Builds the HTML toolbar for each source table of a report and appends it to the report output.
 * handleToolbar walks the table rules. For each one with a toolbar container,
 * handleToolbarContainer renders every button's link tag through initToolbar.
 * setOperateButtonsStatus then marks buttons as hidden (status "0") when they are not displayed,
 * fail the permission check, or are left out by a display-operate-button event, and only the
 * unhidden buttons' HTML is placed inside the container's div. Containers and buttons both keep
 * their generated HTML, and a non-empty stored HTML makes the later build steps return early, so
 * each is built once.
 */
package com.ts.core.report.core;

import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.Div;
import com.ts.core.api.htmlparser.tags.LinkTag;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.interceptors.AuthInterceptor;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportToolbar;
import com.ts.core.report.bean.ReportUIContainer;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.ToolbarContainer;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandleReportToolbar {
    private IBaseServiceManger baseService;
    private HandleBaseUIService uiHandler;

    /**
     * @return the uiHandler
     */
    public HandleBaseUIService getUiHandler() {
        return uiHandler;
    }

    /**
     * @param uiHandler
     *            the uiHandler to set
     */
    public void setUiHandler(HandleBaseUIService uiHandler) {
        this.uiHandler = uiHandler;
    }

    public IBaseServiceManger getBaseService() {
        return baseService;
    }

    public void setBaseService(IBaseServiceManger baseService) {
        this.baseService = baseService;
    }

    /**
     * Uses the baseService argument rather than the injected field. A table is rendered only when
     * it has both a UI container and a toolbar container, and its stored HTML, whether fresh or
     * from an earlier call, is appended each time this runs.
     */
    public void handleToolbar(RepManager rep, RequestContext requestContext,
            IBaseServiceManger baseService) {
        List<SourceTableRuleBean> list = rep.getReportConfigureBean()
                .getSourceTableRules();
        for (int i = 0; i < list.size(); i++) {
            SourceTableRuleBean table = list.get(i);
            if (table.getUiContainer() != null
                    && table.getUiContainer().getToolbarContainer() != null) {
                ToolbarContainer toobarContainer = table.getUiContainer()
                        .getToolbarContainer();
                this.handleToolbarContainer(rep, toobarContainer, table,
                        requestContext, baseService);
                if (!StringUtils.isNoValue(toobarContainer.getHtmlConent())) {
                    rep.getOutHtml().append(toobarContainer.getHtmlConent());
                }
            }
        }
    }

    private void handleToolbarContainer(RepManager rep,
            ToolbarContainer container, SourceTableRuleBean table,
            RequestContext requestContext, IBaseServiceManger baseService) {
        // A container whose HTML was already built is left untouched, so later calls reuse it
        // instead of rebuilding it and re-checking permissions.
        if (container == null)
            return;
        if (!StringUtils.isNoValue(container.getHtmlConent()))
            return;
        // The default id joins the table id and "Toolbar"; for example, table id "orders" gives
        // "ordersToolbar".
        if (StringUtils.isNoValue(container.getId())) {
            container.setId(new StringBuilder(String.valueOf(table.getId()))
                    .append("Toolbar").toString());
        }
        Div tag = container.getTag();
        tag.setAttribute("id", container.getId());
        if (!StringUtils.isNoValue(container.getStyle())) {
            tag.setAttribute("style", container.getStyle());
        }
        HandleBaseUIService.mapToTagProperty(container.getCustomProperty(), tag);
        // Order matters: every button's HTML is generated first, then statuses are set, and only
        // then are the non-hidden buttons gathered. A hidden button therefore still gets HTML but
        // is left out of the div. With no buttons the div is still rendered, empty.
        if (container.getToolbars() != null
                && container.getToolbars().size() > 0) {
            this.generateToolbarsContent(container, table, requestContext);
            this.setOperateButtonsStatus(rep, table, requestContext, baseService);
            this.operateButtonAppendToToolbar(tag, container);
        }
        container.setHtmlConent(tag.toHtml());
    }

    private void generateToolbarsContent(ToolbarContainer container,
            SourceTableRuleBean table, RequestContext requestContext) {
        for (int i = 0; i < container.getToolbars().size(); i++) {
            ReportToolbar toolbar = (ReportToolbar) container.getToolbars().get(
                    i);
            this.initToolbar(toolbar, container, table, requestContext);

        }
    }

    /**
     * Concatenates the HTML of each button whose status is not "0" (a null status counts as shown)
     * and adds it as a single text child, so the div gets no child at all when every button is
     * hidden.
     */
    private static void operateButtonAppendToToolbar(Div tag,
            ToolbarContainer container) {
        StringBuffer subHtml = new StringBuffer("");
        for (int i = 0; i < container.getToolbars().size(); i++) {
            ReportToolbar toolbar = (ReportToolbar) container.getToolbars().get(
                    i);
            if (!"0".equals(toolbar.getStatus())) {
                subHtml.append(toolbar.getHtmlConent());
            }
        }
        if (!subHtml.toString().equals("")) {
            TextNode node = new TextNode(subHtml.toString());
            tag.addChildNode(node);
        }
    }

    /**
     * Statuses are only ever set to "0" here, never back. A button is therefore shown only if it
     * is displayed, authorised, and listed by every matching display-operate-button event that
     * yields ids.
     */
    private static void setOperateButtonsStatus(RepManager rep,
            SourceTableRuleBean table, RequestContext requestContext,
            IBaseServiceManger baseService) {
        // 设置权限按钮状态
        ReportUIContainer ui = table.getUiContainer();
        for (int i = ui.getToolbarContainer().getToolbars().size() - 1; i >= 0; i--) {
            ReportToolbar toolbar = (ReportToolbar) ui.getToolbarContainer()
                    .getToolbars().get(i);
            // A non-displayed button is hidden but still goes through the permission check, which
            // may also set haveAuth to "0".
            if (!toolbar.isDisplay()) {
                toolbar.setStatus("0");
            }
            // Permission is decided per button from its url and the request's user.
            boolean haveAuth = AuthInterceptor.operateAuthCheck(
                    toolbar.getUrl(), requestContext.getUser());
            if (!haveAuth) {
                toolbar.setHaveAuth("0");
                toolbar.setStatus("0");
            }
        }
        List<InvokeEventConfigure> invokeEventList = table
                .getInvokeEventList();
        // Without invoke events, the statuses set by display and permission are final.
        if (invokeEventList == null || invokeEventList.size() <= 0)
            return;
        for (int s = 0; s < invokeEventList.size(); s++) {
            InvokeEventConfigure configure = invokeEventList.get(s);
            if (!ReportConstant.eventType_displayOperateButton
                    .equals(configure.getEventType()))
                continue;
            // When the event object has not been created yet, the helper is called to build the
            // table's invoke events before execute is called on it.
            if (configure.getInvokeEvent() == null) {
                ReportHandlerHelper.createSourceTableInvokeEventList(table,
                        requestContext, baseService, rep);
            }
            try {
                Object result = configure.getInvokeEvent().execute(configure,
                        rep, table, null, rep.getContextMap(), null,
                        requestContext, baseService);
                // Ids come from the event's "operateButtons" attribute; only when that is empty is
                // a String result of the event used instead.
                String ids = "";
                if (configure.getAttributes() != null
                        && configure.getAttributes().size() > 0)
                    ids = (String) configure.getAttributes().get(
                            "operateButtons");
                if (StringUtils.isNoValue(ids) && result != null
                        && result instanceof String)
                    ids = (String) result;
                if (!StringUtils.isNoValue(ids)) {
                    // Wrapping in commas lets each id be matched whole: "add,edit" becomes
                    // ",add,edit,", so button "add" matches ",add," while a button "ad" does not.
                    ids = new StringBuilder(",").append(ids).append(",")
                            .toString();
                    if (ui.getToolbarContainer() == null
                            || ui.getToolbarContainer().getToolbars() == null)
                        continue;
                    for (int i = ui.getToolbarContainer().getToolbars().size() - 1; i >= 0; i--) {
                        ReportToolbar toolbar = (ReportToolbar) ui
                                .getToolbarContainer().getToolbars().get(i);
                        // Buttons without an id are never hidden by this list.
                        if (toolbar.getId() != null
                                && ids.indexOf(new StringBuilder(",")
                                        .append(toolbar.getId()).append(",")
                                        .toString()) < 0) {
                            toolbar.setStatus("0");
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while running the event or reading its result is rethrown unchecked,
                // aborting the toolbar build.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Public and static so a single button can be rendered from other callers. The container step
     * runs before the stored-HTML check, so it happens even for a button that is already built.
     */
    public static void initToolbar(ReportToolbar toolbar,
            ToolbarContainer container, SourceTableRuleBean table,
            RequestContext requestContext) {
        if (container != null) {
            container.copyToReportToolbar(toolbar);
        }
        if (!StringUtils.isNoValue(toolbar.getHtmlConent()))
            return;
        Map map = null;
        LinkTag tag = toolbar.getTag();
        // href and bsValidate always get a default, and bsValidate becomes "1" further down when
        // the button has invoke events. Every other attribute is written only when its value is
        // non-empty.
        tag.setAttribute("href", "javascript:void(0);");
        tag.setAttribute("bsValidate", "0");
        if (!StringUtils.isNoValue(toolbar.getClassName())) {
            tag.setAttribute("class", toolbar.getClassName());
        }
        if (!StringUtils.isNoValue(toolbar.getDataOptions())) {
            tag.setAttribute("data-options", toolbar.getDataOptions());
        }
        if (!StringUtils.isNoValue(toolbar.getStyle())) {
            tag.setAttribute("style", toolbar.getStyle());
        }
        if (!StringUtils.isNoValue(toolbar.getOnClick())) {
            tag.setAttribute("onclick", toolbar.getOnClick());
        }
        if (!StringUtils.isNoValue(toolbar.getUrl())) {
            tag.setAttribute("url", toolbar.getUrl());
        }
        if (!StringUtils.isNoValue(toolbar.getBindUrlField())) {
            tag.setAttribute("bindUrlField", toolbar.getBindUrlField());
        }
        if (!StringUtils.isNoValue(toolbar.getPropertyPrefix())) {
            tag.setAttribute("propertyPrefix", toolbar.getPropertyPrefix());
        }
        if (!StringUtils.isNoValue(toolbar.getPromptStatement())) {
            tag.setAttribute("promptStatement", toolbar.getPromptStatement());
        }
        if (!StringUtils.isNoValue(toolbar.getId())) {
            tag.setAttribute("id", toolbar.getId());
        }
        if (!StringUtils.isNoValue(toolbar.getTargetName())) {
            tag.setAttribute("targetName", toolbar.getTargetName());
        }
        if (!StringUtils.isNoValue(toolbar.getLimitChooseRows())) {
            tag.setAttribute("limitChooseRows", toolbar.getLimitChooseRows());
        }
        if (!StringUtils.isNoValue(toolbar.getRecParamPattern())) {
            tag.setAttribute("recParamPattern", toolbar.getRecParamPattern());
        }
        if (!StringUtils.isNoValue(toolbar.getRecParamTemplate())) {
            tag.setAttribute("recParamTemplate", toolbar.getRecParamTemplate());
        }
        if (!StringUtils.isNoValue(toolbar.getValidateExp())) {
            String content = toolbar.getValidateExp();
            if (ScriptParseUtil.validateExecScript(content)) {
                // The map holding the request context is created on first need and shared by
                // validateExp, validatePrompt and sameFieldExp. Text that validateExecScript does
                // not accept is written unchanged.
                if (map == null) {
                    map = new HashMap();
                    map.put(Globals.APP_REQUESTCONTEXT, requestContext);
                }
                content = ScriptParseUtil
                        .parseScriptContent(map, content, null);
                tag.setAttribute("validateExp", content);
            } else {
                tag.setAttribute("validateExp", content);
            }
        }
        if (!StringUtils.isNoValue(toolbar.getValidatePrompt())) {
            String content = toolbar.getValidatePrompt();
            if (ScriptParseUtil.validateExecScript(content)) {
                if (map == null) {
                    map = new HashMap();
                    map.put(Globals.APP_REQUESTCONTEXT, requestContext);
                }
                content = ScriptParseUtil
                        .parseScriptContent(map, content, null);
                tag.setAttribute("validatePrompt", content);
            } else {
                tag.setAttribute("validatePrompt", content);
            }
        }
        if (!StringUtils.isNoValue(toolbar.getSameFieldExp())) {
            String content = toolbar.getSameFieldExp();
            if (ScriptParseUtil.validateExecScript(content)) {
                if (map == null) {
                    map = new HashMap();
                    map.put(Globals.APP_REQUESTCONTEXT, requestContext);
                }
                content = ScriptParseUtil
                        .parseScriptContent(map, content, null);
                tag.setAttribute("sameFieldExp", content);
            } else {
                tag.setAttribute("sameFieldExp", toolbar.getSameFieldExp());
            }
        }
        if (!StringUtils.isNoValue(toolbar.getDialogOpts())) {
            tag.setAttribute("dialogOpts", toolbar.getDialogOpts());
        }
        // The position attribute is written only when insertPositionProperty accepts the button's
        // position.
        if (ReportConstant.operateButtonPostion.tableRowLeft
                .insertPositionProperty(toolbar.getPosition())) {
            tag.setAttribute("position", toolbar.getPosition());
        }
        if (toolbar.getInvokeEventList() != null
                && toolbar.getInvokeEventList().size() > 0) {
            tag.setAttribute("bsValidate", "1");
        }
        // Custom properties are mapped after all the fixed attributes.
        HandleBaseUIService.mapToTagProperty(toolbar.getCustomProperty(), tag);
        String name = toolbar.getName();
        // A bound field name replaces the label with the "#{value}" placeholder; with neither a
        // label nor a bound field, the link has no text.
        if (!StringUtils.isNoValue(toolbar.getBindFieldName())) {
            name = "#{value}";
        }
        if (!StringUtils.isNoValue(name)) {
            TextNode node = new TextNode(name);
            tag.addChildNode(node);
        }
        // Storing the HTML makes later calls for this button return early.
        toolbar.setHtmlConent(tag.toHtml());
    }

}
