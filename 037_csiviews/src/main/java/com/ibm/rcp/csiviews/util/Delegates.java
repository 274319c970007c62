package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IFormDelegate;
import com.ibm.csi.IFreeBusyDelegate;
import com.ibm.csi.INameLookupDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;

import java.util.Hashtable;

/**
 * Holds at most one delegate of each kind. Status is tracked per delegate, keyed by the name of
 * the class passed in.
 */
public class Delegates {
	private IDesignDelegate _dDelegate;
	private IContentDelegate _cDelegate;
	private IRuntimeDelegate _rDelegate;
	private IFormDelegate _fDelegate;
	private IDocumentStoreKey _storeKey;
	private INameLookupDelegate _nDelegate;
	private IFreeBusyDelegate _fbDelegate;

	private Hashtable delegateStatus = new Hashtable();
	private Hashtable delegateStatusCode = new Hashtable();

	public static class StoreStatus {
		int code;
		String message;
		
		StoreStatus(int code, String message) {
			this.code = code;
			this.message = message;
		}
		
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
	}
	
	/**
	 * Allowed state values for setStatus, from 0 to 2.
	 */
	public static final int DELEGATE_NOT_INITIALIZED = 0;
	public static final int DELEGATE_INITIALIZED = 1;
	public static final int DELEGATE_INIT_FAILED = 2;
	
	/**
	 * Result codes carried in StoreStatus. Zero means success and negatives are failures.
	 */
	public static final int DELEGATE_INIT_SUCCESS = 0;
	public static final int DELEGATE_INIT_SERVICE_NOT_AVAILABLE = -1;
	public static final int DELEGATE_INIT_AUTHORIZE_FAIL = -2;
	public static final int DELEGATE_INIT_ID_NO_MATCH = -3;
	public static final int DELEGATE_INIT_SERVICE_ERROR = -99;

	Delegates() {

	}

	Delegates(IDesignDelegate dDelegate) {
		_dDelegate = dDelegate;
		
		//set status of the delegate
		initStatus(_dDelegate);
	}
	
    Delegates(IContentDelegate cDelegate) {
		_cDelegate = cDelegate;
		
		//set status of the delegate
		initStatus(_cDelegate);
    }
    
    Delegates( IRuntimeDelegate rDelegate ) {
		_rDelegate = rDelegate;
		
		//set status of the delegate
		initStatus(_rDelegate);
    }
    
    Delegates( IFormDelegate fDelegate ) {
		_fDelegate = fDelegate;
		
		//set status of the delegate
		initStatus(_fDelegate);
    }

    Delegates( INameLookupDelegate nDelegate ) {
		_nDelegate = nDelegate;
		
		//set status of the delegate
		initStatus(_nDelegate);		
    }
    
    Delegates( IDocumentStoreKey storeKey ) {
		_storeKey = storeKey;
		
		//set status of the delegate
		initStatus(_storeKey);
    }

    Delegates( IFreeBusyDelegate fbDelegate ) {
		_fbDelegate = fbDelegate;
		
		//set status of the delegate
		initStatus(_fbDelegate);
    }
    

	/**
	 * The key is the delegate's runtime implementation class, so later queries must pass that same
	 * concrete class. Passing the interface's Class finds nothing. A null delegate leaves any
	 * earlier status untouched.
	 */
	private void initStatus(Object obj) {
		if (obj != null) {
			setStatus(obj.getClass(), DELEGATE_INITIALIZED);
			setStatusCode(obj.getClass(), DELEGATE_INIT_SUCCESS, "");
		}
	}
	
	/**
	 * Removes both the state and the StoreStatus for the class.
	 */
	public void resetStatus(Class objKey) {
		if (objKey != null && delegateStatus.containsKey(objKey.getName())) {
			delegateStatus.remove(objKey.getName());
		}
		if (objKey != null && delegateStatusCode.containsKey(objKey.getName())) {
			delegateStatusCode.remove(objKey.getName());
		}
	}

	/**
	 * Clears only the states. StoreStatus entries recorded by setStatusCode remain.
	 */
	public void resetStatusAll() {
		delegateStatus.clear();
	}

	public void setStatus(Class objKey, int status) {
		// Values outside 0 to 2 are ignored without any signal.
		if (objKey != null && status >= DELEGATE_NOT_INITIALIZED && status <= DELEGATE_INIT_FAILED) {
			delegateStatus.put(objKey.getName(), new Integer(status));
		}
	}
	
	/**
	 * A class with no recorded state reads as DELEGATE_NOT_INITIALIZED.
	 */
	public int getStatus(Class objKey) {
		int status = DELEGATE_NOT_INITIALIZED;
		if (objKey != null) {
			Object obj = delegateStatus.get(objKey.getName());
			if (obj != null) {
				status = ((Integer)obj).intValue();
			}
		}
		return status;
	}
	
	public boolean isInitialized(Class objKey) {
		boolean isInit = false;
		if (getStatus(objKey) == DELEGATE_INITIALIZED)
			isInit = true;
		return isInit;
	}

	public IDesignDelegate getDesignDelegate() {
		return _dDelegate;
	}

	public IContentDelegate getContentDelegate() {
		return _cDelegate;
	}

	/**
	 * @return Returns the _rDelegate.
	 */
	public IRuntimeDelegate getRuntimeDelegate()
	{
		return _rDelegate;
	}

	/**
	 * @return Returns the _fDelegate.
	 */
	public IFormDelegate getFormDelegate()
	{
		return _fDelegate;
	}

	/**
	 * @return Returns the _nDelegate.
	 */
	public INameLookupDelegate getNameLookupDelegate()
	{
		return _nDelegate;
	}
	
	/**
	 * @return Returns the _storeKey.
	 */
	public IDocumentStoreKey getDocumentStoreKey() {
		return _storeKey;
	}

	/**
	 * @return Returns the FreeBusy delegate
	 */
	public IFreeBusyDelegate getFreeBusyDelegate() {
		return _fbDelegate;
	}
	
	/**
	 * @param dDelegate The _dDelegate to set.
	 */
	public void setDesignDelegate(IDesignDelegate dDelegate) {
		_dDelegate = dDelegate;

		//set status of the delegate
		initStatus(_dDelegate);
	}

	/**
	 * @param cDelegate The _cDelegate to set.
	 */
	public void setContentDelegate(IContentDelegate cDelegate) {
		_cDelegate = cDelegate;

		//set status of the delegate
		initStatus(_cDelegate);
	}

	/**
	 * @param rDelegate The _rDelegate to set.
	 */
	public void setRuntimeDelegate( IRuntimeDelegate rDelegate )
	{
		_rDelegate = rDelegate;

		//set status of the delegate
		initStatus(_rDelegate);
	}

	/**
	 * @param fDelegate The _fDelegate to set.
	 */
	public void setFormDelegate( IFormDelegate fDelegate )
	{
		_fDelegate = fDelegate;

		//set status of the delegate
		initStatus(_fDelegate);
	}

	/**
	 * @param nDelegate The _nDelegate to set.
	 */
	public void setNameLookupDelegate( INameLookupDelegate nDelegate )
	{
		_nDelegate = nDelegate;

		//set status of the delegate
		initStatus(_nDelegate);
	}

	/**
	 * @param storeKey The _storeKey to set.
	 */
	public void setDocumentStoreKey( IDocumentStoreKey storeKey ) {
		_storeKey = storeKey;

		//set status of the delegate
		initStatus(_storeKey);
	}

	/**
	 * @param fbDelegate The _fbDelegate to set.
	 */
	public void setFreeBusyDelegate( IFreeBusyDelegate fbDelegate ) {
		_fbDelegate = fbDelegate;

		//set status of the delegate
		initStatus(_fbDelegate);
	}


	/**
	 * Replaces any earlier StoreStatus for the same class name.
	 */
	public void setStatusCode(Class objKey, int code, String message) {
		if (objKey != null) {
			delegateStatusCode.put(objKey.getName(), new StoreStatus(code, message));
		}
	}
		
	/**
	 * Returns null when nothing has been recorded for the class.
	 */
	public StoreStatus getStatusCode(Class objKey) {
		StoreStatus storeStatus = null;
		if (objKey != null) {
			storeStatus = (StoreStatus)delegateStatusCode.get(objKey.getName());
		}
		return storeStatus;
	}
}
