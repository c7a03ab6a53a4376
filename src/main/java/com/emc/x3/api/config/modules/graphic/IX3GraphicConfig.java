package com.emc.x3.api.config.modules.graphic;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.modules.ID2ModuleConfig;

import java.util.List;

/**
 * The clean individual configuration module for x3 graphic configuration. 
 * This has only the configuration, it has no methods to parse the configuration.
 * This module is able to manage
 * <ul>
 * <li>Formats Image rules</li>
 * <li>Types Image rules</li>
 * <li>Attribute value rules</li>
 * </ul>
 * 
 *
 */
public interface IX3GraphicConfig extends ID2ModuleConfig {

	/**
	 * The repository type name of the x3 graphic configuration
	 */
	public final static String X3_GRAPHIC_CONFIG = "x3_graphic_config";
	
	/**
	 * The java attribute name for the image used for formats as icon
	 */
	public final static String ICON_FORMAT_IMAGE = "icon_format_image";
	
	/**
	 * The java attribute name for the image used for the thumbnails of format documents
	 */
	public final static String THUMBNAIL_FORMAT_IMAGE = "thumbnail_format_image";

	/**
	 * The java attribute name for the image label used for formats 
	 */
	public final static String IMAGE_FORMAT_LABEL = "image_format_label";

	/**
	 * The java attribute name for the image used for types as icons
	 */
	public final static String ICON_TYPE_IMAGE = "icon_type_image";

	/**
	 * The java attribute name for the image used for types thumbnails to replace the icon
	 */
	public final static String THUMBNAIL_TYPE_IMAGE = "thumbnail_type_image";

	/**
	 * The java attribute name for the image label used for types 
	 */
	public final static String IMAGE_TYPE_LABEL = "image_type_label";

	/**
	 * The java attribute name for the name of the value criterion to apply an icon on the object 
	 */
	public final static String ATTR_NAME = "attr_name";

	/**
	 * The java attribute name for the value criterion to apply an icon on the object 
	 */
	public final static String ATTR_VALUE = "attr_value";

	/**
	 * The java attribute name for the icon on the object if the criterion is fullfilled 
	 */
	public final static String ATTR_ICON = "attr_icon";

	/**
	 * The java attribute name for the color of the value displayed on the object if the criterion is fullfilled 
	 */
	public final static String ATTR_COLOR = "attr_color";

	/**
	 * The java attribute name for the marker to show the icon only for the object if the criterion is fullfilled 
	 */
	public final static String IS_ATTR_ICON_ONLY = "is_attr_icon_only";

	/**
	 * Count the number of configured formats icons.
	 * @return the number of configured formats icons
	 * @throws DfException
	 */
	public int getIconFormatCount() throws DfException;
	
	/**
	 * Count the number of configured formats thumbnails.
	 * @return the number of configured formats thumbnails
	 * @throws DfException
	 */
	public int getThumbnailFormatCount() throws DfException;
	
	/**
	 * Get the name of the configured thumbnail image for a given position.
	 * @param pos the position of the searched thumbnail image for a given position.
	 * @return  the name of the configured thumbnail image for a given position or null
	 *          if there is no value for this position.
	 * @throws DfException
	 */
	public String getThumbnailFormatImage(int pos) throws DfException;
	
	/**
	 * Get the name of the configured icon image for a given position.
	 * @param pos the position of the searched icon image for a given position.
	 * @return  the name of the configured icon image for a given position or null
	 *          if there is no value for this position.
	 * @throws DfException
	 */
	public String getIconFormatImage(int pos) throws DfException;
	
	/**
	 * Get the position of the given icon image name or -1 if it is not present.
	 * @param imageName the name of the icon image to be searched.
	 * @return the position of the given icon image name or -1 if it is not present.
	 * @throws DfException
	 */
	public int findIconFormatImage(String imageName) throws DfException;
	
	/**
	 * Get the position of the given thumbnail image name or -1 if it is not present.
	 * @param imageName the name of the thumbnail image to be searched.
	 * @return the position of the given thumbnail image name or -1 if it is not present.
	 * @throws DfException
	 */
	public int findThumbnailFormatImage(String imageName) throws DfException;
	
	/**
	 * Count the number of configured format labels.
	 * @return the number of configured format labels.
	 * @throws DfException
	 */
	public int getImageFormatLabelCount() throws DfException;
	
	/**
	 * Get the configured format label for a given position.
	 * @param pos the position of the searched format label.
	 * @return the configured format label for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getImageFormatLabel(int pos) throws DfException;
	
	/**
	 * Get the position of the given format label or -1 if it is not present.
	 * @param label the name of the format label to be searched.
	 * @return the position of the given format label or -1 if it is not present.
	 * @throws DfException
	 */
	public int findFormatLabel(String label) throws DfException;
	
	/**
	 * Count the number of configured type icons.
	 * @return the number of configured type icons.
	 * @throws DfException
	 */
	public int getIconTypeCount() throws DfException;
	
	/**
	 * Count the number of configured type thumbnails.
	 * @return the number of configured type thumbnails.
	 * @throws DfException
	 */
	public int getThumbnailTypeCount() throws DfException;
	
	/**
	 * Get the configured icon type image for a given position.
	 * @param pos the position of the searched icon type image.
	 * @return the configured icon type image for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getIconTypeImage(int pos) throws DfException;
	
	/**
	 * Get the configured thumbnail type image for a given position.
	 * @param pos the position of the searched thumbnail type image.
	 * @return the configured thumbnail type image for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getThumbnailTypeImage(int pos) throws DfException;
	
	/**
	 * Get the position of the given thumbnail type image or -1 if it is not present.
	 * @param iconName the name of the thumbnail type image to be searched.
	 * @return the position of the given thumbnail type image or -1 if it is not present.
	 * @throws DfException
	 */
	public int findThumbnailTypeImage(String iconName) throws DfException;
	
	/**
	 * Get the position of the given type icon or -1 if it is not present.
	 * @param iconName the name of the type icon to be searched.
	 * @return the position of the given type icon or -1 if it is not present.
	 * @throws DfException
	 */
	public int findIconTypeImage(String iconName) throws DfException;
	
	/**
	 * Count the number of configured type labels.
	 * @return the number of configured type labels.
	 * @throws DfException
	 */
	public int getImageTypeLabelCount() throws DfException;
	
	/**
	 * Get the configured type label for a given position.
	 * @param pos the position of the searched type label.
	 * @return the configured type label for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getImageTypeLabel(int pos) throws DfException;
	
	/**
	 * Get the position of the given type label or -1 if it is not present.
	 * @param label the name of the type label to be searched.
	 * @return the position of the given type label or -1 if it is not present.
	 * @throws DfException
	 */
	public int findTypeLabel(String label) throws DfException;

	/**
	 * Set the values of formats rules to understand which icon image and which thumbnail image to use
	 * for each case.
	 * @param labels the format labels, used to qualify the format
	 * @param icons the icon images to display instead of the default icons
	 * @param thumbnails the thumbnail images to display instead of the default content thumbnail
	 * @throws DfException
	 */
	public void setFormatImageValues(List<String> labels, List<String> icons, List<String> thumbnails) throws DfException;
	
	/**
	 * Set the values of type rules to understand which icon image and which thumbnail image to use
	 * for each case.
	 * @param labels the type labels, used to qualify the type
	 * @param icons the icon images to display instead of the default icons
	 * @param thumbnails the thumbnail images to display instead of the default content thumbnail
	 * @throws DfException
	 */
	public void setTypeImageValues(List<String> labels, List<String> icons, List<String> thumbnails) throws DfException;

	/**
	 * Count the number of configured attribute.
	 * @return the number of configured attribute.
	 * @throws DfException
	 */
	public int getAttributeNameCount() throws DfException;
	
	/**
	 * Get the configured name of the attribute for a given position.
	 * @param pos the position of the searched name of the attribute.
	 * @return the configured name of the attribute for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getAttributeName(int pos) throws DfException;
	
	/**
	 * Get the configured value of the attribute for a given position.
	 * @param pos the position of the searched value of the attribute.
	 * @return the configured value of the attribute for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getAttributeValue(int pos) throws DfException;
	
	/**
	 * Get the configured icon of the attribute for a given position.
	 * @param pos the position of the searched icon of the attribute.
	 * @return the configured icon of the attribute for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getAttributeIcon(int pos) throws DfException;
	
	/**
	 * Get the color of the attribute image for the given position.
	 * @param pos the position of the searched icon of the attribute.
	 * @return the color of the attribute image for the given position or blank if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getAttributeColor(int pos) throws DfException;
	
	/**
	 * Get if the attribute icon is the only information displayed for the given position.
	 * @param pos the position of the searched icon of the attribute.
	 * @return true if the attribute icon is the only information displayed for the given position,
	 *         false otherwise
	 * @throws DfException
	 */
	public boolean isAttributeIconOnly(int pos) throws DfException;
	
	/**
	 * Get the position of the given attribute or -1 if it is not present.
	 * @param name the name of the attribute to be searched.
	 * @param value the value of the attribute to be searched.
	 * @return the position of the given attribute or -1 if it is not present.
	 * @throws DfException
	 */
	public int findAttributePosition(String name, String value) throws DfException;
	
	/**
	 * Get the positions of the given attribute or empty if it is not present
	 * @param name the name of the attribute to be searched.
	 * @return  the positions of the given attribute or empty if it is not present
	 * @throws DfException
	 */
	public List<Integer> findAllAttributePosition(
			String name) throws DfException;
	
	/**
	 * Set the attribute styles values
	 * @param names the names of the attribute
	 * @param values   the value of the attribute, 
	 * @param icons    the attribute icon
	 * @param colors   the attribute color
	 * @param showOnlyIcons if the icon is enough and the text should not be added
	 * @throws DfException
	 */
	public void setAttributeStyles(List<String> names, List<String> values, List<String> icons, List<String> colors, List<Boolean> showOnlyIcons) throws DfException;

}
