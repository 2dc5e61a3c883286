package gr.mivilin.salesorder.applayer.utilities;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.Config;

/**
 * This class represents Sales Order Configuration.
 *
 */
public class SalesConfig extends Config {
    /**
     * Prefix for sales log names; all other settings come from Config.
     */
    public static final String LOG_PREFIX = "PB_SALES_";
}
