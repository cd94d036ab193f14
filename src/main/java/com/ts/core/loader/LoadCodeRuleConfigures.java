/*
 * Loads every code rule whose status is not '0' and caches it in
 * SimpleCachePool.codeRuleConfigures under a key joined from its app service name, class name and
 * table name, skipping any of those that has no value. A second pass links each rule that refers
 * to another rule as that rule's sub rule and takes the referring rule's entry out of the cache.
 */
package com.ts.core.loader;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.context.AppContext;
import com.ts.core.system.coderule.SysCodeRule;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * <pre>
 * 加载编码规则配置到内存中
 * </pre>
 */


public class LoadCodeRuleConfigures implements IAppStartupInvokeEvent {

    @Override
    public Object execute(ServletContext servletContext, boolean refreshCache) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append(" select a from SysCodeRule as a where a.status!='0' ");

        List<SysCodeRule> lt = AppContext.getBaseService().getDbService().queryHqlForList(sql.toString(), null);
        // The id index lets the second pass find a main rule by its reference id; the name-based
        // keys may repeat or be empty, and a later rule with the same key overwrites the earlier
        // one in the cache.
        Map<String, SysCodeRule> byId = new HashMap<String, SysCodeRule>();
        for (int i = 0; i < lt.size(); i++) {
            SysCodeRule rule = lt.get(i);
            StringBuffer key = new StringBuffer();

            if (!StringUtils.isNoValue(rule.getAppServiceName()))
                key.append(rule.getAppServiceName());
            if (!StringUtils.isNoValue(rule.getClassName()))
                key.append(rule.getClassName());
            if (!StringUtils.isNoValue(rule.getTableName()))
                key.append(rule.getTableName());

            rule.setKey(rule.getId().toString());//默认用id作为索引
            SimpleCachePool.codeRuleConfigures.put(key.toString(), rule);
            byId.put(rule.getKey(), rule);
        }

        // 然后遍历下 子 主规则节点
        for (int i = 0; i < lt.size(); i++) {
            SysCodeRule rule = lt.get(i);
            if (!StringUtils.isNoValue(rule.getRefCodeRuleId())) {
                // 获取主节点
                SysCodeRule mainRule = byId.get(rule.getRefCodeRuleId().toString());
                if (mainRule != null)
                    mainRule.setSubCodeRule(rule);
                // Removes one cache entry whose value is this rule, and does so even when its main
                // rule was not found.
                SimpleCachePool.codeRuleConfigures.values().remove(rule);
            }
        }

        return null;
    }

}
