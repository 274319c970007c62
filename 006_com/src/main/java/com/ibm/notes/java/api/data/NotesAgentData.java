package com.ibm.notes.java.api.data;

import java.util.HashMap;
import java.util.Map;

import lotus.domino.NotesException;

/**
 * Describes an agent by its database and name, plus a map of values handed to the agent as input
 * when it runs.
 */
public class NotesAgentData {
		
	// error messages
	private static final String NULL_ERR = "Cannot construct a NotesAgentData with null parameters.";

	// the database
	private NotesDatabaseData _database;
	// the name of the agent
	private String _name;
	// a map the agent will use for its input
	private Map _items;
		
	public NotesAgentData(NotesDatabaseData database, String name) throws NotesException
	{
		// check for null parameters
		if (database == null || name == null)
		{
			// Both the database and the name must be non-null, because equals() uses them without
			// checking.
			throw new NotesException(4000, NULL_ERR);
		}
		this._database = database;
		this._name = name;
		// create a new HashMap to contain the items for this agent
		this._items = new HashMap();
	}

	public NotesDatabaseData getDatabaseData()
	{
		return this._database;
	}

	public String getName()
	{
		return this._name;
	}
	
	/**
	 * add an item to be passed to the agent when it runs
	 */
	public Object addItem(String name, Object value)
	{
		// An existing name is replaced; the previous value is returned, or null if there was none.
		return this._items.put(name, value);
	}
	
	/**
	 * remove an item from the list of items to be passed to the agent when it runs
	 */
	public Object removeItem(String name)
	{
		return this._items.remove(name);
	}
	
	/**
	 * returns all of the items to be passed to the agent when it runs
	 */
	public Map getItems()
	{
		// The live map is returned, so changes made through it alter what is passed to the agent
		// and what equals() compares.
		return this._items;
	}
	
	/**
	 * Equal agent data objects always share a name, so the name alone gives a consistent hash code.
	 */
	public int hashCode()
	{
		return this._name.hashCode();
	}
	
	/**
	 * An agent data object equals another agent data object if it refers to the same agent in the
	 * same database and if it has the same set of values to pass to the agent.
	 */
	public boolean equals(Object object)
	{
		if (!(object instanceof NotesAgentData))
		{
			return false;
		}
		NotesAgentData agent = (NotesAgentData)object;
		// The item maps take part, so two objects for the same agent are unequal if their inputs
		// differ.
		if (this._database.equals(agent.getDatabaseData()) && this._name.equals(agent.getName()) && this._items.equals(agent.getItems()))
		{
			return true;
		}
		else
		{
			return false;
		}	
	}
	
}
