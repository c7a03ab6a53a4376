package com.emc.d2fs.dctm.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method (public, first parameter a Context) to run through
 * {@code com.emc.d2fs.dctm.aspects.InjectSessionAspect}: on the first call the Context is
 * turned into a D2fsContext holding a session, which is released when the call ends.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectSession {

    /** Whether the D2fsContext opens a transaction on its session (read by the aspect). */
    boolean transaction() default false;
}
