/*
 * Spring service registered as testOrderService that saves a whole order from a TestOrderForm. It
 * saves the header first, then links each detail line and attachment to that header and saves it.
 * It returns a prompt bean carrying the header's id and a success message.
 */
package com.ts.core.test.order;

import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.system.user.UserForm;

import org.springframework.stereotype.Service;

@Service("testOrderService")
public class TestOrderServiceImpl implements IAppService {



    public void addTestOrder() {

    }

    public OperatePromptBean save(RequestContext requestContext, IBaseServiceManger service, TestOrderForm form) {

        TestOrder testOrder = (TestOrder) form.getBean();
        // The header must be saved before the children so they can reference it, and the id read
        // at the end comes from this same bean.
        service.getDb().saveObjectAndId(testOrder, requestContext);

        // A null list is skipped and an empty one saves nothing.
        if (form.getTestOrderDtlList() != null) {
            for (int i = 0; i < form.getTestOrderDtlList().size(); i++) {
                TestOrderDtl objDtl = (TestOrderDtl) form.getTestOrderDtlList().get(i);
                // The parent link is set before saving so that the line's testOrderId column is
                // written.
                objDtl.setTestOrder(testOrder);
                service.getDb().saveObjectAndId(objDtl, requestContext);
            }
        }
        if (form.getTestOrderFileList() != null) {
            for (int i = 0; i < form.getTestOrderFileList().size(); i++) {
                TestOrderFile objDtl = (TestOrderFile) form.getTestOrderFileList().get(i);
                objDtl.setTestOrder(testOrder);
                service.getDb().saveObjectAndId(objDtl, requestContext);
            }
        }

        OperatePromptBean bean = new OperatePromptBean();
        bean.setId(form.getBean().getId().toString());
        // needWriteResponse "1" and the fixed success statement go back to the caller together
        // with the header id as a string.
        bean.setNeedWriteResponse("1");
        bean.setStatememt("操作成功！");
        return bean;
    }


    public void editTestOrder(RequestContext requestContext, IBaseServiceManger service, TestOrderForm form) {


    }


    public void testPage(UserForm userForm) {

    }
}
