/*
 * Factory handed out by SalesModuleFactoriesDelegate: each create call returns a new
 * SalesConfigurationEntity, typed as the shared ConfigurationEntity for the common configuration
 * code.
 */
package gr.mivilin.salesorder.applayer.usecases.initbasicentities.retrieveconfigurationfromdb;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.IConfigurationEntityFactory;

public class SalesConfigurationEntityFactory implements IConfigurationEntityFactory {
    @Override
    public ConfigurationEntity create() {
        return new SalesConfigurationEntity();
    }
}
