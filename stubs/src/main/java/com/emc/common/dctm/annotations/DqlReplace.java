/* Stand-in for the C6 common library: names the $value(name) token of a DQL statement that a parameter replaces. */
package com.emc.common.dctm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface DqlReplace {
    String value();
}
