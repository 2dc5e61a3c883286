/*
 * Event that ParseFiscalConfigurationJob posts on its EventBus once parsing finishes, carrying the
 * parsed configurations.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fiscalconfiguration;

import java.util.ArrayList;

public class FiscalConfigurationRetrievedEvent {

    /**
     * An empty list when the job had no XML text; otherwise the parser's result, which is null if
     * no entity had any query.
     */
    ArrayList<FiscalConfiguration> mFiscalConfigurations;

    public FiscalConfigurationRetrievedEvent(ArrayList<FiscalConfiguration> mFiscalConfigurations) {
        this.mFiscalConfigurations = mFiscalConfigurations;
    }

    public ArrayList<FiscalConfiguration> getFiscalConfigurations() {
        return mFiscalConfigurations;
    }

    public void setFiscalConfigurations(ArrayList<FiscalConfiguration> mFiscalConfigurations) {
        this.mFiscalConfigurations = mFiscalConfigurations;
    }
}
