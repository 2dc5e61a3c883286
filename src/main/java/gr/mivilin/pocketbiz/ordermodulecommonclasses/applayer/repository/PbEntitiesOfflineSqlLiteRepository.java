/*
 * Serves configuration, slm, sdt and customer entities by building a new DAO object on every call
 * and returning its retrieve() result, so nothing is cached between calls. Only the two
 * configuration lookups use the injected factories delegate, passing its configuration factory to
 * their DAO. The slm, sdt and customer lookups pass only the codes they receive. Any exception
 * from building a DAO or from its retrieval goes straight to the caller, so callers must handle
 * failed or missing lookups themselves.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IModuleFactoriesDelegate;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntityDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntityFromSdtDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmEntity;

public class PbEntitiesOfflineSqlLiteRepository implements IPbEntitiesRepository {
    /**
     * Set once in the constructor; this class uses it only for getConfigurationFactoryDelegate()
     * in the two configuration lookups.
     */
    private IModuleFactoriesDelegate mFactoriesDelegate;

    public PbEntitiesOfflineSqlLiteRepository(IModuleFactoriesDelegate factoriesDelegate) {

        mFactoriesDelegate = factoriesDelegate;
    }

    @Override
    public ConfigurationEntity getConfigurationFromConfigurationTbl(SlmEntity slmEntity) throws Exception {
        ConfigurationEntityDaoOffline configurationEntityDaoOffline = new ConfigurationEntityDaoOffline(slmEntity,
                mFactoriesDelegate.getConfigurationFactoryDelegate());
        return configurationEntityDaoOffline.retrieve();
    }

    @Override
    public ConfigurationEntity getConfigurationFromSdtTbl(String sdtCode, ConfigurationEntity configurationEntity) throws Exception {

        ConfigurationEntityFromSdtDaoOffline configurationEntityFromSdtDaoOffline = new ConfigurationEntityFromSdtDaoOffline(sdtCode,configurationEntity,
                mFactoriesDelegate.getConfigurationFactoryDelegate());
        return configurationEntityFromSdtDaoOffline.retrieve();
    }

    @Override
    public SlmEntity getSlm(String code) throws Exception {
        SlmDaoOffline slmDaoOffline = new SlmDaoOffline(code);
        return slmDaoOffline.retrieve();
    }

    @Override
    public SdtEntity getSdt(String slmCode, String sdtCode) throws Exception {
        SdtDaoOffline sdtDaoOffline = new SdtDaoOffline(slmCode, sdtCode);
        return sdtDaoOffline.retrieve();
    }

    @Override
    public CustomerEntity getCustomer(String customerCode) throws Exception {
        CustomerDaoOffline customerDaoOffline = new CustomerDaoOffline(customerCode);
        return customerDaoOffline.retrieve();
    }

}
