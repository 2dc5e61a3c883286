/*
 * Runtime-retained field marker whose value names the external data member that
 * AssignDatamemberProcessor binds to that field's getter and setter; an empty value is rejected.
 */
package gr.mivilin.pocketbiz.annotationprocessor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AssignDatamember {

    String value();

}
