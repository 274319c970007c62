/*
 * Writes FINE-level trace lines for one call to a shared, rotating "calls.log" file. The static
 * initializer attaches one file handler to the class-wide logger. Each instance then registers
 * itself on its call as both a property change listener and a call listener, and logs the call's
 * creation, property changes and events, plus method entry, exit and notes that callers report.
 * Every line starts with the call ID through buildMessage. The getDetails overloads turn calls,
 * events, argument arrays and property changes into space-separated key=value text via
 * addProperty, and CustomFormatter adds the timestamp and any stack trace.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.event.CallStartedEvent;
import com.ibm.collaboration.realtime.telephony.event.CapabilityEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent;
import com.ibm.collaboration.realtime.telephony.event.ServiceErrorEvent;
import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Provide diagnostic support for call monitoring.
 */
public class CallDiagnostics implements CallListener, PropertyChangeListener
{  
    static final String callSourceClass = CallImpl.class.getName();
    static final String sourceClass = CallDiagnostics.class.getName();
    /**
     * One logger shared by every instance, so level changes and the file handler apply to all
     * monitored calls at once.
     */
    static final Logger logger = Logger.getLogger(sourceClass);    
    /**
     * Used by CustomFormatter to end each record on the platform's own line ending.
     */
    static final String lineSeparator = System.getProperty("line.separator");
    
    /**
     * Byte limit per log file passed to FileHandler: 50 * 1024 = 51200 bytes before rotating to
     * the next file.
     */
    static final int limit = 50 * 1024;  // 50K limit  
    /**
     * Number of rotating files; because the name pattern has no generation marker, FileHandler
     * appends one, giving calls.log.0 through calls.log.19, roughly 1,024,000 bytes in total.
     */
    static final int count = 20;         // 20 file max

    // The call being monitored.
    private Call _call;

    /**
     * Initialize the class.
     */
    static {   
        // Runs once when the class loads, so all instances share this one handler; if setup
        // throws, the logger keeps its default handlers.
        addHandler(logger, "calls.log");
    }

    /**
     * Construct a call diagnostic object.
     * 
     * @param call.
     */
    CallDiagnostics(Call call) {
        // Save the call.
        _call = call;

        // Make sure we capture FINE errors.
        if (!logger.isLoggable(Level.FINE)) {
            // Raises the shared logger's level so the FINE records below are not filtered; it is
            // never lowered again, so this affects every later instance too.
            logger.setLevel(Level.FINE);
        }
        
        // Log the creation.
        String message = buildMessage(_call.getId(), "Created Call", 
                                      getDetails(call, false));
        // Creation is logged before the listeners are attached, so it is recorded even when
        // registration below fails.
        logger.log(Level.FINE, message);
        
        // If registration throws, the failure is logged with its stack trace and construction
        // still completes; the object then logs only through entering, exiting and fine.
        try {
            // Observe property changes.
            call.addPropertyChangeListener(this);
            
            // Listen for events.
            call.addListener(this);
        }
        catch (Exception e) {
            logger.log(Level.FINE, "Exception attempting to observe call", e);
        }
    }
    
    /**
     * Log when entering a method.
     * 
     * @param id.
     */
    public void entering(String id, Object[] args) {
        // For example, source "hold" with args {"p1", 2} gives "c1  hold PARAMETERS p1 2 " for a
        // call whose ID is c1.
        String message = buildMessage(_call.getId(), id, getDetails(args));
        logger.log(Level.FINE, message);
    }
    
    /**
     * Log the result of exiting a method.
     * 
     * @param id Method ID or name.
     * @param result Result returned by method.
     */
    public void exiting(String id, Object result) {
        String message = "RESULT {0}";
        // MessageFormat renders a null result as "null" and formats numbers with the default
        // locale, so 1234 may appear as "1,234".
        String details = MessageFormat.format(message, result);
        message = buildMessage(_call.getId(), id, details);
        logger.log(Level.FINE, message);
    }
    
    /**
     * Log informational message.
     * 
     * @param text Text of message.
     */
    public void fine(String text) {
        StringBuilder buffer = new StringBuilder();
        // Unlike buildMessage, this line has no source field: just the ID, two spaces and the
        // text.
        buffer.append(_call.getId()).append("  ").append(text);
        logger.log(Level.FINE, buffer.toString());
    }
    
    /**
     * Processing of call related events.
     */
    public void processCallEvent(CallEvent event) throws TelephonyServiceException {
        // Ignore these events.
        String eventType = event.getEventType();
        // These frequent event types are dropped before any formatting, so capability events never
        // reach the FINER check in getDetails from this path.
        if ("participantBeginTalking".equals(eventType) ||
            "capability".equals(eventType) ||
            "participantEndTalking".equals(eventType)) {
            return;
        }
        
        // Produce message for event.
        String details = getDetails(event, false);
        // getDetails returns null only for capability events when FINER is not loggable.
        if (details != null) {
            // Log the event.
            String message = buildMessage(_call.getId(), "processCallEvent", details);
            logger.log(Level.FINE, message);
        }
    }
    
    /**
     * Process property change events.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Log the property change.
        String message = buildMessage(_call.getId(), "propertyChange", 
                                      getDetails(event));
        logger.log(Level.FINE, message);        
    }
    
    // Build a message line.
    private static String buildMessage(String id, String source, String details) {
        // Produces "<id>  <source> <details>", for example "c1  propertyChange propertyName=muted
        // oldValue=false newValue=true".
        StringBuilder buffer = new StringBuilder();
        buffer.append(id).append("  ");
        buffer.append(source).append(" ");
        buffer.append(details);
        return buffer.toString();
    }

    /**
     * Add the file handler and enable it.
     * 
     * @param logger.
     * @param fileName Name of log file.
     */
    private static void addHandler(Logger logger, String fileName) {
        // Get tracefile from property.
        File file = new File(System.getProperty("system.trace.file", ""));
        // The log goes in the directory of the file named by the system.trace.file property; if
        // the property is unset, new File("") has no parent, so the name resolves against the
        // working directory.
        fileName = new File(file.getParentFile(), fileName).toString();
        
        // Connect file handler and formatter.
        try {
            // append is false, so on each class load the generation files are overwritten rather
            // than extended.
            FileHandler handler = new FileHandler(fileName, limit, count, false);
            handler.setEncoding("UTF-8");
            handler.setFormatter(new CustomFormatter());
      
            // Link the handler to the logger.
            logger.addHandler(handler);
            // Stops records also reaching parent handlers such as the console; this is reached
            // only after the handler was added successfully.
            logger.setUseParentHandlers(false);
        }
        catch (Throwable exception) {}
    }
    
    /**
     * Get the details for a call.
     * @param call.
     * @return String
     */
    public static String getDetails(Call call, boolean includeId) {
        StringBuilder buffer = new StringBuilder();

        // Add the call ID.
        if (includeId) {
            // The constructor passes false because buildMessage already prefixes the ID.
            addProperty(buffer, "id", call.getId());
        }
        
        // Add the call details.
        try {
            // An exception from any getter ends the sequence early, and the text gathered up to
            // that point is returned.
            addProperty(buffer, "active", call.isActive());
            addProperty(buffer, "ended", call.isEnded());
            addProperty(buffer, "locked", call.isLocked());
            addProperty(buffer, "muted", call.isMuted());
            addProperty(buffer, "paused", call.isPaused());
            addProperty(buffer, "recording", call.isRecording());
            addProperty(buffer, "videoCall", call.isVideoCall());
            addProperty(buffer, "callStatus", call.getStatus().getStatus());
            addProperty(buffer, "startTime", call.getStartTime());
            addProperty(buffer, "participantInvitedCount", call.getParticipantInvitedCount());
            
            if (call.getInitiator() != null) {
                addProperty(buffer, "initiator", call.getInitiator().getId());
            }
            else {
                // addProperty skips empty strings, so a call with no initiator simply has no
                // initiator entry.
                addProperty(buffer, "initiator", "");
            }
            
            // Collections and maps appear through their own toString.
            addProperty(buffer, "properties", call.getProperties());
            addProperty(buffer, "callOptions", call.getCallOptions());
            addProperty(buffer, "providerData", call.getProviderData());
        }
        catch (Exception exception) {
            // Ignore exceptions.
        }
        return buffer.toString();
    }
    
    /**
     * Return the details of a call event.
     * 
     * @param event.
     * @return String
     */
    public static String getDetails(CallEvent event, boolean callDetails) {
        // Capability events are described only when FINER is loggable; otherwise null tells the
        // caller to skip logging.
        if ("capability".equals(event.getEventType())) {
            if (!logger.isLoggable(Level.FINER)) {
                return null;
            }
        }
        
        // Build the message line.
        StringBuilder buffer = new StringBuilder();
        addProperty(buffer, "type", event.getEventType());

        if (callDetails) {
            // processCallEvent passes false because the ID already leads the message line.
            addProperty(buffer, "callId", event.getCallId());
        }
        
        addProperty(buffer, "participantId", event.getParticipantId());
        addProperty(buffer, "addressURI", event.getAddressUri());
        addProperty(buffer, "details", event.getDetails());
        addProperty(buffer, "reason", event.getReason());
        
        if (event instanceof CallStartedEvent) {
            CallStartedEvent started = (CallStartedEvent)event;
            List<Address> addresses = started.getAddresses();
            // Appended directly after the previous text, without the space addProperty adds, for
            // example "reason=xaddresses:p1,p2"; an empty list leaves just "addresses:".
            buffer.append("addresses:");
            Iterator<Address> i = addresses.iterator();
            while (i.hasNext()) {
                buffer.append(i.next().getParticipantId());
                if (i.hasNext()) {
                    buffer.append(",");
                }
            }
        }

        // These instanceof checks are independent, so an event implementing several event types
        // gets every matching block.
        if (event instanceof ServiceEvent) {
            ServiceEvent serviceEvent = (ServiceEvent)event;
            addProperty(buffer, "serviceType", serviceEvent.getServiceType());
            addProperty(buffer, "communityId", serviceEvent.getCommunityId());
        }

        if (event instanceof ServiceErrorEvent) {
            ServiceErrorEvent errorEvent = (ServiceErrorEvent)event;
            addProperty(buffer, "severity", errorEvent.getSeverity());
            addProperty(buffer, "errorCode", errorEvent.getErrorCode());
            addProperty(buffer, "exception", errorEvent.getException());
        }

        // Fully qualified because java.beans.PropertyChangeEvent is imported under the same simple
        // name.
        if (event instanceof com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent) {
            com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent propertyEvent =
                (com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent)event;
            addProperty(buffer, "propertyName", propertyEvent.getPropertyName());
            addProperty(buffer, "propertyValue", propertyEvent.getPropertyValue());
        }
        
        if (event instanceof ParticipantAddedEvent) {
            ParticipantAddedEvent addedEvent = (ParticipantAddedEvent)event;
            addProperty(buffer, "displayName", addedEvent.getDisplayName());
            addProperty(buffer, "initiator", addedEvent.isInitiator());
            addProperty(buffer, "moderator", addedEvent.isModerator());
            addProperty(buffer, "properties", addedEvent.getProperties());
        }
        
        if (event instanceof IncomingCallEvent) {
            IncomingCallEvent incommingEvent = (IncomingCallEvent)event;
            addProperty(buffer, "callerName", incommingEvent.getCallerName());
            addProperty(buffer, "conferenceCall", incommingEvent.isConferenceCall());

            // Add conference participant IDs.
            List<String> conferenceParticipantIds = incommingEvent.getConferenceParticipantIds();
            // A null list is skipped entirely; otherwise the IDs are comma-joined and closed with
            // "; ".
            if (conferenceParticipantIds != null) {
                buffer.append("conferenceParticipantIds:");
                Iterator<String> i = conferenceParticipantIds.iterator();
                while (i.hasNext()) {
                    buffer.append(i.next());
                    if (i.hasNext()) {
                        buffer.append(",");
                    }
                }
                buffer.append("; ");
            }
        }
        
        if (event instanceof CallPropertiesEvent) {
            CallPropertiesEvent callPropertiesEvent = (CallPropertiesEvent)event;
            addProperty(buffer, "properties", callPropertiesEvent.getProperties());
        }
        
        if (event instanceof CapabilityEvent) {
            CapabilityEvent capabilityEvent = (CapabilityEvent)event;
            addProperty(buffer, "capability", capabilityEvent.getCapability());
            addProperty(buffer, "supported", capabilityEvent.isSupported());
        }

        return buffer.toString();
    }
    
    /**
     * Return the details of a property change event.
     * 
     * @param event.
     * @return String
     */
    public static String getDetails(PropertyChangeEvent event) {
        StringBuilder buffer = new StringBuilder();
        // Null old or new values are omitted by addProperty, so a property set from null shows
        // only propertyName and newValue.
        addProperty(buffer, "propertyName", event.getPropertyName());
        addProperty(buffer, "oldValue", event.getOldValue());
        addProperty(buffer, "newValue", event.getNewValue());
        return buffer.toString();
    }
    
    /**
     * Return information about the parameters.
     * 
     * @param args
     * @return String
     */
    public static String getDetails(Object[] args) {
        StringBuilder buffer = new StringBuilder();
        // A null or empty array yields "", leaving the message to end after the source and its
        // trailing space.
        if (args != null) {
            if (args.length > 0) {
                buffer.append("PARAMETERS ");
                for (int i = 0; i < args.length; i++) {
                    Object arg = args[i];
                    // Every argument, including the last, is followed by a space; null arguments
                    // print as "null".
                    buffer.append(arg).append(" ");
                }
            }
        }
        return buffer.toString();
    }
    
    /**
     * Add a property value pair to the message.
     * 
     * @param map Message Map to add property.
     * @param key.
     * @param value.
     */
    private static void addProperty(StringBuilder map, String key, Object value) {
        if (value == null) {
            return;
        }
        
        // Drops values whose text is empty, such as "", but an empty list still prints as "[]".
        if (value.toString().length() == 0) {
            return;
        }
        
        // Prefix with a space.
        if (map.length() > 0) {
            // The separator goes only between pairs, so the text never starts with a space.
            map.append(" ");
        }
        
        // Add key=value
        map.append(key).append("=").append(value);
    }
    
 
    /**
     * Format for logging. Adds a line separator after each message.
     */
    private static class CustomFormatter extends Formatter
    {
        /**
         * Override format, add line separator.
         * 
         * @param record Log record.
         * @return String
         */
        public String format(LogRecord record) {
            StringBuilder buffer = new StringBuilder();
            // Both fields format the same Date using the default locale's styles, followed by two
            // spaces before the message.
            String messageFormat = "{0, date} {0, time}  ";
            Date date = new Date(record.getMillis());
            buffer.append(MessageFormat.format(messageFormat, date));
            buffer.append(formatMessage(record)).append(lineSeparator);
            // Only records logged with a Throwable, such as the registration failure in the
            // constructor, carry a stack trace here.
            if (record.getThrown() != null) {
                StringWriter writer = new StringWriter();
                record.getThrown().printStackTrace(new PrintWriter(writer, true));
                buffer.append(writer.toString());
            }
            return buffer.toString();
        }
    }
}
