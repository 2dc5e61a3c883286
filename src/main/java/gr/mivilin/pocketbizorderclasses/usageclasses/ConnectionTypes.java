/*
 * Integer codes for the connection kind: 0 for SQLite, 1 for SUP.
 */
package gr.mivilin.pocketbizorderclasses.usageclasses;

public class ConnectionTypes {
    public static int CONNECTION_TYPE_SQLITE = 0;
    public static int CONNECTION_TYPE_SUP = 1;
}
