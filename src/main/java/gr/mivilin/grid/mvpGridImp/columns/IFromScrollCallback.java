/*
 * Single-method callback interface whose fromScroll receives one boolean argument.
 */
package gr.mivilin.grid.mvpGridImp.columns;

@SuppressWarnings("ALL")
public interface IFromScrollCallback {

	void fromScroll(boolean which);
}
