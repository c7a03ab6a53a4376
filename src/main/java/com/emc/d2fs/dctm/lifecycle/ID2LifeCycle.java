package com.emc.d2fs.dctm.lifecycle;

/**
 * LifeCycle Services.
 */
public interface ID2LifeCycle
{
}
