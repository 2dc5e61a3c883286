/*
 * This is the contract that PackagingRoundStrategyFactory.create returns; each nested class there
 * implements one rounding case.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.packaginground;

import java.math.BigDecimal;

/**
 * Brings a typed quantity onto whole packages of the given packaging quantity.
 */
public interface IPackagingRoundQtyStrategy {
    BigDecimal roundInPackagingQty(BigDecimal quantity, BigDecimal packagingQty);
}
