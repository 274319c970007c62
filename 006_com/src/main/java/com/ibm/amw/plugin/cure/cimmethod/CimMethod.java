package com.ibm.amw.plugin.cure.cimmethod;

import com.ibm.amw.util.NLSUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a CIM Method to be executed as the 
 * response to an indication
 */
class CimMethod
{
	private LocalizedResourceElement descriptiveName;
	private LocalizedResourceElement description;

	private String                _class;
	private String                _name;
	private boolean               _isInstance;
	private java.util.Vector      _args;


	/**
	 *  Internal class for localized resource details
	 */
	class LocalizedResourceElement
	{
		public LocalizedResourceElement () {}

		public LocalizedResourceElement ( String id,
			String catalog,
			String defValue )
		{
			this.id = id;
			this.catalog = catalog;
			this.defaultName = defValue;
		}

		public String getCatalog()
		{
			return catalog;
		}

		public String getDefaultName()
		{
			return defaultName;
		}

		public String getId()
		{
			return id;
		}

		public void setCatalog(String catalog)
		{
			this.catalog = catalog;
		}

		public void setDefaultName(String defaultName)
		{
			this.defaultName = defaultName;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		String id = null;
		String catalog = null;
		String defaultName = null;
	}

	/**
	 * Internal class for Method argument
	 */
	static class Arg
	{
		public String name;
		/**
		 * name of the indication property or the literal value
		 */
		public String value;

		/**
		 * value is resolved at launch time: an indication property of that name supplies the
		 * value, otherwise the text itself is used.
		 */
		public Arg(String name_, String value_)
		{
			name = name_;
			value = value_;
		}

		public String toString()
		{
			return new StringBuffer("name=").append(name)
				.append(", value=").append(value).toString();
		}
	}

	public CimMethod(String class_, String name, boolean isInstance)
	{
		_class = class_;
		_name = name;
		_isInstance = isInstance;
		// The method name is the default text, so getDescriptiveName yields the name when no
		// DescriptiveName element supplies one. All three description fields start null.
		descriptiveName = new LocalizedResourceElement(null,null,_name);
		description = new LocalizedResourceElement();
		_args = new java.util.Vector();
	}

	public void addArg(String name, String value)
	{
		_args.add(new Arg(name, value));
	}

	public String getCimClass()
	{
		return _class;
	}

	public String getName()
	{
		return _name;
	}

	public boolean isInstanceMethod()
	{
		return _isInstance;
	}

	/**
	 * Arguments come back in the order addArg received them, which is their order in the
	 * specification.
	 */
	public Enumeration getArgs()
	{
		return _args.elements();
	}

	public String toString()
	{
		return new StringBuffer("CIM method: cim-class=").append(_class)
			.append(", name=").append(_name)
			.append(", descriptiveName=").append(getDescriptiveName())
			.append(", args=").append(_args.toString()).toString();
	}

	/**
	 * Get the localized description.
	 * @return  the method's localized description.
	 */
	public String getDescription()
	{
		// if no description, then return the empty string
		if ( description != null ) {
			// id, catalog and default text all stay null unless setDescription was called.
			return NLSUtil.getInstance().getMessage(description.id,description.catalog,description.defaultName);
		}
		else {
			return "";
		}
	}

	/**
	 * Get the localized Descriptive name.
	 * @return  the method's localized descriptive name.
	 */
	public String getDescriptiveName()
	{
		// if no descriptive name, then return the empty string
		if ( descriptiveName != null ) {
			return NLSUtil.getInstance().getMessage(descriptiveName.id,descriptiveName.catalog,descriptiveName.defaultName);
		}
		else {
			return "";
		}
	}

	/**
	 * Set the description information.
	 * @param  id Id to retrieve the localizable tip of the description.
	 * @param  catalog Catalog to retrieve the localizable tip of the description.
	 * @param  defValue Default value to display if a translation is not available for the description.
	 */
	public void setDescription( String id, String catalog, String defValue )
	{
		// All three fields are overwritten, including with nulls.
		description.id = id;
		description.catalog = catalog;
		description.defaultName = defValue;
	}

	/**
	 * Set the descriptive name information.
	 * @param  id Id to retrieve the localizable tip of the descriptive name.
	 * @param  catalog Catalog to retrieve the localizable tip of the descriptive name.
	 * @param  defValue Default value to display if a translation is not available for the name.
	 */
	public void setDescriptiveName( String id, String catalog, String defValue )
	{
		descriptiveName.id = id;
		descriptiveName.catalog = catalog;
		// A null default keeps the earlier one, so the method name set by the constructor survives
		// a DescriptiveName element without a DefaultValue.
		if ( defValue != null ) {
			descriptiveName.defaultName = defValue;
		}
	}
}
