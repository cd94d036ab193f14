/*
 * STAND-IN for the pushlet library's Event (no registry serves pushlet). Only the members the
 * project calls, plus getters for the receivers. Written for this project; not the library's code.
 */
package nl.justobjects.pushlet.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {

	private final String eventType;

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	private Event(String eventType, String subject) {
		this.eventType = eventType;
		fields.put("p_subject", subject);
	}

	public static Event createDataEvent(String subject) {
		return new Event("data", subject);
	}

	public String getEventType() {
		return eventType;
	}

	public String getSubject() {
		return fields.get("p_subject");
	}

	public void setField(String name, String value) {
		fields.put(name, value);
	}

	public void setField(String name, long value) {
		fields.put(name, String.valueOf(value));
	}

	public void setField(String name, int value) {
		fields.put(name, String.valueOf(value));
	}

	public String getField(String name) {
		return fields.get(name);
	}
}
