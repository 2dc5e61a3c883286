/*
 * Rounds floats by first truncating to places + 3 digits and then rounding half up to places, with
 * the decimal count for each use read from Globals on every call.
 */
package gr.mivilin.pocketbizorderclasses.usageclasses;

import java.math.BigDecimal;

public class RoundingFunctions {
	/**
	 * With places 2, 0.125f becomes 0.12500 after truncation and then 0.13 after half-up rounding.
	 */
	public static float MyRound(Float dbl, int places) {
		// truncate to places + 3 digits first, then round half up to places
		float val2 = (BigDecimal.valueOf(dbl.floatValue()).setScale(places + 3, BigDecimal.ROUND_DOWN).setScale(places,
				BigDecimal.ROUND_HALF_UP)).floatValue();
		return val2;
	}

	public static float RoundValue(float dbl) {
		return MyRound(dbl, Globals.RoundValueDecimals);
	}

	public static float RoundQty(float dbl) {
		return MyRound(dbl, Globals.RoundQtyDecimals);
	}

	public static float RoundPrice(float dbl) {
		return MyRound(dbl, Globals.RoundPriceDecimals);
	}

	public static float RoundDisc(float dbl) {
		return MyRound(dbl, Globals.RoundDiscDecimals);
	}
}
