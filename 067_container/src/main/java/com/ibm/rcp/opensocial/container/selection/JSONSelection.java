/*
 * Wraps a JSON string from the browser as an Eclipse ISelection held as a JSONArray. The
 * constructor always turns its input into an array: a parsed JSON list is copied in, any other
 * parsed value becomes a one-element array, and text that parses to null is kept as one raw string
 * element. Equality and hashing go by that array alone.
 */
package com.ibm.rcp.opensocial.container.selection;

import com.google.common.base.Objects;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.eclipse.jface.viewers.ISelection;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * This class serves as an ISelection because the browser and container know the JSON representation
 * of objects in the selection, instead of the actual objects themselves.
 */
public class JSONSelection implements ISelection {

  /** Logger */
  private static final Logger logger = ContainerPlugin.getLogger();

  /**
   * The JSONArray that actually represents the selection.
   */
  private JSONArray selection;

  public JSONSelection(String selection) {
    try {
      // Through json-simple, "[1,2]" yields a List and so the array [1,2], while "{\"a\":1}"
      // yields a map and so the one-element array [{"a":1}].
      Object jsonObj = JSONValue.parse(selection);

      if (jsonObj != null) {
        if (jsonObj instanceof java.util.List) {
          this.selection = new JSONArray((java.util.List) jsonObj);
        }
        else {
          this.selection = new JSONArray();
          this.selection.put(jsonObj);
        }
      } else {
        // A null parse result keeps the browser text as the array's single string element, so it
        // is never dropped.
        this.selection = new JSONArray();
        this.selection.put(selection);
      }
    } catch (JSONException e) {
      // If building the array throws, the selection falls back to an empty array, and callers
      // still get a non-null value.
      this.selection = new JSONArray();

      if (logger.isLoggable(Level.WARNING)) {
        logger.log(Level.WARNING, MessageKeys.CONTAINER_JSONSELECTION_WARNING, e);
      }
    }
  }

  public JSONArray getSelectionAsJson() {
    return this.selection;
  }

  @Override
  public boolean isEmpty() {
    // Only a null array counts as empty. An array with no elements is reported as not empty.
    if (this.selection == null) {
      return true;
    }

    return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Two selections are equal when both arrays are null or when JSONArray.equals matches them.
    // SelectionFeature relies on this to skip firing an event when the same selection arrives
    // again.
    if (obj instanceof JSONSelection) {
      if (this.selection != null) {
        return this.selection.equals(((JSONSelection) obj).selection);
      } else if (((JSONSelection) obj).selection == null) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(this.selection);
  }

}
