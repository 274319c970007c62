package com.ibm.rcp.sync.manager.internal.event;

import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.context.JobContext;
import com.ibm.rcp.sync.manager.event.context.SyncUnitContext;

/**
 * An event which occurred within sync manager / sync engines.
 * 
 */
public class SyncEventImpl implements SyncEvent {
    /**
     * The type of the event
     */
    private EventType eventType;
    /**
     * The context with the specifics of the event
     */
    private Object eventContext;
    /**
     * The source of the event.
     */
    private Object source;

    /**
     * Constructor for SyncEvent
     * 
     * @param source
     *            the source of the event
     * @param eventType
     *            the type of the event
     * @param eventContext
     *            the context with the specifics of the event
     * 
     */
    public SyncEventImpl(Object source, EventType eventType, Object eventContext) {
        this.source = source;
        this.eventType = eventType;
        // A bare SyncUnit or SyncJobId is wrapped in its context type. Listeners therefore see a
        // SyncUnitContext or JobContext. Any other context, null included, is kept unchanged.
        if (eventContext instanceof SyncUnit) {
            this.eventContext = new SyncUnitContext((SyncUnit) eventContext);
        } else if (eventContext instanceof SyncJobId) {
            this.eventContext = new JobContext((SyncJobId) eventContext);
        } else {
            this.eventContext = eventContext;
        }
    }

    /**
     * @see com.ibm.rcp.sync.manager.event.SyncEvent#getEventSource()
     */
    public Object getEventSource() {
        return source;
    }

    /**
     * 
     * @param source the object in which the event occured
     */
    protected void setEventSource(Object source) {
        // Subclasses may replace the source after construction; the type and context stay fixed.
        this.source = source;
    }

    /**
     * @see com.ibm.rcp.sync.manager.event.SyncEvent#getEventType()
     */
    public EventType getEventType() {
        return eventType;
    }

    /**
     * @see com.ibm.rcp.sync.manager.event.SyncEvent#getEventContext()
     */
    public Object getEventContext() {
        return eventContext;
    }
    
    /**
     * Get a string representation of the event.
     * @return Event as a string
     */
    public String toString() {
        // The output spans three lines, e.g. "SyncEventImpl class
        // name[source=X,\ntype=Y,\ncontext=Z]".
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName());
        sb.append("[source=");
        sb.append(source);
        sb.append(",\ntype=");
        sb.append(eventType);
        sb.append(",\ncontext=");
        sb.append(eventContext);
        sb.append(']');
        return sb.toString();
    }

}
