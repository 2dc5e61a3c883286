/*
 * Single-method contract for creating a ConfigurationEntity.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb;

public interface IConfigurationEntityFactory {
    ConfigurationEntity create() ;
}
