/*
 * A plain data holder whose public fields are assigned directly, with no setters and no checks.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

/**
 * A field element of the header fields section of the SalesConfiguration xml: the datamember, the
 * column it is stored in, its database type, whether it must be filled, and the SQL texts for its
 * default value and its values. HeaderDataBuilder turns it into a HeaderItemField.
 */
public class HeaderModelField {
    /**
     * The strings start null and mandatory starts false until whoever builds the object assigns
     * them; toString prints all six.
     */
    public String datamember;
    public String storemember;
    public String databasetype;
    public boolean mandatory;
    public String defaultvaluesql;
    public String sql;

    public HeaderModelField() {
    }

    @Override
    public String toString() {
        return "HeaderModelField{" +
                "datamember='" + datamember + '\'' +
                ", storemember='" + storemember + '\'' +
                ", databasetype='" + databasetype + '\'' +
                ", mandatory=" + mandatory +
                ", defaultvaluesql='" + defaultvaluesql + '\'' +
                ", sql='" + sql + '\'' +
                '}';
    }
}
