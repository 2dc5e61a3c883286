/*
 * Exposes a fixed set of host functions to Rhino scripts running over an Android sales activity. A
 * property lookup on this object matches each known name case-insensitively and returns one shared
 * callable object, after storing a numeric action code in it. When the script calls that object,
 * the call comes back into callMethod, which checks the argument count, converts the arguments and
 * dispatches on the stored code. The actions show alert dialogs, run single-value queries or
 * commands on the local sales database, read settings, and read or write list views, grid rows and
 * form values. Because the code is shared, a call must follow its own lookup with no other lookup
 * in between.
 */
package gr.mivilin.sales.scripting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;

import org.mozilla.javascript.ConsString;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The functions that are available in scripting
 */

public class ScriptingFunctions extends ScriptableObject implements Scriptable 
{
    /**
     * Needed because ScriptableObject is Serializable; keep it unchanged if serialized instances
     * must still load.
     */
    private static final long serialVersionUID = -8769732441974118104L;
    /**
     * Action codes stored in the shared callable by checkMethod and compared in callMethod. Only
     * their distinctness matters, so a new action needs a new unused number plus a branch in both
     * methods.
     */
    private static final int SHOW_ALERT = 1;
    private static final int DATABASE_COMMUNICATION = 2;
    private static final int DATABASE_COMMAND = 3;
    private static final int SETTINGS = 4;
    private static final int LISTVIEW_ROWCOUNT = 5;
    private static final int LISTVIEW_DESCRIPTION_BY_INDEX = 6;
    private static final int LISTVIEW_DESCRIPTION_BY_NAME = 7;
    private static final int GET_FORMVALUE_BY_KEY = 8;
    private static final int GET_GRID_CURRENT_ROW_VALUE = 9;
    private static final int SET_GRID_CURRENT_ROW_VALUE = 10;
    private static final int GET_PRODUCTS_ROWS_COUNT = 11;
    private static final int GET_ROW_COUNT_BY_FILLED_DATAMEMBER = 12;
    private static final int SET_LISTVIEW_DESCRIPTION_BY_INDEX = 13;
    private static final int SET_LISTVIEW_DESCRIPTION_BY_NAME = 14;
    
    /**
     * Used to build dialogs, read string resources, open the database and search the window's
     * views, so it must be set through setContext before any script calls a function.
     */
    private Activity activityContext;
    /**
     * Receives every error message and carries out dialog continuation and all grid, form and list
     * detail work. It must be set before the first call, because the error path in callMethod uses
     * it too.
     */
    private ScriptingHandler handler;
    
    /**
     * A single instance serves every function name. Its action code is overwritten on each lookup,
     * so a script that keeps a reference to one function and then looks up another will run the
     * second action through the first reference.
     */
    private GeneralFunctions generalFunctions = new GeneralFunctions();
    
    /**
     * Must be called before a script runs; the methods below dereference this field without
     * checking it for null.
     */
    public void setContext(Activity context)
    {
	activityContext = context;
    }
    
    /**
     * Must be called before a script runs, for the same reason as setContext.
     */
    public void setHandler(ScriptingHandler handler)
    {
	this.handler = handler;
    }
    
    /**
     * Rhino uses this as the class name of the host object.
     */
    @Override public String getClassName() 
    {
        return "ScriptingFunctions"; 
    }
    
    /**
     * Returns the toString text whatever type hint Rhino passes, so converting this object to a
     * number or boolean in a script goes through that string.
     */
    @Override
    public Object getDefaultValue(Class<?> jsValue) 
    {
        return this.toString();
    }
    
    /**
     * Every property read goes through name matching, so this object exposes no properties other
     * than the function names below. The start scope is ignored.
     */
    @Override public Object get(String name, Scriptable start) 
    {
	return checkMethod(name);
    }
    
    /**
     * Matching uses equalsIgnoreCase, so "QUERY" and "query" select the same action. Each branch
     * sets the code and returns the same shared object. Only the returned object is callable here;
     * the later call is what performs the action.
     */
    protected Object checkMethod(String method)
    {
        // For example, the script text showAlert("Saved", "", null) first reaches this branch with
        // "showAlert", sets SHOW_ALERT, and then the call with three arguments reaches the
        // three-argument alert branch in callMethod.
        if ("showAlert".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(SHOW_ALERT);
            return generalFunctions; 
        }
        else if ("query".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(DATABASE_COMMUNICATION);
            return generalFunctions; 
        }
        else if ("command".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(DATABASE_COMMAND);
            return generalFunctions; 
        }
        else if ("getSettings".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(SETTINGS);
            return generalFunctions; 
        }
        else if ("getListViewRows".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(LISTVIEW_ROWCOUNT);
            return generalFunctions; 
        }
        else if ("getListViewDetailByIndex".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(LISTVIEW_DESCRIPTION_BY_INDEX);
            return generalFunctions; 
        }
        else if ("getListViewDetailByKey".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(LISTVIEW_DESCRIPTION_BY_NAME);
            return generalFunctions; 
        }
        else if ("getActivityValueByKey".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(GET_FORMVALUE_BY_KEY);
            return generalFunctions; 
        }
        else if ("getGridCurrentRowValue".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(GET_GRID_CURRENT_ROW_VALUE);
            return generalFunctions; 
        }
        else if ("setGridCurrentRowValue".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(SET_GRID_CURRENT_ROW_VALUE);
            return generalFunctions;
        }
        else if ("getProductsRowsCount".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(GET_PRODUCTS_ROWS_COUNT);
            return generalFunctions;
        } 
        else if ("getProductsRowsCountByField".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(GET_ROW_COUNT_BY_FILLED_DATAMEMBER);
            return generalFunctions;
        } 
        else if ("setListViewDetailByIndex".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(SET_LISTVIEW_DESCRIPTION_BY_INDEX);
            return generalFunctions; 
        }
        else if ("setListViewDetailByKey".equalsIgnoreCase(method) == true)
        {
            generalFunctions.setActionID(SET_LISTVIEW_DESCRIPTION_BY_NAME);
            return generalFunctions; 
        }
        else
        {
            // Any other name gives Java null back to Rhino, so calling an unknown function fails
            // inside Rhino rather than in callMethod.
            return null;
        }
    }
    
    /**
     * Dispatches on the code left by the most recent lookup. Each branch checks the exact argument
     * count and then casts the arguments. Any exception, whether from a count check, a failed cast
     * or the action itself, is caught below and becomes an error dialog, and the script gets null
     * back. Only the first argument of showAlert, query and command is converted from ConsString;
     * every other string argument must already be a java.lang.String.
     */
    protected Object callMethod(Object[] args)
    {
        try
        {
            // ConsString is how Rhino represents a string built by concatenation, such as "a" + b,
            // so toString flattens it to a plain String before use.
            if (generalFunctions.actionID == SHOW_ALERT)
            {
                // Zero arguments get their own message. Any other count except 3 or 5 falls to the
                // final else below.
                if (args.length <= 0)
                {
                    throw new Exception("showAlert() method must use input parameters. Please read the documentation");
                }
                
                // With three arguments the order is message, button text, and the name of the
                // script function to run on press. With five arguments the order is message, first
                // button text, first function name, second button text, second function name.
                if (args.length == 3)
                {
                    // Show alert dialog with one button
                    showAlertWithOneButton((args[0] instanceof ConsString) ? args[0].toString() : (String)args[0],
                                           (String)args[1],
                                           (String)args[2]);
                }
                else if (args.length == 5)
                {
                    // Show alert dialog with two buttons
                    showAlertWithTwoButtons((args[0] instanceof ConsString) ? args[0].toString() : (String)args[0],
                                            (String)args[1],
                                            (String)args[2],
                                            (String)args[3],
                                            (String)args[4]);
                }
                else
                {
                    throw new Exception("showAlert() method must use 3 or 5 input parameters. Please read the documentation");
                }
            }
            else if (generalFunctions.actionID == DATABASE_COMMUNICATION)
            {
                // The single argument is raw SQL text, passed unchanged to the local database
                // manager.
                if (args.length != 1)
                {
                    throw new Exception("query() method must use 1 input parameters. Please read the documentation");
                }
                
                // Returns the first column of the first row as a string, or null when there are no
                // rows or an error occurs.
                return queryDatabase((args[0] instanceof ConsString) ? args[0].toString() : (String)args[0]);
            }
            else if (generalFunctions.actionID == DATABASE_COMMAND)
            {
                if (args.length != 1)
                {
                    throw new Exception("command() method must use 1 input parameters. Please read the documentation");
                }
                
                return commandDatabase((args[0] instanceof ConsString) ? args[0].toString() : (String)args[0]);
            }
            else if (generalFunctions.actionID == SETTINGS)
            {
                if (args.length != 1)
                {
                    throw new Exception("getSetting() method requires 1 input parameters. Please read the documentation");
                }
                
                // The cast requires a plain String; a concatenated script string reaches the catch
                // below as a ClassCastException.
                return getSettings((String)args[0]);
            }
            else if (generalFunctions.actionID == LISTVIEW_ROWCOUNT)
            {
                if (args.length != 1)
                {
                    throw new Exception("getListViewRows() method requires 1 input parameters. Please read the documentation");
                }
                
                // The argument is the view tag of the list, not a resource id.
                return getListViewRows((String)args[0]);
            }
            else if (generalFunctions.actionID == LISTVIEW_DESCRIPTION_BY_INDEX)
            {
                if (args.length != 3)
                {
                    throw new Exception("getListViewDetailsByIndex() method requires 3 input parameters. " +
                    		            "Please read the documentation");
                }
                
                // Script numbers may arrive as Double or Integer
                return getListViewDetailByIndex((String)args[0], ((Number)args[1]).intValue(), (String)args[2]);
            }
            else if (generalFunctions.actionID == LISTVIEW_DESCRIPTION_BY_NAME)
            {
                if (args.length != 3)
                {
                    throw new Exception("getListViewDetailsByKey() method requires 3 input parameters. Please read the documentation");
                }
                
                return getListViewDetailByKey((String)args[0], (String)args[1], (String)args[2]);
            }
            else if (generalFunctions.actionID == GET_FORMVALUE_BY_KEY)
            {
                if (args.length != 1)
                {
                    throw new Exception("getFormValueByKey() method requires 1 input parameters. Please read the documentation");
                }
                
                // Delegates directly to the handler. The argument is only cast here.
                return getActivityValueByKey((String)args[0]);
            }
            else if (generalFunctions.actionID == GET_GRID_CURRENT_ROW_VALUE)
            {
                if (args.length != 1)
                {
                    throw new Exception("getGridCurrentRowValue() method requires 1 input parameters. Please read the documentation");
                }
                
                return getGridCurrentRowValue((String)args[0]);
            }
            else if (generalFunctions.actionID == SET_GRID_CURRENT_ROW_VALUE)
            {
                // Takes two arguments: the attribute id and the new value. Both must be plain
                // strings.
                if (args.length != 2)
                {
                    throw new Exception("setGridCurrentRowValue() method requires 1 input parameters. Please read the documentation");
                }
                
                return setGridCurrentRowValue((String)args[0], (String)args[1]);
            }
            else if (generalFunctions.actionID == GET_PRODUCTS_ROWS_COUNT)
            {
                // Takes no arguments. Passing any argument is reported as an error instead of
                // being ignored.
                if (args.length != 0)
                {
                    throw new Exception("getProductsRowsCount() method requires 0 input parameters. Please read the documentation");
                }
                
                return getProductsRowsCount();
            }
            else if (generalFunctions.actionID == GET_ROW_COUNT_BY_FILLED_DATAMEMBER)
            {
                if (args.length != 1)
                {
                    throw new Exception("getProductsRowsCountByField() method requires 1 input parameters. Please read the documentation");
                }
                
                // The argument names the data member that the handler counts products by.
                return getProductsRowsCountByField(((String)args[0]));
            }
            else if (generalFunctions.actionID == SET_LISTVIEW_DESCRIPTION_BY_INDEX)
            {
                if (args.length != 4)
                {
                    throw new Exception("setListViewDetailByIndex() method requires 4 input parameters. " +
                    		            "Please read the documentation");
                }
                
                // The index is truncated toward zero by intValue, e.g. 2.9 becomes 2. It may
                // arrive as a Double or an Integer.
                return setListViewDetailByIndex((String)args[0], ((Number)args[1]).intValue(), (String)args[2], (String)args[3]);
            }
            else if (generalFunctions.actionID == SET_LISTVIEW_DESCRIPTION_BY_NAME)
            {
                if (args.length != 4)
                {
                    throw new Exception("setListViewDetailByKey() method requires 4 input parameters. Please read the documentation");
                }
                
                // The arguments are list tag, row key, detail id and new value, in that order. The
                // setter result is always null.
                return setListViewDetailByKey((String)args[0], (String)args[1], (String)args[2], (String)args[3]);
            }
        }
        catch (Exception e)
        {
            // Reporting goes through the handler instead of rethrowing, so the script continues
            // and sees null as the result.
            handler.showErrorDialog(e.getMessage());
        }
        
        // Reached after an error, after showAlert (which returns nothing), and when no branch
        // matches the current code.
        return null;
    }
    
    /**
     * Shows a dialog with one neutral button and returns at once. The dialog does not block, so
     * the script is resumed later from the button listener through the handler. The third argument
     * may be null, which means no script function runs on press.
     */
    private void showAlertWithOneButton(String message, 
                                        String btn1mg, 
                                        final String btnPressedFunction)
    {
        // Set before the dialog exists so the handler can tell that a dialog is pending. Every
        // exit path of the listener sets it back to false.
        handler.showingDialog = true;
	// A null, empty or whitespace-only caption falls back to the localized OK string. For example,
	// "  " trims to "" and gets the resource text.
	if (btn1mg == null || btn1mg.trim().equalsIgnoreCase(""))
	{
	    btn1mg = activityContext.getString(R.string.OKAlertBtn);
	}
	
	// Built on the activity, so this must run on that activity's UI thread.
	AlertDialog alertDialog = new AlertDialog.Builder(activityContext)
								.setMessage(message)
								.setNeutralButton(btn1mg, 
										  new DialogInterface.OnClickListener() 
										          {
										              // Dismisses first and clears the flag before any
										              // script runs, so a function started from the button
										              // can open a new dialog of its own.
										              public void onClick(DialogInterface dialog, int which) 
										              {
										        	  try
										        	  {
										        	      // If dismiss or the called function throws, the
										        	      // catch below clears the flag and reports the error,
										        	      // and the script is not resumed.
										        	      dialog.dismiss();
										        	      handler.showingDialog = false;
										        	      
										        	      // Without a callback the script simply resumes. With
										        	      // one, the named function runs first and then
										        	      // execution resumes, so the callback's effects are
										        	      // visible to the code that follows the alert.
										        	      if (btnPressedFunction == null)
										        	      {
										        		  handler.continueExecution();
										        	      }
										        	      else
										        	      {
										        		  handler.executeMethod(btnPressedFunction, new Object[0]);
										        		  handler.continueExecution();
										        	      }
										        	  }
										        	  catch (Exception e)
										        	  {
										        	      // Cleared again because the exception may have
										        	      // happened before the earlier reset.
										        	      handler.showingDialog = false;
										        	      handler.showErrorDialog(e.getMessage());
										        	  }
										              }
										         })
								          .create();
	// show returns immediately. callMethod then returns null while the dialog is still open.
	alertDialog.show();
    }
    
    /**
     * Two-button form of the alert: a positive and a negative button, each with its own optional
     * callback name. Continuation and flag handling match the one-button form.
     */
    private void showAlertWithTwoButtons(String message, 
                                         String btn1mg, 
                                         final String btn1pressedFunction,
                                         String btn2mg, 
                                         final String btn2pressedFunction)
    {
        // Marks the dialog as pending, exactly as in the one-button form.
        handler.showingDialog = true;
	if (btn1mg == null || btn1mg.trim().equalsIgnoreCase(""))
	{
	    btn1mg = activityContext.getString(R.string.OKAlertBtn);
	}
	
	// The second button falls back to the localized cancel caption from the sales order resources,
	// while the first falls back to OK.
	if (btn2mg == null || btn2mg.trim().equalsIgnoreCase(""))
	{
	    btn2mg = activityContext.getString(R.string.SalesOrderCancel);
	}
	
	// Either button dismisses the dialog, so only one callback ever runs per alert.
	AlertDialog alertDialog = new AlertDialog.Builder(activityContext)
								.setMessage(message)
							        .setPositiveButton(btn1mg, 
	                             					   new DialogInterface.OnClickListener() 
	                             					   {
									   // Positive button: clears the flag, runs the first callback
									   // if one was named, then resumes the script.
									   public void onClick(DialogInterface dialog, int which) 
									   {
									       try
									       {
										   dialog.dismiss();
									           handler.showingDialog = false;
									           
									           if (btn1pressedFunction == null)
									           {
									               handler.continueExecution();
									           }
									           else
									           {
									               handler.executeMethod(btn1pressedFunction, new Object[0]);
									               handler.continueExecution();
									           }
									       }
									       catch (Exception e)
									       {
									           handler.showingDialog = false;
									           handler.showErrorDialog(e.getMessage());
									       }
									   }
                         					    })
	                         	              .setNegativeButton(btn2mg, 
                             					                 new DialogInterface.OnClickListener() 
                             					                 {
                             					            	     // Negative button: the same sequence, with the
                             					            	     // second callback name.
                             					            	     public void onClick(DialogInterface dialog, int which) 
                             					            	     {
                             					            	         try
                             					            	         {
                             					            		 dialog.dismiss();
                             					            	             handler.showingDialog = false;
                             					            	             
                             					            	             // A null second function name means pressing this
                             					            	             // button only resumes the script.
                             					            	             if (btn2pressedFunction == null)
                             					            	             {
                             					            	        	 handler.continueExecution();
                             					            	             }
                             					            	             else
                             					            	             {
                             					            	        	 handler.executeMethod(btn2pressedFunction, new Object[0]);
                             					            	        	 handler.continueExecution();
                             					            	             }
                             					            	         }
                             					            	         catch (Exception e)
                             					            	         {
                             					            	             handler.showingDialog = false;
                             					            	             handler.showErrorDialog(e.getMessage());
                             					            	         }
                             					            	     }
	                             					                 })
	                                                .create();
	alertDialog.show();
    }
    
    /**
     * Opens a fresh database manager on every call and returns a single scalar: column 0 of the
     * first row, read as text. Extra rows and columns are ignored. For example, "select count(*)
     * from t" on a table of 7 rows returns the string "7".
     */
    private Object queryDatabase(String commandText)
    {
	// Settings and database location come from the activity context, so nothing is cached between
	// calls.
	SalesOrderDatabaseProperties saledbprop = new SalesOrderDatabaseProperties(activityContext);
	LocalDbManager dbManager = new LocalDbManager(saledbprop.getDBContext(), 
										   saledbprop.getSLMID(), 
										   saledbprop);    
	// Opened writable even though only a query runs here.
	dbManager.openDBWritable();
	
	// Errors come back as a flag on the result rather than as an exception, so they are checked
	// explicitly.
	DbResult<Cursor> scalarResult = dbManager.executeQueryInLocalDB(commandText);
	if (scalarResult.getErrorOccured())
	{
	    handler.showErrorDialog(scalarResult.getErrorMessage());
	    return null;
	}
	
	// The cursor must be closed on both branches below, before the database is closed.
	Cursor dbQueryResult = scalarResult.getResult();
	// An empty result set returns null to the script, the same value the error path returns, so a
	// script cannot tell the two apart from the result.
	if(dbQueryResult.getCount() == 0)
	{
	    dbQueryResult.close();
	    dbManager.closeDB();
	    return null;
	}
	else
	{
	    // Required because a new cursor starts before the first row, and getString would fail
	    // there.
	    dbQueryResult.moveToFirst();
	    // getString(0) converts numeric columns to text, so the script always receives a string or
	    // null.
	    String retValue = dbQueryResult.getString(0);
	    
	    dbQueryResult.close();
	    dbManager.closeDB();
	    
	    return retValue;
	}
    }
    
    /**
     * Runs a statement that returns no rows. Failures are reported through the handler only,
     * because the script always gets null back.
     */
    private Object commandDatabase(String commandText)
    {
	SalesOrderDatabaseProperties saledbprop = new SalesOrderDatabaseProperties(activityContext);
	LocalDbManager dbManager = new LocalDbManager(saledbprop.getDBContext(), 
										   saledbprop.getSLMID(), 
										   saledbprop);    
	dbManager.openDBWritable();
	
	// The second argument is passed straight to the manager's executeCommand; its meaning is
	// defined there.
	DbResult scalarResult = dbManager.executeCommand(commandText, 2);
	if (scalarResult.getErrorOccured())
	{
	    // show an error message
	    handler.showErrorDialog(scalarResult.getErrorMessage());
	}
	
	// Closed whether or not the command failed.
	dbManager.closeDB();
	
	// Scripts cannot see the outcome of a command.
	return null;
    }
    
    /**
     * Recognizes two keys, case-insensitively: "url" returns the preferences URL and "slmid"
     * returns the id as text. Any other key returns null.
     */
    private Object getSettings(String configuration)
    {
	SalesOrderDatabaseProperties saledbprop = new SalesOrderDatabaseProperties(activityContext);
	
	// A null key throws here, and callMethod turns that into an error dialog.
	if (configuration.equalsIgnoreCase("url"))
	{
	    return saledbprop.getPreferencesManager().getURL();
	}
	else if (configuration.equalsIgnoreCase("slmid"))
	{
	    // String.valueOf makes the id a string, so a script comparing it gets string semantics.
	    return String.valueOf(saledbprop.getSLMID());
	}
	else
	{
	    // Unknown keys are not reported; the script only sees null.
	    return null;
	}
    }
    
    /**
     * Finds the list by its view tag anywhere in the activity window and returns its row count as
     * a boxed Integer.
     */
    private Object getListViewRows(String controlName)
    {
	// Find the control with the given name
	View namedView =  activityContext.getWindow().getDecorView().findViewWithTag(controlName);
	
	// A tag that matches a view of some other type is reported with the same not-found message as
	// a missing tag.
	if (namedView == null || (namedView != null && !(namedView instanceof ListView)))
	{
	    handler.showErrorDialog("Error in scripting ListView with name " + controlName + " is not found");
	    return null;
	}
	
	// Return the count of this list view
	return (Object)((ListView)namedView).getCount();
    }
    
    /**
     * The index is passed to the handler unchanged; its range checking, if any, happens there.
     */
    private Object getListViewDetailByIndex(String controlName, int rowIndex, String detailID)
    {
	// Find the control with the given name
	View namedView =  activityContext.getWindow().getDecorView().findViewWithTag(controlName);
	
	if (namedView == null || (namedView != null && !(namedView instanceof ListView)))
	{
	    handler.showErrorDialog("Error in scripting ListView with name " + controlName + " is not found");
	    return null;
	}
	
	// Return the requested detail of the given row
	return handler.implListViewDetailByIndex((ListView)namedView, rowIndex, detailID);
    }
    
    /**
     * Same lookup as the index form, but the row is chosen by key name and the handler resolves
     * which row that key names.
     */
    private Object getListViewDetailByKey(String controlName, String keyName, String detailID)
    {
	// Find the control with the given name
	View namedView =  activityContext.getWindow().getDecorView().findViewWithTag(controlName);
	
	if (namedView == null || (namedView != null && !(namedView instanceof ListView)))
	{
	    handler.showErrorDialog("Error in scripting ListView with name " + controlName + " is not found");
	    return null;
	}
	
	// Return the requested detail of the row with the given key
	return handler.implListViewDetailByKey((ListView)namedView, keyName, detailID);
    }
    
    /**
     * Writes one detail of the row at the given index through the handler. The script gets null
     * back whether or not the write succeeded.
     */
    private Object setListViewDetailByIndex(String controlName, int rowIndex, String detailID, String value)
    {
        // Find the control with the given name
	View namedView =  activityContext.getWindow().getDecorView().findViewWithTag(controlName);
		
	if (namedView == null || (namedView != null && !(namedView instanceof ListView)))
        {
            handler.showErrorDialog("Error in scripting ListView with name " + controlName + " is not found");
            return null;
        }
		
	// Set the detail of the given row
	handler.implSetListViewDetailByIndex((ListView)namedView, rowIndex, detailID, value);
	// Always null, so a script cannot see whether the write took effect.
	return null;
    }
        
    /**
     * Key-based counterpart of the index setter, with the same lookup, error message and null
     * result.
     */
    private Object setListViewDetailByKey(String controlName, String keyName, String detailID, String value)
    {
        // Find the control with the given name
	View namedView =  activityContext.getWindow().getDecorView().findViewWithTag(controlName);
		
	if (namedView == null || (namedView != null && !(namedView instanceof ListView)))
        {
            handler.showErrorDialog("Error in scripting ListView with name " + controlName + " is not found");
            return null;
        }
		
	// Set the detail of the row with the given key
	handler.implSetListViewDetailByKey((ListView)namedView, keyName, detailID, value);
	return null;
    }
    
    /**
     * No view lookup happens here; the handler resolves the key against the current form.
     */
    private Object getActivityValueByKey(String keyValue)
    {
	return handler.getFormValueByKey(keyValue);
    }
    
    /**
     * Reads an attribute of whichever grid row the handler treats as current, so the result
     * depends on UI selection state at call time.
     */
    private Object getGridCurrentRowValue(String attributeID)
    {
	return handler.implGetGridCurrentRowValue(attributeID);
    }
    
    /**
     * Writes to the current grid row through the handler. The script always receives null.
     */
    private Object setGridCurrentRowValue(String attributeID, String newValue)
    {
	handler.implSetGridCurrentRowValue(attributeID, newValue);
	return null;
    }
    
    /**
     * The count comes from the handler; this method does nothing except pass it back to the
     * script.
     */
    private Object getProductsRowsCount()
    {
	return handler.implGetProductsRowsCount();
    }
    
    /**
     * Passes the data member name to the handler, which counts the product rows where that member
     * is filled.
     */
    private Object getProductsRowsCountByField(String filledDataMember)
    {
	return handler.impleGetProductsRowsCountByField(filledDataMember);
    }

    /**
     * The single callable object handed to scripts. It is an inner class so that call can reach
     * callMethod and the outer handler and context.
     */
    private class GeneralFunctions extends Functions
    {
        /**
         * Written by checkMethod through setActionID and read by callMethod. The outer class can
         * read it directly because it is a member of an inner class.
         */
        private int actionID;
            
        /**
         * Called only from name lookup, immediately before this object is returned to Rhino.
         */
        public void setActionID(int actionID)
        {
            this.actionID = actionID;
        }
            
        /**
         * The Rhino context, scope and this object are ignored. Only the argument array reaches
         * callMethod, and whatever it returns, including null, becomes the script result.
         */
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) 
        {
            return callMethod(args);
        }
    }
}
