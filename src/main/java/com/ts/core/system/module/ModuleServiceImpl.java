/*
 * Serves the module menu tree. Active ModuleBean rows and all Role rows are cached in the static
 * collections of SimpleCachePool; getModules then filters the cached modules by the user's role
 * grants, records the permitted ids per user, and builds a TreeNodeModel tree from the top-level
 * modules. Every write method persists through the service's database objects, then clears
 * moduleList and moduleMap inside synchronized(this) before calling loadModules, because
 * loadModules returns early while the list is non-empty. Batch editing loads a module's child rows
 * and, for report URLs carrying moduleFileName, adds one child row per enabled report toolbar
 * button.
 */
package com.ts.core.system.module;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.tree.bean.TreeNodeModel;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.RequestContext;
import com.ts.core.loader.IAppStartupInvokeEvent;
import com.ts.core.loader.SessionListener;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportToolbar;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.system.role.Role;
import com.ts.core.system.user.UserBean;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.ts.core.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Spring bean "moduleService"; the synchronized methods and blocks all lock this one instance,
 * which serializes cache rebuilds against reads.
 */
@Service("moduleService")
public class ModuleServiceImpl implements IAppService {

    private Log log = LogFactory.getLog(this.getClass());

    /**
     * Reads comma-separated class names under "refreshCacheEvents", creates each by reflection and
     * calls execute(servletContext, true) on a new background thread, so the caller returns before
     * the events finish; requestContext is not used inside the thread.
     */
    private void refreshCache(final RequestContext requestContext) {
        Thread thread = new Thread() {
            public void run() {
                Object values = AppContextResource.map.get("refreshCacheEvents");
                if (values != null) {
                    String[] startupItems = ((String) values).split(",");
                    for (int i = 0; i < startupItems.length; i++) {
                        String className = startupItems[i];
                        // Blank entries, as in "a,,b", are skipped, and the names are trimmed so
                        // "a, b" also resolves.
                        if (!StringUtils.isNoValue(className)) {
                            className = className.trim();
                            try {
                                IAppStartupInvokeEvent startService = (IAppStartupInvokeEvent) ReflectUtils
                                        .createObject(className);
                                startService
                                        .execute(AppContext.getServletContext(),
                                                true);
                            } catch (Exception e) {
                                // The exception is only printed, so one failing class does not
                                // stop the later entries in the list.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        };
        thread.start();
    }

    /**
     * Without actionType "manual" this is lazy initialization: it does nothing once moduleList has
     * entries. A manual call by an admin also clears roleMap and starts refreshCache. A manual
     * call by a non-admin clears nothing but still falls through and requeries the modules.
     */
    public synchronized void loadModules(RequestContext requestContext,
                                         IBaseServiceManger service, ModuleForm form) {
        if (!"manual".equals(form.getActionType())) {
            if (SimpleCachePool.moduleList.size() > 0) {
                return;
            }
        } else if (requestContext.getUser().isAdmin()) {// 只支持管理员触发
            SimpleCachePool.moduleList.clear();
            SimpleCachePool.moduleMap.clear();
            SimpleCachePool.roleMap.clear();
            refreshCache(requestContext);
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" select a from ModuleBean as a  ");
        // Only status '0' is excluded; a null status is mapped to '' and so counts as enabled.
        sql.append(" where isnull(a.status,'')!='0' ");
        // itemIndex order carries through to the menu, because getModules walks a copy of this
        // list in order and child nodes are attached in list order.
        sql.append(" order by a.itemIndex ");
        List<ModuleBean> lt = service.getDbService().queryHqlForList(
                sql.toString(), requestContext);
        // The list and map are refilled in place; moduleMap holds the same beans keyed by id.
        SimpleCachePool.moduleList.clear();
        SimpleCachePool.moduleList.addAll(lt);
        SimpleCachePool.moduleMap.clear();
        for (int i = 0; i < lt.size(); i++) {
            ModuleBean bean = lt.get(i);
            SimpleCachePool.moduleMap.put(bean.getId(), bean);
        }
    }

    /**
     * Loads every role once; while roleMap has entries it returns at once, so role changes appear
     * only after a manual admin reload in loadModules clears the map.
     */
    public synchronized void loadRole(RequestContext requestContext,
                                      IBaseServiceManger service, ModuleForm form) {
        if (SimpleCachePool.roleMap.size() > 0) {
            return;
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" select a from Role as a  ");
        List<Role> lt = service.getDbService().queryHqlForList(sql.toString(),
                requestContext);
        for (int i = 0; i < lt.size(); i++) {
            Role role = lt.get(i);
            SimpleCachePool.roleMap.put(role.getId(), role);
        }
    }

    /**
     * Builds the menu tree for the user in requestContext. Non-admins get a set of module ids
     * gathered from all their roles. Enabled modules are then filtered by that set, their ids are
     * stored in loginModuleMap, children are attached to each top-level node recursively, and
     * top-level nodes left without children are dropped.
     */
    public List getModules(RequestContext requestContext,
                           IBaseServiceManger service, ModuleForm form) {
        List<ModuleBean> cachedModules;
        synchronized (this) {
            loadModules(requestContext, service, form);
            // The copy is taken under the lock, so a concurrent save or delete that clears the
            // shared list cannot empty it while the loop below iterates.
            cachedModules = new ArrayList<ModuleBean>(SimpleCachePool.moduleList);
        }
        loadRole(requestContext, service, form);
        // The user, with its admin flag and roleIds, comes from the session login map keyed by
        // user id, not from requestContext.getUser().
        UserBean user = SessionListener.loginMap.get(requestContext.getUserId());
        List<Map> list = new ArrayList();

        Map<Integer, String> moduleIdMap = new HashMap();
        if (!user.isAdmin()) {// 非管理员
            if (StringUtils.isNoValue(user.getRoleIds())) {
                // A missing roleIds becomes "", which splits into one empty entry that the loop
                // skips.
                user.setRoleIds("");
            }
            String[] roleIds = user.getRoleIds().split(",");
            for (int i = 0; i < roleIds.length; i++) {
                // 跳过空的角色编号
                if (StringUtils.isNoValue(roleIds[i])) {
                    continue;
                }
                // Each role id must parse as an integer and is looked up in the roleMap cache
                // filled by loadRole; "3,7" reads roles 3 and 7.
                Integer roleId = new Integer(roleIds[i]);
                Role role = SimpleCachePool.roleMap.get(roleId);
                // The module set is the role's moduleIds, then remainModuleIds, then
                // indeterminateIds. For example, "1,2" + "5" + "9" gives "1,2,5,9". Every non-blank
                // piece must parse as an integer.
                String ids = StringUtils.isNoValue(role.getModuleIds()) ? "" : role.getModuleIds();
                // 没有选择数据的有效模块
                if (!StringUtils.isNoValue(role.getRemainModuleIds())) {
                    ids += "," + role.getRemainModuleIds();
                }
                // 不确定状态的模块
                if (!StringUtils.isNoValue(role.getIndeterminateIds())) {
                    ids += "," + role.getIndeterminateIds();
                }
                String[] moduleIds = ids.split(",");
                for (int k = 0; k < moduleIds.length; k++) {
                    if (StringUtils.isNoValue(moduleIds[k])) {
                        continue;
                    }
                    // The map serves as a set: roles granting "1,2" and "2,3" yield ids {1,2,3}.
                    moduleIdMap.putIfAbsent(new Integer(moduleIds[k]), "");
                }
            }
        }

        List<Integer> modules = new ArrayList();
        List<TreeNodeModel> treeNodeList = new ArrayList();
        for (int i = 0; i < cachedModules.size(); i++) {
            ModuleBean bean = cachedModules.get(i);
            if ("0".equals(bean.getStatus())) {
                continue;
            }
            if (!user.isAdmin()) {// 非管理员
                // Modules with authCheck "0" are shown to every non-admin without a grant; all
                // others need their id in moduleIdMap. Admins skip this filter and see every
                // enabled module.
                if ("0".equals(bean.getAuthCheck())) {// 无需授权
                } else {
                    if (!moduleIdMap.containsKey(bean.getId())) {
                        continue;
                    }
                }
            }
            // The id is recorded before the isMenu check, so permitted modules hidden from the
            // menu, such as toolbar rows created with isMenu "0", still count in loginModuleMap.
            modules.add(bean.getId());
            if ("0".equals(bean.getIsMenu())) {// 不在菜单显示
                continue;
            }
            // One flat map per visible menu module; queryTreeNodeChildren scans these maps for
            // matching parentId values.
            Map map = new HashMap();
            map.put("urlName", bean.getUrlName());
            map.put("name", bean.getName());
            map.put("id", bean.getId());
            map.put("parentId", bean.getParentId());
            list.add(map);
            // Only modules without a parentId become roots; the rest attach beneath them.
            if (StringUtils.isNoValue(bean.getParentId())) {
                TreeNodeModel node = new TreeNodeModel();
                node.setUrlName(bean.getUrlName());
                node.setName(bean.getName());
                node.setId(bean.getId());
                treeNodeList.add(node);
            }
        }
        // The user's permitted-id list is replaced each time the menu is built.
        SimpleCachePool.loginModuleMap.remove(user.getId());
        SimpleCachePool.loginModuleMap.put(user.getId(), modules);
        if (treeNodeList != null) {
            // 查询系统模块中，包含该模块且句有模块查看权限或者是系统管理员
            for (int i = 0; i < treeNodeList.size(); i++) {
                TreeNodeModel node = treeNodeList.get(i);
                queryTreeNodeChildren(node, list);
            }
            // 清除空module
            for (int i = treeNodeList.size() - 1; i >= 0; i--) {
                TreeNodeModel node = treeNodeList.get(i);
                if (node.getChildren() == null) {
                    treeNodeList.remove(i);
                }
            }
            return treeNodeList;
        }
        return treeNodeList;
    }

    /**
     * Depth-first: for the given node, scans the whole flat list for entries whose parentId equals
     * the node id, appends a new child node for each and recurses into it. A module whose parent
     * was filtered out of the list is never attached.
     */
    private void queryTreeNodeChildren(TreeNodeModel node, List<Map> list) {
        // 查询系统模块中，包含该模块且句有模块查看权限或者是系统管理员
        for (int i = 0; i < list.size(); i++) {
            Map map = list.get(i);
            // parentId is stored as the bean's Integer; equals compares by value, not by
            // reference.
            Integer parentId = (Integer) map.get("parentId");
            if (parentId == null) {
                continue;
            }
            if (node.getId().equals(parentId)) {
                if (node.getChildren() == null) {
                    node.setChildren(new ArrayList<TreeNodeModel>());
                }
                TreeNodeModel childNode = new TreeNodeModel();
                childNode.setUrlName((String) map.get("urlName"));
                childNode.setName((String) map.get("name"));
                childNode.setId((Integer) map.get("id"));
                childNode.setParentId(parentId);
                node.getChildren().add(childNode);
                queryTreeNodeChildren(childNode, list);
            }
        }
    }

    private void getAuthMudules(RequestContext requestContext,
                                List<ModuleBean> lt) {
        List<ModuleBean> roleModules = new ArrayList();
        for (int i = 0; i < lt.size(); i++) {

        }
    }

    public void addModule(RequestContext requestContext,
                          IBaseServiceManger service, ModuleForm form) {

    }

    public OperatePromptBean save(RequestContext requestContext,
                                  IBaseServiceManger service, ModuleForm form) {
        // The prompt's bill id is read from the bean after this save, so it holds whatever id the
        // save left on the bean.
        service.getDb().saveObjectAndId(form.getBean(), requestContext);
        synchronized (this) {
            SimpleCachePool.moduleList.clear();
            SimpleCachePool.moduleMap.clear();
            // Clearing first defeats the early return in loadModules, so the saved module is
            // requeried.
            loadModules(requestContext, service, form);
        }
        OperatePromptBean prompt = new OperatePromptBean();
        prompt.setBillId(form.getBean().getId());
        return prompt;
    }

    /**
     * Puts the stored module on the form for editing, or sets an alert and leaves the form
     * unchanged if the id matches no row.
     */
    public void editModule(RequestContext requestContext,
                           IBaseServiceManger service, ModuleForm form) {
        ModuleBean bean = service.getDb().getObject(
                ModuleBean.class, form.getId(), requestContext);
        if (bean == null) {
            requestContext.setAlertMsg(new StringBuffer("模块为空！"));
            return;
        }
        form.setBean(bean);
    }

    /**
     * Existing children are marked "update" so that sumbitChildNodes merges them into the stored
     * rows; report URLs then get toolbar rows marked "add" appended by getReportConfigureOperates.
     */
    private List<ModuleBean> initMenuChildNodes(ModuleBean bean, RequestContext requestContext, IBaseServiceManger service) {
        StringBuffer sql = new StringBuffer();
        sql.append(" select a from ModuleBean as a where a.parentId=" + bean.getId());
        List<ModuleBean> childNodes = service.getDb().queryHqlForList(sql.toString());
        if (childNodes != null && childNodes.size() > 0) {
            for (ModuleBean row : childNodes) {
                row.setRecordOperateStatus(Globals.recordOperateStatus.update.name());
            }
        }
        // indexOf must be greater than 0, so a URL that begins with the marker is not treated as a
        // report; "r.do?moduleFileName=x" qualifies.
        if (bean.getUrlName() != null && bean.getUrlName().indexOf("moduleFileName") > 0) {
            getReportConfigureOperates(bean, childNodes, requestContext, service);
        }
        return childNodes;
    }

    /**
     * Like editModule, and also puts the child rows (existing rows plus any toolbar-derived new
     * rows) on the form for batch editing.
     */
    public void batchEditModule(RequestContext requestContext, IBaseServiceManger service, ModuleForm form) {
        ModuleBean bean = service.getDb().getObject(ModuleBean.class, form.getId(), requestContext);
        if (bean == null) {
            requestContext.setAlertMsg(new StringBuffer("模块为空！"));
            return;
        }
        form.setBean(bean);

        List<ModuleBean> childNodes = initMenuChildNodes(bean, requestContext, service);

        form.setChildNodes(childNodes);
    }

    private void getReportConfigureOperates(ModuleBean bean, List<ModuleBean> childNodes, RequestContext requestContext, IBaseServiceManger service) {
        String url = bean.getUrlName();

        // Takes the text after "moduleFileName=" up to the next "&": "r.do?moduleFileName=abc&x=1"
        // gives "abc", and without a later "&" the rest of the URL is taken.
        String afterStr = url.substring(url.indexOf("moduleFileName=") + "moduleFileName=".length());

        if (afterStr.indexOf("&") > 0) {
            afterStr = afterStr.substring(0, afterStr.indexOf("&"));
        }
        ReportConfigureBean rcf = AppContext.getReportConfigureBean(requestContext, service, afterStr);
        // Only the first source table rule's toolbars are considered.
        SourceTableRuleBean table = (SourceTableRuleBean) rcf.getSourceTableRules().get(0);

        if (table.getUiContainer() != null && table.getUiContainer().getToolbarContainer() != null) {

            List<ReportToolbar> toolbars = table.getUiContainer().getToolbarContainer().getToolbars();

            if (toolbars != null && toolbars.size() > 0) {
                for (int k = 0; k < toolbars.size(); k++) {
                    ReportToolbar toolbar = toolbars.get(k);
                    if ("0".equals(toolbar.getStatus())) {
                        continue;
                    }
                    boolean exist = false;
                    // A toolbar whose URL already equals a child's urlName is skipped, so
                    // reloading does not add duplicates.
                    for (int i = 0; i < childNodes.size(); i++) {
                        ModuleBean row = childNodes.get(i);
                        if (toolbar.getUrl().equals(row.getUrlName())) {
                            exist = true;
                            break;
                        }
                    }
                    if (exist) {
                        continue;
                    }
                    // New rows stay out of the menu tree (isMenu "0") but need a role grant
                    // (authCheck "1"). itemIndex is the toolbar's position k, which counts
                    // disabled toolbars too, so toolbars [off, Save] give Save index 1.
                    ModuleBean clone = new ModuleBean();
                    clone.setRecordOperateStatus(Globals.recordOperateStatus.add.name());
                    clone.setParentId(bean.getId());
                    clone.setUrlName(toolbar.getUrl());
                    clone.setName(toolbar.getName());
                    clone.setItemIndex(k);

                    clone.setIsMenu("0");
                    clone.setAuthCheck("1");
                    clone.setSecurityLevel("0");
                    clone.setStatus("1");
                    childNodes.add(clone);
                }

            }
        }
    }

    /**
     * Copies only non-null form values onto the stored row, so fields left null on the form keep
     * their stored values.
     */
    public OperatePromptBean update(RequestContext requestContext,
                                    IBaseServiceManger service, ModuleForm form) {
        ModuleBean bean = service.getDb().getObject(
                ModuleBean.class, form.getBean().getId(), requestContext);
        BeanUtils.copyNoNullProperties(form.getBean(),
                bean);
        service.getDb().updateObject(bean, requestContext);
        synchronized (this) {
            SimpleCachePool.moduleList.clear();
            SimpleCachePool.moduleMap.clear();
            loadModules(requestContext, service, form);
        }
        OperatePromptBean prompt = new OperatePromptBean();
        prompt.setId(form.getBean().getId().toString());
        prompt.setStatememt("操作成功！");
        return prompt;
    }

    /**
     * Each child is given the parent's id, then dispatched by recordOperateStatus: "update" merges
     * non-null values into the stored row, "delete" removes the row, and any other status saves it
     * as a new row.
     */
    private void sumbitChildNodes(RequestContext requestContext, IBaseServiceManger service, ModuleForm form) {
        if (form.getChildNodes() == null) {
            return;
        }
        ModuleBean bean = form.getBean();

        for (int i = 0; i < form.getChildNodes().size(); i++) {
            ModuleBean dtl = (ModuleBean) form.getChildNodes().get(i);

            dtl.setParentId(bean.getId());

            switch (Globals.recordOperateStatus.getStatus(dtl.getRecordOperateStatus())) {
                case update:// 更新

                    ModuleBean orignBean = service.getDb().getObject(ModuleBean.class, dtl.getId(), requestContext);

                    BeanUtils.copyNoNullProperties(dtl, orignBean);

                    dtl = orignBean;
                    service.getDb().updateObject(dtl, requestContext);
                    break;
                case delete:// 删除
                    service.getDb().deleteObject(dtl, requestContext);
                    break;
                default:// 增加

                    service.getDb().saveObjectAndId(dtl, requestContext);
                    break;
            }
        }


    }

    public OperatePromptBean updateChildNodes(RequestContext requestContext, IBaseServiceManger service,
                                              ModuleForm form) {
        // The form bean is replaced by the stored parent, so only the child rows are written here;
        // edits to the parent's own fields are not saved.
        ModuleBean bean = service.getDb().getObject(ModuleBean.class, form.getBean().getId(), requestContext);
        form.setBean(bean);
        sumbitChildNodes(requestContext, service, form);
        synchronized (this) {
            SimpleCachePool.moduleList.clear();
            SimpleCachePool.moduleMap.clear();
            loadModules(requestContext, service, form);
        }
        OperatePromptBean prompt = new OperatePromptBean();
        prompt.setId(form.getBean().getId().toString());
        prompt.setStatememt("操作成功！");
        return prompt;
    }

    /**
     * For each module whose URL contains moduleFileName, rebuilds its child list with the
     * toolbar-derived rows and saves only children without an id, which are the newly appended
     * ones. A URL that begins with the marker matches the query but gets no toolbar rows, because
     * of the check in initMenuChildNodes.
     */
    public OperatePromptBean updateAllMenuOperateButtons(RequestContext requestContext,
                                                         IBaseServiceManger service, ModuleForm form) {


        StringBuffer sql = new StringBuffer();
        sql.append(" select a from ModuleBean as a where a.urlName like '%moduleFileName=%'");

        List<ModuleBean> lt = service.getDb().queryHqlForList(sql.toString());
        for (int i = 0; i < lt.size(); i++) {
            ModuleBean bean = lt.get(i);
            List<ModuleBean> childNodes = initMenuChildNodes(bean, requestContext, service);

            if (childNodes != null && childNodes.size() > 0) {
                for (ModuleBean child : childNodes) {
                    if (child.getId() == null) {
                        service.getDb().saveObjectAndId(child, requestContext);
                    }
                }
            }
        }

        synchronized (this) {
            SimpleCachePool.moduleList.clear();
            SimpleCachePool.moduleMap.clear();
            loadModules(requestContext, service, form);
        }
        OperatePromptBean prompt = new OperatePromptBean();
        prompt.setStatememt("操作成功！");
        return prompt;
    }

    /**
     * Deletes all descendants depth-first: each child's own children go before the child list
     * itself. For A→B→C, C is deleted first, then B; the caller deletes A.
     */
    private void queryChildNodes(ModuleBean bean, IBaseServiceManger service,
                                 RequestContext requestContext) {
        StringBuffer sql = new StringBuffer();
        sql.append(" select a from ModuleBean as a where a.parentId="
                + bean.getId());
        List<ModuleBean> list = service.getDb().queryHqlForList(sql.toString(),
                requestContext);
        for (int i = 0; i < list.size(); i++) {
            ModuleBean childNode = list.get(i);
            queryChildNodes(childNode, service, requestContext);
        }
        service.getDb().deleteList(list, requestContext);
    }

    public OperatePromptBean deleteModule(RequestContext requestContext,
                                          IBaseServiceManger service, ModuleForm form) {
        ModuleBean bean = service.getDb().getObject(
                ModuleBean.class, form.getId(), requestContext);
        queryChildNodes(bean, service, requestContext);
        service.getDbService().deleteObject(bean, requestContext);
        // Both caches are cleared, so the following loadModules requeries them without the
        // deleted module and its descendants.
        synchronized (this) {
            SimpleCachePool.moduleList.clear();
            SimpleCachePool.moduleMap.clear();
            loadModules(requestContext, service, form);// 重新加载列表数据
        }
        OperatePromptBean prompt = new OperatePromptBean();
        // The prompt reads the id from the bean after deletion, so it reports the id of the
        // removed module.
        prompt.setId(bean.getId().toString());
        prompt.setStatememt("操作成功！");
        return prompt;
    }

}
