/*
 * Gives the shared module the sales factory for configuration entities, so configuration read from
 * the database is built as SalesConfigurationEntity objects. Each call returns a fresh factory.
 */
package gr.mivilin.salesorder.applayer.helpers;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IModuleFactoriesDelegate;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.IConfigurationEntityFactory;
import gr.mivilin.salesorder.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.SalesConfigurationEntityFactory;

public class SalesModuleFactoriesDelegate implements IModuleFactoriesDelegate {
    @Override
    public IConfigurationEntityFactory getConfigurationFactoryDelegate() {
        return new SalesConfigurationEntityFactory();
    }
}
