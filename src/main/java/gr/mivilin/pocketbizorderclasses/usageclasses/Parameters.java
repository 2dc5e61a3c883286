/*
 * Named parameter store that keeps float, string or integer values in one HashMap chosen by the
 * constructor's type name. Type arguments are compared case-insensitively against "float",
 * "string" and "integer", the same texts as Globals.TYPE_FLOAT, TYPE_STRING and TYPE_INTEGER.
 */
package gr.mivilin.pocketbizorderclasses.usageclasses;

import java.util.HashMap;

public class Parameters {
	private HashMap<String, Float> fparameters;
	private HashMap<String, String> sparameters;
	private HashMap<String, Integer> iparameters;

	/**
	 * Only the map for the given type is created and the other two stay null, so an instance must
	 * be used only with AddItem, GetItem and type names of that same type; an unknown type creates
	 * no map at all.
	 */
	public Parameters(int capacity, String type) {
		if (type.equalsIgnoreCase("float")) {
			fparameters = new HashMap<String, Float>(capacity);

		} else if (type.equalsIgnoreCase("string")) {
			sparameters = new HashMap<String, String>(capacity);

		} else if (type.equalsIgnoreCase("integer")) {
			iparameters = new HashMap<String, Integer>(capacity);

		}
	}

	public void AddItem(String name, Float value) {
		fparameters.put(name, value);
	}

	public void AddItem(String name, String value) {
		sparameters.put(name, value);
	}

	public void AddItem(String name, Integer value) {
		iparameters.put(name, value);
	}

	/**
	 * Returns default_value only when the name is absent; a name stored with a null value returns
	 * null.
	 */
	public Float GetItem(String name, Float default_value){
		if(fparameters.containsKey(name)) {
			return fparameters.get(name);
		}
		else {
			return default_value;
		}
	}
	
	public String GetItem(String name, String default_value){
		if(sparameters.containsKey(name)) {
			return sparameters.get(name);
		}
		else {
			return default_value;
		}
	}
	
	public Integer GetItem(String name, Integer default_value){
		if(iparameters.containsKey(name)) {
			return iparameters.get(name);
		}
		else {
			return default_value;
		}
	}
	
	public int Count(String type) {
		if (type.equalsIgnoreCase("float")) {
			return fparameters.size();

		} else if (type.equalsIgnoreCase("string")) {
			return sparameters.size();

		} else if (type.equalsIgnoreCase("integer")) {
			return iparameters.size();
		}
		// Unknown type names count as zero entries.
		return 0;
	}
	
	public void RemoveItem(String name, String type) {
		if (type.equalsIgnoreCase("float")) {
			fparameters.remove(name);

		} else if (type.equalsIgnoreCase("string")) {
			sparameters.remove(name);

		} else if (type.equalsIgnoreCase("integer")) {
			iparameters.remove(name);
		}
	}
	
	public void Clear(String type) {
		if (type.equalsIgnoreCase("float")) {
			fparameters.clear();

		} else if (type.equalsIgnoreCase("string")) {
			sparameters.clear();

		} else if (type.equalsIgnoreCase("integer")) {
			iparameters.clear();
		}
	}
	
	public boolean IsEmpty(String type) {
		if (type.equalsIgnoreCase("float")) {
			return fparameters.isEmpty();

		} else if (type.equalsIgnoreCase("string")) {
			return sparameters.isEmpty();

		} else if (type.equalsIgnoreCase("integer")) {
			return iparameters.isEmpty();
		}
		// Unknown type names report empty.
		return true;
	}
}
