/*
 * Builds a gadget user preference from a UserPref DOM element. It reads the name, display name,
 * default value, required flag, value and data type, and for the enum type it collects each
 * EnumValue child's value and display value in document order. The same key constants are reused
 * by save, which writes these fields to an Eclipse memento with one child per enum value. The two
 * setter overrides pass a value to the superclass only where it differs from what is already held.
 */
package com.ibm.rcp.opensocial.container.opensocial;

import com.ibm.rcp.toolbox.WidgetPreference;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Container UserPref. Represents a UserPref from opensocial gadget.
 */
public class OpenSocialUserPref extends WidgetPreference {

  /**
   * Attribute and memento keys shared by the element constructor and save, so changing one changes
   * both the accepted XML and the saved key names.
   */
  public static final String NAME = "name"; //$NON-NLS-1$
  public static final String DISPLAY_NAME = "display_name"; //$NON-NLS-1$
  public static final String DEFAULT_VALUE = "default_value"; //$NON-NLS-1$
  public static final String REQUIRED = "required"; //$NON-NLS-1$
  public static final String DATATYPE = "datatype"; //$NON-NLS-1$
  public static final String ENUM = "enum"; //$NON-NLS-1$
  public static final String ENUM_VALUE = "EnumValue"; //$NON-NLS-1$
  public static final String ENUM_DISPLAY_VALUE = "display_value"; //$NON-NLS-1$
  public static final String HIDDEN = "hidden"; //$NON-NLS-1$
  public static final String VALUE = "value"; //$NON-NLS-1$

  public OpenSocialUserPref(OpenSocialUserPref openSocialUserPref) {
    super(openSocialUserPref);
  }

  /**
   * Constructor. Creates a preference with default type string
   * 
   * @param displayName
   *          The display name
   * @param name
   *          The name
   */
  public OpenSocialUserPref(String displayName, String name) {
    super(displayName, name);

  }

  /**
   * Create a new instance using an element
   * 
   * @param userPrefElt
   *          element of the userPrefs
   */
  public OpenSocialUserPref(Element userPrefElt) {
    // The name attribute must be present because its node is read directly, unlike display_name
    // and default_value, which go through getAttrib and become null when absent.
    super(getDisplayName(userPrefElt), userPrefElt.getAttributes().getNamedItem(
      NAME).getNodeValue());
    setDefaultValue(getAttrib(userPrefElt, DEFAULT_VALUE));
    // The flag is set only when Boolean.valueOf reads the attribute as true, in any case; "yes" or
    // a missing attribute leaves it untouched.
    if (userPrefElt.getAttributes().getNamedItem(REQUIRED) != null) {
      if (Boolean.valueOf(userPrefElt.getAttributes().getNamedItem(REQUIRED).getNodeValue())) {
        setRequired(true);
      }
    }
    Node valueNode = userPrefElt.getAttributes().getNamedItem(VALUE);
    // A missing value attribute is stored as the empty string rather than null.
    if (valueNode == null) {
      setValue("");
    } else {
      setValue(valueNode.getNodeValue());
    }
    Node datatypeNode = userPrefElt.getAttributes().getNamedItem(DATATYPE);
    if (datatypeNode != null) {
      setDataType(datatypeNode.getNodeValue());
    }

    // Enum and hidden are matched against the raw attribute text, so the match is case-sensitive:
    // "Enum" sets the data type but neither flag.
    if (datatypeNode != null && datatypeNode.getNodeValue().equals(ENUM)) {
      setEnum(true);
      NodeList enumValueList = userPrefElt.getChildNodes();
      List<String> enumValueString = new LinkedList<String>();
      List<String> enumDisplayValueString = new LinkedList<String>();

      // Only children named EnumValue count, and other nodes are skipped, so the two lists stay
      // aligned by index. For <EnumValue value="a"/><EnumValue value="b" display_value="Bee"/> the
      // values are [a, b] and the display values are [a, Bee].
      for (int i = 0; i < enumValueList.getLength(); i++) {
        Node enumValueElt = userPrefElt.getChildNodes().item(i);
        if (enumValueElt.getNodeName().equals(ENUM_VALUE)) {
          // Enum nodes
          String enumValue = getUserPrefEnumValue(enumValueElt);
          enumValueString.add(enumValue);
          enumDisplayValueString.add(getUserPrefEnumDisplayValue(enumValueElt, enumValue));
        }
      }

      setEnumValues(enumValueString.toArray(new String[0]));
      // Calls the superclass setter directly, skipping this class's merging override, so the
      // parsed display values are stored as read.
      super.setEnumDisplayValues(enumDisplayValueString.toArray(new String[0]));
    } else if (datatypeNode != null && datatypeNode.getNodeValue().equals(HIDDEN)) {
      setHidden(true);
    }
  }

  /**
   * Expects the EnumValue node to carry a value attribute.
   */
  static String getUserPrefEnumValue(Node enumValueElt) {
    return enumValueElt.getAttributes().getNamedItem(VALUE).getNodeValue();
  }

  /**
   * Falls back to the enum value itself when display_value is absent.
   */
  static String getUserPrefEnumDisplayValue(Node enumValueElt, String enumValue) {
    Node enumDisplayNode = enumValueElt.getAttributes().getNamedItem(ENUM_DISPLAY_VALUE);
    String enumDisplayValue = null;
    if (enumDisplayNode == null) {
      enumDisplayValue = enumValue;
    } else {
      enumDisplayValue = enumDisplayNode.getNodeValue();
    }
    return enumDisplayValue;
  }

  static String getDisplayName(Element userPrefElt) {
    return getAttrib(userPrefElt, DISPLAY_NAME);
  }

  /**
   * Returns null when the node has no attribute map or lacks the attribute, so callers can treat
   * absence as null.
   */
  private static String getAttrib(Node node, String attrName) {
    NamedNodeMap attrs = node.getAttributes();
    if (attrs == null) {
      return null;
    }
    Node n = attrs.getNamedItem(attrName);
    if (n == null) {
      return null;
    }
    return n.getNodeValue();
  }

  @Override
  public void setDisplayName(String displayName) {
    // Skips the superclass call when the name is unchanged, including null to null; a change from
    // non-null to null still goes through because equals returns false.
    String oldDisplayName = getDisplayName();
    if ((oldDisplayName == null && displayName != null)
        || (oldDisplayName != null && !oldDisplayName.equals(displayName))) {
      super.setDisplayName(displayName);
    }
  }

  @Override
  public void setEnumDisplayValues(String[] enumDisplayValues) {
    // Merges index by index: an entry comes from the new array when the old array is too short
    // there or the entries differ, otherwise the current value is kept. The result always has the
    // new array's length, so a shorter new array trims the list.
    String[] oldEnumDisplayValues = getEnumDisplayValues();
    int oldEnumDisplayValuesLength = 0;
    if (oldEnumDisplayValues != null) {
      oldEnumDisplayValuesLength = oldEnumDisplayValues.length;
    }

    String[] newEnumDisplayValues = new String[enumDisplayValues.length];
    for (int i = 0; i < newEnumDisplayValues.length; i++) {
      if ((oldEnumDisplayValuesLength <= i)
          || (oldEnumDisplayValues[i] == null && enumDisplayValues[i] != null)
          || (oldEnumDisplayValues[i] != null && !enumDisplayValues[i].equals(oldEnumDisplayValues[i]))) {
        newEnumDisplayValues[i] = enumDisplayValues[i];
      } else {
        newEnumDisplayValues[i] = getEnumDisplayValues()[i];
      }
    }
    super.setEnumDisplayValues(newEnumDisplayValues);
  }

  @Override
  public WidgetPreference clone() {
    // Copies through the copy constructor so that the clone remains an OpenSocialUserPref.
    return new OpenSocialUserPref(this);
  }

  /**
   * Uses the same key names that the element constructor reads, with required written as "true" or
   * "false".
   */
  public IMemento save(IMemento memento) {
    memento.putString(NAME, this.getName());
    memento.putString(DEFAULT_VALUE, this.getDefaultValue());
    memento.putString(DATATYPE, this.getDataType());
    memento.putString(DISPLAY_NAME, super.getDisplayName());
    memento.putString(REQUIRED, Boolean.toString(this.isRequired()));
    memento.putString(VALUE, this.getValue());

    // For enum preferences, writes one EnumValue child per enum value, pairing it with the display
    // value at the same index; the display array must therefore be at least as long as the value
    // array.
    if (this.getDataType().equals(ENUM)) {
      for (int i = 0; i < this.getEnumValues().length; i++) {
        IMemento userPrefChildElt = memento.createChild(ENUM_VALUE);
        userPrefChildElt.putString(VALUE, this.getEnumValues()[i]);
        userPrefChildElt.putString(ENUM_DISPLAY_VALUE, super.getEnumDisplayValues()[i]);
      }
    }
    return memento;
  }
}
