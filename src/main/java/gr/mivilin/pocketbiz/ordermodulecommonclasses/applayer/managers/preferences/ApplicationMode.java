/*
 * Normalises a stored application mode: 1 and 2 pass through unchanged, and any other value
 * becomes -1.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences;

public class ApplicationMode {

    /**
     * Application Modes
     */
    public static int getAppMode(int application_mode) {
        switch (application_mode) {
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return -1;
    }
}
