/*
 * Carries a ConfigurationEntity as a mutable holder, set at construction and replaceable through
 * the setter.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb;

public class ConfigurationRetrievedEvent
{
    //=== [Private Members] ======================================================================
    private ConfigurationEntity mConfigurationEntity;

    //=== [Constructors] ==========================================================================
    public ConfigurationRetrievedEvent(ConfigurationEntity configurationEntity){
        mConfigurationEntity = configurationEntity;
    }

    //=== [Public Methods] =======================================================================
    public ConfigurationEntity getConfigurationEntity() {
        return mConfigurationEntity;
    }
    /**
     * Replaces the held entity for anyone who reads this event afterwards.
     */
    public void setConfigurationEntity(ConfigurationEntity configurationEntity) {
        this.mConfigurationEntity = configurationEntity;
    }
}
