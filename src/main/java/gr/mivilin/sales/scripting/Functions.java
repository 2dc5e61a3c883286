/*
 * Implements Rhino's Function and Scriptable interfaces with members that hold no state. Each
 * lookup, call and construct returns null, each has and hasInstance check returns false, and each
 * put, delete and scope or prototype setter does nothing.
 */
package gr.mivilin.sales.scripting;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class Functions implements Function {

	/**
	 * Because call returns null, a call routed here yields null. getClassName, getParentScope and
	 * getPrototype also return null, so no scope or prototype can be reached through this object.
	 */
	@Override
	public Object call(Context arg0, Scriptable arg1, Scriptable arg2,
			Object[] arg3) {
		return null;
	}

	@Override
	public Scriptable construct(Context arg0, Scriptable arg1, Object[] arg2) {
		return null;
	}

	@Override
	public void delete(int arg0) {

	}

	@Override
	public void delete(String arg0) {

	}

	@Override
	public Object get(int arg0, Scriptable arg1) {
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object get(String arg0, Scriptable arg1) {
		return null;
	}

	@Override
	public String getClassName() {
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getDefaultValue(Class arg0) {
		return null;
	}

	@Override
	public Object[] getIds() {
		return null;
	}

	@Override
	public Scriptable getParentScope() {
		return null;
	}

	@Override
	public Scriptable getPrototype() {
		return null;
	}

	@Override
	public boolean has(int arg0, Scriptable arg1) {
		return false;
	}

	@Override
	public boolean has(String arg0, Scriptable arg1) {
		return false;
	}

	@Override
	public boolean hasInstance(Scriptable arg0) {
		return false;
	}

	@Override
	public void put(int arg0, Scriptable arg1, Object arg2) {

	}

	@Override
	public void put(String arg0, Scriptable arg1, Object arg2) {

	}

	@Override
	public void setParentScope(Scriptable arg0) {

	}

	@Override
	public void setPrototype(Scriptable arg0) {

	}

}
