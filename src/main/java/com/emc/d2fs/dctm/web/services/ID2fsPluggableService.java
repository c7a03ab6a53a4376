/*
 * Accessors for a plugin service's chain of next plugin class names and the core AspectJ join
 * point it can proceed to.
 */
package com.emc.d2fs.dctm.web.services;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;

public interface ID2fsPluggableService
{
    public void setNextPluginClassNames(List<String> nextPluginClassNames);

    public List<String> getNextPluginClassNames();

    public String getNextPluginClassName();

    public void setCoreJoinPoint(ProceedingJoinPoint coreJoinPoint);

    public ProceedingJoinPoint getCoreJoinPoint();
}
