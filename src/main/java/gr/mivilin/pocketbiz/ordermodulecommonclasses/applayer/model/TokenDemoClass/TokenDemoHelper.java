/*
 * Lazily created singleton that reads values by data member name from one shared TokenDemo
 * instance, using an AssignDatamemberProcessor fed with TokenDemo's annotations. getInstance
 * creates the instance when needed and runs Init whenever it is not initialised. Because of that,
 * calling clearAll and then getInstance processes the annotations again.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.TokenDemoClass;

import gr.mivilin.pocketbiz.annotationprocessor.processor.AssignDatamemberProcessor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.MissingArgumentsException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

public class TokenDemoHelper extends TokenDemoAbstract {

    protected static TokenDemoHelper _instance;

    private TokenDemo testObject = new TokenDemo();

    @Override
    public void Init() throws Exception {


        this.mainClass = TokenDemo.class;
        this.mAnnotationProcessor = new AssignDatamemberProcessor(false);
        try {
            this.mAnnotationProcessor.processAnnotations(mainClass);
            this.isInitialized = true;
        } catch (Exception err) {
            // Any processing failure is rethrown as a MissingArgumentsException whose localised
            // message includes the original error text. isInitialized stays false, so the next
            // getInstance tries again.
            throw new  MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorRetrievingSqlFieldsValueForDatamember, err.getMessage()));
        }
    }

    public static synchronized TokenDemoHelper getInstance() throws Exception {
        if (_instance == null) {
            _instance = new TokenDemoHelper();
        }

        if (!_instance.isInitialized) {
            _instance.Init();
        }

        return _instance;
    }

    @Override
    public String getStoreValue(String strParam) throws Exception {
        String value;
        try {
            // Only this existence check uses the lowercased name; the getter lookup below receives
            // strParam unchanged. Init must have run since the last clearAll, because this
            // dereferences the processor.
            if (!this.mAnnotationProcessor.containsMethodsForDatamember(strParam.toLowerCase())) {
                throw new Exception("Property " + strParam + " not found in Class "+ this.mainClass.getName() + "!");
            }

            value = String.valueOf(mAnnotationProcessor.invokeGetterForDatamember(testObject, strParam));
        } catch (Exception e) {
            throw e;
        }

        return value;
    }

    @Override
    public void clearAll() {
        mAnnotationProcessor = null;
        mainClass = null;
        isInitialized = false;
    }

    @Override
    public void setStoreValue(String item, String strValue) {
    }

}
