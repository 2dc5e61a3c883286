/*
 * Declares an abstract class that implements IActionDetermine and adds no members of its own.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

public abstract class ActionAdapter implements IActionDetermine {
}
