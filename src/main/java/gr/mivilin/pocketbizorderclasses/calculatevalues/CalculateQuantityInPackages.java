package gr.mivilin.pocketbizorderclasses.calculatevalues;

public class CalculateQuantityInPackages {
	
	
	/**
	 * Type 1 rounds qty up to a multiple of packagingQty, 2 rounds down and 3 picks the nearer of
	 * the two. Any other type returns qty unchanged. Example: qty 7, packaging 5 gives 10, 5 and
	 * 5.
	 */
	public static float convertQtyToQuantityInPackages(float qty, float packagingQty, int type){
		switch (type) {
			case 1:
				return ceil(qty,  packagingQty);
			case 2:
				return floor(qty,  packagingQty);
			case 3:
				return closerValueBetweenCeilAndFloor(qty,  packagingQty);
			default:
				return qty;
		}
	}
    
    private static float closerValueBetweenCeilAndFloor(float qty,
			float packagingQty) {
    	float cf = floor(qty,  packagingQty);
    	float cc = ceil(qty,  packagingQty);
    	
		// we need to reduce a package to reach the first floor instead of ceil
		if (cc-qty > qty-cf){
			return cf;
		}else{
			return cc;
		}
	}
	
	//use of remainder
	public static float convertQtyAToQuantityInPackages(float qty, float packagingQty, int type){
		return convertQtyToQuantityInPackages(qty,packagingQty, type);
    }
	
	//use of formula for conversion
	public static float convertQtyBToQuantityInPackages(float qty, float packagingQty, int type, float ratioFrom, float ratioTo){
		float qtyA;
		try {
			// Converts B to A first (qty*ratioFrom/ratioTo), then rounds that to packages. Any
			// exception is logged and 0 is returned.
			qtyA = CalculateQtys.CalculateOtherQty(false, qty, ratioFrom, ratioTo);
			return convertQtyToQuantityInPackages(qtyA,packagingQty, type);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static float ceil(float qty, float packagingQty){
		float remainder = qty % packagingQty; 
        if (remainder != 0){
        	qty += (packagingQty - remainder); 
        }
        return qty;
    }
	
	private static float floor(float qty, float packagingQty){
		float remainder = qty % packagingQty; 
		return qty - remainder;
	}
}
