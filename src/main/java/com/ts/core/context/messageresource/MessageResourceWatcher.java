/*
 * Loads a module's message-resource JSON file into a BindMessageResource, caches it per relative
 * path in SimpleCachePool, and returns a deep copy so callers can change the result without
 * affecting the cached object. The file's descriptor in modulesFileMap decides the path taken. A
 * delete status evicts the entry and returns null; a noeffect status with a cached entry serves
 * the copy; anything else rereads the file and marks the descriptor noeffect.
 */
package com.ts.core.context.messageresource;

import com.alibaba.fastjson.JSON;
import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IBaseInvokeEvent;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.RequestContext;
import com.ts.core.context.ResourceFileCacheDesc;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.ReflectUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("messageResourceWatcher")
public class MessageResourceWatcher implements IBaseInvokeEvent {
    @Override
    public Object execute(RequestContext requestContext, InvokeEventConfigure configure, IBaseServiceManger baseService, Object handler, Map map, String param) throws Exception {
       // param is the path relative to the modulesPathPrefix setting and is used unchanged as the
       // cache key.
       String filePath = param;
        if(SimpleCachePool.modulesFileMap.containsKey(filePath)){
           ResourceFileCacheDesc fileDesc = SimpleCachePool.modulesFileMap.get(filePath);
           // As long as the descriptor keeps its delete status, every call for this path returns
           // null.
           if(Globals.RECORDOPERATETYPE.delete.name().equals(fileDesc.getModifyStatus())){
               //移除
               SimpleCachePool.resourceMap.remove(filePath);
               return null;
           } else if(Globals.RECORDOPERATETYPE.noeffect.name().equals(fileDesc.getModifyStatus())) {
               if (SimpleCachePool.resourceMap.containsKey(filePath)) {
                   BindMessageResource bean = (BindMessageResource) SimpleCachePool.resourceMap.get(filePath);
                   BindMessageResource cloneBean = (BindMessageResource)ReflectUtils.depthClone(bean);
                   return cloneBean;
               }
           }
       }
        // Reached on a cache miss or any other status; the path is resolved against the servlet
        // context's real filesystem location.
        String path = AppContext.getServletContext().getRealPath(AppContextResource.getStr("modulesPathPrefix")+param);
        StringBuffer sb = new StringBuffer("");
        String str = "";
        BufferedReader br = null;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(new FileInputStream(path), "UTF-8");// 考虑到编码格式
            br = new BufferedReader(isr);
            // Lines are concatenated without separators, which suits JSON, where line breaks are
            // only whitespace.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            // A blank file yields null and is neither cached nor registered.
            if(sb.toString().trim().equals("")){
                return null;
            }
            BindMessageResource bean = JSON.parseObject(sb.toString(), BindMessageResource.class);
            bean.setPath(path);
            bean.setKey(filePath);
            SimpleCachePool.resourceMap.put(filePath,bean);

            ResourceFileCacheDesc fileDesc = null;
            if(SimpleCachePool.modulesFileMap.containsKey(filePath)){
                fileDesc = SimpleCachePool.modulesFileMap.get(filePath);
            } else{
                fileDesc = new ResourceFileCacheDesc();
                fileDesc.setKey(filePath);
                SimpleCachePool.modulesFileMap.put(filePath,fileDesc);
            }
            // Marking the descriptor noeffect lets the next call for the same path serve the
            // cached copy instead of rereading the file; a missing descriptor is created just
            // above.
            fileDesc.setModifyStatus(Globals.RECORDOPERATETYPE.noeffect.name());
            fileDesc.setServiceName(AppContextResource.getStr("messageResourceWatcher"));
            BindMessageResource cloneBean = (BindMessageResource)ReflectUtils.depthClone(bean);
            return cloneBean;
        } finally{
            // Both readers are closed even when reading or parsing throws, and the exception still
            // propagates to the caller.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(isr != null){
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
