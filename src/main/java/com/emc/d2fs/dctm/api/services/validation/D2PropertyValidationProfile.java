package com.emc.d2fs.dctm.api.services.validation;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2PropertyValidationProfile", namespace = "http://validation.services.api.dctm.d2fs.emc.com/")
public class D2PropertyValidationProfile extends D2ValidationProfile
{
	/**
	 * Type of validation call.<br>
	 * {@link CheckType#OBJECT} : Use the current object to check property values.<br>
	 * {@link CheckType#PROPERTY_SET} : Use the {@link DataObject} to check property values.<br>
	 */
	public enum CheckType
	{
		/** Use a persistent {@link IDfSysObject} to check property value */
		OBJECT,
		/** Use a {@link DataObject} to check property value */
		PROPERTY_SET;
	}

	public enum RuleType
	{
		/** Property dependency test */
		DEPENDENCY("dependency"),
		/** Value validation against taxonomy */
		TAXO("taxonomy"),
		/** attribute value comes from a dql request */
		DQL("dql"),
		/** Value validation against dictionary */
		DICO("dictionary"),
		/** attribute is required or not */
		REQUIRED("required"),
		/** attribute is read_only or not */
		READ_ONLY("read_only"),
		/** attribute is enabled or not */
		ENABLED("enabled"),
		/** Max allowed number of caracters for the attribute */
		MAX_LENGTH("max_length"),
		/** attribute is hidden or not */
		VISIBLE("visible"),
		/** Date regex or not */
		DATE("date");

		String value;

		private RuleType(String value)
		{
			this.value = value;
		}

		/**
		 * The external value, such as "max_length", is matched first, then the constant name, such
		 * as "MAX_LENGTH". An unknown string makes valueOf throw IllegalArgumentException, and
		 * null throws NullPointerException.
		 */
		public static RuleType getRuleType(String type)
		{
			RuleType[] values = RuleType.values();
			for (int i = 0; i < values.length; i++)
			{
				RuleType curruleType = values[i];
				if (curruleType.value.equals(type))
				{
					return curruleType;
				}
			}
			return RuleType.valueOf(type);
		}

		/**
		 * This returns the external value, not the constant name: TAXO prints "taxonomy". The
		 * validation service passes rules on in this form, so changing a value changes what it
		 * sends.
		 */
		@Override
		public String toString()
		{
			return this.value.toString();
		}
	}

	private static final long serialVersionUID = 106806259343368797L;

	public void setActivatedRules(List<RuleType> listRules)
	{
		setBean(listRules);
	}

	/**
	 * @return The rule types to be checked.
	 */
	public List<RuleType> getActivatedRules()
	{
		return (List<RuleType>) getBean(null);
	}

	/**
	 * Request full result with all keys or just a quick result to check if it works or not
	 * 
	 * @param result
	 *            Request full result with all keys or just a quick result to check if it works or
	 *            not
	 */
	public void setFullResultFlag(boolean result)
	{
		setBean(Boolean.valueOf(result));
	}

	/**
	 * @return Request full result with all keys or just a quick result to check if it works or not
	 */
	public boolean isFullResultFlag()
	{
		// If the flag was never set, this passes false as the fallback, meaning only a quick
		// result is requested.
		return getBean(Boolean.valueOf(false)).booleanValue();
	}

	public void setCheckType(CheckType type)
	{
		setBean(type);
	}

	/**
	 * This is null when never set. D2ValidationService switches on it, so a null here throws
	 * NullPointerException there.
	 */
	public CheckType getCheckType()
	{
		return (CheckType) getBean(null);
	}
}
