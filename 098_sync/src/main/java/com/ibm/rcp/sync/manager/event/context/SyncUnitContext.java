package com.ibm.rcp.sync.manager.event.context;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;

/**
 * This class is subclassed by events that are related to a particular {@link SyncUnit}.
 *
 */
public class SyncUnitContext {

	private SyncUnit syncUnit;
	
	/**
	 * SyncUnitContext constructor
	 * @param syncUnit This property must not be null.
	 */
	public SyncUnitContext(SyncUnit syncUnit) {
		this.syncUnit = syncUnit;
		// The field is assigned before the check runs; getSyncUnitUri() and getSyncUnitType()
		// dereference it without their own null check.
		ValidateHelper.throwExceptionIfVoid(syncUnit, "syncUnit"); //$NON-NLS-1$
	}
	
	/**
	 * Returns the uri of the {@link SyncUnit} associated with this context
	 * @return the uri of the {@link SyncUnit} associated with this context
	 */
	public String getSyncUnitUri() {
		return syncUnit.getUri();
	}
	

	
	/**
	 * Returns the type of the {@link SyncUnit} associated with this context
	 * @return the type of the {@link SyncUnit} associated with this context
	 */
	public String getSyncUnitType() {
		return syncUnit.getType();
	}

	
	/**
	 * Checks whether the SyncUnit given in parameter is the same instance as
	 * the SyncUnit associated with this context
	 * @param syncUnit The SyncUnit to be compared with the one associated with the context
	 * @return true if the SyncUnit given in parameter is the same instance as the one associated
	 * with the context, else false
	 */
	public boolean sameInstance(SyncUnit syncUnit){
		// Reference comparison, not equals(): another SyncUnit with the same uri and type returns
		// false.
		if(this.syncUnit == syncUnit)
			return true;
		else
			return false;
	}
}
