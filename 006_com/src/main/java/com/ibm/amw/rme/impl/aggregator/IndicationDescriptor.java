package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.rmdata.WorstHealth;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

/**
 * Holds one outgoing indication's settings and its aggregation state: the evaluator, the worst
 * health and the cache of unresolved instances. Fields are package-visible, and the setters store
 * references as given.
 */
public class IndicationDescriptor {

    /**
     * Constructor.
     * @param keyFields The key property names that define a unique manage resource instance for
     * the outgoing management event.
     * @param clearEvent Whether incoming management events clear (change to no-problem state) an
     * outgoing management event.
     * @param eventPolicy The policy determining what to do with the outgoing management event.
     * @param msgCatalog The name of the catalog containing the message ID.
     * @param msgId The message ID.
     */
    public IndicationDescriptor(String[] keyFields, int clearEvent,
            int eventPolicy, String msgCatalog, String msgId) {

        // The key array is copied element by element, so later changes to the caller's array do
        // not reach this descriptor. A null array stays null, meaning all properties make up the
        // key. A null element throws NullPointerException in the String copy constructor.
        if (null != keyFields) {
            this.keyFields = new String[keyFields.length];
            for (int i=0; i<keyFields.length; i++) {
                this.keyFields[i] = new String(keyFields[i]);
            }
        } // else this.keyFields is null
        this.clearEvent = clearEvent;
        this.eventPolicy = eventPolicy;
        this.msgCatalog = msgCatalog;
        this.msgId = msgId;

        // Clients are free to change the default values of the fields below.
        this.evaluator = null;
        this.health = null;
        // The cache starts as an empty Hashtable, so getInstanceCache returns null only after
        // setInstanceCache(null). Hashtable rejects null keys and values.
        this.instanceCache = new Hashtable();
    }
	private void setServiceability() throws RMEException{		
		try {	
			this.config = Config.getInstance();
			this.svc = config.getServiceabilityUtility();
		} catch (com.ibm.amw.rme.RMEException ex ){
			throw ex;		
		}
	}

    /**
     * Returns whether incoming management events clear (change to no-problem state) an outgoing
     * management event
     * @return ENABLED if incoming management events clear (change to no-problem state) an
     * outgoing event. DISABLED otherwise.
     */

    public int getClearEvent() {
        return clearEvent;
    }

    /**
     * Returns this descriptor's evaluator
     * @return The registered {@link IndicationEvaluator}.
     */

    public IndicationEvaluator getEvaluator() {
        return evaluator;
    }

    /**
     * Returns the policy determining what to do with the outgoing management event.
     * @return The policy determining what to do with the outgoig management event.
     */
    public int getEventPolicy() {
        return eventPolicy;
    }

    /**
     * Returns the worst health for all the instances that belong to this indication.
     * @return This indication's worst health.
     */
    public WorstHealth getHealth() {
        return health;
    }

    /**
     * Returns the cache of the unresolved instances that belong to this indication
     * @return This indication's instance cache.
     */

    public Map getInstanceCache() {
        // Returns the live map, not a copy, so entries the caller adds or removes change this
        // indication's cache.
        return instanceCache;
    }

    /**
     * Returns the instance key property fields for this indication
     * @return Key property fields, or null if all properties make up the key.
     */

    public String[] getKeyFields() {
        // Returns the stored array itself, so changing its elements changes the key used for this
        // indication.
        return keyFields;
    }

    /**
     * Returns the name of the message catalog containing the message ID for the outgoing
     * event.
     * @return The name of the message catalog containing the message ID for the outgoing
     * event, or null if no message text generation is required for the outgoing event.
     */

    public String getMsgCatalog() {
        return msgCatalog;
    }

    /**
     * The message ID for the outgoing management event.
     * @return The message ID for the outgoing management event, or null if no message text
     * generation is required for the outgoing event.
     */
    public String getMsgId() {
        return msgId;
    }

    /**
     * Sets whether incoming management events clear (change to no-problem state) an outgoing
     * management event.
     * @param clearEvent ENABLED if incoming management events clear (change to no-problem
     * state) an outgoing management event. DISABLED otherwise.
     */
    public void setClearEvent(int clearEvent) {
        this.clearEvent = clearEvent;
    }

    /**
     * Sets this descriptor's evaluator.
     * @param evaluator The evaluator that does the event aggregation for this indication.
     */
    public void setEvaluator(IndicationEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    /**
     * Sets the policy determining what to do with the outgoing management event.
     * @param evPolicy The policy determining what to do with the outgoig management event.
     */
    public void setEventPolicy(int evPolicy) {
        this.eventPolicy = evPolicy;
    }

    /**
     * Sets the worst health for all the instances that belong to this indication.
     * @param health This indication's worst health.
     */
    public void setHealth(WorstHealth health) {
        this.health = health;
    }

    /**
     * Sets the cache of the unresolved instances that belong to this indication
     * @param instanceCache This indication's instance cache.
     */
    public void setInstanceCache(Map instanceCache) {
        // The given map becomes the live cache and replaces the Hashtable created by the
        // constructor. It keeps whatever null and synchronization rules that map has.
        this.instanceCache = instanceCache;
    }

    /**
     * Sets the instance key property fields for this indication
     * @param keyFields Key property fields, or null if all properties make up the key.
     */
    public void setKeyFields(String[] keyFields) {
        // Unlike the constructor, this stores the caller's array without copying, so later changes
        // by the caller show through.
        this.keyFields = keyFields;
    }

    /**
     * Sets the name of the message catalog containing the message ID for the outgoing
     * event.
     * @param msgCatalog The name of the message catalog containing the message ID for the outgoing
     * event, or null if no message text generation is required for the outgoing event.
     */
    public void setMsgCatalog(String msgCatalog) {
        this.msgCatalog = msgCatalog;
    }

    /**
     * Sets the message ID for the outgoing management event.
     * @param msgId The message ID for the outgoing event, or null if no message text
     * generation is required for the outgoing event.
     */

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    private static final String COPYRIGHT = Copyright.str;

    private Serviceability svc = null;
    private com.ibm.amw.rme.impl.common.Config config = null;
    private static final String	trcComp		= "IndicationDescriptor";

    String[] keyFields = null;        // Instance key property fields, or null if all properties
                                      // make up the key.
    int clearEvent;                   // Whether incoming management events clear (change to no-
                                      // problem state) an outgoing management event.
    int eventPolicy;                  // The policy determining what to do with the outgoing
                                      // event.
    String msgCatalog;                // The name of the catalog containing the message ID, or
                                      // null if no message text generation is required for the
                                      // outgoing event.
    String msgId;                     // The message ID for the outgoing event, or null if no
                                      // message text generation is required for the outgoing
                                      // event.
    IndicationEvaluator evaluator;    // The Evaluator that does the event aggregation for this
                                      // Indication.
    WorstHealth health;               // This indication's worst health.
    Map instanceCache;                // The cache of the unresolved instances that belong to
                                      // this indication.

    /**
     * Returns the string representation of this descriptor.
     * @return The string representation of this descriptor.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        // Arrays.asList prints the field names rather than the array identity. A null key array
        // prints as "null".
        result.append("{keyFields=" + (null == keyFields ? null : Arrays.asList(keyFields))
                + ", ");
        result.append("clearEvent=" + clearEvent + ", ");
        result.append("eventPolicy=" + eventPolicy + ", ");
        result.append("msgCatalog=" + msgCatalog + ", ");
        result.append("msgId=" + msgId + ", ");
        result.append("evaluator=" + evaluator + ", ");
        result.append("indicationHealth=" + health + ", ");
        // Prints every cached instance, so the output grows with the size of the cache.
        result.append("instanceCache=" + instanceCache + "}");

        return result.toString();
    }
}
