package com.emc.x3.api.config.modules.graphic;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitch;
import com.emc.d2.api.config.documentset.ID2DocumentSetSwitch;
import com.emc.d2.api.config.modules.D2ModuleConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The object manager for x3 graphic configuration object. This has only the configuration, it has no methods
 * to parse the configuration.
 * This object manager is able to manage
 * <ul>
 * <li>Formats Image rules</li>
 * <li>Types Image rules</li>
 * <li>Attribute value rules</li>
 * </ul>
 * 
 *
 */
public class X3GraphicConfig extends D2ModuleConfig implements IX3GraphicConfig {

	public static final String 		IMAGE_SUFFIX 		= "_image";
	public static final String 		KEY_ICON 			= "icon"+IMAGE_SUFFIX;
	public static final String 		KEY_THUMBNAIL 		= "thumbnail"+IMAGE_SUFFIX;
	
	public static final String KEY_ATTRIBUTE = "attribute"+IMAGE_SUFFIX;
	public static final String KEY_PROPERTY_STYLE = "property_styles";
	public static final String PROPERTY_RULE_KEY_PREFIX = "PropertyRule";

	/**
	 * Get the instance of the given configuration name
	 * 
	 * @param session the session used to get the document
	 * @param objectName the name of the configuration
	 * @return the instance of the named configuration or null
	 * @throws DfException
	 */
	public static IX3GraphicConfig getInstanceByName(IDfSession session,
			String objectName) throws DfException { 
		return (IX3GraphicConfig)DfSessionUtil.getObjectByName(session, X3_GRAPHIC_CONFIG, objectName);
	}
	
	/**
	 * Create a new configuration instance
	 * 
	 * @param session the session used to get the document
	 * @param objectName the name of the configuration to create
	 * @return a new configuration
	 * @throws DfException
	 */
	public static IX3GraphicConfig newObject(IDfSession session,
			String objectName) throws DfException {
		IX3GraphicConfig config = (IX3GraphicConfig)session.newObject(X3_GRAPHIC_CONFIG);
		
		// ok now we must set the name
		((IDfPersistentObject) config).setString(DfDocbaseConstants.OBJECT_NAME, objectName);
		return config;
	}
	
	/**
	 * Count the number of configured formats icons.
	 * @return the number of configured formats icons
	 * @throws DfException
	 */
	public int getIconFormatCount() throws DfException {
		return getValueCount(ICON_FORMAT_IMAGE);
	}
	
	/**
	 * Count the number of configured formats thumbnails.
	 * @return the number of configured formats thumbnails
	 * @throws DfException
	 */
	public int getThumbnailFormatCount() throws DfException {
		return getValueCount(THUMBNAIL_FORMAT_IMAGE);
	}
	
	/**
	 * Get the name of the configured thumbnail image for a given position.
	 * @param pos the position of the searched thumbnail image for a given position.
	 * @return  the name of the configured thumbnail image for a given position or null
	 *          if there is no value for this position.
	 * @throws DfException
	 */
	public String getThumbnailFormatImage(int pos) throws DfException {
		return getRepeatingString(THUMBNAIL_FORMAT_IMAGE, pos);
	}
	
	/**
	 * Get the name of the configured icon image for a given position.
	 * @param pos the position of the searched icon image for a given position.
	 * @return  the name of the configured icon image for a given position or null
	 *          if there is no value for this position.
	 * @throws DfException
	 */
	public String getIconFormatImage(int pos) throws DfException {
		return getRepeatingString(ICON_FORMAT_IMAGE, pos);
	}
	
	/**
	 * Get the position of the given icon image name or -1 if it is not present.
	 * @param iconName the name of the icon image to be searched.
	 * @return the position of the given icon image name or -1 if it is not present.
	 * @throws DfException
	 */
	public int findIconFormatImage(String iconName) throws DfException {
		return findString(ICON_FORMAT_IMAGE, iconName);
	}
	
	/**
	 * Get the position of the given thumbnail image name or -1 if it is not present.
	 * @param iconName the name of the thumbnail image to be searched.
	 * @return the position of the given thumbnail image name or -1 if it is not present.
	 * @throws DfException
	 */
	public int findThumbnailFormatImage(String iconName) throws DfException {
		return findString(THUMBNAIL_FORMAT_IMAGE, iconName);
	}
	
	/**
	 * Count the number of configured format labels.
	 * @return the number of configured format labels.
	 * @throws DfException
	 */
	public int getImageFormatLabelCount() throws DfException {
		return getValueCount(IMAGE_FORMAT_LABEL);
	}
	
	/**
	 * Get the configured format label for a given position.
	 * @param pos the position of the searched format label.
	 * @return the configured format label for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getImageFormatLabel(int pos) throws DfException {
		return getRepeatingString(IMAGE_FORMAT_LABEL, pos);
	}
	
	/**
	 * Get the position of the given format label or -1 if it is not present.
	 * @param label the name of the format label to be searched.
	 * @return the position of the given format label or -1 if it is not present.
	 * @throws DfException
	 */
	public int findFormatLabel(String label) throws DfException {
		return findString(IMAGE_FORMAT_LABEL, label);
	}
	
	/**
	 * Count the number of configured type icons.
	 * @return the number of configured type icons.
	 * @throws DfException
	 */
	public int getIconTypeCount() throws DfException {
		return getValueCount(ICON_TYPE_IMAGE);
	}
	
	/**
	 * Count the number of configured type thumbnails.
	 * @return the number of configured type thumbnails.
	 * @throws DfException
	 */
	public int getThumbnailTypeCount() throws DfException {
		return getValueCount(THUMBNAIL_TYPE_IMAGE);
	}
	
	/**
	 * Get the configured icon type image for a given position.
	 * @param pos the position of the searched icon type image.
	 * @return the configured icon type image for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getIconTypeImage(int pos) throws DfException {
		return getRepeatingString(ICON_TYPE_IMAGE, pos);
	}
	
	/**
	 * Get the configured thumbnail type image for a given position.
	 * @param pos the position of the searched thumbnail type image.
	 * @return the configured thumbnail type image for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getThumbnailTypeImage(int pos) throws DfException {
		return getRepeatingString(THUMBNAIL_TYPE_IMAGE, pos);
	}
	
	/**
	 * Get the position of the given thumbnail type image or -1 if it is not present.
	 * @param iconName the name of the thumbnail type image to be searched.
	 * @return the position of the given thumbnail type image or -1 if it is not present.
	 * @throws DfException
	 */
	public int findThumbnailTypeImage(String iconName) throws DfException {
		return findString(THUMBNAIL_TYPE_IMAGE, iconName);
	}
	
	/**
	 * Get the position of the given type icon or -1 if it is not present.
	 * @param iconName the name of the type icon to be searched.
	 * @return the position of the given type icon or -1 if it is not present.
	 * @throws DfException
	 */
	public int findIconTypeImage(String iconName) throws DfException {
		return findString(ICON_TYPE_IMAGE, iconName);
	}
	
	/**
	 * Count the number of configured type labels.
	 * @return the number of configured type labels.
	 * @throws DfException
	 */
	public int getImageTypeLabelCount() throws DfException {
		return getValueCount(IMAGE_TYPE_LABEL);
	}
	
	/**
	 * Get the configured type label for a given position.
	 * @param pos the position of the searched type label.
	 * @return the configured type label for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getImageTypeLabel(int pos) throws DfException {
		return getRepeatingString(IMAGE_TYPE_LABEL, pos);
	}
	
	/**
	 * Get the position of the given type label or -1 if it is not present.
	 * @param label the name of the type label to be searched.
	 * @return the position of the given type label or -1 if it is not present.
	 * @throws DfException
	 */
	public int findTypeLabel(String label) throws DfException {
		return findString(IMAGE_TYPE_LABEL, label);
	}
	
	/**
	 * Set the values of formats rules to understand which icon image and which thumbnail image to use
	 * for each case. 
	 * @param labels the format labels, used to qualify the format
	 * @param icons the icon images to display instead of the default icons
	 * @param thumbnails the thumbnail images to display instead of the default content thumbnail
	 * @throws DfException
	 */
	public void setFormatImageValues(List<String> labels,
			List<String> icons, List<String> thumbnails)
			throws DfException {
		this.removeAll(IMAGE_FORMAT_LABEL);
		this.removeAll(ICON_FORMAT_IMAGE);
		this.removeAll(THUMBNAIL_FORMAT_IMAGE);
		
		// in case of unconsistent number of values for the 3 repeating attributes, we are protected
		for (int i = 0; i < labels.size(); i++) {
			appendString(IMAGE_FORMAT_LABEL, labels.get(i));
			appendString(ICON_FORMAT_IMAGE, i < icons.size() ? icons.get(i) : "");
			appendString(THUMBNAIL_FORMAT_IMAGE, i < thumbnails.size() ? thumbnails.get(i) : "");
		}
	}
	
	/**
	 * Set the values of type rules to understand which icon image and which thumbnail image to use
	 * for each case.
	 * @param labels the type labels, used to qualify the type
	 * @param icons the icon images to display instead of the default icons
	 * @param thumbnails the thumbnail images to display instead of the default content thumbnail
	 * @throws DfException
	 */
	public void setTypeImageValues(List<String> labels,
			List<String> icons, List<String> thumbnails)
			throws DfException {
		this.removeAll(IMAGE_TYPE_LABEL);
		this.removeAll(ICON_TYPE_IMAGE);
		this.removeAll(THUMBNAIL_TYPE_IMAGE);
		
		// in case of unconsistent number of values for the 3 repeating attributes, we are protected
		for (int i = 0; i < labels.size(); i++) {
			appendString(IMAGE_TYPE_LABEL, labels.get(i));
			appendString(ICON_TYPE_IMAGE, i < icons.size() ? icons.get(i) : "");
			appendString(THUMBNAIL_TYPE_IMAGE, i < thumbnails.size() ? thumbnails.get(i) : "");
		}
	}

	/**
	 * Count the number of configured attribute.
	 * @return the number of configured attribute.
	 * @throws DfException
	 */
	public int getAttributeNameCount() throws DfException {
		return getValueCount(ATTR_NAME);
	}
	
	/**
	 * Get the configured name of the attribute for a given position.
	 * @param pos the position of the searched name of the attribute.
	 * @return the configured name of the attribute for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getAttributeName(int pos) throws DfException {
		return getRepeatingString(ATTR_NAME, pos);
	}
	
	/**
	 * Get the configured value of the attribute for a given position.
	 * @param pos the position of the searched value of the attribute.
	 * @return the configured value of the attribute for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getAttributeValue(int pos) throws DfException {
		return getRepeatingString(ATTR_VALUE, pos);
	}
	
	/**
	 * Get the configured icon of the attribute for a given position.
	 * @param pos the position of the searched icon of the attribute.
	 * @return the configured icon of the attribute for a given position or null if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getAttributeIcon(int pos) throws DfException {
		return getRepeatingString(ATTR_ICON, pos);
	}
	
	/**
	 * Get the color of the attribute image for the given position.
	 * @param pos the position of the searched icon of the attribute.
	 * @return the color of the attribute image for the given position or blank if there is no value
	 *         for this position.
	 * @throws DfException
	 */
	public String getAttributeColor(int pos) throws DfException {
		return getRepeatingString(ATTR_COLOR, pos);
	}
	
	/**
	 * Get if the attribute icon is the only information displayed for the given position.
	 * @param pos the position of the searched icon of the attribute.
	 * @return true if the attribute icon is the only information displayed for the given position,
	 *         false otherwise
	 * @throws DfException
	 */
	public boolean isAttributeIconOnly(int pos) throws DfException {
		// case it was added after the creation of the object
		if(hasAttr(IS_ATTR_ICON_ONLY) && pos < getValueCount(IS_ATTR_ICON_ONLY))
			return getRepeatingBoolean(IS_ATTR_ICON_ONLY, pos);
		// by safety as the icon is blank
		return false;
	}
	
	/**
	 * Get the position of the given attribute or -1 if it is not present.
	 * @param name the name of the attribute to be searched.
	 * @param value the value of the attribute to be searched.
	 * @return the position of the given attribute or -1 if it is not present.
	 * @throws DfException
	 */
	public int findAttributePosition(String name, String value) throws DfException {
		List<Integer> positions = this.findAllAttributePosition(name);
		for (Integer pos : positions) {
			String attrValue = getAttributeValue(pos);
			if(attrValue.equals(value)) return pos;
		}
		return -1;
	}
	
	/**
	 * Get the positions of the given attribute or empty if it is not present
	 * @param name the name of the attribute to be searched.
	 * @return  the positions of the given attribute or empty if it is not present
	 * @throws DfException
	 */
	public List<Integer> findAllAttributePosition(
			String name) throws DfException {
		List<Integer> positions = new ArrayList<Integer>();
		int count = this.getAttributeNameCount();
		for (int i = 0; i < count; i++) {
			String attrName = getAttributeName(i);
			if(attrName.equals(name)) positions.add(i);
		}
		return positions;
	}

	/**
	 * Set the attribute styles values
	 * @param names the names of the attribute
	 * @param values   the value of the attribute, 
	 * @param icons    the attribute icon
	 * @param colors   the attribute color
	 * @param showOnlyIcons if the icon is enough and the text should not be added
	 * @throws DfException
	 */
	public void setAttributeStyles(List<String> names,
			List<String> values, List<String> icons, List<String> colors, List<Boolean> showOnlyIcons) throws DfException {
		this.removeAll(ATTR_NAME);
		this.removeAll(ATTR_VALUE);
		this.removeAll(ATTR_ICON);
		this.removeAll(ATTR_COLOR);
		if(hasAttr(IS_ATTR_ICON_ONLY)) this.removeAll(IS_ATTR_ICON_ONLY);
		
		// in case of unconsistent number of values and icons, we are protected
		for (int i = 0; i < names.size(); i++) {
			appendString(ATTR_NAME, names.get(i));
			appendString(ATTR_VALUE, i < values.size() ? values.get(i) : "");
			appendString(ATTR_ICON, i < icons.size() ? icons.get(i) : "");
			appendString(ATTR_COLOR, colors.get(i));
			if(hasAttr(IS_ATTR_ICON_ONLY)) appendBoolean(IS_ATTR_ICON_ONLY, showOnlyIcons.get(i));
		}
		
	}

	// use a format that will be easier to use to return an array
	public static Map<String, Serializable> getAllStyles(IDfSession session) throws DfException {
		Map<String, Serializable> map = new HashMap<String, Serializable>();
		
		// get the instance of X3 graphic config document set switch
		ID2DocumentSetSwitch switchObject = D2DocumentSetSwitch.getInstanceByName(session, X3_GRAPHIC_CONFIG, false);
		if(switchObject != null) {
			// get the list of all the valid configurations
			List<String> configNames = switchObject.findValidConfigNames(null, session.getLoginUserName(), null);
			
			// Note:
			// For some cases, such as format or type rules with or without specified icon or thumbnail
			// we have to manage a precedence between configurations
			// for the first level precedence, we use the configurations order changed to get the ones that we want the first.
			
			// icons and thumbnails formats and types rules without additional icon.
			// example 'mail-format'->'mail_image' is higher in list than 'email-type'->'email_icon'
			// no lower case as we want to respect the precise label case (required in some cases)
			Map<String, String[]> formatRulesIcons = new HashMap<String, String[]>();
			List<String> formatRulesIconsOrderedKeys = new ArrayList<String>();
			
			Map<String, String[]> formatRulesThumbnails = new HashMap<String, String[]>();
			List<String> formatRulesThumbnailsOrderedKeys = new ArrayList<String>();
			
			// for the rules about attributes, each image is registered only once
			Map<String, String[]> attributeRulesImages = new HashMap<String, String[]>();
			List<String> attributeRulesImages2Keys = new ArrayList<String>();
			int attrRuleKeyPos = 0;
			
			// for the rules about properties, we need to merge the style values and colors together
			// so the one that is the same as another should overwrite it
			Map<Integer, String[]> attributeRulesStyles = new HashMap<Integer, String[]>();
			
			// iterate in the configurations
			for (String configName : configNames) {
				// get the configuration
				IX3GraphicConfig config = X3GraphicConfig.getInstanceByName(session, configName);
				
				// icon and/or thumbnail for format
				int formatLabelCount = config.getImageFormatLabelCount();
				for (int i = 0; i < formatLabelCount; i++) {
					String formatLabel = config.getImageFormatLabel(i);
					if(!StringUtil.isNullOrEmpty(formatLabel)) {
						// manage the format associated icon
						// Return only not null value to avoid useless same styles
						String icon = config.getIconFormatImage(i);
						if(!StringUtil.isNullOrEmpty(icon)) {
							// the icon image will be "" if it is not set --> no style
							String[] formatRulesIcon = new String[]{ formatLabel, icon};
							// a label seen again is moved to the end of the order
							String[] previous = formatRulesIcons.put(formatLabel, formatRulesIcon);
							if(previous != null) formatRulesIconsOrderedKeys.remove(formatLabel);
							formatRulesIconsOrderedKeys.add(formatLabel);
						}
						
						// manage the format associated thumbnail
						// no style if it is not set
						String thumbnail = config.getThumbnailFormatImage(i);
						if(!StringUtil.isNullOrEmpty(thumbnail)) {
							String[] formatRulesThumb = new String[]{ formatLabel, thumbnail};
							String[] previous = formatRulesThumbnails.put(formatLabel, formatRulesThumb);
							if(previous != null) formatRulesThumbnailsOrderedKeys.remove(formatLabel);
							formatRulesThumbnailsOrderedKeys.add(formatLabel);
						}
					}
				}
				
				// icon and/or thumbnail for type
				int typeLabelCount = config.getImageTypeLabelCount();
				for (int i = 0; i < typeLabelCount; i++) {
					String typeLabel = config.getImageTypeLabel(i);
					if(!StringUtil.isNullOrEmpty(typeLabel)) {
						// Return only not null value to avoid useless same styles
						// manage the type associated icon
						String icon = config.getIconTypeImage(i);
						if(!StringUtil.isNullOrEmpty(icon)) {
							String[] formatRulesIcon = new String[]{ typeLabel, icon, Boolean.toString(true)};
							// a label seen again is moved to the end of the order
							String[] previous = formatRulesIcons.put(typeLabel, formatRulesIcon);
							if(previous != null) formatRulesIconsOrderedKeys.remove(typeLabel);
							formatRulesIconsOrderedKeys.add(typeLabel);
						}
						
						// manage the type associated thumbnail
						String thumbnail = config.getThumbnailTypeImage(i);
						if(!StringUtil.isNullOrEmpty(thumbnail)) {
							String[] formatRulesThumb = new String[]{ typeLabel, thumbnail, Boolean.toString(true)};
							String[] previous = formatRulesThumbnails.put(typeLabel, formatRulesThumb);
							if(previous != null) formatRulesThumbnailsOrderedKeys.remove(typeLabel);
							formatRulesThumbnailsOrderedKeys.add(typeLabel);
						}
					}
				}
				
				// rules about properties (use repeating attributes)
				int attributeCount = config.getAttributeNameCount();
				for (int i = 0; i < attributeCount; i++) {
					String attr = config.getAttributeName(i);
					if(!StringUtil.isNullOrEmpty(attr)) {
						// get the attribute icon rule
						String icon = config.getAttributeIcon(i);
						boolean hasIcon = !StringUtil.isNullOrEmpty(icon);
						if(hasIcon && !attributeRulesImages.containsKey(icon)) {
							// The cssClass rule to mark all the objects that has this icon should be unique
							String attrRuleCssClassRule = PROPERTY_RULE_KEY_PREFIX + (attrRuleKeyPos);
							String[] attributeRuleImages = new String[]{attrRuleCssClassRule, icon};
							attributeRulesImages.put(icon, attributeRuleImages);
							// keep this list of ids and make sure to have the same number as the attributeRulesImages map
							attributeRulesImages2Keys.add(icon);
							attrRuleKeyPos++;
						}
						// in any case  (can be no icon) (ie <=> null)
						int attrRuleImage2KeyPos = hasIcon ? attributeRulesImages2Keys.indexOf(icon) : -1;
						String cssClassRuleKey = attrRuleImage2KeyPos != -1 ? (PROPERTY_RULE_KEY_PREFIX + attrRuleImage2KeyPos) : null;
						
						// all the attributes will have a position used to get the styles in the right order
						// In case of null, use ""
						String attrValue = config.getAttributeValue(i);
						if(attrValue == null) attrValue = "";			
						// Note: the color is necessarily filled
						// if it is black, then don't return it either
						// Improvement: do not add conditional css classes for black color by default !
						String attrColor = config.getAttributeColor(i);
						if(attrColor.equals("000000")) attrColor = null;
						
						// manage the icon, only if an icon is present
						// for example, if not only one value should be displayed for images 
						boolean showOnlyIcon = hasIcon ? config.isAttributeIconOnly(i): false;
						
						// fill directly the style of the property
						// Note: two properties can have the same style
						// It is the most recent that should be saved
						String[] propertyStyle = new String[]{attr, attrValue, attrColor, Boolean.toString(showOnlyIcon), cssClassRuleKey};
						// use a code to override all the same values
						int styleKey = (attr + attrValue).hashCode();
						attributeRulesStyles.put(styleKey, propertyStyle);
					}
				}
			}
			
			// add in the map the different entries expected
			// fill directly the icons array in the right order
			List<String[]> listIcons = new ArrayList<String[]>();
			for (String key : formatRulesIconsOrderedKeys) {
				String[] rule = formatRulesIcons.get(key);
				if(rule != null) listIcons.add(rule);
			}
			map.put(KEY_ICON, (Serializable)listIcons);
			
			List<String[]> listThumbs = new ArrayList<String[]>();
			for (String key : formatRulesThumbnailsOrderedKeys) {
				String[] rule = formatRulesThumbnails.get(key);
				if(rule != null) listThumbs.add(rule);
			}
			map.put(KEY_THUMBNAIL, (Serializable)listThumbs);
			
			// the attribute images (will be used as classes for style questions)
			List<String[]> listAttributeImages = new ArrayList<String[]>(attributeRulesImages.values());
			map.put(KEY_ATTRIBUTE, (Serializable)listAttributeImages);
			
			// manage now the map of attributes styles
			map.put(KEY_PROPERTY_STYLE, (Serializable)attributeRulesStyles);
		}
		
		return map;
	}
}
