package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities;

/**
 * Holds the base package that createMainApplicationContext combines with the flavor literal.
 */
public class Config {

    /* The package name of the main app. */
    public static final String MAIN_APP_PACKAGE = "gr.mivilin.merchandize";


}
