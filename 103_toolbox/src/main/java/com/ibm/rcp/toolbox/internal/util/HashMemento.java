package com.ibm.rcp.toolbox.internal.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.IMemento;

/**
 * {@link IMemento} class that stores key/value pairs in a {@link Map} instead of in a {@link XMLMemento}.
 * @see IMemento
 * @see XMLMemento
 */
public class HashMemento implements IMemento
{
  /**
   * Strings and Integers share this one map, so a later put under the same key replaces the
   * earlier value, whatever its type.
   */
  private Map _map;

  /**
   * Creates a new {@link HashMemento}.
   */
  public HashMemento()
  {
    _map = new HashMap();
  }


  public IMemento createChild(String type)
  {
    return null;
  }


  public IMemento createChild(String type, String id)
  {
    return null;
  }


  public IMemento getChild(String type)
  {
    return null;
  }

  
  public IMemento[] getChildren(String type)
  {
    return null;
  }

  public IMemento[] getChildren()
  {
    return null;
  }

  
  public Float getFloat(String key)
  {
    return null;
  }

  
  public String getID()
  {
    return null;
  }

  
  public Integer getInteger(String key)
  {
    // A missing key, or one stored with putString, returns null.
    return _map.get(key) instanceof Integer ? (Integer)_map.get(key) : null;
  }


  /**
   * Returns the string value of the given attribute, or <code>null</code> if
   * the attribute is missing.
   * <p>
   * 
   * @param key the key name
   * @return the string value of the attribute, or <code>null</code> if it is missing
   */
  public String getString(String key)
  {
    // A key stored with putInteger makes this cast throw ClassCastException.
    return (String)_map.get(key);
  }


  /**
   * @see IMemento
   */
  public String getTextData()
  {
    // Not supported by this implementation
    return null;
  }

  
  public void putFloat(String key, float value)
  {
  }

  
  public void putInteger(String key, int value)
  {
    _map.put(key, Integer.valueOf(value));
  }

  
  public void putMemento(IMemento memento)
  {
  }

  
  public void putString(String key, String value)
  {
    _map.put(key, value);
  }

  
  public void putTextData(String data)
  {
  }


  public Set entrySet()
  {
    // HashMap's entry set is a live view, so removals through it change this memento. Its
    // iteration order is unspecified.
    return _map.entrySet();
  }


  public String[] getAttributeKeys()
  {
    return null;
  }


  public Boolean getBoolean(String key)
  {
    return null;
  }


  public String getType()
  {
    return null;
  }


  public void putBoolean(String key, boolean value)
  {
  }
}
