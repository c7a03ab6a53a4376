package com.emc.d2fs.dctm.api.services.taxonomy;

import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyOperationProfile.Operation;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the result of a taxonomy operation. Depending on the operation it contains one of:
 * <ul>
 * <li>
 * one return value ({@link String} object).</li>
 * <li>
 * one count (integer) value.</li>
 * <li>
 * one boolean value.</li>
 * <li>
 * a list of {@link String} objects.</li>
 * <li>
 * a {@link D2OperationEntry} object.</li>
 * </ul>
 */
public class D2OperationResult implements Serializable
{
	/**
	 * @notes Interface Serializable
	 */
	private static final long serialVersionUID = -6898838490392534545L;
	
	protected String m_value = null;
	protected int m_count = -1;
	protected List<String> m_values = null;
	protected boolean m_result = false;
	protected Operation m_operation = null;
	protected D2OperationEntry m_entry = null;

	/**
	 * Create a new instance of {@link D2OperationResult} using a boolean as result
	 *
	 * @param operation {@link Operation} who gave the result
	 * @param result data
	 */
	public D2OperationResult(Operation operation, boolean result)
	{
		m_operation = operation;
		m_result = result;
	}

	/**
	 * Create a new instance of {@link D2OperationResult} using a list of values as result
	 *
	 * @param operation {@link Operation} who gave the result
	 * @param values list of result
	 */
	public D2OperationResult(Operation operation, List<String> values)
	{
		m_operation = operation;
		m_values = values;
	}

	/**
	 * Create a new instance of {@link D2OperationResult} using a count as result
	 *
	 * @param operation {@link Operation} who gave the result
	 * @param count result
	 */
	public D2OperationResult(Operation operation, int count)
	{
		m_operation = operation;
		m_count = count;
	}

	/**
	 * Create a new instance of {@link D2OperationResult} using a single value as result
	 *
	 * @param operation {@link Operation} who gave the result
	 * @param value result
	 */
	public D2OperationResult(Operation operation, String value)
	{
		m_operation = operation;
		m_value = value;
	}

	/**
	 * Create a new instance of {@link D2OperationResult} using an entry as result
	 *
	 * @param operation {@link Operation} who gave the result
	 * @param entry result
	 */
	public D2OperationResult(Operation operation, D2OperationEntry entry)
	{
		m_operation = operation;
		m_entry = entry;
	}

	/**
	 * @return this operation result as a single value result
	 */
	public String getValue()
	{
		return m_value;
	}

	/**
	 * @return this operation result as a count result
	 */
	public int getCount()
	{
		return m_count;
	}

	/**
	 * @return this operation result as a list of values
	 */
	public List<String> getValues()
	{
		return m_values;
	}

	/**
	 * @return this operation result as a boolean result
	 */
	public boolean isResult()
	{
		return m_result;
	}

	/**
	 * @return the operation that gave the current result
	 */
	public Operation getOperation()
	{
		return m_operation;
	}

	/**
	 * @return the current result as an entry object
	 */
	public D2OperationEntry getEntry()
	{
		return m_entry;
	}
}
