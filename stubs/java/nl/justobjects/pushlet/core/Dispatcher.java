/*
 * STAND-IN for the pushlet library's Dispatcher (no registry serves pushlet). It delivers events in
 * memory to subscribed sessions: multicast to the sessions subscribed to the event's subject (or a
 * subject that starts it), unicast to one session id, broadcast to every session. A browser client
 * would need the real pushlet servlet. Written for this project; not the library's code.
 */
package nl.justobjects.pushlet.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;

public class Dispatcher {

	private static final Dispatcher instance = new Dispatcher();

	private final Map<String, Set<String>> subjects = new ConcurrentHashMap<String, Set<String>>();

	private final Map<String, LinkedBlockingQueue<Event>> queues = new ConcurrentHashMap<String, LinkedBlockingQueue<Event>>();

	public static Dispatcher getInstance() {
		return instance;
	}

	/** Subscribes a session (for a user, its id) to a subject. */
	public void subscribe(String sessionId, String subject) {
		queues.putIfAbsent(sessionId, new LinkedBlockingQueue<Event>());
		subjects.putIfAbsent(sessionId, new CopyOnWriteArraySet<String>());
		subjects.get(sessionId).add(subject);
	}

	/** The events delivered to a session since its last fetch. */
	public List<Event> fetch(String sessionId) {
		List<Event> events = new ArrayList<Event>();
		LinkedBlockingQueue<Event> queue = queues.get(sessionId);
		if (queue != null)
			queue.drainTo(events);
		return events;
	}

	public void multicast(Event event) {
		for (Map.Entry<String, Set<String>> e : subjects.entrySet()) {
			for (String subject : e.getValue()) {
				if (event.getSubject() != null && event.getSubject().startsWith(subject)) {
					unicast(event, e.getKey());
					break;
				}
			}
		}
	}

	public void unicast(Event event, String sessionId) {
		LinkedBlockingQueue<Event> queue = queues.get(sessionId);
		if (queue != null)
			queue.offer(event);
	}

	public void broadcast(Event event) {
		for (LinkedBlockingQueue<Event> queue : queues.values())
			queue.offer(event);
	}
}
