/*
 * Groups the live name entry points: action filters, context menus, the resolver, and lookup of an
 * already resolved LiveName by key.
 */
package com.ibm.rcp.realtime.livenames;

/**
 * Provides online tracking of people.
 * 
 */
public interface LiveNameService {
 
  /**
   * Holds this interface's fully qualified class name.
   */
  static public final String SERVICE_TYPE = LiveNameService.class.getName();
  
  public LiveNameActionFilter getLiveNameActionFilter(String id);
  
  public LiveNameContextMenu createLiveNameContextMenu();

  public LiveNameResolver getLiveNameResolver();
  
  public LiveName getResolvedLiveName(String key);
  
}
