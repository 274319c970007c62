package com.ibm.rcp.sync.manager.internal.syncunit;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.util.SUManagerData;

/**
 * The sync unit manager's data of a sync unit. The uid identifies one stored record: a clone keeps
 * it, a new default record gets a fresh one, so SUManagerDataStore can detect update conflicts.
 */
public class SUManagerDataImpl implements SUManagerData {

	/** The highest uid handed out or restored so far. */
	private static int lastUid = 0;

	private final int uid;
	private boolean enabled = false;
	private int priority = SyncUnit.NORMAL_PRIORITY;
	private String type;
	private String uri;
	private String displayName;
	private int sessionScope;
	private boolean subordinate = false;
	private boolean defaultedType = true;
	private String iconUrl;

	/**
	 * Creates default manager data with a new uid.
	 */
	public SUManagerDataImpl() {
		synchronized (SUManagerDataImpl.class) {
			uid = ++lastUid;
		}
	}

	/**
	 * Creates manager data restored with the given uid.
	 * @param uid the persisted uid
	 */
	public SUManagerDataImpl(int uid) {
		this.uid = uid;
		synchronized (SUManagerDataImpl.class) {
			if (uid > lastUid) lastUid = uid;
		}
	}

	public int getUid() {
		return uid;
	}

	public Object clone() throws CloneNotSupportedException {
		// all fields are immutable values, so the shallow copy is a deep copy
		return super.clone();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getSessionScope() {
		return sessionScope;
	}

	public void setSessionScope(int scope) {
		this.sessionScope = scope;
	}

	public boolean isSubordinate() {
		return subordinate;
	}

	public void setSubordinate(boolean subordinate) {
		this.subordinate = subordinate;
	}

	public boolean isDefaultedType() {
		return defaultedType;
	}

	public void setDefaultedType(boolean defaultedType) {
		this.defaultedType = defaultedType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconURL) {
		this.iconUrl = iconURL;
	}

}
