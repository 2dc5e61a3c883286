/*
 * Converts a quantity between two units by ratio, treating a null or zero ratio as 1, then rounds:
 * with the flag true, 24 × bARatio 1 ÷ aBRatio 12 gives 2.
 */
package gr.mivilin.pocketbizorderclasses.calculatevalues;

import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;

public class CalculateQtys {
	public static float CalculateOtherQty(boolean aBRequestedIsA, float fromQty, Float aBRatio, Float bARatio) throws Exception{
		if (aBRatio==null || aBRatio==0f) aBRatio=1f;		
		if (bARatio==null || bARatio==0f) bARatio=1f;
		
		if (aBRequestedIsA) return RoundingFunctions.RoundQty((fromQty) * bARatio / aBRatio); 
		return RoundingFunctions.RoundQty((fromQty) * aBRatio / bARatio); 
	}
}
