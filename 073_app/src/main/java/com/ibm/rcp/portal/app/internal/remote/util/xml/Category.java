/*
 * Holds one category from the server: values read through get, titles and descriptions stored per
 * language in maps, child categories in a list and a parent link. The add methods and setParent
 * only store what they are given, so linking a child both ways needs addCategory on the parent and
 * setParent on the child.
 */
package com.ibm.rcp.portal.app.internal.remote.util.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Category extends AAFXmlReader.XmlItem {

	public static final String CATEGORY = "category";
	public static final String TITLES = "titles";
	public static final String TITLE = "title";
	public static final String DESCRIPTIONS = "descriptions";
	public static final String NAME = CATEGORY + ".name";
	public static final String ID = "id";
	
	public String getCategory()
	{
		return get(CATEGORY);
	}
	
	public List getCategories()
	{
		return _categories;
	}
	
	public HashMap getTitles()
	{
		return _titles;
	}
	public HashMap getDescriptions()
	{
		return _descriptions;
	}
	
	/**
	 * @return The name for the current category, a String, in the server default language.
	 */
	public String getName()
	{
		// Stored under category.name, the name attribute of a category element.
		return get(NAME);
	}
	
	public String getID()
	{
		return get(ID);
	}
	
	public void addTitle(String lang, String title)
	{
		_titles.put(lang, title);
	}
	
	public void addDescription(String lang, String descr)
	{
		_descriptions.put(lang, descr);
	}
	
	public void addCategory(Category category)
	{
		_categories.add(category);
	}
	
	public void setParent(Category parent)
	{
		_parent = parent;
	}
	
	public Category getParent()
	{
		return _parent;
	}
	
	private List _categories = new ArrayList();
	private HashMap _titles = new HashMap();
	private HashMap _descriptions = new HashMap();
	private Category _parent;
}
