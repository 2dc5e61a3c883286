/*
 * Describes one grid column: name, width, alignment, position, datamember, visibility,
 * editability, search attributes, an ExtraFieldMode type, an sql list string, list items and a
 * flag for passing into details. compareTo sorts visible columns first, ordered by position. The
 * Parcel write and the Parcel constructor must keep the same field order.
 */
package gr.mivilin.pocketbizorderclasses.catalogue;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField.ExtraFieldMode;

import java.io.Serializable;
import java.util.ArrayList;

public class GridColumnAttributes implements Serializable, Comparable<GridColumnAttributes>, Parcelable {
	
	
	/**
	 * Alignment codes kept in the alignment field; the constructors store any int without checking
	 * it against these.
	 */
	public final static int ALIGNMENT_LEFT=1;
	public final static int ALIGNMENT_RIGHT=2;
	public final static int ALIGNMENT_CENTER=3;
	private static final long serialVersionUID = -664020202474363244L;
	
	private String name;
	private int width, alignment, position;
	private String datamember;
	private boolean visible;
	private GridSearchAttributes searchAttrs;
	private boolean editable;
	private ExtraFieldMode type;
	private String sqllist;
	/**
	 * Package-private list of the column's selectable items; it is always created empty by every
	 * constructor.
	 */
	ArrayList<GridColumnListItem> gridColumnList;
	private boolean enablePassingInDetails;

	
	public GridColumnAttributes(String name, int width, int alignment, int position, String datamember) {
		super();
		this.name = name;
		this.width = width;
		this.alignment = alignment;
		this.position = position;
		this.datamember = datamember;
		if (gridColumnList==null){
			gridColumnList = new ArrayList<GridColumnListItem>();
		} 
	}
		
	public GridColumnAttributes(String name, int width, int alignment, int position, String datamember, boolean visible, boolean editable, GridSearchAttributes searchAttrs) {
		super();
		this.name = name;
		this.width = width;
		this.alignment = alignment;
		this.position = position;
		this.datamember = datamember;
		this.visible = visible;
		this.editable = editable;
		this.searchAttrs = searchAttrs;
		if (gridColumnList==null){
			gridColumnList = new ArrayList<GridColumnListItem>();
		} 
	}

	public String getName() {
		return name;
	}

	public String getDataMember() {
		return datamember;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getAlignment() {
		return alignment;
	}

	public int getWidth() {
		return width;
	}
	
	

	public GridSearchAttributes getSearchAttrs() {
		return searchAttrs;
	}

	public void setSearchAttrs(GridSearchAttributes searchAttrs) {
		this.searchAttrs = searchAttrs;
	}

	public boolean isVisible() {
		return visible;
	}



	public void setVisible(boolean visible) {
		this.visible = visible;
	}



	public boolean isEditable() {
		return editable;
	}



	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public ExtraFieldMode getType() {
		return type;
	}

	public void setType(ExtraFieldMode type) {
		this.type = type;
	}

	public String getSqllist() {
		return sqllist;
	}

	public void setSqllist(String sqllist) {
		this.sqllist = sqllist;
	}

	public ArrayList<GridColumnListItem> getGridColumnList(){
		return gridColumnList;
	}

	/**
	 * Appends the source items to the existing list rather than replacing it, so calling it twice
	 * duplicates entries.
	 */
	public void setGridColumnList(ArrayList<GridColumnListItem> sourceList) {
		for (int i=0; i<sourceList.size(); i++){
			gridColumnList.add(sourceList.get(i));
		}
	}
	
	public boolean isPassingInDetailsEnabled() {
		return enablePassingInDetails;
	}
	
	public void setEnablePassingInDetails(boolean enablePassingInDetails) {
		this.enablePassingInDetails = enablePassingInDetails;
	}
	

	@Override
	public int compareTo(GridColumnAttributes other) {   
        // Visible columns come before hidden ones. Two visible columns compare by position, for
        // example position 2 against 5 gives -1 and equal positions give 0. Two hidden columns
        // always compare equal, so a stable sort keeps their input order.
        if (this.visible && other.visible){
        	return (this.position <= other.position) ? (this.position < other.position ? -1 : 0) : 1;    
        }else if (this.visible){
        	return -1;
        }else if (other.visible){
        	return 1; 
        }else{
        	return 0;
        }
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The list goes first, then the scalars. Booleans are written as bytes 1 or 0, and
		// searchAttrs is written as a nested Parcelable.
		out.writeTypedList(gridColumnList);
		out.writeString(name);
		out.writeInt(width);
		out.writeInt(alignment);
		out.writeInt(position);
		out.writeString(datamember);
		out.writeByte((byte) (visible ? 1 : 0));
		out.writeByte((byte) (editable ? 1 : 0));
		out.writeParcelable(searchAttrs, 0);
		// A null type is written as -1; otherwise its ordinal is written, which the reader maps
		// back through ExtraFieldMode.values(). Reordering the enum changes what a stored ordinal
		// means.
		out.writeInt((type == null) ? -1 : type.ordinal());
		out.writeString(sqllist);
		out.writeByte((byte) (enablePassingInDetails ? 1 : 0));
	}
	public static final Creator<GridColumnAttributes> CREATOR = new Creator<GridColumnAttributes>() {
		@Override
		public GridColumnAttributes createFromParcel(Parcel in) {
			return new GridColumnAttributes(in);
		}

		@Override
		public GridColumnAttributes[] newArray(int size) {
			return new GridColumnAttributes[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes; the list items are rebuilt through
	 * GridColumnListItem.CREATOR.
	 */
	private GridColumnAttributes(Parcel in) {
		gridColumnList = new ArrayList<GridColumnListItem>();
		in.readTypedList(gridColumnList, GridColumnListItem.CREATOR);

		name = in.readString();
		width = in.readInt();
		alignment = in.readInt();
		position = in.readInt();
		datamember = in.readString();
		visible = in.readByte() != 0;
		editable = in.readByte() != 0;
		searchAttrs = in.readParcelable(GridSearchAttributes.class.getClassLoader());
		int tmpValue = in.readInt();
		// -1 restores null; any other int indexes values(), so a value outside the enum range
		// throws ArrayIndexOutOfBoundsException.
		type = tmpValue == -1 ? null : ExtraFieldMode.values()[tmpValue];
		sqllist = in.readString();
		enablePassingInDetails = in.readByte() != 0;
	}

}
