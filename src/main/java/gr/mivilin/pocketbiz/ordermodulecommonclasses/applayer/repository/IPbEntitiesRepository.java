/*
 * Contract for loading basic entities by user name: the SLM, SDT and customer records. It also
 * covers configuration, read from the configuration table for a given SLM or from the SDT table
 * alongside an existing configuration.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmEntity;

public interface IPbEntitiesRepository {

    ConfigurationEntity getConfigurationFromConfigurationTbl(SlmEntity slm) throws Exception;

    /**
     * Takes an existing ConfigurationEntity along with the user name and returns a
     * ConfigurationEntity.
     */
    ConfigurationEntity getConfigurationFromSdtTbl(String userName, ConfigurationEntity configurationEntity) throws Exception;

    SlmEntity getSlm(String userName) throws Exception;

    SdtEntity getSdt(String userName, String sdt_code) throws Exception;

    CustomerEntity getCustomer(String userName) throws Exception;
}
