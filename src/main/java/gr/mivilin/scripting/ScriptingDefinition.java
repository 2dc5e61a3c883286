/*
 * Holds the description of one scripted event: the event kind, the entry function, an optional
 * return method, and the parameter names that the wrapper splices into generated JavaScript.
 * Instances come from the nested fluent builder. build copies the builder's current field values,
 * so later builder calls do not change a built definition, although the arrays themselves are
 * shared. Unset fields stay null. The wrapper treats null arrays as empty lists and a null or
 * empty return method as no return call, but it calls name() on the event, so the event must be
 * set. Neither the code unit name nor the document type ID is read by the wrapper.
 */
package gr.mivilin.scripting;

import gr.mivilin.scripting.events.ScriptingEvent;

public class ScriptingDefinition {

    /**
     * Each setter returns the builder for chaining, and calling a setter twice keeps the last
     * value.
     */
    public static class ScriptingDefinitionBuilder {

        private ScriptingEvent mEvent;

        /**
         * Name of the script function that the generated handler calls, whose result goes into
         * scriptResult.
         */
        private String mEntryMethoName;

        /**
         * Method called on Presenter after the entry function, with the return parameters as its
         * arguments.
         */
        private String mReturnMethodName;

        /**
         * Parameter list of the generated handler, naming the arguments passed when the event
         * fires.
         */
        private String[] mGlobalParameters;

        /**
         * Arguments given to the entry function. Each must be a name visible inside the handler,
         * such as a global parameter.
         */
        private String[] mEntryParameters;

        private String[] mReturnParameters;

        private String mCodeUnitName;

        private String mDocumentTypeID;

        public ScriptingDefinitionBuilder event(ScriptingEvent event)
        {
            this.mEvent = event;
            return this;
        }


        public ScriptingDefinitionBuilder entryMethod(String entryMethoName)
        {
            this.mEntryMethoName = entryMethoName;
            return this;
        }

        public ScriptingDefinitionBuilder returnMethod(String returnMethodName) {
            this.mReturnMethodName = returnMethodName;
            return this;
        }

        public ScriptingDefinitionBuilder globalParameters(String[] globalParameters) {
            this.mGlobalParameters = globalParameters;
            return this;
        }


        public ScriptingDefinitionBuilder entryParameters(String[] entryParameters) {
            this.mEntryParameters = entryParameters;
            return this;
        }

        public ScriptingDefinitionBuilder returnParameters(String[] returnParameters) {
            this.mReturnParameters = returnParameters;
            return this;
        }

        public ScriptingDefinitionBuilder codeUnitName(String codeUnitName) {
            this.mCodeUnitName = codeUnitName;
            return this;
        }

        public ScriptingDefinitionBuilder documentTypeID(String documentTypeID) {
            this.mDocumentTypeID = documentTypeID;
            return this;
        }

        public ScriptingDefinition build()
        {
            return new ScriptingDefinition(this);
        }



    }
    private final ScriptingEvent mEvent;
    private final String mEntryMethoName;
    private final String mReturnMethodName;
    private final String[] mGlobalParameters;
    private final String[] mEntryParameters;
    private final String[] mReturnParameters;
    private final String mCodeUnitName;
    private final String mDocumentTypeID;

    /**
     * Public, so a builder can also be passed here directly instead of calling build.
     */
    public ScriptingDefinition(ScriptingDefinitionBuilder builder)
    {
        this.mEvent = builder.mEvent;
        this.mEntryMethoName = builder.mEntryMethoName;
        this.mReturnMethodName = builder.mReturnMethodName;
        this.mGlobalParameters = builder.mGlobalParameters;
        this.mEntryParameters = builder.mEntryParameters;
        this.mReturnParameters = builder.mReturnParameters;
        this.mCodeUnitName = builder.mCodeUnitName;
        this.mDocumentTypeID = builder.mDocumentTypeID;
    }

    public ScriptingEvent getEvent() {
        return mEvent;
    }

    public String getEntryMethoName() {
        return mEntryMethoName;
    }

    public String getReturnMethodName() {
        return mReturnMethodName;
    }

    public String[] getGlobalParameters() {
        return mGlobalParameters;
    }


    public String[] getEntryParameters() {
        return mEntryParameters;
    }

    public String[] getReturnParameters() {
        return mReturnParameters;
    }

    public String getCodeUnitName() {
        return mCodeUnitName;
    }

    public String getDocumentTypeID() {
        return mDocumentTypeID;
    }
}
