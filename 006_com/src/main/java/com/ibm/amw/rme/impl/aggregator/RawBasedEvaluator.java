/*
 * Handles raw-based indications by caching their pivot values and tracking whether one arrived,
 * without computing any health. updateCacheInstanceData copies the numeric and string properties
 * into the instance descriptor and raises its arrival flag. A later evaluateClearing call reports
 * the instance as cleared only if no indication has raised that flag since the previous check.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.AnalyzerIndication;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.messages.MessageInfo;
import com.ibm.amw.rme.rmdata.Health;

class RawBasedEvaluator implements IndicationEvaluator
{
    private Serviceability svc = getTrace();

    private static final String TRCCOMP = "RawBsedEvaluator";
    private static final String COPYRIGHT = Copyright.str;

    /**
     * Always returns false, so a raw indication never fires on evaluation; its data is only
     * cached.
     */
    public boolean evaluateIndicationInstance(InstanceDescriptor instDescr)
    {
        // nothing to do for RAW based indications
        return false;
    }

    public boolean evaluateClearing(InstanceDescriptor instDescriptor)
    {
        boolean cleared = false;

        if (null != instDescriptor)
        {
            // The first call after an arrival only lowers the flag. Clearing happens on the next
            // call if no new indication raised it in between. A null descriptor returns false.
            if (false == instDescriptor.indicationArrived)
            {
                // clear rule
                cleared = true;
            }
            else // simply reset the condition flag
            {
                instDescriptor.indicationArrived = false;
            }
        }

        return cleared;
    }

    public boolean evaluateCacheCleaning(InstanceDescriptor instDescr)
    {
        return true;
    }

    public void updateCacheInstanceData(InstanceDescriptor instDescr, MessageInfo indication)
    {
        // The cast requires the message to be an AnalyzerIndication; any other MessageInfo type
        // throws ClassCastException.
        AnalyzerIndication ind = (AnalyzerIndication) indication;
        String methodName = "updateCacheInstanceData";

        svc.entry(2, this, methodName, instDescr, indication);

        // just store data in the descriptor (pivot values)
        instDescr.propertiesNum = ind.propertiesNum;
        instDescr.propertiesStr = ind.propertiesStr;

        // Severity is nulled because raw-based instances carry no health of their own. The arrival
        // flag is the one evaluateClearing consumes.
        instDescr.health.severity = null;
        instDescr.indicationArrived = true;

        svc.exit(2, this, methodName);
    }

    public void updateInstanceHealth(InstanceDescriptor instDescr)
    {
        // no health to set
    }

    public void updateIndicationWorstHealth(IndicationDescriptor indDescr, Health health)
    {
        // nothing to do
    }

    public void processIndicationWorstHealth(IndicationDescriptor indDescr)
    {
        // nothing to do
    }

    private Serviceability getTrace()
    {
        try
        {
            svc = Config.getInstance().getServiceabilityUtility();
        }
        catch (RMEException ex)
        {
            System.out.println("FATAL Error : no trace utility available");
        }
        return svc;
    }

}
