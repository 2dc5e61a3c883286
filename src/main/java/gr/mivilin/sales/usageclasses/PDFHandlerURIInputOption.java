/*
 * One input option, made of a value type, a hint and a data member name. A text type name is
 * turned into the enum by getTypeFromString.
 */
package gr.mivilin.sales.usageclasses;

public class PDFHandlerURIInputOption {

	private Type optionType;
	private String hint;
	private String datamember;
	
	public enum Type {
		TEXT, FLOAT, INTEGER
	}
	
	/**
	 * Accepts only "text", "float" and "int", in any letter case. For example, "INT" gives
	 * INTEGER, while "integer" throws a RuntimeException that names the rejected value. A null
	 * argument throws NullPointerException.
	 */
	public static Type getTypeFromString(String strType) {
		if (strType.equalsIgnoreCase("text")) {
			return Type.TEXT;
		}
		else if (strType.equalsIgnoreCase("float")) {
			return Type.FLOAT;
		}
		else if (strType.equalsIgnoreCase("int")) {
			return Type.INTEGER;
		}
		else {
			throw new RuntimeException("Type of " + strType + " is not valid or supported");
		}
	}

	public Type getOptionType() {
		return optionType;
	}
	public void setOptionType(Type optionType) {
		this.optionType = optionType;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getDatamember() {
		return datamember;
	}

	public void setDatamember(String datamember) {
		this.datamember = datamember;
	}
}
