package gr.mivilin.pocketbizorderclasses.usageclasses;

import java.io.Serializable;
import java.util.Comparator;

/**
 * GeneralHeaderListItem : used to store info regarding an editable list entry.
 */
public abstract class GeneralHeaderListItem implements Serializable {

	/**
	 * Changing this makes previously serialized items fail to deserialize.
	 */
	private static final long serialVersionUID = 9204445265580583588L;
	private String title;
	private String value;
	private String group;
	private String datamember;
	private String field_type;
	private String sql;
	private int mandatory;
	private boolean editable;
	/**
	 * visible defaults to true. The other flags start false or 0, and the strings start null.
	 */
	private boolean visible = true;
	private int length;
	private int position;
	private int titleSize;
	private int subtitleSize;
	private String display_value;
	/**
	 * Stays null until addNewLinkedItem or setShownList sets it.
	 */
	private ListItemResponceValues shownList;

	// finals
	public static final int MANDATORY_FIELD = 1;
	/**
	 * isMandatory tests only for the value 1, so any value other than MANDATORY_FIELD counts as
	 * not mandatory.
	 */
	public static final int NO_MANDATORY_FIELD = 0;
	public static final String SQL_FIELD_TYPE = "SQL";
    public static final String NVARCHAR_FIELD_TYPE = "NVARCHAR";
	public static final String FLOAT_FIELD_TYPE = "FLOAT";
	public static final String DATE_FIELD_TYPE = "DATE";	
	public static final String INT_FIELD_TYPE = "INT"; // Integer Field Type.

	public GeneralHeaderListItem() {

	}

    /**
     * This constructor is a deep constructor, means that when copying from other GeneralHeaderListItem it will reinitialize the ListItemResponceValues
     * @param item The item that we want to copy in this item.
     */
	protected GeneralHeaderListItem(GeneralHeaderListItem item) {
        this.title = item.title;
        this.value = item.value;
        this.group = item.group;
        this.datamember = item.datamember;
        this.field_type = item.field_type;
        this.sql = item.sql;
        this.mandatory = item.mandatory;
        this.display_value = item.display_value;
        this.editable = item.editable;
        this.visible = item.visible;
        // Only shownList gets a new holder through copy(), so replacing its lists on the copy
        // leaves the source untouched. All other fields are assigned directly.
        if (item.shownList == null) {
            this.shownList = null;
        } else {
            this.shownList = item.shownList.copy();
        }
        this.length = item.length;
        this.position = item.position;
        this.titleSize = item.titleSize;
        this.subtitleSize = item.subtitleSize;
    }

	/**
	 * @return The display text of this list item
	 */
	public String getDisplayValue() {
		return this.display_value;
	}

	public void setDisplayValue(String display_value) {
		this.display_value = display_value;
	}

	/**
	 * @return The title of this List item
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            The title to set in the list item
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return The value of this List Item
	 */
	public String getStoreValue() {
		return this.value;
	}

	/**
	 * @param value
	 *            The value to set in the list item
	 */
	public void setStoreValue(String value) {
		this.value = value;
	}

	/**
	 * @return The group of this List Item
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * @param group
	 *            The list item group that we are going to set.
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * @return The data member of this List Item
	 */
	public String getDatamember() {
		return datamember;
	}

	public void setDatamember(String datamember) {
		this.datamember = datamember;
	}

	/**
	 * @return The field type of this List Item
	 */
	public String getFieldType() {
		return field_type;
	}

	/**
	 * @param field_type
	 *            The field type of this list item
	 */
	public void setFieldType(String field_type) {
		this.field_type = field_type;
	}

	/**
	 * @return The Sql statement of this list item
	 */
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * @return True if this list item's mandatory value equals MANDATORY_FIELD
	 */
	public boolean isMandatory() {
		// Compares with the literal 1, which equals MANDATORY_FIELD.
		return mandatory == 1;
	}

	/**
	 * @param mandatory
	 *            {@link GeneralHeaderListItem}.MANDATORY_FIELD or
	 *            {@link GeneralHeaderListItem}.NO_MANDATORY_FIELD
	 */
	public void setMandatory(int mandatory) {
		this.mandatory = mandatory;
	}

	/**
	 * @return True if this list item is editable
	 */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * @return True if this item is visible
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * @return Length of the item: where can be used as length, lines or other
	 *         needs
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @param length
	 *            where can be used as length, lines or other needs
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @return Position of the item
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return Text size for the title
	 */
	public int getTitleSize() {
		return titleSize;
	}

	/**
	 * @param titleSize
	 *            Text size for the title
	 */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	/**
	 * @return Text size of the subtitle
	 */
	public int getSubtitleSize() {
		return subtitleSize;
	}

	/**
	 * @param subtitleSize
	 *            Text size of the subtitle
	 */
	public void setSubtitleSize(int subtitleSize) {
		this.subtitleSize = subtitleSize;
	}

	/**
	 * Compares two {@link GeneralHeaderListItem} by position
	 * 
	 */
	public static class positionComparator implements Comparator<GeneralHeaderListItem> {
		@Override
		public int compare(GeneralHeaderListItem object1, GeneralHeaderListItem object2) {
			// Ascending by position, with equal positions returning 0. It compares rather than
			// subtracts, so extreme positions cannot overflow the result.
			return (object1.getPosition() == object2.getPosition() ? 0 : (object1.getPosition() > object2.getPosition() ? 1 : -1));
		}
	}

	/**
	 * @return A clone of the object.
	 */
	public abstract GeneralHeaderListItem clone(boolean cleanDisplayValue);

	/**
	 * @return A list of items shown in the list.
	 */
	public ListItemResponceValues getShownList() {
		// Returns the held reference, which may be null.
		return shownList;
	}

	/**
	 * @param shownList
	 *            A list of items shown to the list.
	 */
	public void setShownList(ListItemResponceValues shownList) {
		// Stores the given reference. The deep-copy constructor is the only place that copies it.
		this.shownList = shownList;
	}

	/**
	 * @param shownName
	 *            The name to be shown in the list.
	 * @param value
	 *            The value that will be stored.
	 */
	public void addNewLinkedItem(String shownName, String value) {
		// Shown and stored values are appended together, so index i in each list describes the
		// same entry.
		if (shownList == null)
			shownList = new ListItemResponceValues();
		shownList.getShownValues().add(shownName);
		shownList.getStoredValues().add(value);
	}

}
