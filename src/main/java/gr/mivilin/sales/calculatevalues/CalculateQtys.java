/*
 * Converts a quantity between two units with the conversion factors unitA and unitB, treating a
 * zero factor as one.
 */
package gr.mivilin.sales.calculatevalues;

import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;

public class CalculateQtys {

	public static float CalculateOtherQty(
			boolean quantitychoosed,
			float qtychanged,
			float unitA,
			float unitB) throws Exception {
		float otherQty = 0;

		if (unitA == 0) {
			unitA = 1;
		}

		if (unitB == 0) {
			unitB = 1;
		}

		// When quantitychoosed is set, 12 with unitA 6 and unitB 1 gives 12 × 1 / 6 = 2.
		if (quantitychoosed) {
			otherQty = qtychanged * unitB / unitA;
		} else {
			otherQty = qtychanged * unitA / unitB;
		}

		otherQty = RoundingFunctions
				.RoundQty(otherQty);

		return otherQty;
	}

}
