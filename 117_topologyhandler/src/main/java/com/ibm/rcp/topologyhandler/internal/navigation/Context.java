/*
 * Holds one navigation node's context data in a PersistableMap named after the node id, under the
 * topologyhandler namespace. putValue stores the map immediately, and removeValue stores it only
 * when a key was actually present. getData returns a copy taken under the map's lock, so callers
 * can iterate without holding it; destroy hands disposal to PersistableMap.
 */
package com.ibm.rcp.topologyhandler.internal.navigation;

import com.ibm.rcp.internal.util.PersistableMap;
import com.ibm.rcp.topology.Navigation;

import java.util.HashMap;
import java.util.Map;

public class Context
{
  private PersistableMap map;
  private String page;
  private static final String HEADER = "Map of context data for a perspective";

  public Context(Navigation nav)
  {
    this(nav.getId());
  }

  public Context(String id) {
    this.map = new PersistableMap("com.ibm.rcp.topologyhandler", id, "Map of context data for a perspective");

    this.page = id;
  }

  public Map getData()
  {
    Map tmp_map = new HashMap();

    synchronized (this.map) {
      tmp_map.putAll(this.map);
    }

    return tmp_map;
  }

  public void destroy()
  {
    this.map.destroy();
  }

  public void putValue(String key, String value)
  {
    synchronized (this.map) {
      this.map.put(key, value);
      this.map.store();
    }
  }

  public void removeValue(String key)
  {
    synchronized (this.map) {
      Object value = this.map.remove(key);
      if (value != null) {
        this.map.store();
      }
    }
  }

  public Object getValue(String key)
  {
    synchronized (this.map) {
      return this.map.get(key);
    }
  }

  public String getPage() {
    return this.page;
  }
}
