package com.emc.x3.api.config.space;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.ID2SysObjectConfig;

/**
 * This interface defines the object type <code>x3_space</code>
 */
public interface IX3Space extends ID2SysObjectConfig
{

    public static final String X3_SPACE = "x3_space";

    public static final String DEFAULT_PATH = "/System/X3/Space";

    /**
     * Set the file.
     * 
     * @param file
     * @throws DfException
     */
    public void setFile(String file) throws DfException;

    /**
     * Set the content type.
     * 
     * @param contentType
     * @throws DfException
     */
    public void setContentType(String contentType) throws DfException;
}
