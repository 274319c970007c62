/*
 * Contract for a named object store with put, get, remove and clear.
 */
package com.ibm.workplace.util.cache;

public interface CacheObject {
    public void put(String name, Object cache);
    public Object get(String name);
    public void remove(String name);
    public void clear();
}
