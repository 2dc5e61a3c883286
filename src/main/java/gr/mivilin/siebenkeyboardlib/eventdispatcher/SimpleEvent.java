/*
 * Stores a type fixed at construction and a mutable source that stays null until set, normally by
 * the dispatcher just before delivery.
 */
package gr.mivilin.siebenkeyboardlib.eventdispatcher;

/**
 * An {@link Event} that carries only its type; the dispatcher sets the source when it sends it.
 */
public class SimpleEvent implements Event {

	private final String type;
	private Object source;

	public SimpleEvent(String type) {
		this.type = type;
	}

	@Override
	public Object getSource() {
		return source;
	}

	@Override
	public void setSource(Object source) {
		this.source = source;
	}

	@Override
	public String getType() {
		return type;
	}
}
