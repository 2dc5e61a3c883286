/*
 * Rhino debug frame whose only active callback is onExceptionThrown; entering, exiting, line
 * changes and debugger statements are ignored.
 */
package gr.mivilin.sales.scripting;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.debug.DebugFrame;

public class PocketBizJavascriptDebugFrame implements DebugFrame {

	@Override
	public void onDebuggerStatement(Context arg0) {

	}

	@Override
	public void onEnter(Context arg0, Scriptable arg1, Scriptable arg2,
			Object[] arg3) {

	}

	@Override
	public void onExceptionThrown(Context cx, Throwable ex) {
		if(ex instanceof EvaluatorException)
		{
			// The source name becomes the debugger context data as text, which is null when none
			// is set. The line number, line source and column are copied over.
			throw new  EvaluatorException(ex.getLocalizedMessage(), String.valueOf(cx.getDebuggerContextData()), ((EvaluatorException)ex).lineNumber(), ((EvaluatorException)ex).lineSource(), ((EvaluatorException)ex).columnNumber());
		}
		else if (ex instanceof EcmaError){
			 	throw new Error(((EcmaError)ex).details());
		}
	}

	@Override
	public void onExit(Context arg0, boolean arg1, Object arg2) {

	}

	@Override
	public void onLineChange(Context arg0, int arg1) {

	}

}
