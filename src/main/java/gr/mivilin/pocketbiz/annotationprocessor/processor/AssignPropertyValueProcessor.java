/*
 * Fills fields marked with AssignPropertyValue from a map of property strings and can then check
 * required values. processAnnotations scans the declared fields of the object's runtime class and
 * its superclasses. It looks up each annotation value, lower-cased, in the map and, when the key
 * is present, writes the value into the field, converting with TypeConvertor if a String does not
 * fit the field type. checkMissingMandatoryFields examines one class: it throws for empty
 * mandatory fields and writes the annotation default into other empty ones.
 */
package gr.mivilin.pocketbiz.annotationprocessor.processor;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.annotationprocessor.annotations.AssignPropertyValue;
import gr.mivilin.pocketbiz.annotationprocessor.exceptions.NotDefinedException;
import gr.mivilin.pocketbiz.annotationprocessor.reflection.TypeConvertor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class AssignPropertyValueProcessor {

    private final static String TAG = "AssignPropertyValueProcessor";

    private boolean debugEnabled;

    public AssignPropertyValueProcessor() {
        this.debugEnabled = false;
    }

    public AssignPropertyValueProcessor(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public AssignPropertyValueProcessor setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return this;
    }

    public void processAnnotations(Object objectInstance, SimpleArrayMap<String, String> propertiesMap) throws Exception {

        Class objectClass = objectInstance.getClass();
        processAnnotations(objectInstance, objectClass, propertiesMap);
    }

    private void processAnnotations(Object objectInstance, Class objectClass, SimpleArrayMap<String, String> propertiesMap)
            throws Exception {

        // Stops the walk at android. and java. classes.
        if (objectClass.getName().startsWith("android.") || objectClass.getName().startsWith("java.")) {
            return;
        }

        for (Field field : objectClass.getDeclaredFields()) {
            String fieldName = field.getName();

            for (Annotation annotation : field.getAnnotations()) {
                if (annotation.annotationType() == AssignPropertyValue.class) {
                    AssignPropertyValue myAnnotation = (AssignPropertyValue) annotation;
                    log("Processing the field : " + myAnnotation.value());

                    if (TextUtils.isEmpty(myAnnotation.value())) {
                        throw new NotDefinedException(fieldName,
                                "There is no assigned value to value annotation field for parameter: %s");
                    }

                    field.setAccessible(true);
                    // Map keys must be lower-case: an annotation value Port looks up port, so a
                    // map key Port never matches. A missing key leaves the field's current value
                    // in place.
                    String valueFromJson = myAnnotation.value().toLowerCase();

                    if (propertiesMap.containsKey(valueFromJson)) {
                        log("Assigning value to field: " + myAnnotation.value());
                        String valueFromProperties = propertiesMap.get(valueFromJson);
                        setValueToFieldWithType(objectInstance, field, valueFromProperties);
                    }
                }
            }
        }

        // Recurses into the superclass unless it is Object; a framework superclass returns at once
        // through the check above.
        if (!objectClass.getSuperclass().equals(Object.class)) {
            processAnnotations(objectInstance, objectClass.getSuperclass(), propertiesMap);
        }
    }

    /**
     * Checks only classType's own declared fields, not those of its superclasses.
     */
    public void checkMissingMandatoryFields(Object classInstance, Class classType) throws Exception {

        if (classType.getName().startsWith("android.") || classType.getName().startsWith("java.")) {
            return;
        }

        for (Field field : classType.getDeclaredFields()) {

            for (Annotation annotation : field.getAnnotations()) {
                if (annotation.annotationType() == AssignPropertyValue.class) {
                    AssignPropertyValue myAnnotation = (AssignPropertyValue) annotation;
                    field.setAccessible(true);

                    String defaultValue;
                    // A null field becomes the text null, which isEmptyOrNull treats as empty. A
                    // primitive such as 0 gives 0 and so is never missing, while a String holding
                    // blank text or the word null counts as missing.
                    String fieldValue = String.valueOf(field.get(classInstance));
                    if (isEmptyOrNull(fieldValue)) {
                        if (myAnnotation.mandatory()) {
                            throw new NotDefinedException(myAnnotation.value(),
                                    "There is no assigned value to mandatory field : %s");
                        } else {
                            defaultValue = myAnnotation.defaultValue();
                            log("Setting default value to empty field : " + myAnnotation.value());
                            // The default is an empty string unless the annotation sets one, and
                            // it goes through the same type conversion as map values.
                            setValueToFieldWithType(classInstance, field, defaultValue);
                        }
                    }
                }
            }
        }
    }

    private void setValueToFieldWithType(Object classInstance, Field field, Object valueFromJson) throws Exception {

        Class fieldType = field.getType();
        Object value = valueFromJson;

        // String values go straight into String fields; other field types are converted.
        if (!fieldType.isAssignableFrom(valueFromJson.getClass())) {
            value = new TypeConvertor().convertType(fieldType, valueFromJson);
        }

        field.set(classInstance, value);
    }

    private boolean isEmptyOrNull(String text) {
        // Catches null or empty text, whitespace-only text and the word null in any letter case.
        return TextUtils.isEmpty(text) || text.trim().length() == 0 || text.equalsIgnoreCase("null");
    }

    private void log(String message) {
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }
}
