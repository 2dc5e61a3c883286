package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.TokenDemoClass;

import gr.mivilin.pocketbiz.annotationprocessor.processor.AssignDatamemberProcessor;

/**
 * Base for helpers that read values from mainClass through its annotations. Subclasses set
 * mainClass and mAnnotationProcessor in Init.
 */
public abstract class TokenDemoAbstract implements IHelper {

    protected Class mainClass;

    /**
     * Gets class annotation processor in order to process the mainClass annotations.
     */
    protected AssignDatamemberProcessor mAnnotationProcessor;

    protected boolean isInitialized; //By default, when a new object is instantiated is is false

    @Override
    public abstract void Init() throws Exception;

    @Override
    public abstract void clearAll();

    @Override
    public abstract String getStoreValue(String strParam) throws Exception;

    @Override
    public abstract void setStoreValue(String item, String strValue);
}
