/*
 * Builds the XML form for choosing a creation matrix: getXmlControls picks the create
 * configurations that apply to the request, and then one of two builders turns them into
 * fieldsets. The configurations come from one of two sources. If the create_config parameter is
 * set, the configuration with that name is loaded. If not, the code tries three searches in turn
 * and stops at the first that finds anything: configurations valid for the inherited object's
 * location, then extended create configurations, then configurations valid for the mode alone. If
 * both plain and extended configurations are found, the plain ones win. Each fieldset holds one
 * combo per dictionary level, followed by an xml/data block with one entry per value row.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.create.D2CreateConfig;
import com.emc.d2.api.config.create.D2CreateValueConfig;
import com.emc.d2.api.config.create.ID2CreateConfig;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryValue;
import com.emc.d2.api.config.modules.extendedcreate.D2ExtendedCreateConfig;
import com.emc.d2.api.config.modules.extendedcreate.ID2ExtendedCreateConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.locate.D2LocateService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Has no fields, so every call builds a fresh XmlNode tree from the context and from repository
 * lookups.
 */
public final class CreateConfigControls implements IDynamicControls
{

	/**
	 * @see com.emc.d2fs.dctm.ui.dynamiccontrols.IDynamicControls#getXmlControls(D2fsContext,
	 *      MultiResourceBundle, Map)
	 */
	@SuppressWarnings("unchecked")
	public XmlNode getXmlControls(final D2fsContext context, final MultiResourceBundle labelsBundle,
			@SuppressWarnings("rawtypes") final Map attributes) throws Exception
	{
		XmlNode result = new XmlNode();

		IDfSession session = context.getSession();
		List<ID2CreateConfig> createConfigs = new ArrayList<ID2CreateConfig>();
		List<ID2ExtendedCreateConfig> extendedCreateConfigs = new ArrayList<ID2ExtendedCreateConfig>();

		// User might provide only the name of a D2CreateConfig object (no
		// context required)
		//
		String configName = context.getParameterParser().getStringParameter("create_config", null);
		// The mode is passed unchanged to every findValidConfigs search below, and is null when
		// the request omits it.
		String mode = context.getParameterParser().getStringParameter("mode", null);

		if (configName == null)
		{
			// Stays null unless an inherited object is located. It is then passed to the extended
			// search as well, so that search also runs without location context when no usable
			// inherited id is given.
			List<String> locationPathIds = null;

			// Retrieving inherited object
			String inheritedId = context.getParameterParser().getStringParameter("inheritedId", null);
			// The location search runs only for a valid object id other than the literal compared
			// here. In every other case createConfigs stays empty and the extended search follows.
			if (inheritedId != null && DfId.isObjectId(inheritedId)
					&& !"0000000000000000".equals(inheritedId))
			{
				// There is a parent, searching create configurations matching
				// this context
				locationPathIds = new D2LocateService().locateById(context, inheritedId, true);
				// If this finds nothing, the path ids located here are reused by the extended
				// search.
				createConfigs = D2CreateConfig.findValidConfigs(session, mode, locationPathIds);
			}
			if (createConfigs.isEmpty())
			{
				// No configuration found in document's context. Searching
				// extended create configurations
				//
				IDfId objectId = inheritedId != null && DfId.isObjectId(inheritedId) ? new DfId(inheritedId)
						: DfId.DF_NULLID;

				// Receives DF_NULLID when inheritedId is absent or malformed, and null location
				// ids when no location lookup ran.
				extendedCreateConfigs = D2ExtendedCreateConfig.findValidConfigs(session, mode, objectId,
						locationPathIds);

				if (extendedCreateConfigs.isEmpty())
				{
					// Last resort: configurations valid for the mode, with no location filter.
					createConfigs = D2CreateConfig.findValidConfigs(session, mode);
				}
			}
		}
		else
		{
			// A named lookup tries both kinds independently and ignores a missing name in either
			// one. The same name can therefore give one of each kind, or neither.
			try
			{
				ID2CreateConfig createConfig = D2CreateConfig.getInstanceByName(session, configName);
				createConfigs.add(createConfig);
			}
			catch (C6ObjectNotFoundByNameException ex)
			{
				// Do nothing
			}

			try
			{
				ID2ExtendedCreateConfig extendedCreateConfig = D2ExtendedCreateConfig.getInstanceByName(session,
						configName);
				extendedCreateConfigs.add(extendedCreateConfig);
			}
			catch (C6ObjectNotFoundByNameException ex)
			{
				// Do nothing
			}
		}

		// Reached with both lists empty when no search matched, or when the name exists in neither
		// kind. The warning is raised through the exception manager.
		if (createConfigs.isEmpty() && extendedCreateConfigs.isEmpty())
		{
			D2fsExceptionManager.throwD2WarningException(context, "noCreationMatrix", null);
		}

		// Both lists can hold entries only through create_config. In that case the extended
		// configurations are ignored.
		if (!createConfigs.isEmpty())
		{
			result = processCreateConfigs(context, createConfigs);
		}
		else
		{
			result = processExtendedCreateConfigs(context, extendedCreateConfigs);
		}

		return result;
	}

	/**
	 * Renders one fieldset per configuration, with the index c in its id. For each dictionary
	 * level it emits a combo of distinct enabled values, then an xml/data block with one entry per
	 * value row. comboCounter runs across all configurations, so unnamed combos get unique ids
	 * across the whole form: two configurations with two unnamed levels each give combo_0 to
	 * combo_3.
	 */
	@SuppressWarnings("unchecked")
	private XmlNode processCreateConfigs(final D2fsContext context, final List<ID2CreateConfig> configs)
			throws Exception
	{
		XmlNode result = new XmlNode();

		int comboCounter = 0;

		for (int c = 0; c < configs.size(); c++)
		{
			// Only the language part is used, and only for dictionary value labels. Configuration
			// and dictionary labels use the full session locale.
			String locale = context.getSessionLocale().getLanguage();

			ID2CreateConfig createConfig = configs.get(c);

			XmlNode xmlFieldSet = result.appendChildNode("fieldset");
			xmlFieldSet.setAttribute("id", "fieldsetMatrixCreate_" + c);

			// Searching for label value with locale
			String title = createConfig.getLabelValue(context.getSessionLocale());
			if (title == null || title.length() == 0)
			{
				title = createConfig.getObjectName();
			}
			xmlFieldSet.setAttribute("label", title);

			// The same value set feeds both the combo options and the data entries. Each row's
			// getDictionaryValues list is indexed by level and needs at least dictionaryCount
			// items, otherwise get(i) throws.
			Set<D2CreateValueConfig> values = createConfig.getValues();

			int dictionaryCount = createConfig.getDictionaryCount();
			// Filled while the combos are built and read again by the data section, so the combo
			// loop must run first.
			ID2Dictionary[] dictionaries = new ID2Dictionary[dictionaryCount];

			for (int i = 0; i < dictionaryCount; i++)
			{
				final String dictionaryName = createConfig.getDictionaryName(i);
				// No catch surrounds this lookup, so any exception it raises propagates out of
				// getXmlControls and no form is returned.
				ID2Dictionary dictionary = D2Dictionary.getInstanceByName(context.getSession(), dictionaryName);

				// Searching for label value with locale
				String dictionaryLabel = dictionary.getLabelValue(context.getSessionLocale());
				if (dictionaryLabel == null || dictionaryLabel.length() == 0)
				{
					dictionaryLabel = dictionaryName;
				}

				dictionaries[i] = dictionary;

				// Searching for attribute name
				String attrName = createConfig.getAttrName(i);

				XmlNode xmlCombo = xmlFieldSet.appendChildNode("combo-std");
				xmlCombo.setAttribute("label", dictionaryLabel);
				xmlCombo.setAttribute("onchange", "comboChange(this)");
				// taxo_level carries the same index i used for the valueN and labelN attributes of
				// the data entries.
				xmlCombo.setAttribute("taxo_level", i);
				xmlCombo.setAttribute("value", "");
				xmlCombo.setAttribute("skip_edit_content", createConfig.isSkipEditContent());
				xmlCombo.setAttribute("inheritance_hidden", createConfig.isInheritanceHidden());
				xmlCombo.setAttribute("inheritance_properties",
						createConfig.isInheritanceProperties());
				xmlCombo.setAttribute("inheritance_content", createConfig.isInheritanceContent());
				xmlCombo.setAttribute("inheritance_vd", createConfig.isInheritanceVd());

				// Determining next combo id
				if (attrName.length() != 0)
				{
					// A non-empty attribute name becomes the combo id. getAttrName must not return
					// null here, since length() is called on it.
					xmlCombo.setAttribute("id", attrName);
				}
				else
				{
					// Unnamed levels get a generated id and returned=false. comboCounter advances
					// only on this path.
					xmlCombo.setAttribute("id", "combo_" + comboCounter++);
					xmlCombo.setAttribute("returned", false);
				}

				// Building list of options
				// NB: Always avoid to add same combination twice
				final Map mapComboValues = new TreeMap(String.CASE_INSENSITIVE_ORDER);

				// Collecting the distinct values of this level
				for (Iterator iterator = values.iterator(); iterator.hasNext();)
				{
					D2CreateValueConfig createValue = (D2CreateValueConfig) iterator.next();
					final List<String> listValues = createValue.getDictionaryValues();
					String value = listValues.get(i);

					// Empty values are skipped, and containsValue rejects a raw value that is
					// already collected. The map is keyed by label, case-insensitively, so two
					// different raw values labelled "Draft" and "DRAFT" collapse into one option
					// that keeps the later raw value.
					if (value.length() != 0 && !mapComboValues.containsValue(value))
					{
						String label = null;
						try
						{
							// A value missing from the dictionary is still offered, with its raw
							// text as the label. Only a value that is found and disabled is
							// dropped.
							ID2DictionaryValue dictValue = dictionaries[i].getValueByName(value);
							if (!dictValue.isEnabled())
							{
								// Disabled values are skipped
								continue;
							}
							// Searching for label value with locale
							label = dictValue.getLocaleValue(locale);
						}
						catch (C6ObjectNotFoundByNameException ex)
						{
							// Do nothing
						}

						if (label == null)
						{
							// If locale value cannot be found,
							// the original value is used for display
							label = value;
						}
						mapComboValues.put(label, value);
					}
				}

				// With exactly one option, the combo is told not to show an empty choice.
				if (mapComboValues.size() == 1)
				{
					xmlCombo.setAttribute("empty_option", false);
				}

				// Because the map is a TreeMap, options come out ordered by label,
				// case-insensitively.
				for (Iterator iterator = mapComboValues.entrySet().iterator(); iterator.hasNext();)
				{
					Map.Entry e = (Map.Entry) iterator.next();

					String label = (String) e.getKey();
					String key = (String) e.getValue();

					XmlOption xmlOption = null;

					// Pre-selection needs both a lone configuration and a lone option. With two
					// configurations, no option is pre-selected even if each has only one value.
					if (configs.size() == 1 && mapComboValues.size() == 1)
					{
						// Single configuration with a single value: pre-select it
						xmlOption = new XmlOption(key, label, true);
					}
					else
					{
						xmlOption = new XmlOption(key, label, false);
					}

					xmlCombo.appendXmlNode(xmlOption);
				}
			}

			// Emitted after all combos of this fieldset. dictionaryCount tells how many
			// valueN/labelN pairs each entry carries.
			XmlNode xml = xmlFieldSet.appendChildNode("xml");
			xml.setAttribute("id", "xmlMatrixCreate_" + c);
			xml.setAttribute("dictionaryCount", dictionaryCount);

			XmlNode xmlData = xml.appendChildNode("data");
			// Unlike the combos, this lists every row in set order and keeps disabled and
			// duplicate values, because the label lookup here never checks isEnabled.
			for (Iterator iterator = values.iterator(); iterator.hasNext();)
			{
				D2CreateValueConfig createValue = (D2CreateValueConfig) iterator.next();

				XmlNode xmlEntry = xmlData.appendChildNode("entry");
				xmlEntry.setAttribute("type_name", createValue.getTypeName());
				xmlEntry.setAttribute("property_config", createValue.getPropertyConfig());
				xmlEntry.setAttribute("o2_config", createValue.getO2Config());
				xmlEntry.setAttribute("start_version", createValue.getStartVersion());
				xmlEntry.setAttribute("attr_inheritance", createValue.getAttrInheritance());
				xmlEntry.setAttribute("lifecycle", createValue.getLifecycle());
				xmlEntry.setAttribute("default_value", createValue.getDefaultValue());
				xmlEntry.setAttribute("workflow", createValue.getWorkflow());

				final List<String> listValues = createValue.getDictionaryValues();

				for (int i = 0; i < dictionaryCount; i++)
				{
					// An empty value skips the lookup and is written as both value and label. For
					// example, a row with levels "A" and "" gives value0="A" with label0 from the
					// dictionary, and value1=label1="".
					String value = listValues.get(i);

					String label = null;
					if (value.length() != 0)
					{
						try
						{
							ID2DictionaryValue dictValue = dictionaries[i].getValueByName(value);
							// Searching for label value with locale
							label = dictValue.getLocaleValue(locale);
						}
						catch (C6ObjectNotFoundByNameException ex)
						{
							// Do nothing
						}
					}

					if (label == null)
					{
						// If locale value cannot be found,
						// the original value is used for display
						label = value;
					}

					xmlEntry.setAttribute("value" + i, value);
					xmlEntry.setAttribute("label" + i, label);
				}
			}
		}

		return result;
	}

	/**
	 * Renders the same structure as processCreateConfigs, but over extended configurations, and
	 * comboCounter restarts at 0. Their getValues set is raw and each element is cast to
	 * D2CreateValueConfig, so an element of any other type fails with ClassCastException. Any
	 * change to one builder's output format needs the same change in the other to keep both forms
	 * alike.
	 */
	@SuppressWarnings("unchecked")
	private XmlNode processExtendedCreateConfigs(final D2fsContext context, final List<ID2ExtendedCreateConfig> configs)
			throws Exception
	{
		XmlNode result = new XmlNode();

		int comboCounter = 0;

		for (int c = 0; c < configs.size(); c++)
		{
			String locale = context.getSessionLocale().getLanguage();

			ID2ExtendedCreateConfig createConfig = configs.get(c);

			XmlNode xmlFieldSet = result.appendChildNode("fieldset");
			xmlFieldSet.setAttribute("id", "fieldsetMatrixCreate_" + c);

			// Searching for label value with locale
			String title = createConfig.getLabelValue(context.getSessionLocale());
			if (title == null || title.length() == 0)
			{
				title = createConfig.getObjectName();
			}
			xmlFieldSet.setAttribute("label", title);

			@SuppressWarnings("rawtypes")
			Set values = createConfig.getValues();

			int dictionaryCount = createConfig.getDictionaryCount();
			ID2Dictionary[] dictionaries = new ID2Dictionary[dictionaryCount];

			for (int i = 0; i < dictionaryCount; i++)
			{
				final String dictionaryName = createConfig.getDictionaryName(i);
				ID2Dictionary dictionary = D2Dictionary.getInstanceByName(context.getSession(), dictionaryName);

				// Searching for label value with locale
				String dictionaryLabel = dictionary.getLabelValue(context.getSessionLocale());
				if (dictionaryLabel == null || dictionaryLabel.length() == 0)
				{
					dictionaryLabel = dictionaryName;
				}

				dictionaries[i] = dictionary;

				// Searching for attribute name
				String attrName = createConfig.getAttrName(i);

				XmlNode xmlCombo = xmlFieldSet.appendChildNode("combo-std");
				xmlCombo.setAttribute("label", dictionaryLabel);
				xmlCombo.setAttribute("onchange", "comboChange(this)");
				xmlCombo.setAttribute("taxo_level", i);
				xmlCombo.setAttribute("value", "");
				xmlCombo.setAttribute("skip_edit_content", createConfig.isSkipEditContent());
				xmlCombo.setAttribute("inheritance_hidden", createConfig.isInheritanceHidden());
				xmlCombo.setAttribute("inheritance_properties",
						createConfig.isInheritanceProperties());
				xmlCombo.setAttribute("inheritance_content", createConfig.isInheritanceContent());
				xmlCombo.setAttribute("inheritance_vd", createConfig.isInheritanceVd());

				// Determining next combo id
				if (attrName.length() != 0)
				{
					xmlCombo.setAttribute("id", attrName);
				}
				else
				{
					xmlCombo.setAttribute("id", "combo_" + comboCounter++);
					xmlCombo.setAttribute("returned", false);
				}

				// Building list of options
				// NB: Always avoid to add same combination twice
				final Map mapComboValues = new TreeMap(String.CASE_INSENSITIVE_ORDER);

				// Collecting the distinct values of this level
				for (Iterator iterator = values.iterator(); iterator.hasNext();)
				{
					D2CreateValueConfig createValue = (D2CreateValueConfig) iterator.next();
					final List<String> listValues = createValue.getDictionaryValues();
					String value = listValues.get(i);

					if (value.length() != 0 && !mapComboValues.containsValue(value))
					{
						String label = null;
						try
						{
							// As in the plain builder, an unknown value keeps its raw text as the
							// label and only disabled values are dropped.
							ID2DictionaryValue dictValue = dictionaries[i].getValueByName(value);
							if (!dictValue.isEnabled())
							{
								// Disabled values are skipped
								continue;
							}
							// Searching for label value with locale
							label = dictValue.getLocaleValue(locale);
						}
						catch (C6ObjectNotFoundByNameException ex)
						{
							// Do nothing
						}

						if (label == null)
						{
							// If locale value cannot be found,
							// the original value is used for display
							label = value;
						}
						mapComboValues.put(label, value);
					}
				}

				if (mapComboValues.size() == 1)
				{
					xmlCombo.setAttribute("empty_option", false);
				}

				for (Iterator iterator = mapComboValues.entrySet().iterator(); iterator.hasNext();)
				{
					Map.Entry e = (Map.Entry) iterator.next();

					String label = (String) e.getKey();
					String key = (String) e.getValue();

					XmlOption xmlOption = null;

					// A single option is pre-selected only when exactly one extended configuration
					// was found.
					if (configs.size() == 1 && mapComboValues.size() == 1)
					{
						// Single configuration with a single value: pre-select it
						xmlOption = new XmlOption(key, label, true);
					}
					else
					{
						xmlOption = new XmlOption(key, label, false);
					}

					xmlCombo.appendXmlNode(xmlOption);
				}
			}

			XmlNode xml = xmlFieldSet.appendChildNode("xml");
			xml.setAttribute("id", "xmlMatrixCreate_" + c);
			xml.setAttribute("dictionaryCount", dictionaryCount);

			XmlNode xmlData = xml.appendChildNode("data");
			// Repeats the full row listing, with the labels resolved again, since the combo loop
			// kept only distinct enabled values.
			for (Iterator iterator = values.iterator(); iterator.hasNext();)
			{
				D2CreateValueConfig createValue = (D2CreateValueConfig) iterator.next();

				XmlNode xmlEntry = xmlData.appendChildNode("entry");
				xmlEntry.setAttribute("type_name", createValue.getTypeName());
				xmlEntry.setAttribute("property_config", createValue.getPropertyConfig());
				xmlEntry.setAttribute("o2_config", createValue.getO2Config());
				xmlEntry.setAttribute("start_version", createValue.getStartVersion());
				xmlEntry.setAttribute("attr_inheritance", createValue.getAttrInheritance());
				xmlEntry.setAttribute("lifecycle", createValue.getLifecycle());
				xmlEntry.setAttribute("default_value", createValue.getDefaultValue());
				xmlEntry.setAttribute("workflow", createValue.getWorkflow());

				final List<String> listValues = createValue.getDictionaryValues();

				for (int i = 0; i < dictionaryCount; i++)
				{
					String value = listValues.get(i);

					String label = null;
					if (value.length() != 0)
					{
						try
						{
							ID2DictionaryValue dictValue = dictionaries[i].getValueByName(value);
							// Searching for label value with locale
							label = dictValue.getLocaleValue(locale);
						}
						catch (C6ObjectNotFoundByNameException ex)
						{
							// Do nothing
						}
					}

					if (label == null)
					{
						// If locale value cannot be found,
						// the original value is used for display
						label = value;
					}

					xmlEntry.setAttribute("value" + i, value);
					xmlEntry.setAttribute("label" + i, label);
				}
			}
		}

		return result;
	}
}
