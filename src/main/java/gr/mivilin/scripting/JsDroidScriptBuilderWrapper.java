/*
 * Runs scripts with Rhino by turning a ScriptingDefinition into a JavaScript prelude that
 * registers one handler through the object named Presenter. It then evaluates that prelude
 * together with the user script and a set of helper functions as a single text. defineEventSource
 * passes the name, the host object and the shared EventMap to the script builder. invoke and
 * isScriptDefined consult only that EventMap, so a handler exists only for events that the
 * evaluated script registered.
 */
package gr.mivilin.scripting;

import android.text.TextUtils;

import gr.mivilin.scripting.events.ScriptingEvent;

import org.mozilla.javascript.EcmaError;

public class JsDroidScriptBuilderWrapper implements IScriptingExecutor {

    /**
     * Every piece of generated code refers to the host by this name, so changing it here changes
     * the prelude and the helpers together.
     */
    private final static String CALLER_DEFINITION_IN_JS = "Presenter";
    private ScriptBuilder mScriptBuilder;
    private final EventMap<ScriptingEvent> mEvents;

    public JsDroidScriptBuilderWrapper() {
        mScriptBuilder = new ScriptBuilder();
        mEvents = EventMap.create(ScriptingEvent.class);
    }


    @Override
    public void invoke(ScriptingEvent event, Object... args) throws EcmaError {
        // The handler's return value, and the UNHANDLED marker used when no handler is registered,
        // are both discarded.
        mEvents.invoke(event, args);
    }

    @Override
    public void defineEventSource(Object eventSources) {
        mScriptBuilder.defineEventSource(CALLER_DEFINITION_IN_JS, eventSources, mEvents);
    }

    @Override
    public void loadScript(String scriptToExecute, ScriptingDefinition scriptingDefinition) {
        // Any failure, including a script syntax error, is printed and swallowed, so the caller
        // gets no exception.
        try {

            // Helpers are appended after the user code and the prelude is then put in front,
            // giving prelude, user script, helpers. JavaScript hoists function declarations, so
            // the handler can call an entry function defined later in the text.
            scriptToExecute = addStandardMethods(scriptToExecute);
            scriptToExecute = wrapScript(scriptToExecute, scriptingDefinition);



            mScriptBuilder.evaluate(scriptToExecute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isScriptDefined(ScriptingEvent scriptingEvent) {
        return mEvents.contains(scriptingEvent);
    }

    /**
     * For the header definition the output begins Presenter.on("headerPropertyChanged",
     * function(headerData){ scriptResult =
     * HeaderPropertyChanged(headerData);Presenter.HandleScriptResult(scriptResult);}); and is
     * followed by the user script. scriptResult is assigned without var, so it becomes a global
     * that the return call can name.
     */
    private String wrapScript(String scriptToExecute, ScriptingDefinition scriptingDefinition) {
        StringBuilder stringBuilder = new StringBuilder();
        // These destructuring declarations let the script use BigDecimal, AlertDialog and Activity
        // by their short names.
        stringBuilder.append("var {BigDecimal} = java.math;");
        stringBuilder.append("var {AlertDialog} = android.app;");
        stringBuilder.append("var {Activity} = android.app;");
        stringBuilder.append(CALLER_DEFINITION_IN_JS);
        stringBuilder.append(".on(\"");
        stringBuilder.append(scriptingDefinition.getEvent().name());
        stringBuilder.append("\", function(");
        stringBuilder.append(convertToRow(scriptingDefinition.getGlobalParameters()));
        stringBuilder.append("){ scriptResult = ");
        stringBuilder.append(scriptingDefinition.getEntryMethoName());
        stringBuilder.append("(");
        stringBuilder.append(convertToRow(scriptingDefinition.getEntryParameters()));
        stringBuilder.append(");");

        stringBuilder.append("");

        // The return call is emitted only when a return method is named. The grid definition names
        // none, so its handler only stores scriptResult.
        if (!TextUtils.isEmpty(scriptingDefinition.getReturnMethodName())) {
            stringBuilder.append(CALLER_DEFINITION_IN_JS);
            stringBuilder.append(".");
            stringBuilder.append(scriptingDefinition.getReturnMethodName());
            stringBuilder.append("(");
            stringBuilder.append(convertToRow(scriptingDefinition.getReturnParameters()));
            stringBuilder.append(");");
        }

        stringBuilder.append("});");
        stringBuilder.append(scriptToExecute);

        scriptToExecute = stringBuilder.toString();
        return scriptToExecute;
    }

    /**
     * Defines the query, dialog, alert, header-update, protect, datamember and warning functions
     * that scripts can call. Most of them reach the application singleton through Packages;
     * protect, datamember and showWarning delegate to the Presenter object instead.
     */
    private String addStandardMethods(String scriptToExecute) {


        // query() hands the select to the executor's retrieve(Object...) in an array: Rhino matches
        // a single script string to no overload of that varargs method.
        scriptToExecute += "\tfunction query(select){\n" +
                "          var application = Packages.gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication.getInstance(); var gateway =  new Packages.gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway(application);var scriptingQueryExecutor = new Packages.gr.mivilin.scripting.ScriptingQueryExecutor(gateway);\n" +
                "\n" +
                "        var valuesToReturn = null;\n" +
                "\n" +
                "        try {\n" +
                "            valuesToReturn = scriptingQueryExecutor.retrieve([select]);\n" +
                "        } catch (e) {\n" +
                "            showAlert(e);\n" +
                "        }\n" +
                "        return valuesToReturn;\n" +
                "    }" +

                "    function showDialog(msg) {\n" +
                "       var application = Packages.gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication.getInstance();\n" +
                "       application.getErrorManager().showFriendlyErrorMessage(msg);" +
                "\t}" +


                "    function showAlert(msg) {\n" +
                "       var application = Packages.gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication.getInstance();\n" +
                "      application.getEventBus().post(new Packages.gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.ShowSnackBarEvent(msg));\n" +
                "\t}" +


                "    function informHeader(datamember, value) {\n" +
                "       var application = Packages.gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication.getInstance();\n" +
                "      application.getEventBus().post(new Packages.gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.UpdateHeaderFromScriptEvent(datamember, value));\n" +
                "\t}" +

                "    function protect() {\n" +
                CALLER_DEFINITION_IN_JS + ".protect(); \n" +
                "\t}" +
                "    function datamember() {\n" +
                "return " + CALLER_DEFINITION_IN_JS + ".datamember(); \n" +
                "\t}";

        scriptToExecute += "function showWarning(msg) {" + CALLER_DEFINITION_IN_JS + ".showWarning" + "(msg)}";
        return scriptToExecute;
    }

    /**
     * Joins names with commas, so {"rowIndex","product","datamember"} becomes
     * "rowIndex,product,datamember". A null array gives an empty list.
     */
    private String convertToRow(String[] parameters) {

        String row = "";

        if (parameters == null) {
            return "";
        }

        for (String parameter : parameters) {
            row += parameter;
            row += ",";
        }


        // Drops the trailing comma. The guard keeps an empty array from calling substring(0, -1).
        if (row.length() > 0) {
            row = row.substring(0, row.length() - 1);
        }


        return row;
    }
}
