/*
 * Bundles the sync, type and manager data of one sync unit, each held as a clone made at
 * construction, together with an optional event source and a template flag. The getters return the
 * held clones themselves, while getSyncEventSource passes the event source out once and then
 * clears it.
 */
package com.ibm.rcp.sync.manager.internal.syncunit;

import com.ibm.rcp.sync.manager.util.SUManagerData;
import com.ibm.rcp.sync.manager.util.SyncEventSource;
import com.ibm.rcp.sync.manager.util.SyncUnitCore;
import com.ibm.rcp.sync.service.sync.SUSyncData;
import com.ibm.rcp.sync.service.type.SUTypeData;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SyncUnitCoreImpl implements SyncUnitCore {
    
    
   
	private SUSyncData sd = null;
    private SUTypeData td = null;
    private SUManagerData md = null;
    private SyncEventSource ses = null;
    private boolean templateFlag = false;
    
    private static final String PKG = SUManagerDataImpl.class.getPackage().getName();

    private static Logger logger = Logger.getLogger(PKG);
	
	protected SyncUnitCoreImpl(SUSyncData sync, SUTypeData type, SUManagerData model, SyncEventSource eventSource, boolean template) throws CloneNotSupportedException {
		// Each non-null argument is cloned, so the caller's own objects are not the ones held
		// here; a null argument stays null.
		sd = sync != null ? (SUSyncData) sync.clone() : null;
		td = type != null ? (SUTypeData) type.clone() : null;
		md = model != null ? (SUManagerData) model.clone() : null;
		ses = eventSource;
		templateFlag = template;
	}
	
	/**
	 * This form sets no event source and leaves templateFlag false.
	 */
	protected SyncUnitCoreImpl(SUSyncData sync, SUTypeData type, SUManagerData model) throws CloneNotSupportedException {
		sd = sync != null ? (SUSyncData) sync.clone() : null;
		td = type != null ? (SUTypeData) type.clone() : null;
		md = model != null ? (SUManagerData) model.clone() : null;
	}

	public SUManagerData getManagerData() {
		return md;
	}

	
	public SUSyncData getSyncData() {
		return sd;
	}
	
	public SyncEventSource getSes() {
		return ses;
	}
	
	public SUTypeData getTypeData() {
		return td;
	}
    
    public boolean isTemplate() {
       return templateFlag;
    }

	public String getUri() {
		// Reads the URI from the sync data, so it throws NullPointerException if the unit was
		// built with null sync data.
		return sd.getUri();
	}
	
	public Object clone() {
		try {
			// Object.clone copies fields only, so the copy shares the same data clones and event
			// source. If cloning is not supported it logs a warning and returns null.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			logger.log(Level.WARNING,e.toString());
		}
		return null;
	}
	public SyncEventSource getSyncEventSource() {
		
		SyncEventSource ret = this.ses;
		// Clearing the field makes a second call return null, while getSes does not clear it.
		this.ses = null;
		return ret;
	}
	
}
