package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.IConfigurationEntityFactory;

/**
 * Provides module specific factories to the common classes.
 */
public interface IModuleFactoriesDelegate {
    /**
     * Lets common code obtain the module's configuration entity factory.
     */
    public IConfigurationEntityFactory getConfigurationFactoryDelegate();
}
