/*
 * Keeps one lazily created shared instance that holds at most one pending DataCache and the
 * current Job. getInstance returns null until getOrCreateInstance has run, and again after
 * clearInstance.
 */
package com.ibm.rcp.csiviews.util;

import org.eclipse.core.runtime.jobs.Job;

public class DataCacheManager {

    private static DataCacheManager _dataCacheManager = null;
    private volatile DataCache _dataCache = null;
    private volatile Job _currentPagedContentProviderJob;   

    private DataCacheManager(){
    }
  
    public static DataCacheManager getOrCreateInstance(){
        if (_dataCacheManager == null) {
            _dataCacheManager = new DataCacheManager();
        }
        return _dataCacheManager;
    }
    
    public static DataCacheManager getInstance() {
        return _dataCacheManager;
    }

    public static void clearInstance() {
        _dataCacheManager = null;
    }

    public void setDataCache (DataCache dataCache) {
        _dataCache = dataCache;
    }

    /**
     * Hands the cache over once: a second call returns null until setDataCache stores another,
     * whereas peekDataCache reads it without clearing.
     */
    public DataCache getAndClearDataCache () {
        DataCache saveCache = _dataCache;
        _dataCache = null;
        return saveCache;
    }
    
    public DataCache peekDataCache () {
        return _dataCache;
    }
    
    public void setJob(Job job) {
        _currentPagedContentProviderJob = job;
    }
    
    public Job getJob() {
        return _currentPagedContentProviderJob;
    }
}
