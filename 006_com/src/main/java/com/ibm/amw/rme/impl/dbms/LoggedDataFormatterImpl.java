package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.util.Hashtable;
import java.util.Map;

/**
 * Formatter for the historical elements , parses the historical element iterator and populates
 * the resources in the passed hashtable argument.
 */
public class LoggedDataFormatterImpl implements LoggedDataFormatter {

    private Serviceability trace;

    private LoggedDataFormatterStateMachine machine;

    public LoggedDataFormatterImpl() {
        try {
            trace = Config.getInstance().getServiceabilityUtility();
        } catch (Exception e) {
            // sink any exception, assume trace is non-null
        }
    }

    /**
     * Parses the historical elements in the iterator and fills in hashtable of resources
     * @param histEleIterator historical element iterator
     * @param resources empty hashtable to be filled with resources and data
     */
    public synchronized void parse(HistoricalElementIterator histEleIterator, Map resources) throws Exception {
        String methodName = "parse";

        // A fresh machine is made per call; the method is synchronized because the machine is held
        // in a field. resources must be a Hashtable or the cast fails.
        machine = new LoggedDataFormatterStateMachine((Hashtable)resources);
        // Start the generator
        boolean result = machine.start();
        if (!result) {
            trace.traceException(getClass().getName(), methodName, "Error in creating the LoggedData object: ", machine.getException());
        }

        // Repeat while there are more elements
        while (histEleIterator.hasNextElement()) {
            HistoricalElement currentElement = histEleIterator.nextElement();

            // process the element
            result = machine.processElement(currentElement);
            if (!result) {
                trace.traceException(getClass().getName(), methodName, "Error in creating the LoggedData object:", machine.getException());
            }
        }

        // stop the generator
        result = machine.stop();
        if (!result) {
            trace.traceException(getClass().getName(), methodName, "Error in creating the LoggedData object: ", machine.getException());
        }
        Exception e;
        // The machine keeps only its most recent exception, so after the whole iterator is
        // processed at most one failure is rethrown.
        if ((e = machine.getException()) != null) {
            throw e;
        }


    }

}
