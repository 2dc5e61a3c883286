/*
 * Maps named start-up events to a target state code for the manager, or to STATE_INVALID_CHANGE
 * when no change follows. Some steps need several events. Flags record which events have arrived
 * and persist across calls until resetState clears them, so those events can come in any order.
 * The event "fatal error" resolves to STATE_FATAL_ERROR from any state, and no other event
 * resolves outside the first three states.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager;

public class StateResolverDelegate {

    /**
     * Set by resolving events and cleared only by resetState.
     */
    private boolean sdtRetrieved;
    private boolean configurationRetrieved;
    private boolean customerRetrieved;

    private boolean configurationParsed;
    private boolean fiscalCinfigurationParsed;


    /**
     * Resolves the current event and requires to possibly change state
     * Returns the required state if that is the case otherwise AppInitializationStateManager.STATE_INVALID_CHANGE
     *
     * @param pCurrentState
     * @param pEvent
     * @return
     */
    public int resolveEvent(int pCurrentState, String pEvent) {
        // The check is case-insensitive and runs before the state switch, so it applies whatever
        // the current state is.
        if ("fatal error".equalsIgnoreCase(pEvent)) {
            return AppInitializationStateManager.STATE_FATAL_ERROR;
        }

        switch (pCurrentState) {
            case AppInitializationStateManager.STATE_SETUP:
                return resolveForSetupState(pEvent);
            case AppInitializationStateManager.STATE_INIT_BASIC_ENTITIES:
                return resolveForInitBasicEntitiesState(pEvent);
            case AppInitializationStateManager.STATE_CONFIGURATION_LOADED:
                return resolveForConfigurationLoaded(pEvent);
            default:
                return AppInitializationStateManager.STATE_INVALID_CHANGE;
        }
    }


    private int resolveForSetupState(String pEvent) {
        int newState = AppInitializationStateManager.STATE_INVALID_CHANGE;
        if ("slm_retrieved".equalsIgnoreCase(pEvent)) {
            newState = AppInitializationStateManager.STATE_INIT_BASIC_ENTITIES;
        }
        return newState;
    }


    /**
     * Example: sdt_retrieved, then customer_retrieved, each return STATE_INVALID_CHANGE, and
     * config_retrieved third returns STATE_CONFIGURATION_LOADED. Repeated events are harmless.
     * Once all three flags are set, any event, even an unknown one, resolves to that state again.
     */
    private int resolveForInitBasicEntitiesState(String pEvent) {
        if ("config_retrieved".equalsIgnoreCase(pEvent)) {
            this.configurationRetrieved = true;
        } else if ("sdt_retrieved".equalsIgnoreCase(pEvent)) {
            this.sdtRetrieved = true;
        } else if ("customer_retrieved".equalsIgnoreCase(pEvent)) {
            this.customerRetrieved = true;
        }

        if (this.sdtRetrieved && this.configurationRetrieved && this.customerRetrieved) {
            return AppInitializationStateManager.STATE_CONFIGURATION_LOADED;
        }

        return AppInitializationStateManager.STATE_INVALID_CHANGE;
    }

    /**
     * Both parsed flags are needed, in either order, before STATE_INIT_DATABASE is returned.
     */
    private int resolveForConfigurationLoaded(String pEvent) {
        if ("configuration_loaded".equalsIgnoreCase(pEvent)) {
            this.configurationParsed = true;
        } else if ("fiscal_configuration_loaded".equalsIgnoreCase(pEvent)) {
            this.fiscalCinfigurationParsed = true;
        }

        if (this.configurationParsed && this.fiscalCinfigurationParsed) {
            return AppInitializationStateManager.STATE_INIT_DATABASE;
        }

        return AppInitializationStateManager.STATE_INVALID_CHANGE;
    }


    /**
     * Clears every flag, so the next start-up run has to collect its events again.
     */
    public void resetState() {
        this.sdtRetrieved = false;
        this.configurationRetrieved = false;
        this.customerRetrieved = false;
        this.configurationParsed = false;
        this.fiscalCinfigurationParsed = false;
    }
}
