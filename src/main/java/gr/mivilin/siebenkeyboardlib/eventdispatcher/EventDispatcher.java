/*
 * Registers listeners per event-type string and delivers events to them, guarding the map with its
 * own lock so listeners can be added, removed and fired from different threads. Delivery copies
 * the list under the lock and calls the listeners outside it, so a listener may change
 * registrations while it runs without a ConcurrentModificationException, and such changes take
 * effect from the next dispatch.
 */
package gr.mivilin.siebenkeyboardlib.eventdispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps listeners per event type and calls them, in the order they were added, when an event of
 * that type is dispatched. The dispatcher (or the target given to the constructor) becomes the
 * event's source.
 */
public class EventDispatcher implements Dispatcher {

	private final Object target;
	private HashMap<String, List<EventListener>> listenerMap;

	public EventDispatcher() {
		this(null);
	}

	public EventDispatcher(Object target) {
		// Without a target the dispatcher reports itself as the source of every event it sends.
		this.target = target == null ? this : target;
		this.listenerMap = new HashMap<String, List<EventListener>>();
	}

	@Override
	public void addListener(String eventType, EventListener listener) {
		synchronized (listenerMap) {
			List<EventListener> list = listenerMap.get(eventType);
			if (list == null) {
				list = new ArrayList<EventListener>();
				listenerMap.put(eventType, list);
			}
			// Adding the same listener twice (by equals) keeps one entry, so it is called once per
			// event.
			if (!list.contains(listener))
				list.add(listener);
		}
	}

	@Override
	public void removeListener(String eventType, EventListener listener) {
		synchronized (listenerMap) {
			List<EventListener> list = listenerMap.get(eventType);
			if (list != null) {
				list.remove(listener);
				// Empty lists are dropped so the map holds only types that still have listeners.
				if (list.isEmpty())
					listenerMap.remove(eventType);
			}
		}
	}

	@Override
	public boolean hasListener(String eventType, EventListener listener) {
		synchronized (listenerMap) {
			List<EventListener> list = listenerMap.get(eventType);
			return list != null && list.contains(listener);
		}
	}

	@Override
	public void dispatchEvent(Event event) {
		if (event == null)
			throw new IllegalArgumentException("event must not be null");
		List<EventListener> copy;
		synchronized (listenerMap) {
			List<EventListener> list = listenerMap.get(event.getType());
			// With no listener for the type it returns before setting the source, so the event's
			// source is left unchanged.
			if (list == null)
				return;
			// listeners may add or remove listeners while they run
			copy = new ArrayList<EventListener>(list);
		}
		// The source is overwritten on each dispatch, so an event sent again through another
		// dispatcher reports the last one.
		event.setSource(target);
		for (EventListener listener : copy) {
			// An exception thrown by a listener stops delivery to the listeners after it and
			// propagates to the caller.
			listener.onEvent(event);
		}
	}

	/** Removes every listener. The dispatcher can be used again afterwards. */
	public void dispose() {
		synchronized (listenerMap) {
			listenerMap.clear();
		}
	}
}
