/*
 * Writes the telephony core part of a diagnostic summary. doWrite asks CallFactory for a call
 * manager, reads its connected calls, prints one banner line, then a numbered heading for each
 * call followed by that call's own write output. getTitle supplies the fixed section name.
 */
package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.core.BaseISAComponentSummary;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.impl.CallImpl;
import com.ibm.collaboration.realtime.telephony.impl.CallManagerImpl;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Generates summary data for the telephony core plug-in.
 */
public class ComponentSummary extends BaseISAComponentSummary {
    /**
     * Gets title.
     * {@inheritDoc}
     */
    public String getTitle() {
        return "Telephony Core"; //$NON-NLS-1$
    }

    /**
     * Writes summary data.
     * {@inheritDoc}
     */
    public void doWrite(PrintWriter writer) {
        // The factory's manager is cast to CallManagerImpl and each list element to CallImpl
        // below, so any other implementation of either type raises ClassCastException here.
        List connectedCalls = ((CallManagerImpl)CallFactory.getInstance().createCallManager()).getConnectedCalls();
        // Starting at 1 gives headings such as "Connected call 1" and then "Connected call 2";
        // with no connected calls only the banner line is printed.
        int count = 1;
        
        writer.println("============Connected calls Summary==========="); //$NON-NLS-1$

        Iterator iterator = connectedCalls.iterator();
        
        while(iterator.hasNext()) {
            CallImpl call = (CallImpl) iterator.next();
            writer.println("==Connected call " + count); //$NON-NLS-1$
            call.write(writer);
            count++;
        }
    }
}
