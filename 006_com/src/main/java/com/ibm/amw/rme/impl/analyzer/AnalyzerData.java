/*
 * Immutable snapshot of one resource model's state: cycle time, time the last evaluation started,
 * the logged data and an execution state. The constructor folds the crashed flag and the
 * EvalRetCode into one ExecStateImpl, so callers read status through the ExecState interface
 * rather than raw codes.
 */
package com.ibm.amw.rme.impl.analyzer;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.ExecState;
import com.ibm.amw.rme.rmdata.LoggedData;

public class AnalyzerData {
  
  public AnalyzerData(boolean crashed, EvalRetCode evalRetCode, long cycleTime, long lastEvaluationTime, LoggedData loggedData) {
    this.cycleTime = cycleTime;
    this.lastEvaluationTime = lastEvaluationTime;
    this.execState = new ExecStateImpl(crashed, evalRetCode);
    this.loggedData = loggedData;
  }

//-------------------------------------------------------------------------------------------- INTERFACE METHODS
  public long getCycleTime() {
    return cycleTime;
  }

  public long getLastEvaluationTime() {
    return lastEvaluationTime;
  }

  public ExecState getExecState() {
    return execState;
  }

  public LoggedData getLoggedData() {
    return loggedData;
  }

//---------------------------------------------------------------------------------- MEMBERS
  private long        cycleTime;
  private long        lastEvaluationTime;
  private ExecStateImpl execState;
  private LoggedData  loggedData;

//--------------------------------------------------------------------------------------------- COPYRIGHT
  private static final String COPYRIGHT = Copyright.str;
   
}
