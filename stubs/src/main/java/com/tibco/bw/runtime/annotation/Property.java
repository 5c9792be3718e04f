// Stand-in for the process engine's activity-property annotation (the engine is not available):
// marks a public field that the engine fills with the activity's configuration before execute.
package com.tibco.bw.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
}
