/*
 * Holds one named widget preference: a value that falls back to a default, a display name that
 * falls back to the name, optional enum values with display labels, a data type, and required and
 * hidden flags. Instances come from the no-argument or name constructors, from a DOM element, or
 * from copying another instance. save writes the value, display name, enum lists, data type and
 * the three flags as child elements, with the name as an attribute, under the same names the
 * element constructor reads back. Enum lists travel as comma-joined text in both directions, and
 * transform runs platform string-variable substitution on a value.
 */
package com.ibm.rcp.toolbox;

import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents a widget preference
 * 
 */
public class WidgetPreference implements Comparable<WidgetPreference> {
	/**
	 * The preference XML element.
	 */
	public static final String PREFERENCE = "preference"; //$NON-NLS-1$

	/**
	 * The value XML element.
	 */
	public static final String VALUE = "value"; //$NON-NLS-1$

	/**
	 * The displayName XML element.
	 */
	public static final String DISPLAY_NAME = "displayName"; //$NON-NLS-1$

	/**
	 * The enumValues XML element.
	 */
	public static final String ENUM_VALUES = "enumValues"; //$NON-NLS-1$

	/**
	 * The isEnum XML element.
	 */
	public static final String IS_ENUM = "isEnum"; //$NON-NLS-1$

	/**
	 * The isRequired XML element.
	 */
	public static final String IS_REQUIRED = "isRequired"; //$NON-NLS-1$

	/**
	 * The isHidden XML element.
	 */
	public static final String IS_HIDDEN = "isHidden"; //$NON-NLS-1$

	public static final String NAME = "name"; //$NON-NLS-1$

	public static final String ENUM_DISPLAY_VALUES = "enumDisplayValues"; //$NON-NLS-1$

	public static final String DATATYPE = "datatype"; //$NON-NLS-1$

	private String name;

	/**
	 * Starts empty rather than null, so getDisplayName falls back to the name until a real display
	 * name is set.
	 */
	private String displayName = ""; //$NON-NLS-1$

	/**
	 * Starts empty, so getValue returns "" rather than null for a preference whose value was never
	 * set.
	 */
	private String defaultValue = ""; //$NON-NLS-1$

	private String value;

	private boolean required;

	private boolean hidden;

	private boolean isEnum;

	private String[] enumValues;

	private String[] enumDisplayValues;
	
	private String dataType = ""; //$NON-NLS-1$
	
	/**
	 * Leaves value null, so getValue reports the default value until setValue is called.
	 */
	public WidgetPreference(String displayName, String name) {
		super();
		this.displayName = displayName;
		this.name = name;
	}

	public WidgetPreference() {
		super();
	}

	/**
	 * The enum arrays are cloned so the copy can be edited without touching the source's arrays.
	 * value is read through getValue, so an unset value in the source becomes the default in the
	 * copy: value null and default "x" give a copy whose value is "x". displayName is read from
	 * the field, so an empty display name stays empty rather than turning into the name.
	 */
	public WidgetPreference(WidgetPreference pref) {
		this.name = pref.getName();
		this.defaultValue = pref.getDefaultValue();
		this.displayName = pref.displayName;
		if(pref.getEnumValues() != null) {
			this.enumValues = pref.getEnumValues().clone();
		}
		this.value = pref.getValue();
		isEnum = pref.isEnum();
		required = pref.required;
		if(pref.enumDisplayValues != null) {
			this.enumDisplayValues = pref.enumDisplayValues.clone();
		}
		hidden = pref.hidden;
		dataType = pref.getDataType();
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Format is name::default::display::value::isEnum::dataType::required::count::, then the
		// items, then hidden. Example: enum values {a,b} and display values {A,B} give
		// ...::2::a::b::A::B::false. Display values that were never set are left out.
		StringBuffer sb = new StringBuffer();
		sb.append(getName());
		sb.append("::"); //$NON-NLS-1$
		sb.append(getDefaultValue());
		sb.append("::"); //$NON-NLS-1$
		sb.append(getDisplayName());
		sb.append("::"); //$NON-NLS-1$
		sb.append(getValue());
		sb.append("::"); //$NON-NLS-1$
		sb.append(isEnum());
		sb.append("::"); //$NON-NLS-1$
		sb.append(getDataType());
		sb.append("::"); //$NON-NLS-1$
		sb.append(isRequired());
		sb.append("::"); //$NON-NLS-1$
		if(this.getEnumValues() == null) {
			sb.append(0);
			sb.append("::"); //$NON-NLS-1$
		}
		else {
			sb.append(this.getEnumValues().length);
			sb.append("::"); //$NON-NLS-1$
			appendArray(sb, this.getEnumValues());
			// Display values are appended only when enum values exist. With no enum values, the
			// count 0 is written and any display values are dropped.
			if (this.getEnumDisplayValues() != null) {
				appendArray(sb, this.getEnumDisplayValues());
			}
		}
		sb.append(isHidden());
		return sb.toString();
	}

	/**
	 * Each item is followed by "::", including the last, so the next field in toString needs no
	 * separator of its own.
	 */
	private static void appendArray(StringBuffer sb, String[] ar) {
		for (int i = 0; i < ar.length; i++) {
			sb.append(ar[i]);
			sb.append("::"); //$NON-NLS-1$
		}
	}

	/**
	 * @param element
	 */
	public WidgetPreference(Element element) {
		// getElementsByTagName matches descendants at any depth. When several elements share a
		// tag, the loop keeps the last one, so with two value elements the second value wins.
		name = element.getAttribute(NAME);
		NodeList valuesList = element.getElementsByTagName(VALUE);
		Node value;
		for (int i = 0; i < valuesList.getLength(); i++) {
			value = valuesList.item(i);
			this.value = value.getTextContent();
		}
		NodeList displayNameList = element.getElementsByTagName(DISPLAY_NAME);
		Node displayName;
		for (int i = 0; i < displayNameList.getLength(); i++) {
			displayName = displayNameList.item(i);
			// textContent is available only in DOM3
			this.displayName = displayName.getTextContent();
		}
		NodeList datatypeList = element.getElementsByTagName(DATATYPE);
		Node datatypeNode;
		for (int i = 0; i < datatypeList.getLength(); i++) {
			datatypeNode = datatypeList.item(i);
			// textContent is available only in DOM3
			String data = datatypeNode.getTextContent();
			// Empty text is skipped, so the field keeps its earlier value, here "". save writes an
			// empty datatype element when the data type is "", and reading it back leaves ""
			// unchanged.
			if(data != null && data.length() > 0) {
				this.dataType = data;
			}
		}
		
		NodeList isEnumList = element.getElementsByTagName(IS_ENUM);
		Node isEnum;
		for (int i = 0; i < isEnumList.getLength(); i++) {
			isEnum = isEnumList.item(i);
			String data = isEnum.getTextContent();
			if(data != null && data.length() > 0) {
				// Boolean.valueOf yields true only for "true" in any letter case. Any other
				// non-empty text, such as "yes", sets the flag to false.
				this.isEnum = Boolean.valueOf(data).booleanValue();
			}
		}
		NodeList isRequiredList = element.getElementsByTagName(IS_REQUIRED);
		Node isRequired;
		for (int i = 0; i < isRequiredList.getLength(); i++) {
			isRequired = isRequiredList.item(i);
			String data = isRequired.getTextContent();
			if(data != null && data.length() > 0) {
				this.required = Boolean.valueOf(data).booleanValue();
			}
		}
		NodeList isHiddenList = element.getElementsByTagName(IS_HIDDEN);
		Node isHidden;
		for (int i = 0; i < isHiddenList.getLength(); i++) {
			isHidden = isHiddenList.item(i);
			String data = isHidden.getTextContent();
			if(data != null && data.length() > 0) {
				this.hidden = Boolean.valueOf(data).booleanValue();
			}
		}
		NodeList enumValuesList = element.getElementsByTagName(ENUM_VALUES);
		Node enumValues;
		for (int i = 0; i < enumValuesList.getLength(); i++) {
			enumValues = enumValuesList.item(i);
			String values = enumValues.getTextContent();
			if(values != null && values.length() > 0) {
				// StringTokenizer skips empty tokens, so "a,,b" gives {"a","b"} and the array is
				// sized by countTokens to match. A value that itself contains a comma comes back
				// as two entries.
				StringTokenizer tokenizer = new StringTokenizer(values, ",");
				this.enumValues = new String[tokenizer.countTokens()];
				for(int j = 0; tokenizer.hasMoreTokens(); j++) {
					this.enumValues[j] = tokenizer.nextToken();
				}
			}
		}
		NodeList enumDisplayValuesList = element.getElementsByTagName(ENUM_DISPLAY_VALUES);
		Node enumDisplayValuesNode;
		for (int i = 0; i < enumDisplayValuesList.getLength(); i++) {
			enumDisplayValuesNode = enumDisplayValuesList.item(i);
			String values = enumDisplayValuesNode.getTextContent();
			if(values != null && values.length() > 0) {
				StringTokenizer tokenizer = new StringTokenizer(values, ",");
				this.enumDisplayValues = new String[tokenizer.countTokens()];
				for(int j = 0; tokenizer.hasMoreTokens(); j++) {
					this.enumDisplayValues[j] = tokenizer.nextToken();
				}
			}
		}
	}

	/**
	 * Returns defaultValue whenever no value was set, so the result is null only when the default
	 * was set to null.
	 */
	public String getValue() {
		if (value == null)
			return defaultValue;
		if (value == null)
			return ""; //$NON-NLS-1$
		return value;

	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Both null and "" count as unset here, so the name is shown instead.
	 */
	public String getDisplayName() {
		if (displayName == null || displayName.equals("")) //$NON-NLS-1$
			return name;
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String[] getEnumValues() {
		return enumValues;
	}

	public String[] getEnumDisplayValues() {
		return enumDisplayValues;
	}

	public void setEnumValues(String[] values) {
		enumValues = values;
	}

	public void setEnumDisplayValues(String[] values) {
		enumDisplayValues = values;
	}

	public boolean isEnum() {
		return isEnum;
	}

	public void setEnum(boolean e) {
		isEnum = e;
	}

	public String getName() {
		return name;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * The enum children are created even when the arrays are null and are then left without text.
	 * The element constructor skips empty text, so null arrays read back as null.
	 */
	public IMemento save(IMemento memento){
		memento.putString(NAME, getName());
		IMemento _value = memento.createChild(VALUE);
		if (getValue() != null){
			_value.putTextData(getValue());
		}
		IMemento _displayName = memento.createChild(DISPLAY_NAME);
		if (getDisplayName() != null){
			_displayName.putTextData(getDisplayName());
		}

		IMemento _enumValues = memento.createChild(ENUM_VALUES);
		String[] enumValues = getEnumValues();
		if (enumValues != null){
			// Items are joined with "," and no trailing comma: {"a","b"} is written as "a,b",
			// which the element constructor splits back into two entries.
			StringBuffer buff = new StringBuffer();
			for(int i = 0; i < enumValues.length; i++){
				buff.append(enumValues[i]);
				if(i != enumValues.length -1){
					buff.append(","); //$NON-NLS-1$
				}
			}
			_enumValues.putTextData(buff.toString());
		}

		IMemento _enumDisplayValues = memento.createChild(ENUM_DISPLAY_VALUES);
		String[] enumDisplayValues = getEnumDisplayValues();
		if (enumDisplayValues != null){
			StringBuffer buff = new StringBuffer();
			for(int i = 0; i < enumDisplayValues.length; i++){
				buff.append(enumDisplayValues[i]);
				if(i != enumDisplayValues.length -1){
					buff.append(","); //$NON-NLS-1$
				}
			}
			_enumDisplayValues.putTextData(buff.toString());
		}
		// The data type and the three flags are always written. Each flag is written as "true" or
		// "false", which the element constructor parses back with Boolean.valueOf.
		memento.createChild(DATATYPE).putTextData(getDataType());
		memento.createChild(IS_ENUM).putTextData(Boolean.toString(isEnum()));
		memento.createChild(IS_REQUIRED).putTextData(Boolean.toString(isRequired()));
		memento.createChild(IS_HIDDEN).putTextData(Boolean.toString(isHidden()));
		return memento;
	}

	/*
	 * @see java.lang.Object#clone()
	 */
	public WidgetPreference clone() {
		// Delegates to the copy constructor, so a clone has its own enum arrays and takes the
		// default as its value when none was set.
		return new WidgetPreference(this);
	}

	/*
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(WidgetPreference pref) {
		// This side uses the raw field and the other side uses getDisplayName, which falls back to
		// the name. Case is ignored, so "alpha" sorts before "Beta". If this side's display name
		// is null, the result is 0 whatever the other preference holds.
		if (this.displayName != null) {
			return this.displayName.compareToIgnoreCase(pref.getDisplayName());
		}
		return 0;
	}

	/**
	 * @return Returns the dataType.
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * @param dataType The dataType to set.
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	
	public static String transform(String value){
		IStringVariableManager svm = VariablesPlugin.getDefault()
				.getStringVariableManager();
		try {
			// Passing true makes an undefined variable raise CoreException. The catch then prints
			// the trace and returns the input unchanged, so callers always get a string back.
			return svm.performStringSubstitution(value,true);
		} catch (CoreException ex) {
			ex.printStackTrace();
			return value;
		}		
	}
	
}
