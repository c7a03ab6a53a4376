/* Stand-in for the DFS (Documentum Foundation Services) runtime: marks a POJO class as a DFS service (whether its calls
   need a repository identity in their context). The local runtime (ServiceFactory) serves such classes by name. */
package com.emc.documentum.fs.rt.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DfsPojoService {
    boolean requiresAuthentication() default true;
}
