/*
 * Two integer codes that tell an SQLite connection from a SUP one.
 */
package gr.mivilin.sales.supConnectors;

public class ConnectionTypes {
	public static int CONNECTION_TYPE_SQLITE = 0;
    public static int CONNECTION_TYPE_SUP = 1;
	
}
