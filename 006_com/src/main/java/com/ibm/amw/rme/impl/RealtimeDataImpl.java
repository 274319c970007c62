package com.ibm.amw.rme.impl;

import com.ibm.amw.rme.impl.aggregator.AggregatorData;
import com.ibm.amw.rme.impl.analyzer.AnalyzerData;
import com.ibm.amw.rme.rmdata.ExecState;
import com.ibm.amw.rme.rmdata.IndicationsData;
import com.ibm.amw.rme.rmdata.LoggedData;
import com.ibm.amw.rme.rmdata.RealtimeData;
import com.ibm.amw.rme.rmdata.WorstHealth;

/**
 * Snapshot of one resource model's state; it is either a dummy (no data) or wraps analyzer and
 * aggregator data.
 */
class RealtimeDataImpl implements RealtimeData {
    
    private boolean up; // true iff this is not the dummy class
    private boolean active;     // whether the resource is active 
    private AnalyzerData analyzerData;      // reference to Analyzer data
    private AggregatorData aggregatorData;  // reference to Aggregator data
    
    //Create a dummy obj using this
    public RealtimeDataImpl() {
        // A dummy leaves every data field null, so the accessors below must check up before
        // touching them.
        up = false;
    }
    
    //Create an obj with actual data
    public RealtimeDataImpl(boolean active, AnalyzerData ad, AggregatorData agrd) {
	up = true;
	this.active = active;
	analyzerData = ad;
	aggregatorData = agrd;
    }
    
    // Determine if RM is up
    public boolean isUp() {
	// Returns true for any non-dummy, whether or not it is active.
	return up;
    }
    
    // Determine if RM is active
    public boolean isActive() {
	return up && active;
    }
    
    // Get last cycle time
    public long getCycleTime() {
	// On a dummy this throws, whereas the other accessors return null.
	if (!up) throw new IllegalStateException("Cannot execute: the resource model state is DOWN");
	return analyzerData.getCycleTime();
    }
    
    // Get last evaluation time
    public long getLastEvaluationTime() {
	if (!up) throw new IllegalStateException("Cannot execute: the resource model state is DOWN");
	return analyzerData.getLastEvaluationTime();
    }
    
    // Get the state of RM execution
    public ExecState getExecState() {
	// Null both for a dummy and for an inactive resource model.
	if (!up || !active) return null;
	return analyzerData.getExecState();
    }
    
    // Get the worst health
    public WorstHealth getWorstHealth() {
	// Unlike the exec state, worst health is still returned when the resource model is inactive,
	// as long as aggregator data exists.
	if (!up || aggregatorData == null) return null;
	return aggregatorData.getRmWorstHealth();
    }
    
    // Get the indications data
    public IndicationsData getIndicationsData() {
	// No up check is needed: on a dummy aggregatorData was never set, so this returns null.
	return aggregatorData;
    }	
    // Get the logged data
    public LoggedData getLoggedData() {
	if (!up || !active) return null;
	return analyzerData.getLoggedData();
    }
    
    // Overridden to convert the realtime data into a textual  representation
    public String toString() {
	// Uses only the accessors that return null instead of throwing, so a dummy can be printed too;
	// the cycle and evaluation times are left out because those throw.
	StringBuffer strBuf = new StringBuffer(); 
	strBuf.append("{up=" + isUp() + ", ");
	strBuf.append("active=" + isActive() + ", ");
	strBuf.append("ExecState=" + getExecState() + ", ");
	strBuf.append("WorstHealth=" + getWorstHealth() + ", ");
	strBuf.append("IndicationsData=" + getIndicationsData() + ", ");
	strBuf.append("LoggedData=" + getLoggedData() + "}");				
	return strBuf.toString();
    }
    
}
