/*
 * Holds one fast-entry input row as four plain strings: prompt text, input type, data member and
 * default value, each with a getter and setter. A row can travel through Java serialization or
 * through an Android Parcel.
 */
package gr.mivilin.pocketbizorderclasses.parsing;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FastEntryRow implements Serializable, Parcelable {
	/**
	 * A fixed value, so Java serialization keeps the same class identifier when fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = -305302516998382913L;
	private String text;
	private String type;
	private String dataMember;
	private String defaulValue;

	/**
	 * The argument order is text, dataMember, type, default value, which differs from the Parcel
	 * order of text, type, dataMember.
	 */
	public FastEntryRow(String text, String dataMember, String type, String defaultValue) {
		this.text = text;
		this.dataMember = dataMember;
		this.type = type;
		this.defaulValue = defaultValue;
	}

	public FastEntryRow() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change to one must be made in
	 * both.
	 */
	private FastEntryRow(Parcel source) {
		text = source.readString();
		type = source.readString();
		dataMember = source.readString();
		defaulValue = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(type);
		dest.writeString(dataMember);
		dest.writeString(defaulValue);
	}

	public static final Parcelable.Creator<FastEntryRow> CREATOR = new Parcelable.Creator<FastEntryRow>() {

		@Override
		public FastEntryRow createFromParcel(Parcel source) {
			return new FastEntryRow(source);
		}

		@Override
		public FastEntryRow[] newArray(int size) {
			return new FastEntryRow[size];
		}

	};

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;

	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataMember() {
		return dataMember;
	}

	public void setDataMember(String dataMember) {
		this.dataMember = dataMember;
	}

	public String getDefaulValue() {
		return defaulValue;
	}

	public void setDefaulValue(String defaulValue) {
		this.defaulValue = defaulValue;
	}
}
