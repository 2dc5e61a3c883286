/*
 * Runtime-retained field marker whose value is the property key AssignPropertyValueProcessor
 * reads; a mandatory field must not stay empty, and other empty fields receive defaultValue.
 */
package gr.mivilin.pocketbiz.annotationprocessor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AssignPropertyValue {

    String value();

    boolean mandatory() default  false;

    String defaultValue() default "";
}
