/*
 * Runs one resource model's script through JSInterpreter and keeps its evaluation state. The
 * constructor loads the script and calls SetDefaultConfiguration then Init, and only if both
 * return 0 creates a timed action with itself as the Runnable; start and stop drive that action
 * and delete stops it and drops references. Each run evaluates VisitTree, classifies the return
 * code with EvalRetCode, retries or counts recovering cycles, and either returns normally or
 * throws BreakingException. The last code, the counters and the error flag are shared between run
 * and the synchronized start and getData, which packs them into an AnalyzerData.
 */
package com.ibm.amw.rme.impl.analyzer;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.DecInitFailureException;
import com.ibm.amw.rme.RMOperationFailureException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.ModeException;
import com.ibm.amw.rme.impl.common.RMActualId;
import com.ibm.amw.rme.impl.msgbus.MsgDispatcher;
import com.ibm.amw.rme.impl.rmspec.AnalyzerSpec;
import com.ibm.amw.rme.impl.rmspec.RMSpec;
import com.ibm.amw.rme.impl.util.timer.BreakingException;
import com.ibm.amw.rme.impl.util.timer.TimedAction;
import com.ibm.amw.rme.impl.util.timer.TimingServer;
import com.ibm.amw.rme.messages.Message;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

class RMController implements Runnable {

    public RMController(RMActualId rmActualId, RMSpec spec, Properties ctxt, TimingServer timingServer)  throws DecInitFailureException, RMOperationFailureException { 
        String methodName = "RMController";
        Object[] parameters = new Object[4];
        parameters[0] = rmActualId;
        parameters[1] = spec;
        parameters[2] = ctxt;
        parameters[3] = timingServer;        

        try {
            config = Config.getInstance();
        } catch (Exception e) {
            // ignore: it should be already initialized
        }
        svc  = config.getServiceabilityUtility();
        trcComp = getClass().getName()+"@{rmId="+rmActualId+"}";
        svc.entry(2, this, methodName, parameters);

        this.rmActualId = rmActualId;
        this.spec = spec;
        this.analyzerSpec = spec.getAnalyzerSpec();
        this.context = ctxt;
        // Number of consecutive recovering cycles tolerated before run marks the code failed.
        maxAttempts = config.getEvaluationMaxRetry();
        // The configured period is multiplied by 60000, e.g. 5 gives 300000, the value later
        // passed to BreakingException when evaluation is failing.
        failingRetryPeriod = config.getEvaluationFailingRetryPeriod()*60*1000;
        msgDispatcher = MsgDispatcher.getInstance();
        rtDataLogger = new RTDataLogger(rmActualId, spec);
        service = new RMServiceImpl(rmActualId, spec, ctxt, rtDataLogger);
        // The same one-element argument array, holding the RMServiceImpl, is passed to every
        // script function this controller calls.
        decArg = new Object[] { service };
        evaluator = new JSInterpreter();
        // The script path is the analyzer spec's file name inside a directory named by the model
        // type under the configured RM types directory.
        File rmTypeDir = new File(config.getRmTypesDir(), spec.getType());
        File decFile = new File(rmTypeDir, analyzerSpec.getDecFile());
        try {
            evaluator.setScript(decFile);
            svc.traceMsg(2, this, methodName, "Calling the SetDefaultConfiguration script function");
            // Order matters: SetDefaultConfiguration must return 0 before settings are overridden,
            // and Init is only called afterwards; a nonzero code from either step skips the rest
            // and ends in DecInitFailureException carrying that code.
            int retCode = decSetDefaultConfiguration();
            svc.traceMsg(2, this, methodName, "SetDefaultConfiguration script function returned with return code {0}", new Integer(retCode));
            if (retCode == 0) {
                svc.traceMsg(2, this, methodName, "Settings overriding");
                service.overrideSettings();
                svc.traceMsg(2, this, methodName, "Calling the Init script function");
                retCode = decInit();
                svc.traceMsg(2, this, methodName, "Init script function returned with return code {0}", new Integer(retCode));
                if (retCode == 0) {
                    // Only a fully initialized controller gets a timed action; the cycle time is
                    // scaled by 1000 as a long, e.g. 60 becomes 60000.
                    timedAction = timingServer.createTimedAction(this, analyzerSpec.getCycleTime()*1000L, trcComp);
                    svc.exit(2, this, methodName);
                    return;
                }
            }
            throw new DecInitFailureException(rmActualId.getTargetId(), retCode);
        } catch (IOException e) {
            throw new RMOperationFailureException(rmActualId.getTargetId(), e);
        } catch (JSInterpreterException e) {
            throw new RMOperationFailureException(rmActualId.getTargetId(), e);
        }
    }
   

    /** This method commands the evaluation to restart
     */

    public synchronized void start() {
        String methodName = "start";
        svc.entry(2, this, methodName);
        
        // Clears state left by earlier runs so a restart begins with no error, zero counters and a
        // code of 0, which EvalRetCode reads as ok.
        error = false;
        nRetry = 0;
        nRecovering = 0;
        evalRetCode = new EvalRetCode(0);        
        timedAction.start(0L);
        svc.logMsg(-1, this, methodName, "ARE1604I", rmActualId);
        
        svc.exit(2, this, methodName);
    }
    
    /** This method stops the evaluation
     */

    public synchronized void stop() {
        String methodName = "stop";
        svc.entry(2, this, methodName);
        
        timedAction.stop();
        svc.logMsg(-1, this, methodName, "ARE1605I", rmActualId);
        
        svc.exit(2, this, methodName);
    }

        /**
         * Deletes this RMController object
         *
         */               
    public synchronized void delete() {
        String methodName = "delete";
        svc.entry(2, this, methodName);
        // Stops the timed action first, since timedAction is nulled below; svc is cleared last
        // because the exit trace and log still use it. After delete, no other method of this
        // object can be used.
        stop();
        RMActualId deletedId = rmActualId;
        rmActualId = null;
        config = null;
        spec = null;            
        timedAction = null;
        svc.exit(2, this, methodName);
        svc.logMsg(-1, this, methodName, "ARE1606I", deletedId);
        trcComp = null;
        svc = null;
    }

  
        
  /** This method returns the AnalyzerData data object
   *
   * @return
   */
  public synchronized AnalyzerData getData() {
      String methodName = "getData";
      svc.entry(2, this, methodName);

      // Current state is packed as follows: error becomes the crashed flag and lastStartedTime the
      // last evaluation time, with the logged data taken from the RTDataLogger.
      AnalyzerData data = new AnalyzerData(error, evalRetCode, analyzerSpec.getCycleTime(),  lastStartedTime, rtDataLogger.getLoggedData());
      svc.logMsg(-1, this, methodName, "ARE1607I", rmActualId);

      svc.exit(2, this, methodName, data);
      return(data);
  }
        
    public void run() 
       throws BreakingException
    {
        String methodName = "run";
        svc.entry(2, this, methodName);
        
        // Recorded before any evaluation, so getData reports this cycle's start even if the
        // evaluation throws.
        lastStartedTime = (new Date()).getTime();
        try {
            // The loop repeats only for retrying results; every other path either returns at the
            // end of the body or breaks out to throw BreakingException.
            while(true) {
                svc.traceMsg(2, trcComp, methodName, "DEC evaluation starting...");
                int retCode = evaluate();        
                svc.traceMsg(2, this, methodName, "DEC evaluation completed with return code {0}", new Integer(retCode));
                evalRetCode = new EvalRetCode(retCode);
                if (evalRetCode.isFailed()) {
                    svc.traceMsg(2, this, methodName, "DEC evaluation declared failed");
                    svc.logMsg(-2, this, methodName, "ARE1611W", rmActualId, new Integer(evalRetCode.getRetVal()));
                    break;
                } else if (evalRetCode.isFailing()) {
                    svc.traceMsg(2, this, methodName, "DEC evaluation is failing...");
                    break;
                } else if (evalRetCode.isRetrying()) {
                    // nRetry counts evaluations within this cycle: the first and second retrying
                    // results re-evaluate at once, and the third gives up until the next cycle,
                    // resetting both counters and returning normally.
                    if (++nRetry < MAX_ATTEMPTS_WHEN_RETRYING) {
                        svc.traceMsg(2, this, methodName, "Retrying DEC evaluation...");
                        continue;
                    }
                    nRetry = 0;
                    nRecovering = 0;
                    svc.traceMsg(2, this, methodName, "Retrying DEC evaluation on next cycle");
                } else if (evalRetCode.isRecovering()) {
                    // nRecovering is reset only by an ok result, an exhausted retry or start, so
                    // with maxAttempts 3 the third consecutive recovering cycle marks the code
                    // failed and breaks to the abort path.
                    nRetry = 0;
                    if (++nRecovering == maxAttempts) {
                        svc.traceMsg(2, this, methodName, "DEC evaluation declared failed (after recovering)");
                        evalRetCode.setFailed();
                        nRecovering = 0;
                        break;
                    }
                    svc.traceMsg(2, this, methodName, "Recovering DEC evaluation...");
                } else {
                    nRetry = 0;
                    nRecovering = 0;
                    // Only an ok result sends the Cleaning message and commits the RTDataLogger.
                    sendCleaning();
                    rtDataLogger.commit();
                }
                svc.exit(2, this, methodName);
                return;
            }
        } catch (ModeException me) { 
            svc.traceException(this, methodName, "Mode exception ", me);
            error = true;
        } catch (JSInterpreterException jse) {           
            Exception targetEx = jse.getTargetException();
            // A StoppedException inside the script counts as an interruption and leaves error
            // false; other script errors, mode errors and unexpected exceptions set error, which
            // getData reports as crashed.
            if (targetEx instanceof StoppedException) {
                svc.traceMsg(2, this, methodName, "DEC execution interrupted");
            } else {
                svc.traceException(this, methodName, "DEC error: "+jse.getMessage(), targetEx);
                error = true;
            }                
        } catch (Exception e) {
            svc.traceException(this, methodName, "Unexpected exception ", e);
            error = true;
        }
        
        // After a break or exception the stored code decides the outcome: failing throws
        // BreakingException carrying failingRetryPeriod, while anything else, including a failed
        // code or an exception following an earlier code, is logged and ends with a plain
        // BreakingException.
        if (evalRetCode.isFailing()) {
            svc.traceMsg(2, this, methodName, "resource model execution failing");
            svc.exit(2, this, methodName);
            throw new BreakingException(failingRetryPeriod);
        } else {
            svc.traceMsg(2, this, methodName, "resource model execution aborting");
            svc.logMsg(-3, this, methodName, "ARE1612E", rmActualId);
            svc.exit(2, this, methodName);
            throw new BreakingException();
        }
    }

//--------------------------------------------------------------------------------------------- toString
  public String toString() {
    return(trcComp);
  }


//---------------------------------------------------------------------------------------------  PRIVATE METHODS  
  private int evaluate() throws ModeException, JSInterpreterException {
      String methodName = "evaluate";
      svc.entry(2, this, methodName);
              
      // calls the RMServiceImpl
      service.collectM12Data();
            
      // Evaluates the resource model
      svc.traceMsg(2, this, methodName, "DEC evaluation starting...");
      // VisitTree runs only after the service's collectM12Data call has returned.
      int retValue = decVisitTree();
      svc.traceMsg(2, this, methodName, "DEC evaluation completed with return code {0}", new Integer(retValue));
        
      svc.exit(2, this, methodName, new Integer(retValue));
      return(retValue);
  }
    
  private int decSetDefaultConfiguration() throws JSInterpreterException {
      return(evaluator.invoke("SetDefaultConfiguration", decArg));
  }

  private int decInit() throws JSInterpreterException {
      return(evaluator.invoke("Init", decArg));
  }
  
  private int decVisitTree() throws JSInterpreterException {
      return(evaluator.invoke("VisitTree", decArg));
  }
    
  /**
   * Send the Cleaning message
   */
  private void sendCleaning() {
      // The message is the word Cleaning followed by this model's key.
      Message msg = new Message(new String[]{"Cleaning", rmActualId.getKey()});
      msgDispatcher.send(msg);
  }


//-------------------------------------------------------------------------------------------- MEMBERS
  private RMActualId rmActualId;
  private Config     config;
  private Serviceability  svc;
  private int maxAttempts;
  private int failingRetryPeriod;
  private RMSpec spec;
  private AnalyzerSpec analyzerSpec;
  private Properties context;
  private long lastStartedTime = 0;
  private TimedAction timedAction;
  private MsgDispatcher msgDispatcher;
  private RMServiceImpl service;
  private RTDataLogger rtDataLogger;
  private EvalRetCode  evalRetCode;
  private int          nRetry;
  private int          nRecovering;
  private Object[]    decArg;
  private JSInterpreter evaluator;
  private String trcComp;
  private boolean running;
  private boolean error;
  
  /**
   * Number of evaluations run within one cycle while the script keeps returning retrying.
   */
  private static final int MAX_ATTEMPTS_WHEN_RETRYING = 3;
  
//--------------------------------------------------------------------------------------------- COPYRIGHT
  private static final String COPYRIGHT = Copyright.str;

}
