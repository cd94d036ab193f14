/*
 * Builds one Pushlet data event from a map of values and sends it by multicast, broadcast, or
 * unicast to the current user, as chosen by the event type.
 */
package com.ts.core.pushlet.service;

import com.alibaba.fastjson.JSON;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;

import java.util.Map;

import nl.justobjects.pushlet.core.Dispatcher;
import nl.justobjects.pushlet.core.Event;

import org.springframework.stereotype.Service;

@Service("msgPushletService")
public class MsgPushletService implements IMsgPushService{
	public void publishMsg(String subject,Globals.PushEvent eventType,Map<String,Object> param,RequestContext context,IBaseServiceManger serviceManager){
		// Every event is created on the fixed subject "/ts". The caller's subject travels only in
		// the dataEvent field set below.
		Event event = Event.createDataEvent("/ts");
		if(param != null && param.size()>0)
		{
			Object[] keys = param.keySet().toArray();
			for(int i=0;i<keys.length;i++)
			{
				// Keys must be Strings or this cast throws ClassCastException. Long and Integer
				// values use the numeric setters, other non-null values are stored as fastjson
				// JSON text, and null values are skipped.
				String key = (String)keys[i];
				Object value = param.get(key);
				if(value instanceof String)
				{
					event.setField(key,(String)param.get(key));
				}else if(value instanceof Long)
				{
					event.setField(key,((Long)value).longValue());
				}else if(value instanceof Integer)
				{
					event.setField(key,((Integer)value).intValue());
				}else if(value != null)
					event.setField(key,JSON.toJSONString(param.get(key)));
			}
		}
		
		if(param == null || !param.containsKey("callEvent"))
		{
			// The default callEvent is the last path segment: "/ts/order/save" gives "save". A
			// subject without a slash gives itself, since lastIndexOf returns -1 and -1+1 is 0.
			String callEvent = subject.substring(subject.lastIndexOf("/")+1);
			event.setField("callEvent",callEvent);
		}
		// These fields are set after the map is copied, so they replace any param entries with the
		// same keys.
		event.setField("eventType", eventType.name());
		event.setField("dataEvent", subject);
		switch(eventType){
		 	case multicast:
		 		Dispatcher.getInstance().multicast(event);
		 		break;
		 	case unicast:
		 		// Unicast targets the current user's id, so context and its user must be non-null
		 		// on this path.
		 		Dispatcher.getInstance().unicast(event,context.getUser().getId().toString());
		 		break;
		 	case broadcast:
		 		Dispatcher.getInstance().broadcast(event);
		 		break;	
		}
	}
}
