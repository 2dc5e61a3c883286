/*
 * Builds a rounding and formatting strategy for a value kind from the configuration held by the
 * application's bundle holder. The configuration is read on each create() call, so later changes
 * to it affect only strategies created afterwards.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.rounding;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntity;

public class RoundingFormattingStrategyFactory {

    public IRoundingFormattingStrategy  create(String roundingType){
        ConfigurationEntity configurationEntity=SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration();
        // With no configuration loaded, every type gets 2 decimals and the pattern "#,##0.00".
        if(configurationEntity==null)
            return  new DefaultRoundingFormattingStrategy(2,"#,##0.00");
        // A switch on a null String throws NullPointerException, so null is turned into an empty
        // string first.
        roundingType = roundingType == null ? "" : roundingType;
        switch (roundingType) {
            case "quantity":
                return new DefaultRoundingFormattingStrategy(configurationEntity.getRoundQuantityDecimals(), configurationEntity.getFormatPatternQuantity());
            case "discount":
                return new DefaultRoundingFormattingStrategy(configurationEntity.getRoundDiscountDecimals(), configurationEntity.getFormatPatternDiscount());
            case "price":
                return new DefaultRoundingFormattingStrategy(configurationEntity.getRoundPriceDecimals(), configurationEntity.getFormatPatternPrice());
              case "value":
                return new DefaultRoundingFormattingStrategy(configurationEntity.getRoundValueDecimals(), configurationEntity.getFormatPatternValue());
          }
            // Any type not matched above, including null and "", gets the quantity decimals and
            // pattern.
            return new DefaultRoundingFormattingStrategy(configurationEntity.getRoundQuantityDecimals(), configurationEntity.getFormatPatternQuantity());

    }
}
