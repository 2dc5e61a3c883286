/*
 * Placeholder entity repository. Each of its five methods throws UnsupportedOperationException
 * with the same message and never returns an entity, so callers that reach it get an unchecked
 * failure instead of data.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmEntity;

public class PbDummyRepository implements IPbEntitiesRepository {
    @Override
    public ConfigurationEntity getConfigurationFromConfigurationTbl(SlmEntity slm) throws Exception {
        throw new UnsupportedOperationException("This operation is not supported.");
    }

    @Override
    public ConfigurationEntity getConfigurationFromSdtTbl(String userName, ConfigurationEntity configurationEntity) throws Exception {
        throw new UnsupportedOperationException("This operation is not supported.");
    }

    /**
     * Unlike the other four methods, this one declares no checked exception, which an override is
     * allowed to do. The unchecked UnsupportedOperationException still escapes to the caller.
     */
    @Override
    public SlmEntity getSlm(String userName) {
        throw new UnsupportedOperationException("This operation is not supported.");
    }

    @Override
    public SdtEntity getSdt(String userName, String sdt_code) throws Exception {
        throw new UnsupportedOperationException("This operation is not supported.");
    }

    /**
     * The parameter is named customerCode here but userName in the interface. Only its position
     * matters, so callers still pass the interface's argument.
     */
    @Override
    public CustomerEntity getCustomer(String customerCode) throws Exception {
        throw new UnsupportedOperationException("This operation is not supported.");
    }
}
