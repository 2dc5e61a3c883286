/*
 * Maps external data-member names from AssignDatamember annotations to the public getters and
 * setters of the annotated fields, so callers can read and write those fields by name through
 * reflection. processAnnotations must run first: it collects annotated fields up the class
 * hierarchy and gathers public get, is and set methods. It pairs each method with a field whose
 * lower-cased name equals the method name minus its prefix. The invoke methods look up the
 * lower-cased data-member name, converting a setter argument with TypeConvertor when its type does
 * not fit. The method maps are never cleared, so pairs from earlier calls stay.
 */
package gr.mivilin.pocketbiz.annotationprocessor.processor;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.annotationprocessor.annotations.AssignDatamember;
import gr.mivilin.pocketbiz.annotationprocessor.exceptions.NotDefinedException;
import gr.mivilin.pocketbiz.annotationprocessor.reflection.TypeConvertor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public class AssignDatamemberProcessor {

    private final static String TAG = "AssignDatamemberProcessor";

    /**
     * Keyed by the annotation value exactly as written, unlike the two method maps, whose keys are
     * lower-cased.
     */
    private SimpleArrayMap<String, Field> annotatedFields;

    private SimpleArrayMap<String, Method> annotatedFieldGetters;

    private SimpleArrayMap<String, Method> annotatedFieldSetters;

    /**
     * Set by processAnnotations; both invoke methods throw IllegalStateException while it is
     * false.
     */
    private boolean annotationsProcessed;

    private boolean debugEnabled;

    public AssignDatamemberProcessor() {
        this(false);
    }

    public AssignDatamemberProcessor(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        annotatedFieldGetters = new SimpleArrayMap<>();
        annotatedFieldSetters = new SimpleArrayMap<> ();
    }

    public AssignDatamemberProcessor setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return this;
    }

    public void processAnnotations(Class<?> clazz) throws Exception {

        annotatedFields = findFieldsWithAnnotation(clazz);
        Set<Method> gettersSetters = findGetterSetterMethods(clazz);

        retrieveGettersSettersForAnnotatedFields(annotatedFields, gettersSetters);
        annotationsProcessed = true;
    }

    public SimpleArrayMap<String, Field> getAnnotatedFields() {
        return annotatedFields;
    }

    /**
     * Also callable before processing, when it returns false on the empty maps; a null name throws
     * NullPointerException from toLowerCase.
     */
    public boolean containsMethodsForDatamember(String datamember) {
        return annotatedFieldGetters.containsKey(datamember.toLowerCase())
                || annotatedFieldSetters.containsKey(datamember.toLowerCase());
    }

    public void invokeSetterForDatamember(Object classInstance, Object value, String datamember) throws Exception {

        if (!annotationsProcessed) {
            throw new IllegalStateException("Annotations have not yet been processed. Call'procesAnnotations' first");
        }

        // A null or unknown data-member name is silently ignored: no setter runs and no error is
        // raised.
        if (datamember != null && annotatedFieldSetters.containsKey(datamember.toLowerCase())) {

            Method setterMethod = annotatedFieldSetters.get(datamember.toLowerCase());
            Class methodParameterType = setterMethod.getParameterTypes()[0];

            try {
                // Converts a non-null value to the setter's parameter type if needed
                value = (value != null) ? convertValueToType(methodParameterType, value) : value;
                // Class.cast on a primitive class rejects every value, so a primitive parameter
                // gets the boxed value and Method.invoke unboxes it; a null value for a primitive
                // parameter makes invoke throw IllegalArgumentException.
                setterMethod.invoke(classInstance, methodParameterType.isPrimitive() ? value : methodParameterType.cast(value));

            } catch (Exception e) {
                Log.e(TAG, "failed to invoke setter for datamember : " + datamember);
                throw e;
            }
        }
    }

    public Object invokeGetterForDatamember(Object classInstance, String datamember) throws Exception {

        if (!annotationsProcessed) {
            throw new IllegalStateException("Annotations have not yet been processed. Call'procesAnnotations' first");
        }

        Object value = null;
        // Returns null both when no getter matches and when the getter itself returns null.
        if (datamember != null && annotatedFieldGetters.containsKey(datamember.toLowerCase())) {

            Method getterMethod = annotatedFieldGetters.get(datamember.toLowerCase());

            try {
                value = getterMethod.invoke(classInstance);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "failed to invoke getter for datamember : " + datamember);
                throw e;
            } catch (InvocationTargetException e) {
                Log.e(TAG, "failed to invoke getter for datamember : " + datamember);
                throw e;
            }
        }

        return value;
    }

    private SimpleArrayMap<String, Field> findFieldsWithAnnotation(Class<?> clazz) throws Exception {

        Class<?> c = clazz;
        SimpleArrayMap<String, Field> annotatedFields =  new SimpleArrayMap<String, Field>();

        // Walks upward from the given class and stops at the first android. or java. class, so
        // java.lang.Object and framework bases are never scanned.
        while (c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.")) {
            Field[] fields = c.getDeclaredFields();

            for (Field field : fields) {
                if (field.isAnnotationPresent(AssignDatamember.class)) {
                    AssignDatamember annotation = field.getAnnotation(AssignDatamember.class);
                    if (TextUtils.isEmpty(annotation.value())) {
                        throw new NotDefinedException(field.getName(),
                                "There is no assigned value to value annotation field for parameter: %s");
                    }

                    // Subclass fields are scanned first, so a superclass field with the same
                    // annotation value replaces the subclass entry.
                    annotatedFields.put(annotation.value(), field);
                    log("found annotated field : " + field.getName());
                }
            }

            c = c.getSuperclass();
            log("searching annotated fields in superclass : " + c.getSimpleName());
        }

        return annotatedFields;
    }

    private Set<Method> findGetterSetterMethods(Class<?> clazz) {

        Class<?> c = clazz;
        Set<Method> gettersSetters = new HashSet<Method>();

        while (c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.")) {

            // getMethods already lists the inherited public methods of clazz, so each pass up the
            // hierarchy adds the same methods again and the HashSet drops the repeats.
            for (Method method : clazz.getMethods()) {
                if (isGetter(method) || isSetter(method)) {
                    gettersSetters.add(method);
                }
            }

            c = c.getSuperclass();
        }

        return gettersSetters;
    }

    private void retrieveGettersSettersForAnnotatedFields(SimpleArrayMap<String, Field> annotatedFields, Set<Method> gettersSetters) {

        for (Method method : gettersSetters) {

            String methodName = method.getName().toLowerCase();
            String internalFieldName;
            String externalFieldName;

            int size = annotatedFields.size();
            for (int i = 0; i < size; i++) {

                externalFieldName = annotatedFields.keyAt(i);
                internalFieldName = annotatedFields.valueAt(i).getName().toLowerCase();

                // Names are compared lower-cased with the first prefix removed. For example, field
                // customerName pairs with setCustomerName because setcustomername becomes
                // customername, and the pair is stored under the lower-cased annotation value.
                if (methodName.startsWith("set") && methodName.replaceFirst("set", "").equals(internalFieldName)) {
                    log("found setter method " + method.getName() + " for datamember : " + externalFieldName);
                    annotatedFieldSetters.put(externalFieldName.toLowerCase(), method);
                }

                // Only the get prefix is stripped here, so is-prefixed methods accepted by
                // isGetter never pair with a field.
                if (methodName.startsWith("get") && methodName.replaceFirst("get", "").equals(internalFieldName)) {
                    annotatedFieldGetters.put(externalFieldName.toLowerCase(), method);
                    log("found getter method " + method.getName() + " for datamember : " + externalFieldName);
                }

            }
        }

        // These checks see the accumulated maps, so entries left from an earlier class suppress
        // the warnings.
        if (annotatedFieldSetters.isEmpty()) {
            Log.w(TAG, "No setter methods found for given annotation fields");
        }

        if (annotatedFieldGetters.isEmpty()) {
            Log.w(TAG, "No getter methods found for given annotation fields");
        }
    }

    /**
     * Accepts only public, parameterless, non-void methods whose names start with get or is.
     */
    private boolean isGetter(Method method) {

        if (!method.getName().startsWith("get") && !method.getName().startsWith("is")) {
            return false;
        }

        if (method.getParameterTypes().length != 0) {
            return false;
        }

        if (void.class.equals(method.getReturnType())) {
            return false;
        }

        if (!Modifier.isPublic(method.getModifiers())) {
            return false;
        }

        return true;
    }

    /**
     * Accepts public one-argument methods whose names start with set; the return type is not
     * checked, so setters that return a value also qualify.
     */
    private boolean isSetter(Method method) {

        if (!method.getName().startsWith("set")) {
            return false;
        }

        if (method.getParameterTypes().length != 1) {
            return false;
        }

        if (!Modifier.isPublic(method.getModifiers())) {
            return false;
        }

        return true;
    }

    /**
     * For a primitive parameter type, isAssignableFrom never matches a boxed value, so conversion
     * through TypeConvertor is always attempted.
     */
    private Object convertValueToType(Class<?> expectedMethodParameterType, Object value) throws Exception {

        if (!expectedMethodParameterType.isAssignableFrom(value.getClass())) {
            value = new TypeConvertor().convertType(expectedMethodParameterType, value);
        }
        return value;
    }

    private void log(String message) {
        if(debugEnabled) {
            Log.d(TAG, message);
        }
    }
}
