/*
 * Applies configuration values to a ConfigurationEntity through AssignPropertyValueProcessor,
 * whose debug logging follows the build config's enableDLogs flag. Rows from the Configuration
 * table go through an instance: setConfigurationTableRows first, then transform. An already built
 * key-value map goes through the static transformWithValuesMap instead.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.annotationprocessor.processor.AssignPropertyValueProcessor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

import java.util.List;

public class ConfigurationEntityTransformer
{
    //==== [Private Members] =====================================================================
    private List<ConfigurationTableRow> mConfigurationTableRows;
    private IConfigurationEntityFactory mFactory;

    //==== [Constructors] =========================================================================
    public ConfigurationEntityTransformer(IConfigurationEntityFactory factory)
    {
        mFactory = factory;
    }

    //==== [Public] ===============================================================================
    public ConfigurationEntity transform() throws Exception
    {
        return transform(mFactory.create());

    }

    public ConfigurationEntityTransformer setConfigurationTableRows(List<ConfigurationTableRow> configurationTableRows)
    {
        mConfigurationTableRows = configurationTableRows;
        return this;
    }

    public ConfigurationEntity transform( ConfigurationEntity configurationEntity) throws Exception {
        // A null entity is replaced by one from the factory before the rows are applied.
        if(configurationEntity==null)
            return transform();

        // Without rows from setConfigurationTableRows, the entity comes back untouched.
        if(mConfigurationTableRows == null)
            return configurationEntity;

        // The processor fills the given entity in place, so the returned object is the one that
        // was passed in.
        new AssignPropertyValueProcessor(SiebenOrderApplication.getInstance().getBuildConfigDelegate().enableDLogs()).processAnnotations(configurationEntity, getRowsAsMap(mConfigurationTableRows));
        return configurationEntity;
    }


    public static ConfigurationEntity transformWithValuesMap(ConfigurationEntity configurationEntity, SimpleArrayMap<String,String> valuesMap, IConfigurationEntityFactory factory ) throws Exception {
        if(configurationEntity == null)
            configurationEntity = factory.create();

        new AssignPropertyValueProcessor(SiebenOrderApplication.getInstance().getBuildConfigDelegate().enableDLogs()).processAnnotations(configurationEntity, valuesMap);
        return configurationEntity;
    }

    public static void checkMissingMandatoryConfigurationValues( ConfigurationEntity configurationEntity, Class myClass ) throws Exception {
        // Checks the mandatory fields of the entity, using its runtime class.
        new AssignPropertyValueProcessor(SiebenOrderApplication.getInstance().getBuildConfigDelegate().enableDLogs()).checkMissingMandatoryFields( configurationEntity, configurationEntity.getClass() );
    }


    //==== [Private] ==============================================================================
    private SimpleArrayMap<String, String> getRowsAsMap(List<ConfigurationTableRow> rows){
        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
        for(int i = 0, length = rows.size(); i< length; i++){
            // Lowercases each code, skips empty codes and stores the row's extended value. A
            // repeated code keeps the later row, so when the shared round_qty row comes first and
            // the SlmEntity-specific row second, the specific value wins.
            String key = rows.get(i).getConfigCode().toLowerCase();
            if(!key.isEmpty())
                map.put(key, rows.get(i).getExtendedValue());
        }
        return map;
    }
}
