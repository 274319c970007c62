/*
 * Queues one navigation change event, of the given type, for each navigation element whose
 * application equals the given id, then triggers processing. The ids are collected from
 * NavigationFactory into a set, so each id is queued once. processChanges is skipped when no
 * element matches.
 */
package com.ibm.rcp.topologyhandler.internal.navigation;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationChangeQueue;

import java.util.HashSet;
import java.util.Set;

public class AppUpdater
{
  private String guid;
  private final NavigationChangeQueue queue = NavigationChangeQueue.INSTANCE;

  public AppUpdater(String guid) {
    this.guid = guid;
  }

  private Set getApplicationNavElements() {
    Set nElements = new HashSet();
    Navigation[] nList = NavigationFactory.INSTANCE.getNavigationList();
    for (int i = 0; i < nList.length; i++) {
      if (nList[i].getApplication().equals(this.guid)) {
        nElements.add(nList[i].getId());
      }
    }
    return nElements;
  }

  public void processApplication(int eventType) {
    String[] ids = (String[])getApplicationNavElements().toArray(new String[0]);
    for (int i = 0; i < ids.length; i++) {
      this.queue.put(eventType, ids[i]);
    }

    if (ids.length > 0)
      this.queue.processChanges();
  }
}
