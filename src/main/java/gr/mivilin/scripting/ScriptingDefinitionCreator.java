/*
 * Builds the three fixed definitions for grid cell edits, order save and header changes. All three
 * use the same code unit, and only the document type ID comes from the caller. Each call returns a
 * fresh definition with new arrays. Global and entry parameters match in every case, so each
 * generated handler passes its arguments straight on to the entry function.
 */
package gr.mivilin.scripting;

import gr.mivilin.scripting.events.ScriptingEvent;

public class ScriptingDefinitionCreator {

    /**
     * No return method is set, so the handler only stores the result of CatalogueOnAfterChanged in
     * scriptResult.
     */
    public static ScriptingDefinition createGridScriptingDefinition(ScriptingDefinitionArgs args) {
        final String[] globalParameters = {"rowIndex", "product", "datamember"};
        final String[] entryParameters = {"rowIndex", "product", "datamember"};

        ScriptingDefinition.ScriptingDefinitionBuilder builder = new ScriptingDefinition.ScriptingDefinitionBuilder();

        builder.event(ScriptingEvent.cellValueChanged)
                .codeUnitName("andSalesOrderPlus")
                .entryMethod("CatalogueOnAfterChanged")
                .globalParameters(globalParameters)
                .documentTypeID(args.mDocumentTypeID)
                .entryParameters(entryParameters);



        return builder.build();
    }


    /**
     * The entry function's result is passed as scriptResult to Presenter.saveProcess, so the host
     * receives what the script decided before saving.
     */
    public static ScriptingDefinition createSaveOrderScriptingDefinition(ScriptingDefinitionArgs args) {
        final String[] globalParameters = {"headerData"};
        final String[] entryParameters = {"headerData"};
        final String[] returnParameters = {"scriptResult"};

        ScriptingDefinition.ScriptingDefinitionBuilder builder = new ScriptingDefinition.ScriptingDefinitionBuilder();

        builder.event(ScriptingEvent.onActivityBeforeSave)
                .codeUnitName("andSalesOrderPlus")
                .entryMethod("ActivityOnBeforeSave")
                .returnMethod("saveProcess")
                .globalParameters(globalParameters)
                .documentTypeID(args.mDocumentTypeID)
                .entryParameters(entryParameters)
                .returnParameters(returnParameters);

        return builder.build();
    }


    /**
     * Same shape as the save definition, but the result goes to Presenter.HandleScriptResult when
     * a header property changes.
     */
    public static ScriptingDefinition createHeaderScriptingDefinition(ScriptingDefinitionArgs args) {
        final String[] globalParameters = {"headerData"};
        final String[] entryParameters = {"headerData"};
        final String[] returnParameters = {"scriptResult"};

        ScriptingDefinition.ScriptingDefinitionBuilder builder = new ScriptingDefinition.ScriptingDefinitionBuilder();

        builder.event(ScriptingEvent.headerPropertyChanged)
                .codeUnitName("andSalesOrderPlus")
                .entryMethod("HeaderPropertyChanged")
                .returnMethod("HandleScriptResult")
                .globalParameters(globalParameters)
                .documentTypeID(args.mDocumentTypeID)
                .entryParameters(entryParameters)
                .returnParameters(returnParameters);

        return builder.build();

    }
}
