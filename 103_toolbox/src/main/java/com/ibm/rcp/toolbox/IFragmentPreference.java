/*
 * Describes one named, string-valued fragment setting: its value and default, display name and
 * locale, and whether it is hidden, required or an enumeration. It can be saved to a memento and
 * cloned.
 */
package com.ibm.rcp.toolbox;

import java.util.Locale;

import org.eclipse.ui.IMemento;

public interface IFragmentPreference extends Comparable {

	public static final String PREFERENCE = "preference"; //$NON-NLS-1$

	public String getValue();

	public String getDataType();

    public void setValue(final String value);

	public String getDefault_value();

	public String getDisplay_name();

	public void setDisplay_name(String display_name);

	public Locale getLocale();

	public void setLocale( Locale locale );

	/**
	 * Stored enum values are index-matched with getEnumDisplayValues; mapEnum turns a label into
	 * the value at the same index.
	 */
	public String[] getEnumValues();

	public void setEnumValues(String[] enumValues);

	public String[] getEnumDisplayValues();

	public void setEnumDisplayValues(String[] enumDisplayValues);

	public boolean isEnum();

	public void setEnum(boolean enumer);

	public boolean isHidden();

	public void setHidden(final boolean hidden);

	public String getName();

	public boolean isRequired();

	public void setRequired(final boolean required);

	public IMemento save(IMemento memento);

	public IFragmentPreference clone();
}
