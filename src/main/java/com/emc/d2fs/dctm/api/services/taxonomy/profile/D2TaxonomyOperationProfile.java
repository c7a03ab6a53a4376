/*
 * Records a sequence of taxonomy operations as two lists that grow together: each call to addEntry
 * or getEntry appends one entry and one operation and returns their shared position. removeEntry
 * takes that position from getEntry and then overwrites the operation there with REMOVE. The
 * Operation, Type and Status enums supply the codes the lists and entries use.
 */
package com.emc.d2fs.dctm.api.services.taxonomy.profile;

import com.emc.d2fs.dctm.api.services.taxonomy.D2OperationEntry;
import com.emc.d2fs.dctm.api.services.taxonomy.D2TaxonomyProfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2TaxonomyOperationProfile", namespace = "http://taxonomy.services.api.dctm.d2fs.emc.com/")
public class D2TaxonomyOperationProfile extends D2TaxonomyProfile
{
	/**
	 * ADD and REMOVE are built with true and the others with false, so isReadOnly is true only for
	 * GET, PATHS, KEYS and PARENTS.
	 */
	public enum Operation
	{
		ADD(true),
		REMOVE(true),
		GET(false),
		PATHS(false),
		KEYS(false),
		PARENTS(false);

		boolean write_op;

		Operation(boolean writeOp)
		{
			this.write_op = writeOp;
		}

		public boolean isReadOnly()
		{
			return !this.write_op;
		}
	}

	public enum Type
	{
		LEVEL, DICO, PATH;
	}

	public enum Status
	{
		ENABLED(true),
		DISABLED(false),
		/**
		 * ALL goes through the no-argument constructor and keeps a null enabled value, unlike
		 * ENABLED and DISABLED.
		 */
		ALL;
		private final Boolean enabled;

		Status()
		{
			this.enabled = null;
		}

		private Status(boolean enable)
		{
			this.enabled = enable;
		}

		public boolean isEnabled()
		{
			return this.enabled;
		}

		public boolean isDisabled()
		{
			return !this.enabled;
		}
	}

	private static final long serialVersionUID = 6649630594956553337L;

	public void setOperations(List<Operation> operations)
	{
		setBean(operations);
	}

	public List<Operation> getOperations()
	{
		return (List<Operation>) getBean(null);
	}

	public void setEntries(List<D2OperationEntry> operations)
	{
		setBean(operations);
	}

	public List<D2OperationEntry> getEntries()
	{
		return (List<D2OperationEntry>) getBean(null);
	}

	/**
	 * Returns -1 when the new entry reports a null path; otherwise creates either list if absent,
	 * appends the entry with ADD and returns the last operation index, e.g. 2 when two operations
	 * were already recorded.
	 */
	public int addEntry(String name, Status status)
	{
		D2OperationEntry newEntry = new D2OperationEntry(name, status);
		if (newEntry.getPath() != null)
		{
			List<D2OperationEntry> entries = getEntries();
			if (entries == null)
			{
				entries = new ArrayList<D2OperationEntry>();
				setEntries(entries);
			}
			List<Operation> operations = getOperations();
			if (operations == null)
			{
				operations = new ArrayList<Operation>();
				setOperations(operations);
			}
			entries.add(newEntry);
			operations.add(Operation.ADD);
			return operations.size() - 1;
		}
		return -1;
	}

	/**
	 * Because getEntry appends a fresh GET pair, the REMOVE lands on that new slot, not on an
	 * earlier ADD for the same name.
	 */
	public void removeEntry(String name)
	{
		List<Operation> operations = getOperations();
		int index = getEntry(name);
		operations.set(index, Operation.REMOVE);
	}

	/**
	 * Follows the same steps as addEntry but builds the entry from the name alone and records GET.
	 */
	public int getEntry(String name)
	{
		D2OperationEntry newEntry = new D2OperationEntry(name);
		if (newEntry.getPath() != null)
		{
			List<D2OperationEntry> entries = getEntries();
			if (entries == null)
			{
				entries = new ArrayList<D2OperationEntry>();
				setEntries(entries);
			}
			List<Operation> operations = getOperations();
			if (operations == null)
			{
				operations = new ArrayList<Operation>();
				setOperations(operations);
			}
			entries.add(newEntry);
			operations.add(Operation.GET);
			return operations.size() - 1;
		}
		return -1;
	}
}
