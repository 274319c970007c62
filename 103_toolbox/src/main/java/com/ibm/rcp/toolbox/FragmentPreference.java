/*
 * Describes one configurable preference of a fragment: its name, current and default value,
 * display name, data type, enum values with display labels, and required, hidden and locale
 * settings. It converts to and from three forms: a "::"-separated string (toString and the String
 * constructor), a DOM element (the Element constructor) and an IMemento (save). The child tag
 * names that save writes match the ones the Element constructor reads. Cloning goes through the
 * copy constructor. The value and display name readers fall back to the default value and to the
 * name.
 */
package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.util.LocaleUtils;

import java.util.Locale;
import java.util.StringTokenizer;

import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentPreference implements IFragmentPreference {
    public static final String VALUE = "value"; //$NON-NLS-1$
    public static final String DISPLAY_NAME = "displayName"; //$NON-NLS-1$
    public static final String ENUM_VALUES = "enumValues"; //$NON-NLS-1$
    public static final String IS_ENUM = "isEnum"; //$NON-NLS-1$
    public static final String IS_REQUIRED = "isRequired"; //$NON-NLS-1$
    public static final String IS_HIDDEN = "isHidden"; //$NON-NLS-1$   
    public static final String NAME = "name"; //$NON-NLS-1$
    public static final String DATATYPE = "datatype"; //$NON-NLS-1$
    public static final String ENUM_DISPLAY_VALUES = "enumDisplayValues"; //$NON-NLS-1$
    public static final String LOCALE = "locale"; //$NON-NLS-1$
    
    protected String name;
    protected String dataType = ""; //$NON-NLS-1$
    protected String display_name = ""; //$NON-NLS-1$
    /**
     * getValue returns this whenever value is null.
     */
    protected String default_value = ""; //$NON-NLS-1$
    /**
     * Null means unset; getValue then reports default_value instead.
     */
    protected String value;
    protected boolean required;
    protected boolean hidden;
    protected boolean isEnum;
    protected String[] enumValues;
    protected String[] enumDisplayValues;
    protected Locale locale;
    /**
     * Leaves the enum arrays null, so toString writes a count of 0 for them.
     */
    public FragmentPreference(String display_name, String name) {
        this.display_name = display_name;
        this.name = name;
    }

    /**
     * Unlike the two-argument constructor, this sets empty enum arrays, so callers can read their
     * length.
     */
    public FragmentPreference(String display_name, String name, String value) {
        this.display_name = display_name;
        this.name = name;
        this.value = value;
        isEnum = false;
        enumValues = new String[0];
        enumDisplayValues = new String[0];
    }

    // for cloning
    protected FragmentPreference() {
    }

    public FragmentPreference(FragmentPreference oPref) {
        // Value is copied through getValue, which returns default_value when value is null.
        // Example: a null value with default "5" gives a copy whose value is "5". Display name is
        // copied from the field, so an empty one stays empty.
        name = oPref.getName();
        default_value = oPref.getDefault_value();
        display_name = oPref.display_name;
        // Only array references are copied, so the copy and the original share the same enum value
        // and display value arrays.
        enumValues = oPref.getEnumValues();
        value = oPref.getValue();
        isEnum = oPref.isEnum();
        dataType = oPref.getDataType();
        this.required = oPref.required;
        this.enumDisplayValues = oPref.enumDisplayValues;
        this.hidden = oPref.hidden;
        this.locale = oPref.getLocale();
    }
    /**
     * Parses the "::" form in this order: name, default value, display name, value, isEnum,
     * dataType, required, enum count, that many enum values, then that many display values.
     * StringTokenizer splits on each ':' and skips empty tokens, so an empty field or one
     * containing ':' shifts the rest. Too few tokens throw NoSuchElementException. Hidden and
     * locale are not read.
     */
    public FragmentPreference(String str) {
        StringTokenizer st = new StringTokenizer(str,"::"); //$NON-NLS-1$
        name = st.nextToken();
        default_value = st.nextToken();
        display_name = st.nextToken();
        value = st.nextToken();
        isEnum = new Boolean(st.nextToken()).booleanValue();
        dataType = st.nextToken();
        required = new Boolean(st.nextToken()).booleanValue();

        int numEnumValues = new Integer(st.nextToken()).intValue();
        enumValues = new String[numEnumValues];
        for (int i = 0; i < numEnumValues; i++) {
            enumValues[i] = st.nextToken();
        }
        enumDisplayValues = new String[numEnumValues];
        for (int i = 0; i < numEnumValues; i++) {
            enumDisplayValues[i] = st.nextToken();
        }
    }

    @Override
    public String toString() {
        // Example: name "size", default "1", display "Size", value "2", not enum, data type "int",
        // not required and null enum values give "size::1::Size::2::false::int::false::0::false".
        // Getters are used, so a null value writes the default and an empty display name writes
        // the name.
        StringBuffer str = new StringBuffer();
        str.append(this.getName());
        str.append("::"); //$NON-NLS-1$
        str.append(this.getDefault_value());
        str.append("::"); //$NON-NLS-1$
        str.append(this.getDisplay_name());
        str.append("::"); //$NON-NLS-1$
        str.append(this.getValue());
        str.append("::"); //$NON-NLS-1$
        str.append(this.isEnum());
        str.append("::"); //$NON-NLS-1$
        str.append(this.getDataType());
        str.append("::"); //$NON-NLS-1$
        str.append(this.isRequired());
        str.append("::"); //$NON-NLS-1$

        if (this.getEnumValues() == null) {
            str.append (0);
            str.append("::"); //$NON-NLS-1$
        } else {
            str.append(this.getEnumValues().length);
            str.append("::"); //$NON-NLS-1$
            appendArray(str, this.getEnumValues());
            appendArray(str, this.getEnumDisplayValues());
        }
        // The hidden flag is appended after the enum data; the String constructor stops reading
        // before it.
        str.append(this.isHidden());
        return str.toString();
    }
    
    /**
     * Each entry is followed by "::", including the last one, so the next field starts after a
     * separator.
     */
    private static void appendArray(StringBuffer str, String[] v) {
        for (int i = 0; i < v.length; i++) {
            str.append(v[i]);
            str.append("::"); //$NON-NLS-1$
        }
    }

    /**
     * Every field is optional. For a repeated tag the last one read wins, and getElementsByTagName
     * also matches nested descendants.
     */
    public FragmentPreference(Element element) {
        name = element.getAttribute(NAME);
        NodeList values = element.getElementsByTagName(VALUE);
        for (int j = 0; j < values.getLength(); j++) {
            Element valueElement = (Element)values.item(j);
            // Text content is taken as is, so an empty value element sets value to "" and getValue
            // no longer falls back to the default.
            value = valueElement.getTextContent();
        }

        NodeList displayNames = element.getElementsByTagName(DISPLAY_NAME);
        for (int j = 0; j < displayNames.getLength(); j++) {
            Element displayNameElement = (Element)displayNames.item(j);
            display_name = displayNameElement.getTextContent();
        }

        NodeList datatypes = element.getElementsByTagName(DATATYPE);
        for (int j = 0; j < datatypes.getLength(); j++) {
            Element datatypeElement = (Element)datatypes.item(j);
            String s = datatypeElement.getTextContent();
            if (s != null && s.length() > 0) {
                dataType = s;
            }
        }
        
        NodeList isenums = element.getElementsByTagName(IS_ENUM);
        for (int j = 0; j < isenums.getLength(); j++) {
            Element isenumElement = (Element)isenums.item(j);
            String s = isenumElement.getTextContent();
            // Blank text keeps the current flag. Any other text counts as true only when it equals
            // "true", ignoring case.
            if (s != null && s.length() > 0) {
                isEnum = new Boolean(s).booleanValue();
            }
        }
        NodeList isRequireds = element.getElementsByTagName(IS_REQUIRED);
        for (int j = 0; j < isRequireds.getLength(); j++) {
            Element isRequiredElement = (Element)isRequireds.item(j);
            String s = isRequiredElement.getTextContent();
            if (s != null && s.length() > 0) {
                required = new Boolean(s).booleanValue();
            }
        }
        
        NodeList isHiddens = element.getElementsByTagName(IS_HIDDEN);
        for (int j = 0; j < isHiddens.getLength(); j++) {
            Element isHiddenElement = (Element)isHiddens.item(j);
            String s = isHiddenElement.getTextContent();
            if (s != null && s.length() > 0) {
                hidden = new Boolean(s).booleanValue();
            }
        }
        
        NodeList locales = element.getElementsByTagName(LOCALE);
        for (int j = 0; j < locales.getLength(); j++) {
            Element localeElement = (Element)locales.item(j);
            String s = localeElement.getTextContent();
            if (s != null && s.length() > 0) {
                this.locale = LocaleUtils.toLocale(s);
            }
        }
              
        NodeList enumValuess = element.getElementsByTagName(ENUM_VALUES);
        for (int j = 0; j < enumValuess.getLength(); j++) {
            Element enumValuesElement = (Element)enumValuess.item(j);
            String s = enumValuesElement.getTextContent();
            if (s != null && s.length() > 0) {
                // Splits on commas and skips empty tokens, so "a,,b" yields {"a","b"}. A value
                // containing a comma comes back as more than one entry after a save and reload.
                StringTokenizer st = new StringTokenizer(s, ","); //$NON-NLS-1$
                enumValues = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens()) {
                    enumValues[i] = st.nextToken();
                    i++;
                }
            }
        }
        
        NodeList enumDisplayValuess = element.getElementsByTagName(ENUM_DISPLAY_VALUES);
        for (int j = 0; j < enumDisplayValuess.getLength(); j++) {
            Element enumDisplayValuesElement = (Element)enumDisplayValuess.item(j);
            String s = enumDisplayValuesElement.getTextContent();
            if (s != null && s.length() > 0) {
                StringTokenizer st = new StringTokenizer(s, ","); //$NON-NLS-1$
                enumDisplayValues = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens()) {
                    enumDisplayValues[i] = st.nextToken();
                    i++;
                }
            }
        }
    }

    public String getValue() {
    	// A null value falls back to the default value, which may itself be null.
    	if (value == null) {
    		return default_value;
    	}
    	if (value == null) {
    		return ""; //$NON-NLS-1$
    	}
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefault_value() {
        return default_value;		
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;		
    }
    
    public Locale getLocale() {
        return this.locale;
    }
    
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
    
    public String getDisplay_name() {
        // Falls back to the internal name when the display name is null or empty.
        if (display_name == null || display_name.equals("")) { //$NON-NLS-1$
            return name;
        }
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }


    public String[] getEnumValues() {
        return enumValues;
    }
    
    public String[] getEnumDisplayValues() {
        return enumDisplayValues;
    }

    public void setEnumValues(String[] enumValues) {
        this.enumValues = enumValues;
    }
    
    public void setEnumDisplayValues(String[] enumDisplayValues) {
        this.enumDisplayValues = enumDisplayValues;
    }


    public boolean isEnum() {
        return isEnum;
    }

    public void setEnum(boolean isEnum) {
        this.isEnum = isEnum;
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

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String datatype) {
        dataType = datatype;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.toolbox.IFragmentPreference#save(org.eclipse.ui.IMemento)
     */
    public IMemento save(IMemento memento) {
        memento.putString(NAME, getName());
        IMemento valueChildMemento = memento.createChild(VALUE);
        // getValue returns the default when value is null, so the text is left out only when both
        // are null. The child element is created either way.
        if (getValue() != null) {
            valueChildMemento.putTextData(getValue());
        }
        IMemento displayNameChildMemento = memento.createChild(DISPLAY_NAME);
        if (getDisplay_name() != null) {
            displayNameChildMemento.putTextData(getDisplay_name());
        }
        IMemento enumValuesChildMemento = memento.createChild(ENUM_VALUES);
        String[] values = getEnumValues();
        // Joined with commas and no trailing comma, matching the split in the Element constructor.
        // A null array leaves the child empty.
        if (values != null) {
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
                s.append(values[i]);
                if (i != values.length - 1) {
                    s.append(","); //$NON-NLS-1$
                }
            }
            enumValuesChildMemento.putTextData(s.toString());
        }
        
        IMemento enumDisplayValuesChildMemento = memento.createChild(ENUM_DISPLAY_VALUES);
        String[] displayValues = getEnumDisplayValues();
        if (displayValues != null) {
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < displayValues.length; i++) {
                s.append(displayValues[i]);
                if (i != displayValues.length - 1) {
                    s.append(","); //$NON-NLS-1$
                }
            }
            enumDisplayValuesChildMemento.putTextData(s.toString());
        }
        
        IMemento dataTypeChildMemento = memento.createChild(DATATYPE);
        dataTypeChildMemento.putTextData(getDataType());
        
        // The locale element is written only when a locale is set, using Locale.toString.
        String pLocaleStr = getLocale() != null ? getLocale().toString() : null;
        if (pLocaleStr != null) {
            IMemento localeChildMemento = memento.createChild(LOCALE);
            localeChildMemento.putTextData(pLocaleStr);
        }
        
        // Flags are written as "true" or "false", which the Element constructor parses back.
        IMemento isEnumChildMemento = memento.createChild(IS_ENUM);
        isEnumChildMemento.putTextData(Boolean.toString(isEnum()));
        
        IMemento isRequiredChildMemento = memento.createChild(IS_REQUIRED);
        isRequiredChildMemento.putTextData(Boolean.toString(isRequired()));
        
        IMemento isHiddenChildMemento = memento.createChild(IS_HIDDEN);
        isHiddenChildMemento.putTextData(Boolean.toString(isHidden()));
        
        return memento;
    }
    

    @Override
    public IFragmentPreference clone() {
        // Returns a new object built by the copy constructor, so scalar fields are independent but
        // the enum arrays are shared with this one.
        return new FragmentPreference(this);
    }
    
    /**
     * Copies the same way as FragmentInstanceData.clonePrefs, one clone per element; an empty
     * array yields an empty array.
     */
    public static IFragmentPreference[] clone(IFragmentPreference[] oPrefs) {
        IFragmentPreference[] nPrefs = new IFragmentPreference[oPrefs.length];
        for (int i = 0; i < oPrefs.length; i++) {
            nPrefs[i] = oPrefs[i].clone();
        }
        return nPrefs;

    }
    /**
     * Returns the display name, or its name fallback, of the first preference whose name equals
     * key, or "" when none matches.
     */
    public static String getDisplayName(IFragmentPreference[] prefs, String key) {
        for (int i = 0; i < prefs.length; i++) {
            if (prefs[i].getName().equals(key)) {
                return prefs[i].getDisplay_name();
            }
        }
        return ""; //$NON-NLS-1$
    }
    
    public int compareTo(Object o) {
        // Compares this object's raw display_name field, not its name fallback, with the other's
        // getDisplay_name, ignoring case; "alpha" against "Beta" is negative. A null field or an
        // argument that is not a preference compares as equal.
        if (display_name == null) {
            return 0;
        }
        if (o instanceof IFragmentPreference) {
            return display_name.compareToIgnoreCase(((IFragmentPreference)o).getDisplay_name());
        }
        return 0;
    }

}
