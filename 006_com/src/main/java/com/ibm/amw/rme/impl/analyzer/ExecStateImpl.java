/*
 * Exposes one evaluation's outcome through the ExecState interface by combining a crashed flag
 * with an EvalRetCode. A crash takes precedence: every status query except isCrashed then answers
 * false, while getReturnCode still reports the stored code. toString prints all these queries as
 * one line.
 */
package com.ibm.amw.rme.impl.analyzer;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.ExecState;

/** This class is the implementation of the Execution State role
 */
class ExecStateImpl implements ExecState {
    
  ExecStateImpl(boolean crashed, EvalRetCode evalRetCode) {
    this.crashed = crashed;
    this.evalRetCode = evalRetCode;
  }
    
//------------------------------------------------------------------------- INTERFACE METHODS

  public boolean isRunning() {
    // Running means not crashed and the code mapped to ok; a code of 0 with crashed false
    // therefore counts as running.
    if (crashed) return false;
    return evalRetCode.isOk();
  }

  public boolean isCrashed() {
    return crashed;
  }

  public boolean isFailed() {
    if (crashed) return false;
    // After RMController marks a recovering result failed, both this and isRecovering can return
    // true.
    return evalRetCode.isFailed();
  }

  public boolean isRecovering() {
      if (crashed) return false;
      return evalRetCode.isRecovering();
  }

  public boolean isRetrying() {
      if (crashed) return false;
      return evalRetCode.isRetrying();
  }  
  
  public boolean isFailing() {
      if (crashed) return false;
      return evalRetCode.isFailing();
  }
  
  public int getReturnCode() {
      return evalRetCode.getRetVal();
  }

  public String toString() {
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("{running=" + isRunning() + ", ");
    strBuf.append("crashed=" + isCrashed() + ", ");
    strBuf.append("failed=" + isFailed() + ", ");
    strBuf.append("recovering=" + isRecovering() + ", ");
    strBuf.append("retrying=" + isRetrying() + ", ");
    strBuf.append("failing=" + isFailing() + ", ");
    strBuf.append("retCode=" + getReturnCode() + "}");
    return(strBuf.toString());
  }

//----------------------------------------------------------------------------- MEMBERS
  private boolean crashed;
  private EvalRetCode	evalRetCode;	

//---------------------------------------------------------------------------- COPYRIGHT
  private static final String COPYRIGHT = Copyright.str;
  
}
