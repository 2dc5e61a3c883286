/*
 * Carries a list of catalogue rows as an event payload. addParameters adopts the given list when
 * none is held, and otherwise appends its rows to the held list in place.
 */
package gr.mivilin.pocketbizorderclasses.busEvents;

import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon;

import java.util.ArrayList;

public class PassParametersFromCatalogueEvent<T extends CatalogueObjectRowCommon> {
	private ArrayList<T> mParameters;
	public PassParametersFromCatalogueEvent(ArrayList<T> parameters){
		mParameters = parameters;
	}
	public ArrayList<T> getParameters(){
		return mParameters;
	}
	public void setParameters(ArrayList<T> parms){
		mParameters = parms;
	}
	public void addParameters(ArrayList<T> parms){
		if (mParameters == null)
			mParameters = parms;
		else
			mParameters.addAll(parms);
	}
}
