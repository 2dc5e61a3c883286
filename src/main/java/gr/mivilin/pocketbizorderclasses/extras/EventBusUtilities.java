/*
 * Configures and installs the process-wide default greenrobot EventBus, and tolerates a repeated
 * install.
 */
package gr.mivilin.pocketbizorderclasses.extras;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusBuilder;

/**
 * Sets up the default greenrobot EventBus once per process (BaseApp.onCreate).
 */
public class EventBusUtilities {

	/**
	 * Installs the default bus. raiseExceptions makes exceptions thrown by subscribers reach the
	 * poster instead of being only logged. A second call keeps the bus already installed.
	 */
	public static void initDefaultBus(boolean raiseExceptions) {
		EventBusBuilder builder = EventBus.builder();
		builder.throwSubscriberException(raiseExceptions);
		try {
			// installDefaultEventBus throws when a default bus already exists; the catch turns
			// that into a no-op, so the settings of the first call stay in force.
			builder.installDefaultEventBus();
		} catch (RuntimeException alreadyInstalled) {
			// the default instance exists already (the application was created again in this process)
		}
	}

	private EventBusUtilities() {
	}
}
