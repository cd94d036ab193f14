/*
 * A Spring service registered as reportConfigureResolver that reads and edits report configuration
 * XML. One path loads a fixed file under WEB-INF into a ReportConfigureFiles bean, orders its list
 * by orderBy and puts it on the request for a view. Another parses a context XML file, rewrites
 * one attribute and writes the file back. The service keeps no state of its own between calls.
 */
package com.ts.core.report.configure;

import com.ts.core.api.oxml.util.dom4j.IXmlUtil;
import com.ts.core.api.oxml.util.dom4j.XmlUtil;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.ReportConfigureFiles;
import com.ts.core.util.ComparatorUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.springframework.stereotype.Service;

/**
 * 报表配置文件的读取与维护。
 *
 */
@Service("reportConfigureResolver")
public class ReportConfigureResolver implements IAppService {
    
    /**
     * 取得报表业务实体配置bean对象
     */
    private ReportConfigureFiles getReportConfigureFiles(RequestContext requestContext, IBaseServiceManger baseService){
        // The loaded configuration is read into this bean.
        ReportConfigureFiles configure = new ReportConfigureFiles();
        // The path is relative to the web application root; ServletContext.getResource expects it
        // to begin with a slash.
        String configureFile = "/WEB-INF/config/modules/core/report/ReportConfigureFiles.xml";
        URL url = null;
        try {
            // Only a malformed path returns null. A missing resource gives a null url; the
            // exception from url.toURI() is caught below and rethrown.
            url = AppContext.getServletContext().getResource(configureFile);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return null;
        }
        try {
            // The empty bean is the target the XML service fills, and the cast result replaces it;
            // both handlers print the trace and rethrow as IllegalStateException naming the path.
            configure = (ReportConfigureFiles) baseService.getXmlService().loadXmlFile(url.toURI(), configure);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new IllegalStateException("Failed to load report configuration: " + configureFile, e);
        } catch (Exception e) {
          e.printStackTrace();
          throw new IllegalStateException("Failed to load report configuration: " + configureFile, e);
        }
        
              
        return configure;
    }
    
    /**
     * 按orderBy排序报表配置列表，放入请求属性并返回展示页面路径
     */
    public String showReportConfigureFiles(RequestContext requestContext, IBaseServiceManger baseService){
        ReportConfigureFiles configure = getReportConfigureFiles(requestContext, baseService);
        ComparatorUtil comparatorUtil = new ComparatorUtil();
        String[] sortPropertys = { "orderBy" };
        comparatorUtil.setSortPropertyArray(sortPropertys);
        // The list is handed to ComparatorUtil.compare with orderBy as its only property; the
        // request attribute reportConfigureFiles then carries the whole bean.
        ComparatorUtil.compare(configure.getConfigureList(), sortPropertys, null);
        requestContext.getRequest().setAttribute("reportConfigureFiles", configure);
        return "/core/report/configure/ShowReportConfigureFiles";
    }
    
    /**
     * 修改报表配置XML文件中第一个子元素的id属性并写回文件
     */
    public OperatePromptBean updateXmlFile(RequestContext requestContext, IBaseServiceManger baseService){
        // Reads and writes back the same file, resolved by AppContext from base name
        // TestOrderServiceReport and suffix .xml.
        String fileName = AppContext.queryContextFileName("TestOrderServiceReport", ".xml");
        File file = new File(fileName);
        
        IXmlUtil util = new XmlUtil();
        Document doc = util.parseFile(file);
        String nodePath = "/dbRuleDefines/ReportConfigureBean";
        Node node = doc.selectSingleNode(nodePath);
        nodePath = "/dbRuleDefines/ReportConfigureBean/property[@name='sourceTableRules']";
        doc.selectSingleNode(nodePath);
        Element ele = (Element)node;
        // Requires the ReportConfigureBean node to exist with a first child element carrying an id
        // attribute; otherwise a runtime exception stops the method before the file is written.
        Element tableNode = (Element) ele.elements().get(0);
        tableNode.attribute("id").setValue("test");
        util.outputXml(doc, fileName);
        OperatePromptBean prompt = new OperatePromptBean();
        return prompt;
    }
}
