/*
 * Four flags that say whether the fresh, free and other quantities are shown and whether bindQty
 * is on. The object is Serializable, so the settings can be passed along as one value.
 */
package gr.mivilin.sales.usageclasses;

import java.io.Serializable;

public class ShowAdditionalQtys implements Serializable {

	/**
	 * Java serialization checks this value, so changing it makes earlier serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 5449472704335785608L;
	/**
	 * All four flags start as false until their setters are called.
	 */
	private boolean showFreshQty;
	private boolean showFreeQty;
	private boolean showOtherQty;
	private boolean bindQty;
	
	public boolean getShowFreshQty()	{
		return showFreshQty;
	}
	
	public void setShowFreshQty(boolean showFreshQty)		{
		this.showFreshQty = showFreshQty;
	}
	
	public boolean getShowFreeQty()	{
		return showFreeQty;
	}
	
	public void setShowFreeQty(boolean showFreeQty)		{
		this.showFreeQty = showFreeQty;
	}
	
	public boolean getShowOtherQty()	{
		return showOtherQty;
	}
	
	public void setShowOtherQty(boolean showOtherQty)		{
		this.showOtherQty = showOtherQty;
	}
	
	public boolean getBindQty()	{
		return bindQty;
	}
	
	public void setBindQty(boolean bindQty)		{
		this.bindQty = bindQty;
	}


}
