package gr.mivilin.pocketbizorderclasses.dialogs;

/**
 * Class that gives access to all tpyes of dialog (general and extension ones) that the application
 * needs to use
 *
 */
public class DialogMessageNumbers {
	/**
	 * An int value of 1 that notifies about a fatal application error
	 */
	public static final int FATAL_ERROR = 1;
	/**
	 * An int value of 2 that notifies about a minor error
	 */
	public static final int INFORMATIVE_ERROR = 2;
	/**
	 * An int value of 3 that notifies about a warning
	 */
	 public static final int WARNING = 3;
	 /**
	  * An int value of 4 that notifies about general message
	  */
	 public static final int GENERAL = 4;
	 /**
	  * An int value of 5 that notifies about general message that has to do with application functioning
	  */
	 public static final int APPLICATION = 5;
	 /**
		 * Error that is fired in case of problems with local database
		 */
		public static final int ERROR_QUERYING_DB = 17;
}
