/*
 * Sends one Pushlet data event whose subject, message text, delivery mode and unicast target are
 * all read from fields of a BaseInfoForm.
 */
package com.ts.core.pushlet.test;

import com.ts.core.common.form.BaseInfoForm;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.system.user.UserForm;

import java.io.UnsupportedEncodingException;

import nl.justobjects.pushlet.core.Dispatcher;
import nl.justobjects.pushlet.core.Event;

import org.springframework.stereotype.Service;

@Service("testMsgPushletService")
public class MsgPushletServiceImpl implements IAppService{
	public boolean pulltocust(RequestContext context,IBaseServiceManger serviceManager,BaseInfoForm formTemplet) throws UnsupportedEncodingException
	{
		String msg = formTemplet.getName();
		Event event = Event.createDataEvent(formTemplet.getNumber());
		event.setField("msg", msg);
		event.setField("eventLevel", "2");
		String sendModel = formTemplet.getCreatedBy();
			// The send mode comes from createdBy and the unicast target from createDate. Any other
			// mode text, or null, sends nothing.
			if("multicast".equals(sendModel))
				Dispatcher.getInstance().multicast(event);
			else if("unicast".equals(sendModel))
				Dispatcher.getInstance().unicast(event,formTemplet.getCreateDate());
			else if("broadcast".equals(sendModel))
				Dispatcher.getInstance().broadcast(event);
		// The result is always false, whether or not an event was sent.
		return false;
	}
	
	public void testPage(UserForm userForm){
		
	}
}
