/*
 * Loads a JavaScript code unit for a form from the local tblCodeUnits table, runs one function
 * from it with Mozilla Rhino, and then resumes a Java method by reflection. getScriptAndExecute is
 * the entry point: on the first call a background task queries the database and stores the source
 * in code and its row ID in mCodeUnitID, and later calls reuse that stored source. After the
 * script runs, continueExecution invokes the stored method on classObj unless an error dialog is
 * open, in which case the dialog's OK button resumes it. Source beginning with "debugger;" opens
 * an editor dialog instead, whose buttons can save the edited text back to the table before
 * running it. The protected impl* hooks here only show an error dialog, and getResultFromScript
 * always returns true.
 */
package gr.mivilin.sales.scripting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import gr.mivilin.databasecommunication.DBFieldsLRUCache;
import gr.mivilin.databasecommunication.DbHelper;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.extras.ErrorMessageFactoryOrder;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.debug.DebugFrame;
import org.mozilla.javascript.debug.DebuggableScript;
import org.mozilla.javascript.debug.Debugger;

/**
 * Implements Rhino's Debugger so it can be registered on a Context; handleCompilationDone does
 * nothing and getFrame hands out a new frame for each script or function.
 */
public class ScriptingHandler implements Debugger{


	/**
	 * JavaScript source of the loaded unit; null until the background query finds a row, and
	 * overwritten by token replacement and by the debug dialog's execute buttons.
	 */
	protected String code;
	/**
	 * Name of the Java method invoked on classObj once a script finishes; set only by
	 * GetCodeUnitsForForm's constructor.
	 */
	private String method;
	/**
	 * Built from the runtime classes of the arguments, so the target method must declare exactly
	 * those types; a method taking int is not found for an Integer argument.
	 */
	private Class[] javaMethodParametersClass;
	private Object[] javaMethodParameters;
	private Object classObj;
	/**
	 * Last string result of a script call, handed to getResultFromScript; null when the function
	 * is absent, returns undefined or fails.
	 */
	private String jsResult;
	/**
	 * Text shown in the debug editor; the watcher updates it on every keystroke and the execute
	 * buttons copy it into code.
	 */
	private String mCodeToDebug;
	/**
	 * Search and replacement pairs applied to code before each executeJavascriptLogic run; pairs
	 * with a null entry are skipped.
	 */
	protected String[][] replacedTokens;
	private ScriptableObject scope;
	/**
	 * Row key used when saving edited source back to tblCodeUnits.
	 */
	private String mCodeUnitID;
	/**
	 * Set in the background task, so later calls skip the query and reuse code, even when no unit
	 * was found and code stayed null.
	 */
	private boolean hasAlreadyExecutedOnce;
	
	/**
	 * While true, continueExecution returns without calling the Java method; the error dialog's OK
	 * button clears it and resumes.
	 */
	boolean showingDialog;
	protected Activity activityContext;
	
	
	protected Debugger debugger;

	public ScriptingHandler(Activity context) {
		activityContext = context;
		hasAlreadyExecutedOnce = false;
	}

	/**
	 * A null argument throws NullPointerException here, because each element's getClass() is read.
	 */
	public void setJavaMethodParameters(Object... javaMethodParameters) {
		this.javaMethodParameters = javaMethodParameters;
		javaMethodParametersClass = new Class[javaMethodParameters.length];
		for (int i = 0; i < this.javaMethodParameters.length; i++) {
			javaMethodParametersClass[i] = this.javaMethodParameters[i]
					.getClass();
		}
	}

	/**
	 * Runs the whole source at top level in a fresh scope, without calling a named function or the
	 * Java method afterwards.
	 */
	public void execute() {

	    org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
	    // Switch to interpreter mode.
	    cx.setOptimizationLevel(-1);
		try {
			// A new scope per call means globals from an earlier run do not carry over.
			scope = cx.initStandardObjects();
			ScriptingFunctions scripingFunc = new ScriptingFunctions();
			scripingFunc.setContext(activityContext);
			scripingFunc.setHandler(this);
			// Exposes a ScriptingFunctions instance, bound to this handler and the activity, to
			// the script as the global SF.
			ScriptableObject.putProperty(scope, "SF",
					Context.javaToJS(scripingFunc, scope));
			org.mozilla.javascript.Script script = cx.compileString(
					this.code, "", 1, null);
			script.exec(cx, scope);
			cx.setDebugger(this, "");
			
		} catch (org.mozilla.javascript.EvaluatorException e) {
			e.printStackTrace();
			String msg = createErrorMsg(e);
			showingDialog = true;
			showErrorDialog(msg);
		} catch(Error e){
			e.printStackTrace();
			String msg = createErrorMsg(e);
			showingDialog = true;
			showErrorDialog(msg);
		}
		catch (Exception e) {
			e.printStackTrace();
			showErrorDialog(e.getMessage());
			
		} finally {
			// Exit pairs with enter on every path, including the early returns in executeMethod.
			Context.exit();
		}
		
	}
	
	/**
	 * Evaluates the whole source so its functions are defined, then calls the named global
	 * function; a Double result such as 3 becomes "3.0", a String is returned as is, and any other
	 * type, such as a Boolean, is reported as an error. Returns null for a missing function, an
	 * undefined result or any failure.
	 */
	public String executeMethod(String method, Object[] arguments) {	
		
	    org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
	    String result = null;
	    // Switch to interpreter mode.
	    cx.setOptimizationLevel(-1);
		try {
			scope = cx.initStandardObjects();
			ScriptingFunctions scripingFunc = new ScriptingFunctions();
			scripingFunc.setContext(activityContext);
			scripingFunc.setHandler(this);
			ScriptableObject.putProperty(scope, "SF",
					Context.javaToJS(scripingFunc, scope));
			cx.evaluateString(scope,this.code,"",1,null);
			cx.setDebugger(this, "");
			
			if(scope.get(method, scope)==null)
				return null;
			
			// A missing name makes get return Rhino's NOT_FOUND marker rather than null, so this
			// check is what returns null for an absent function.
			if(!scope.has(method, scope)){
				return null;
			}
			
			// A global bound to a non-function throws ClassCastException, handled below as a
			// generic error.
			Function fct = (Function)scope.get(method, scope);  
			Object obj = fct.call(cx, scope, scope, arguments);
			
			if(obj instanceof Undefined){
				return null;
			}
			if(obj instanceof Double){
				result = String.valueOf((Double)obj);
			}
			else if(obj instanceof String){
				result = (String)obj;
			}
			else
				throw new Exception("Result type is not recognised");
			
			jsResult = result;
			
		} catch (org.mozilla.javascript.EvaluatorException e) {
			e.printStackTrace();
			String msg = createErrorMsg(e);
			showingDialog = true;
			showErrorDialog(msg);
			return null;
		} catch(Error e){
			e.printStackTrace();
			String msg = createErrorMsg(e);
			showingDialog = true;
			showErrorDialog(msg);
			return null;
		}
		catch (Exception e) {
			e.printStackTrace();
			showingDialog = true;
			showErrorDialog(e.getMessage());
			return null;
		} finally {
			Context.exit();
		}
		
		return result;
		
	}
	
	/**
	 * Errors go straight to the factory; any other throwable is cast to EvaluatorException, which
	 * matches both callers, and gets the line number and source line appended through a string
	 * resource.
	 */
	private String createErrorMsg(Throwable e) {

		ErrorMessageFactoryOrder errorFactory = new ErrorMessageFactoryOrder(activityContext, false);
		errorFactory.setCallingActivity(ScriptingHandler.class);
		errorFactory.setCallingMethod("executeMethod");
		if(e instanceof Error){
			return errorFactory.createErrorMessage(e);
		}
		
		String msg = e.getLocalizedMessage();
		
		msg+=activityContext.getString(R.string.ScriptingEvaluationError,((EvaluatorException)e).lineNumber(),((EvaluatorException)e).lineSource());
		
		msg = errorFactory.createErrorMessage(msg);	
		return msg;
	}

	/**
	 * OK clears showingDialog and calls continueExecution, so the pending Java method still runs
	 * after the user acknowledges the error; failures there are only logged.
	 */
	public void showErrorDialog(String errMsg) {
		new AlertDialog.Builder(activityContext)
		.setTitle("Error in scripting")
		.setMessage(errMsg)
		.setNeutralButton(activityContext.getString(R.string.OKAlertBtn),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					dialog.dismiss();
					showingDialog = false;
					try {
						continueExecution();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).create().show();
	}
	
	  /**
	   * Runs the edited source: when the flag is set, the text is saved first, then it becomes
	   * code and the function is executed.
	   */
	  public class executeScriptButtonClickListener implements DialogInterface.OnClickListener
	    {
	        private String mjavascriptMethodToCall;
	        private Object[] marguments;
	        private boolean mModifiedSciptShouldBeSaved;

	        public executeScriptButtonClickListener(String javascriptMethodToCall, Object[] arguments, boolean modifiedSciptShouldBeSaved)
	        {
	            mjavascriptMethodToCall = javascriptMethodToCall;
	            marguments = arguments;
	            mModifiedSciptShouldBeSaved = modifiedSciptShouldBeSaved;
	            
	        }
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
					// updateTblCodeUnits reads mCodeToDebug directly, so the saved text is what
					// the editor currently holds.
					if(mModifiedSciptShouldBeSaved)
						updateTblCodeUnits(activityContext);
					code = mCodeToDebug;
					executeJavascriptLogic(mjavascriptMethodToCall,marguments);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    }

	  private class JavascriptEditTextWatcher implements TextWatcher {

		public JavascriptEditTextWatcher() {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Copies the full editor text on each change rather than tracking the changed range.
			mCodeToDebug = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		  
	  }
	  
	  /**
	   * Cancel only dismisses, so neither the script nor the Java method runs; the neutral button
	   * saves and runs, the positive button runs without saving.
	   */
	  private void showJavascriptDebugDialog(String javascriptMethodToCall, Object[] arguments) {
			
			AlertDialog.Builder  alert = new AlertDialog.Builder(activityContext);
			
			LayoutInflater inflater =(LayoutInflater) activityContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			
			View layout = inflater.inflate(R.layout.javascript_debug_dialog, null);
			
			alert.setView(layout);

			
			EditText editText = (EditText) layout.findViewById(R.id.JavascriptSourceToDebugEditText);
			// On first display the text still begins with "debugger;", so running it unchanged is
			// possible.
			editText.setText(mCodeToDebug);
			editText.addTextChangedListener(new JavascriptEditTextWatcher());
			
			//Cancel button
			alert.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
				});
			
			//Execute and Save button
			alert.setNeutralButton(R.string.SubmitBtnText, new executeScriptButtonClickListener(javascriptMethodToCall, arguments,true));
			
			//Execute without saving changes button
	        alert.setPositiveButton(R.string.QueryAnalyzerExecuteButtonLabel, new executeScriptButtonClickListener(javascriptMethodToCall, arguments,false));
	        alert.create().show();
			
		}
	  

	protected Object implListViewDetailByIndex(ListView listView,
			int index, String detail) {
		showErrorDialog("The method listView detail by index is not implemented for the current parameters");
		return null;
	}
	
	protected Object implListViewDetailByKey(ListView listView,
			String key, String detail) {
		showErrorDialog("The method listView detail by index is not implemented for the current parameters");
		return null;
	}
	
	protected void implSetListViewDetailByIndex(ListView listView,
			int index,String field, String detail){
			showErrorDialog("The method set listView detail by index is not implemented for the current parameters");
	}
	
	protected void implSetListViewDetailByKey(ListView listView,
			String key,String field, String detail) {
		showErrorDialog("The method set listView detail by index is not implemented for the current parameters");
	}
	
	protected Object getFormValueByKey(String key) {
		
		showErrorDialog("The specified key is not recognised in the current form");
		
		return null;
		
	}
	
	/**
	 * Runs the named function and resumes only when it returned a string; on failure the error
	 * dialog's OK button resumes instead.
	 */
	protected void callCustomEvent(String eventName, Object[] arguments) {
		
	  if(eventName==null)
		  return;
		
      jsResult = executeMethod(eventName,arguments);
      
      try {
      	if(this.jsResult!=null)
      		continueExecution();
	  } catch (Exception e) {
		e.printStackTrace();
	  }	
		
	}
	
	protected Object implGetGridCurrentRowValue(String fieldName) {
		showErrorDialog("The method grid current row value is not implemented for the current parameters");
		return null;
	}
	
	protected void implSetGridCurrentRowValue(String fieldName, String fieldValue) {
		showErrorDialog("The method grid current row value is not implemented for the current parameters");
	}
	
	protected Object impleGetProductsRowsCountByField(String fieldName) {
		showErrorDialog("The method products Rows Count by field is not implemented for the current parameters");
		return null;
	}
	
	protected Object implGetProductsRowsCount() {
		showErrorDialog("The method products Rows Count is not implemented");
		return null;
	}
	
	
	

	 /**
	  * The constructor writes the outer classObj and method at creation, before the task runs.
	  */
	 private class GetCodeUnitsForForm extends AsyncTask<String, Void, Boolean> {

		 private boolean error;
		 private String errorMessage;
		private ProgressDialog progressDialog;
		private String javascriptMethodToCall;
		private Object[] arguments;

		public GetCodeUnitsForForm(Object obj, String method, String javascriptMethodToCall, Object[] arguments) {
			super();
			classObj = obj;
			ScriptingHandler.this.method = method;
			this.javascriptMethodToCall = javascriptMethodToCall;
			this.arguments = arguments;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(
					activityContext,
					activityContext.getString(R.string.SalesOrderActionBarTitle),
					activityContext.getString(R.string.SalesOrderScriptingPleaseWait));
			
		}

		/**
		 * True means no script, so the Java method is called directly; false means either error is
		 * set or a script was stored in code.
		 */
		@Override
		protected Boolean doInBackground(String... params) {

			DbHelper dbHelper = new LocalDbManager(activityContext,
					((SalesOrderApp) activityContext
							.getApplicationContext()).getSlmid(),
					new SalesOrderDatabaseProperties(activityContext))
					.getDbHelper();

			DBFieldsLRUCache ffCache = ((SalesOrderApp) activityContext
					.getApplicationContext()).getDBFieldsLRUCache();
			
			// Set before querying, so a failed or empty lookup is not repeated on later calls.
			hasAlreadyExecutedOnce = true;

			SalesOrderDatabaseProperties slmDatabaseProperties = new SalesOrderDatabaseProperties(activityContext);
			
			// Without a tblCodeUnits table holding codeunitid there is no script, so true sends
			// onPostExecute straight to the Java method.
			boolean codeUnitsTableExists = SqlUtilities.FieldExists(
					activityContext, dbHelper, "tblCodeUnits", "codeunitid",
					"0", "0", "0", "0", ffCache);
			if (!codeUnitsTableExists) {
				error = false;
				return true;
			}

			JSONArray result = InteractingWithDatabaseManager
					.executeQueryOffline(
							activityContext,
							createSqlForCodeUnits(params[0]),
							slmDatabaseProperties);
			if (result == null) {
				error = true;
				errorMessage = activityContext
						.getString(R.string.ErrorRetrievingDataFromDatabase);
				return false;
			}
			try {
				JSONObject queryResultObject = result.getJSONObject(0);
				
				if (!queryResultObject.getBoolean("success")) {
					error = true;
					errorMessage = queryResultObject.getString("description");
					return false;					
					
				}
				
				JSONArray resultArray = queryResultObject
						.getJSONArray("data");
				if (resultArray == null) {
					error = true;
					errorMessage = activityContext
							.getString(R.string.ErrorRetrievingDataFromDatabase);
					return false;
				}
				// No active unit matches the name, so it is treated like having no script.
				if (resultArray.length()==0) {
					error = false;		
					return true;
				}
				
				JSONObject row = resultArray.getJSONObject(0);

				if (row == null) {
					error = false;
					return true;
				}

				if (row.isNull("cucode")) {
					error = false;
					return true;
				} 
				else if (row.isNull("CodeUnitID")) {
					error = false;
					return true;
				}
				else {
					// Storing the source and returning false tells onPostExecute to run the
					// script.
					code = row.getString("cucode");
					mCodeUnitID = row.getString("CodeUnitID");
					return false;
				}
			} catch (Exception e) {
				error = true;
				errorMessage = e.getMessage();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Dismissed first so the error, debug or script dialogs are not hidden behind it.
			progressDialog.dismiss();
			if (error) {
				showErrorDialog(errorMessage);
			} 
			else {
				try {
					// The marker must be the very first characters; leading whitespace skips the
					// editor.
					if(code!=null && code.startsWith("debugger;")) {
						mCodeToDebug = code;
						showJavascriptDebugDialog(javascriptMethodToCall,arguments);
					}
					else {
						if (code!=null && !result) {

							executeJavascriptLogic(javascriptMethodToCall, arguments);
						} else {
							callJavaMethod(classObj, method);
						}
					}
				} catch (Exception e) {
					showErrorDialog(e.getMessage());
				}

			}
		}
	}
	 
	 /**
	  * Replacements change code itself, and later getScriptAndExecute calls reuse the replaced
	  * text without reapplying tokens.
	  */
	 private void executeJavascriptLogic(String javascriptMethodToCall,	Object[] arguments) throws Exception {
		 
		 if(replacedTokens!=null && replacedTokens.length!=0) {
					for(String[] replacedToken : replacedTokens){
						if(replacedToken[0]==null || replacedToken[1]==null)
							continue;
						code = code.replace(replacedToken[0], replacedToken[1]);
					}
				}
		 
		 jsResult = executeMethod(javascriptMethodToCall, arguments);
		 continueExecution();
	}
	 
	 /**
	  * obj and method are used only on the first call; later calls reuse the stored classObj and
	  * method.
	  */
	 public void getScriptAndExecute(String unitName, String javascriptMethodToCall, Object[] arguments,
			Object obj, String method){
		 
			if(!hasAlreadyExecutedOnce)
				new GetCodeUnitsForForm(obj, method, javascriptMethodToCall, arguments).execute(unitName);
			else {
				try {
					if(code==null)
						callJavaMethod(classObj, this.method);
					else {
						jsResult = executeMethod(javascriptMethodToCall, arguments);
						continueExecution();
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					 showErrorDialog(e.getMessage());
				}
			}
		 
	 }
	 
	 /**
	  * The source is bound as a parameter, so quotes inside it need no escaping; the row ID is
	  * joined into the SQL text. SQL errors are only logged.
	  */
	 public void updateTblCodeUnits(android.content.Context context) {
		 try {
				LocalDbManager dbManager = new LocalDbManager(
						context,
						((SalesOrderApp) context.getApplicationContext())
								.getSlm().getSlmid(),
						new SalesOrderDatabaseProperties(context));

				dbManager.openDBWritable();
			SQLiteStatement statement = dbManager
					.compileStatement("UPDATE tblCodeUnits set CUCode = (?) where CodeUnitID="
							+ mCodeUnitID);

			statement.bindString(1, mCodeToDebug);

			statement.executeUpdateDelete();
			statement.clearBindings();

		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Selects only active javascript units of type MODULE; a name like O'Neil becomes 'O''Neil',
	 * and a null name appends the text null.
	 */
	private String createSqlForCodeUnits(String param) {
		// Escape single quotes so the unit name stays inside its string literal
		String escapedParam = param == null ? null : param.replace("'", "''");
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder
				.append("SELECT CUCode,CodeUnitID")
				.append(" FROM tblCodeUnits")
				.append("\tWHERE (CULanguage = 'javascript')")
				.append(" AND (CUInactive = 0)")
				.append(" AND (CUName = '").append(escapedParam).append("')")
				.append(" AND (CUType = 'MODULE')");
		return sqlBuilder.toString();
	}

	/**
	 * No-op when either argument is null; getMethod finds only public methods, and an exception
	 * thrown by the target arrives wrapped in InvocationTargetException.
	 */
	private void callJavaMethod(Object obj, String method)
			throws Exception {

		if (obj == null || method == null)
			return;
		if (javaMethodParameters == null || javaMethodParameters.length == 0) {
			obj.getClass().getMethod(method).invoke(obj);
		} else {
			obj.getClass().getMethod(method, javaMethodParametersClass)
					.invoke(obj, javaMethodParameters);
		}
	}
	 
	 /**
	  * Returning true here means continueExecution calls the Java method whenever no dialog is
	  * showing.
	  */
	 protected boolean getResultFromScript(String jsResult) {
		return true;
	}

	public void continueExecution() throws Exception {
		if (showingDialog) {
			return;
		}	
		else if(getResultFromScript(jsResult)){
			callJavaMethod(classObj, method);
		}
	  }

	@Override
		public void handleCompilationDone(org.mozilla.javascript.Context cx,
				DebuggableScript fnOrScript, String source) {
			
		}

	@Override
		public DebugFrame getFrame(org.mozilla.javascript.Context cx,
				DebuggableScript fnOrScript) {
			// A new frame is created for every script or function Rhino reports.
			return new PocketBizJavascriptDebugFrame();
		}

}
