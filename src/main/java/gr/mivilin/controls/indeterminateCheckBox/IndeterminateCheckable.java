/*
 * Extends Checkable without adding any methods, giving implementers a distinct type.
 */
package gr.mivilin.controls.indeterminateCheckBox;

import android.widget.Checkable;

public interface IndeterminateCheckable extends Checkable {

}
