/*
 * Copies each configuration entry whose name starts with "plugincustomization." into a preference
 * property set, keyed by the text after that prefix; undo removes those keys again. execute writes
 * only values that are new or changed. undo removes a key only while its stored value still equals
 * the one this configuration supplies, so a value that something else has since changed is left in
 * place.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.util.PropertyFileUtils;

import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;

public class PreferenceCommand extends AbstractCommand {

  // ----------------------------------------------------------------------------
  //
  // Class Attributes
  //
  // ----------------------------------------------------------------------------
  private static final String CLASS_NAME = PreferenceCommand.class.getName();

  /**
   * Example: the entry "plugincustomization.a.b/c" with value "1" stores key "a.b/c" with value
   * "1".
   */
  private static final String KEY = "plugincustomization.";

  // ----------------------------------------------------------------------------
  //
  // Instance Operations
  //
  // ----------------------------------------------------------------------------

  public void execute(Properties configuration) throws CoreException {
    getKey();
    LOGGER.entering(CLASS_NAME, "execute", (Object) configuration);

    List validProperties = getValidPropertiesStartsWith(configuration, KEY);
    for (int i = 0; i < validProperties.size(); i++) {
      String property = (String) validProperties.get(i);
      String value = getOperation(property, configuration);

      if (value != null) {
        String id = property.substring(property.indexOf(KEY) + KEY.length());
        // Only update the value if it does not already exist or the value has changed
        if (!value.equals(PropertyFileUtils.getProperties(2).getProperty(id))) {
          PropertyFileUtils.setProperty(2, id, value);        
        }
      }
    }

    LOGGER.exiting(CLASS_NAME, "execute");
  }

  public void undo(Properties configuration) throws CoreException {
    LOGGER.entering(CLASS_NAME, "undo", (Object) configuration);

    // Unlike execute, undo accepts a null configuration and does nothing.
    if (configuration == null) {
      LOGGER.exiting(CLASS_NAME, "undo");
      return;
    }

    List validProperties = getValidPropertiesStartsWith(configuration, KEY);
    for (int i = 0; i < validProperties.size(); i++) {
      String property = (String) validProperties.get(i);
      String value = getOperation(property, configuration);
      String id = property.substring(property.indexOf(KEY) + KEY.length());
      String installedValue = PropertyFileUtils.getProperties(2).getProperty(id);
      // Entries whose value is null are skipped, so no key is removed for them.
      if (value != null) {
        // only remove if the expected value matches the installed value for this feature
        if(value.equals(installedValue)){
          if(LOGGER.isLoggable(Level.FINE)) {
            String feature = configuration.getProperty("feature.name");
            LOGGER.logp(Level.FINE, CLASS_NAME, "undo", "Feature "+feature+" removing property "+id);
          }
          PropertyFileUtils.removeKey(2, id);
        }else{
            if(LOGGER.isLoggable(Level.FINE)) {
              String feature = configuration.getProperty("feature.name");
              LOGGER.logp(Level.FINE, CLASS_NAME, "undo", "Feature "+feature+" did not remove property "+id+" since the value does not match the expected value for this feature");
            }
        }
      }
    }

    LOGGER.exiting(CLASS_NAME, "undo");
  }
}
