/*
 * Converts gadget user preferences between the Shindig gadgets handler API form and the toolbox
 * WidgetPreference form. It also turns widget preferences into a name-to-value map whose values
 * are typed by each preference's data type. Conversion to widget form copies fields into new
 * OpenSocialUserPref objects, while conversion back wraps each widget preference in a view that
 * reads from it. The reverse conversion and the value map both resolve data type strings through
 * the same case-insensitive lookup. It also recognises module directory URLs and extracts the
 * embedded gadget URL from them.
 */
package com.ibm.rcp.opensocial.container.opensocial;

import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.EnumValuePair;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.UserPref;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.UserPrefDataType;

public class OpenSocialUtils {
  /** Logger for this class */
  private final static Logger logger = ContainerPlugin.getLogger();
  private final static String CLAZZ = OpenSocialUtils.class.getName();

  public static boolean isModuleDirectoryUrl(String url) {
    if (null == url) {
      return false;
    }
    if ((url.indexOf("synd=open") > 0 && url.indexOf("url=") > 0) 
        || (url.indexOf("moduleurl=") > 0)) {
      return true;
    }
    return false;
  }

  /**
   * Takes the text after the first "url=" up to the next & or the end of the string, then passes
   * it through FragmentUtils.urlDecode. Because "moduleurl=" contains "url=", both URL forms
   * handle the same way: for "...?moduleurl=a%2Fb&x=1" the extracted text is "a%2Fb".
   */
  public static String getModuleURL(String url) {
    int index = url.indexOf("url=") + 4;
    int maxIndex = url.indexOf("&", index);
    if (maxIndex == -1) {
      maxIndex = url.length();
    }
    String moduleurl = url.substring(index, maxIndex);
    return FragmentUtils.urlDecode(moduleurl);
  }

  /**
   * Transforms all the given OpenSocial user preferences into Widget preferences
   */
  public static OpenSocialUserPref[] transformUserPrefToWidgetPreference(
    Map<String, UserPref> userPrefMap) {

    // The result order follows the map's key iteration order.
    List<OpenSocialUserPref> result = new ArrayList<OpenSocialUserPref>(userPrefMap.size());
    for (String prefName : userPrefMap.keySet()) {
      UserPref userPref = userPrefMap.get(prefName);
      OpenSocialUserPref userPrefImpl = new OpenSocialUserPref(userPref.getDisplayName(), userPref
        .getName());
      userPrefImpl.setDefaultValue(userPref.getDefaultValue());
      userPrefImpl.setRequired(userPref.getRequired());
      // The data type is stored as the lower-cased constant name, so HIDDEN becomes "hidden", and
      // the hidden flag is set alongside it.
      userPrefImpl.setDataType(userPref.getDataType().toString().toLowerCase());
      userPrefImpl.setHidden(userPref.getDataType().equals(UserPrefDataType.HIDDEN));

      List<EnumValuePair> enumValues = userPref.getOrderedEnumValues();
      // The enum flag depends only on having at least one enum value, not on the data type.
      // Display values and values go into parallel arrays, so index i of each describes the same
      // entry.
      if (enumValues != null && enumValues.size() > 0) {

        String[] displayValues = new String[enumValues.size()];
        String[] values = new String[enumValues.size()];
        int i = 0;
        for (EnumValuePair enumValue : enumValues) {
          displayValues[i] = enumValue.getDisplayValue();
          values[i] = enumValue.getValue();
          i++;
        }

        userPrefImpl.setEnumDisplayValues(displayValues);
        userPrefImpl.setEnumValues(values);
        userPrefImpl.setEnum(true);
      } else {
        userPrefImpl.setEnum(false);
      }
      result.add(userPrefImpl);
    }

    return result.toArray(new OpenSocialUserPref[0]);
  }

  /** Transforms widget preferences into OpenSocial UserPref */
  public static Map<String, UserPref> transformWidgetPreferenceToUserPref(
    WidgetPreference[] widgetPrefs) {

    // Keyed by preference name, so a later preference with a duplicate name replaces an earlier
    // one.
    Map<String, UserPref> userPrefs = new HashMap<String, UserPref>(widgetPrefs.length);
    for (WidgetPreference widgetPref : widgetPrefs) {
      // Wraps rather than copies, so later edits to the widget preference show through, except for
      // enum values once they have been read.
      UserPref preference = new InternalUserPref(widgetPref);
      userPrefs.put(preference.getName(), preference);
    }
    return userPrefs;
  }

  /**
   * Matches each constant's toString case-insensitively, so "list" finds LIST; an unrecognised
   * string falls back to STRING.
   */
  private static UserPrefDataType getOSDataType(String dataTypeValue) {
    for (UserPrefDataType type : UserPrefDataType.values()) {
      if (dataTypeValue.equalsIgnoreCase(type.toString())) {
        return type;
      }
    }
    return UserPrefDataType.STRING;
  }

  /**
   * Converts the stored string to the Java type that fits the data type. On a parse failure it
   * logs a warning and returns the original string, so callers may receive a String for any type.
   */
  private static Object getUserPrefValue(UserPrefDataType type, String value) {
    switch (type) {
    case LIST:
      try {
        // Pattern.quote makes | a literal separator instead of regex alternation, so "a|b|c"
        // becomes [a, b, c].
        return Arrays.asList(value.split(Pattern.quote("|")));
      } catch (Exception e) {
        logger.logp(Level.WARNING, CLAZZ, "getUserPrefValue",
          MessageKeys.CONTAINER_PARSE_PREF_LIST, new String[] { value, e.getMessage() });
        return value;
      }
    case NUMBER:
      try {
        // Only whole integers parse: "3.5" or "" throws NumberFormatException and ends in the
        // logged string return.
        return Integer.parseInt(value);
      } catch (Exception e) {
        logger.logp(Level.WARNING, CLAZZ, "getUserPrefValue",
          MessageKeys.CONTAINER_PARSE_PREF_INTEGER, new String[] { value, e.getMessage() });
        return value;
      }
    case BOOL:
      try {
        // parseBoolean yields true only for "true" in any case; other text such as "yes" becomes
        // false rather than failing.
        return Boolean.parseBoolean(value);
      } catch (Exception e) {
        logger.logp(Level.WARNING, CLAZZ, "getUserPrefValue",
          MessageKeys.CONTAINER_PARSE_PREF_BOOLEAN, new String[] { value, e.getMessage() });
        return value;
      }
    case STRING:
    default:
      return value;
    }
  }

  public static Map<String, Object> getUserPreferences(WidgetPreference[] widgetPreferences) {

    // A null array gives an empty map instead of failing.
    if (widgetPreferences == null) {
      return new HashMap<String, Object>(0);
    }

    Map<String, Object> userPreferences = new HashMap<String, Object>(widgetPreferences.length);

    for (WidgetPreference pref : widgetPreferences) {
      // For duplicate names, the last preference's value is kept.
      userPreferences.put(pref.getName(), getUserPrefValue(getOSDataType(pref.getDataType()), pref
        .getValue()));
    }

    return userPreferences;
  }

  /**
   * An immutable pair of display value and value, handed out by InternalUserPref.
   */
  private static class InternalEnumValuePair implements EnumValuePair {

    private String displayValue;
    private String value;

    public InternalEnumValuePair(String displayValue, String value) {
      this.displayValue = displayValue;
      this.value = value;
    }

    public String getDisplayValue() {
      return displayValue;
    }

    public String getValue() {
      return value;
    }
  }

  private static class InternalUserPref implements UserPref {
    private WidgetPreference widgetPref;
    private List<EnumValuePair> orderedEnumValues;

    public InternalUserPref(WidgetPreference widgetPref) {
      this.widgetPref = widgetPref;
    }

    public UserPrefDataType getDataType() {
      return getOSDataType(widgetPref.getDataType());
    }

    public String getDefaultValue() {
      return widgetPref.getDefaultValue();
    }

    public String getDisplayName() {
      return widgetPref.getDisplayName();
    }

    public String getName() {
      return widgetPref.getName();
    }

    /**
     * Builds the pairs on the first call and caches them, so later changes to the widget
     * preference's enum arrays are not reflected. Display values are paired with values by index,
     * so the display array must be at least as long as the value array.
     */
    public List<EnumValuePair> getOrderedEnumValues() {
      if (orderedEnumValues == null) {
        String[] enumsDisplayValues = widgetPref.getEnumDisplayValues();
        String[] enumsValues = widgetPref.getEnumValues();
        List<EnumValuePair> enumValues = new ArrayList<EnumValuePair>(enumsValues.length);
        for (int i = 0; i < enumsValues.length; i++) {
          enumValues.add(new InternalEnumValuePair(enumsDisplayValues[i], enumsValues[i]));
        }
        orderedEnumValues = enumValues;
      }
      return orderedEnumValues;
    }

    public boolean getRequired() {
      return widgetPref.isRequired();
    }
  }
}
