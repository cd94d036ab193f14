/*
 * Saves, loads for editing, updates and deletes roles, and keeps SimpleCachePool.roleMap in step
 * with the database after each write. Before save and update, setRemainIds splits an over-long
 * module id list across moduleIds and remainModuleIds; editRole joins the two parts back with a
 * comma so the form sees one list. Delete first counts users whose roleIds list contains the role,
 * and refuses with an error if any match.
 */
package com.ts.core.system.role;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.ts.core.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service("roleService")
public class RoleServiceImpl implements IAppService {
	private Log log = LogFactory.getLog(getClass());

	public void addRole(RequestContext requestContext, IBaseServiceManger service, RoleForm form) {
		
	}
	/**
	 * Splits a module id list longer than 7990 characters, just under the 8000-character moduleIds
	 * column. moduleIds must be non-null, and a comma must appear within the first 7990
	 * characters, or the substring calls throw. For shorter lists remainModuleIds is emptied.
	 * Example: a 9000-character list whose last comma in that range is at index 7985 keeps
	 * characters 0 to 7984 in moduleIds, and remainModuleIds gets characters 7986 to 8999.
	 */
	private void setRemainIds(Role bean) {
		if (bean.getModuleIds().length() > 7990) {
			String ids = bean.getModuleIds().substring(0, 7990);
			ids = ids.substring(0, ids.lastIndexOf(","));
			bean.setRemainModuleIds(bean.getModuleIds().substring(ids.length() + 1));
			bean.setModuleIds(ids);
		} else {
			bean.setRemainModuleIds("");
		}
	}
	public OperatePromptBean save(RequestContext requestContext, IBaseServiceManger service, RoleForm form) {
		Role bean = form.getBean();
		// The split must happen before saving so the stored moduleIds fits its 8000-length column.
		this.setRemainIds(bean);
		service.getDb().saveObjectAndId(bean, requestContext);
		// Cached under the id assigned during saveObjectAndId, so this must run after the save.
		SimpleCachePool.roleMap.put(form.getBean().getId(), form.getBean());
		OperatePromptBean prompt = new OperatePromptBean();
		prompt.setId(bean.getId().toString());
		prompt.setStatememt("操作成功！");
		return prompt;

	}

	public void editRole(RequestContext requestContext, IBaseServiceManger service, RoleForm form) {
		Role bean = service.getDb().getObject(Role.class, form.getId(), requestContext);

		// Append only when an overflow part exists, so a short list gains no trailing comma.
		if (!StringUtils.isNoValue(bean.getRemainModuleIds())) {
			bean.setModuleIds(bean.getModuleIds() + "," + bean.getRemainModuleIds());
		}
		form.setBean(bean);

	}

	public OperatePromptBean update(RequestContext requestContext, IBaseServiceManger service, RoleForm form) {
		Role bean = service.getDb().getObject(Role.class, form.getBean().getId(), requestContext);
		// Split the submitted bean before copying, so the values copied onto the loaded record are
		// already within column length.
		this.setRemainIds(form.getBean());
		BeanUtils.copyNoNullProperties(form.getBean(), bean); 
		service.getDb().updateObject(bean, requestContext);
		// The loaded record, now updated, is cached rather than the form bean.
		SimpleCachePool.roleMap.put(form.getBean().getId(), bean);
		OperatePromptBean prompt = new OperatePromptBean();
		prompt.setId(form.getBean().getId().toString());
		prompt.setStatememt("操作成功！");
		return prompt;

	}

	public OperatePromptBean delete(RequestContext requestContext, IBaseServiceManger service, RoleForm form) {
		Role bean = service.getDb().getObject(Role.class, form.getId(), requestContext);
		form.setBean(bean);
		StringBuffer sql = new StringBuffer();
		sql.append(" select a.id from TS_User as a ");
		// Wrapping roleIds in commas lets one LIKE pattern match the id at the start, middle or
		// end of the list; for role 5, roleIds "3,5" becomes ",3,5," and matches, while "15"
		// becomes ",15," and does not.
		sql.append(" where ','+a.roleIds+',' like '%," + bean.getId() + ",%'");

		int rec = service.getDb().queryForInt(sql.toString());
		if (rec > 0) {

			// The refusal is signalled by the error on the context; the returned prompt has no id
			// or statement.
			requestContext.setError(new StringBuffer(requestContext.getLang("validate.joinUser")));
			OperatePromptBean prompt = new OperatePromptBean();
			return prompt;
		} else {
			service.getDbService().deleteObject(bean, requestContext);
			// The cache entry is removed only after the database delete.
			SimpleCachePool.roleMap.remove(bean.getId());
			OperatePromptBean prompt = new OperatePromptBean();
			prompt.setId(bean.getId().toString());
			prompt.setStatememt("操作成功！");
			return prompt;
		}

	}
}
