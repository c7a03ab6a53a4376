package com.emc.d2fs.dctm.web.services;

public interface ID2fsPlugin
{
    /**
     * Get the full name of the plugin
     */
    public String getFullName();

    /**
     * Get the product name of the plugin
     */
    public String getProductName();
}
