package com.ibm.rcp.netstatus;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A class for monitoring and reporting state changes in a set of network
 * adapters.
 * 
 */
public class NetStatusMonitor {

	private INetStatus _netStatus;
	private Map _lastAdapterStatuses;
	private NetAdapterVisitor[] _visitors;

	/* NetAdapterVisitor objects are stateful!!! */
	private interface NetAdapterVisitor {
		void init(final int oldSize, final int newSize);

		void visit(final INetAdapterStatus oldStatus,
				final INetAdapterStatus newStatus);

		void cleanup();
	}

	private boolean _hasAnyLinkConnection;
	private boolean _hasChanged;

	/**
	 * constructor
	 */
	public NetStatusMonitor() {
		// NetStatus.get() must return an implementation here. This first snapshot is the baseline
		// for the first update.
		_netStatus = NetStatus.get();
		_lastAdapterStatuses = createMap(_netStatus.getNetAdapters());
		_visitors = new NetAdapterVisitor[] { hasChangedVisitior,
				hasLinkVisitior
		};
	}

	private static Map createMap(INetAdapterStatus[] statuss) {
		final Map map = new HashMap();
		for (int i = 0; i < statuss.length; i++) {
			// Any adapter with a loopback address is left out entirely, so it never affects
			// hasChanged or hasAnyLinkConnection. Adapters are keyed by id; with a repeated id,
			// the last one is kept.
			if (!isLoopbackAdapter(statuss[i])) {
				map.put(statuss[i].getId(), statuss[i]);
			}
		} 
		return map;
	}
	
	private static boolean isLoopbackAdapter( INetAdapterStatus status ) {
		final InetAddress[] inetAddress = status.getInetAddress();
		for (int i = 0; i < inetAddress.length; i++) { 
			if ( inetAddress[i].isLoopbackAddress() ) {
				return true;
			}
		}
		return false;
	}

	private void processChanges(final Map oldStatuses, final Map newStatuses) {
		// Every pass runs init on each visitor, then visit for each pair, then cleanup. The
		// visitors keep state between these calls, so passes must not interleave.
		init(oldStatuses.size(), newStatuses.size());
		final Set oldKeys = oldStatuses.keySet();
		final Set newKeys = newStatuses.keySet();
		// Pairs each current adapter with the previous one of the same id, or null if it is new.
		// The later loops visit leftover keys; in the old-key loop a null newStatus means the
		// adapter is gone.
		for (Iterator iter = newStatuses.values().iterator(); iter.hasNext();) {
			final INetAdapterStatus newStatus = (INetAdapterStatus) iter.next();
			final INetAdapterStatus oldStatus = (INetAdapterStatus) oldStatuses
					.get(newStatus.getId());
			process(oldStatus, newStatus);
			newKeys.remove(newStatus);
			oldKeys.remove(oldStatus);
		}

		for (Iterator iter = oldKeys.iterator(); iter.hasNext();) {
			final INetAdapterStatus oldStatus = (INetAdapterStatus) oldStatuses
					.get(iter.next());
			final INetAdapterStatus newStatus = (INetAdapterStatus) newStatuses
					.get(oldStatus.getId());
			process(oldStatus, newStatus);
		}

		for (Iterator iter = newKeys.iterator(); iter.hasNext();) {
			final INetAdapterStatus newStatus = (INetAdapterStatus) newStatuses
					.get(iter.next());
			final INetAdapterStatus oldStatus = (INetAdapterStatus) oldStatuses
					.get(newStatus.getId());
			process(oldStatus, newStatus);
		}
		cleanup();
	}

	private void init(final int oldSize, final int newSize) {
		for (int i = 0; i < _visitors.length; i++) {
			_visitors[i].init(oldSize, newSize);
		}
	}

	private void cleanup() {
		for (int i = 0; i < _visitors.length; i++) {
			_visitors[i].cleanup();
		}
	}

	private void process(final INetAdapterStatus oldStatus,
			final INetAdapterStatus newStatus) {
		for (int i = 0; i < _visitors.length; i++) {
			_visitors[i].visit(oldStatus, newStatus);
		}
	}

	/**
	 * Method update. Updates the current state of adapters and updates the
	 * status of hasChanged and hasAnyLinkConnection attributes.
	 */
	public void update() {
		// Results compare against the previous update, or against the constructor snapshot on the
		// first call. The new map replaces the old one only after processing.
		final Map map = createMap(_netStatus.getNetAdapters());
		processChanges(_lastAdapterStatuses, map);
		_lastAdapterStatuses = map;
	}

	/**
	 * Method hasChanged.
	 * 
	 * @return boolean true if any adapter has changed since the last update
	 *         invocation.
	 * 
	 * @see com.ibm.rcp.netstatus.NetStatusMonitor#update()
	 */
	public boolean hasChanged() {
		// false until the first update.
		return _hasChanged;
	}

	/**
	 * Method hasAnyLinkConnection.
	 * 
	 * @return boolean true if any of the adapters that DID exist at the last
	 *         update have a active link connection.
	 * 
	 * @see com.ibm.rcp.netstatus.NetStatusMonitor#update()
	 * @see com.ibm.rcp.netstatus.INetAdapterStatus#hasLinkLevelConnection()
	 */
	public boolean hasAnyLinkConnection() {
		return _hasAnyLinkConnection;
	}

	private NetAdapterVisitor hasChangedVisitior = new NetAdapterVisitor() {
		private boolean hasChanged;

		/**
		 * @see com.ibm.rcp.netstatus.NetStatusMonitor.NetAdapterVisitor#init(int, int)
		 */
		public void init(final int oldSize, final int newSize) {
			// A change in adapter count alone marks a change, e.g. 2 adapters before and 3 now.
			if (newSize != oldSize) {
				hasChanged = true;
			} else {
				hasChanged = false;
			}
		}

		/**
		 * @see com.ibm.rcp.netstatus.NetStatusMonitor.NetAdapterVisitor#visit(com.ibm.rcp.netstatus.INetAdapterStatus,
		 *      com.ibm.rcp.netstatus.INetAdapterStatus)
		 */
		public void visit(final INetAdapterStatus oldStatus,
				final INetAdapterStatus newStatus) {
			if ((oldStatus == null) ^ (newStatus == null)) { // If adapter
				// state changes
				// from old to
				// new or new to
				// old...
				hasChanged = true;
			} else {
				// Both sides are present here, and equality is whatever INetAdapterStatus.equals
				// defines. The flag only ever turns true within a pass, so visiting a pair twice
				// leaves the result unchanged.
				hasChanged = hasChanged || !oldStatus.equals(newStatus);
			}
		}

		/**
		 * @see com.ibm.rcp.netstatus.NetStatusMonitor.NetAdapterVisitor#cleanup()
		 */
		public void cleanup() {
			_hasChanged = hasChanged;
		}
	};

	private NetAdapterVisitor hasLinkVisitior = new NetAdapterVisitor() {
		private boolean hasAnyLinkConnection;

		/**
		 * @see com.ibm.rcp.netstatus.NetStatusMonitor.NetAdapterVisitor#init(int, int)
		 */
		public void init(final int oldSize, final int newSize) {
			hasAnyLinkConnection = false;
		}

		/**
		 * @see com.ibm.rcp.netstatus.NetStatusMonitor.NetAdapterVisitor#visit(com.ibm.rcp.netstatus.INetAdapterStatus,
		 *      com.ibm.rcp.netstatus.INetAdapterStatus)
		 */
		public void visit(final INetAdapterStatus oldStatus,
				final INetAdapterStatus newStatus) {
			if (newStatus == null) { // If adapter removed...
				return;
			}
			// Only adapters present now count. As with hasChanged, the flag only turns true within
			// a pass.
			hasAnyLinkConnection = hasAnyLinkConnection
					|| newStatus.hasLinkLevelConnection();
		}

		/**
		 * @see com.ibm.rcp.netstatus.NetStatusMonitor.NetAdapterVisitor#cleanup()
		 */
		public void cleanup() {
			_hasAnyLinkConnection = hasAnyLinkConnection;
		}

	};

}
