/*
 * Two priority values for jobs: LOW is 0 and HIGH is 1000.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs;

public class Priority {
    public static int LOW = 0;
    public static int HIGH = 1000;
}
