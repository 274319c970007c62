package com.ibm.rcp.portal.app.internal.sync;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventFactory;
import com.ibm.rcp.sync.manager.event.context.SyncUnitDetailedProgress;
import com.ibm.rcp.sync.manager.event.context.SyncUnitProgress;
import com.ibm.rcp.sync.manager.util.SyncEventSource;
import com.ibm.rcp.sync.service.sync.SyncService;

/**
 * A class for sending sync events.
 */
public class SyncEventSender {
	
	private SyncService service;
	private SyncEventSource ses;

	/**
	 * Creates an object of SyncEventSender
	 * @param service sync service
	 * @param ses source of the sync event
	 */
	public SyncEventSender(SyncService service, SyncEventSource ses) {
		this.service = service;
		this.ses = ses;
	}
	
	/**
	 * Sends a sync event.
	 * @param type the type of event
	 * @param syncUnit the sync unit sending the event
	 */
	public void sendEvent(EventType type, Object syncUnit) {
		// The event names the service given at construction as its origin. It goes out only
		// through the event source that was passed in.
		SyncEvent event = SyncEventFactory.createSyncEvent(service,
				type, syncUnit);
		ses.notify(event);
	}
	
	/**
	 * Sends an error event.
	 * @param syncUnit the sync unit sending the error event
	 */
	public void sendErrorEvent(SyncUnit syncUnit) {
		// No error text is supplied, so only the sync unit identifies what failed.
		SyncEvent event = SyncEventFactory.createSyncErrorEvent(service, syncUnit, "");
		ses.notify(event);		
	}
	
	/**
	 * Sends a progress event.
	 * @param p the sync unit sending the event
	 * @param totalUnits total units expected to sync
	 * @param currentUnit current sync unit being processed
	 * @param totalSubUnits total sub units expected to process
	 * @param currentSubUnitUnit current sub unit being processed
	 */
	public void sendProgressEvent(SyncUnit p, int totalUnits, int currentUnit, int totalSubUnits, int currentSubUnitUnit) {
		// This form carries both positions, e.g. unit 2 of 5 and sub-unit 3 of 10. No counter is
		// checked against its total here.
		SyncUnitDetailedProgress progress = new SyncUnitDetailedProgress(p, totalUnits, currentUnit, totalSubUnits,
				currentSubUnitUnit);
		SyncEvent event = SyncEventFactory.createSyncProgressEvent(service, progress);
		ses.notify(event);

	}

	/**
	 * Sends a progress event.
	 * @param p the sync unit sending the event
	 * @param totalUnits total units expected to sync
	 * @param currentUnit current sync unit being processed
	 */
	public void sendProgressEvent(SyncUnit p, int totalUnits, int currentUnit) {
		// This coarser form reports only the unit position, e.g. unit 2 of 5.
		SyncUnitProgress progress = new SyncUnitProgress(p, totalUnits, currentUnit);
		SyncEvent event = SyncEventFactory.createSyncProgressEvent(service, progress);
		ses.notify(event);

	}

}
