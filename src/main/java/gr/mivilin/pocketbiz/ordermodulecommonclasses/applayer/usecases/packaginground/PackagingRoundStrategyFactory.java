/*
 * Picks one of three stateless rounding strategies from the quantity and packaging quantity given
 * to the constructor, testing for an exact multiple first and for a quantity below one package
 * second. The strategies compute only on the arguments passed to roundInPackagingQty. Callers
 * should pass the same two values the factory was built with, or the chosen case may not fit them.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.packaginground;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Chooses how a positive quantity is brought onto whole packages (packaging quantity of one or
 * more). A quantity that already fills whole packages is kept. A quantity below one package is
 * raised to one package, so a typed quantity never disappears. Any other quantity goes to the
 * nearest whole number of packages, halves rounding up: with packages of 6, 8 becomes 6 and 9
 * becomes 12.
 */
public class PackagingRoundStrategyFactory {

    private final BigDecimal mQuantity;
    private final BigDecimal mPackagingQty;

    public PackagingRoundStrategyFactory(BigDecimal quantity, BigDecimal packagingQty) {
        mQuantity = quantity;
        mPackagingQty = packagingQty;
    }

    public IPackagingRoundQtyStrategy create() {
        // BigDecimal.remainder throws ArithmeticException for a zero divisor, so a zero packaging
        // quantity fails here. A zero quantity gives remainder 0 and is kept as it is.
        if (mQuantity.remainder(mPackagingQty).compareTo(BigDecimal.ZERO) == 0) {
            return new KeepQuantityStrategy();
        }
        if (mQuantity.compareTo(mPackagingQty) < 0) {
            return new RoundUpToPackageStrategy();
        }
        return new RoundToNearestPackageStrategy();
    }

    /**
     * The quantity already fills whole packages.
     */
    static class KeepQuantityStrategy implements IPackagingRoundQtyStrategy {
        @Override
        public BigDecimal roundInPackagingQty(BigDecimal quantity, BigDecimal packagingQty) {
            return quantity;
        }
    }

    /**
     * Raises the quantity to the next whole number of packages.
     */
    static class RoundUpToPackageStrategy implements IPackagingRoundQtyStrategy {
        @Override
        public BigDecimal roundInPackagingQty(BigDecimal quantity, BigDecimal packagingQty) {
            // Example: 4 with packages of 6 gives 4/6 = 0.67, whose ceiling is 1 package, so the
            // result is 6.
            BigDecimal packages = quantity.divide(packagingQty, 0, RoundingMode.CEILING);
            return packages.multiply(packagingQty);
        }
    }

    /**
     * Goes to the nearest whole number of packages; exactly half a package rounds up.
     */
    static class RoundToNearestPackageStrategy implements IPackagingRoundQtyStrategy {
        @Override
        public BigDecimal roundInPackagingQty(BigDecimal quantity, BigDecimal packagingQty) {
            // Example: 9 with packages of 6 gives 1.5, which rounds half up to 2 packages, so 12.
            // The product takes packagingQty's scale because packages has scale 0.
            BigDecimal packages = quantity.divide(packagingQty, 0, RoundingMode.HALF_UP);
            return packages.multiply(packagingQty);
        }
    }
}
