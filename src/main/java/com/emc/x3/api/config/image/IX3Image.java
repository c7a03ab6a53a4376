/*
 * Contract for image configuration objects that are kept under a default repository folder and
 * grouped by category. It declares the type name, the category attribute and its known values,
 * plus setters for file and content type and a dimension getter.
 */
package com.emc.x3.api.config.image;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.ID2SysObjectConfig;

import java.awt.Dimension;

public interface IX3Image extends ID2SysObjectConfig
{
    /**
     * Default path
     */
    String DEFAULT_PATH         = "/System/X3/Image";
    
    String X3_IMAGE             = "x3_image";
	String CATEGORY             = "category";
	String CATEGORY_DEFAULT     = "default";
	String CATEGORY_ICON        = "icon";
	String CATEGORY_THUMBNAIL   = "thumbnail";
	String CATEGORY_PREVIEW     = "preview";
	String CATEGORY_LOGO        = "logo";
	String CATEGORY_BACKGROUND  = "background";

    public void setFile(String file) throws DfException;
    public void setContentType(String contentType) throws DfException;
	public Dimension getDimension() throws DfException;

	public String getCategory() throws DfException;
	public void setCategory(String category) throws DfException;
}
