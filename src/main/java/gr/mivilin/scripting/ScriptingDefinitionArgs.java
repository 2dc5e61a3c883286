/*
 * Carries the document type ID into ScriptingDefinitionCreator. The no-argument constructor leaves
 * the ID as an empty string.
 */
package gr.mivilin.scripting;

public class ScriptingDefinitionArgs {

    String mDocumentTypeID = "";

    public String getDocumentTypeID() {
        return mDocumentTypeID;
    }


    public void setDocumentTypeID(String documentTypeID)
    {
        mDocumentTypeID = documentTypeID;
    }


    public ScriptingDefinitionArgs(String mDocumentTypeID) {
        this.mDocumentTypeID = mDocumentTypeID;
    }

    public ScriptingDefinitionArgs()
    {

    }
}
