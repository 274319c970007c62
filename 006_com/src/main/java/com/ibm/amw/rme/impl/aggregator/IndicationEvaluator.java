package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.messages.MessageInfo;
import com.ibm.amw.rme.rmdata.Health;

/**
 * An event evaluator for an outgoing indication. The Monitoring Engine calls the event
 * evaluator upon receiving the incoming management event that maps to the outgoing management
 * event; or upon the internal expiration of this event.<br>
 * If multiple instances of this class are devised to create a flat hierarchy of outgoing
 * events, extra attention must be put into detecting cycles in this hierarchy.
 */
interface IndicationEvaluator {

	public static final String COPYRIGHT = Copyright.str;

	public boolean evaluateCacheCleaning(InstanceDescriptor instDesc);

	public boolean evaluateClearing(InstanceDescriptor instDesc);

	public boolean evaluateIndicationInstance(InstanceDescriptor instDesc);

	public void processIndicationWorstHealth(IndicationDescriptor indDesc);

	public void updateCacheInstanceData(InstanceDescriptor instDesc, MessageInfo message);

    public void updateInstanceHealth(InstanceDescriptor instDesc);

    /**
     * The descriptor's health is null until setHealth is called, so an implementation cannot
     * assume a WorstHealth is already present.
     */
    public void updateIndicationWorstHealth(IndicationDescriptor indication, Health instanceHealth);
}
