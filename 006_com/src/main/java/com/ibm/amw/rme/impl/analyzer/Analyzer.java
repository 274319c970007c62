/*
 * Keeps one process-wide registry of RMController objects keyed by RMActualId and passes load,
 * unload, start, stop and data requests to the matching controller. The single instance builds one
 * ThreadReuser and one TimingServer, and every controller it creates is given that same
 * TimingServer. Each method that changes or drives a controller is synchronized on the instance;
 * getRMData is not, leaving locking to the Hashtable and to the synchronized RMController.getData.
 */
package com.ibm.amw.rme.impl.analyzer;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.DecInitFailureException;
import com.ibm.amw.rme.RMOperationFailureException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.RMActualId;
import com.ibm.amw.rme.impl.rmspec.RMSpec;
import com.ibm.amw.rme.impl.util.timer.TimingServer;

import java.util.Hashtable;
import java.util.Properties;

/** Analyzer main class
 */
public class Analyzer {
	
  public static synchronized Analyzer getInstance() {
    // Lazy creation under the class lock, so concurrent first callers still get one instance; the
    // private constructor needs Config to be initialized already.
    if(null == theInstance) theInstance = new Analyzer();
    return theInstance;
  } 
  
  /** Loads a resource model */
  public synchronized void loadRM(RMActualId rmActualId, RMSpec spec, Properties context) throws DecInitFailureException, RMOperationFailureException {
        String methodName = "loadRM";
        Object[] parameters = new Object[3];
        parameters[0] = rmActualId;
        parameters[1] = spec;
        parameters[2] = context;
        svc.entry(2, this, methodName, parameters);

        // The controller constructor loads the script and runs its SetDefaultConfiguration and
        // Init functions; if either fails it throws and nothing is stored for this id.
        controllers.put(rmActualId, new RMController(rmActualId, spec, context, timingServer));

        svc.exit(2, this, methodName);
  }

  /** Unloads a resource model */
  public synchronized void unloadRM(RMActualId rmActualId) {
    String methodName = "unloadRM";
    svc.entry(2, this, methodName, rmActualId);

    // The id must already be loaded, since get returns null for an unknown id; delete stops the
    // controller's timed action before the entry is removed.
    RMController rmCtrl = (RMController)controllers.get(rmActualId);
    rmCtrl.delete();
    rmCtrl = null;
    controllers.remove(rmActualId);

    svc.exit(2, this, methodName);
  }

  /** Starts a resource model */
  public synchronized void startRM(RMActualId rmActualId) {
    String methodName = "startRM";
    svc.entry(2, this, methodName, rmActualId);

    RMController rmCtrl = (RMController)controllers.get(rmActualId);
    rmCtrl.start();

    svc.exit(2, this, methodName);
  }

  /** Stops a resource model */
  public synchronized void stopRM(RMActualId rmActualId) {
    String methodName = "stopRM";
    svc.entry(2, this, methodName, rmActualId);

    RMController rmCtrl = (RMController)controllers.get(rmActualId);
    rmCtrl.stop();

    svc.exit(2, this, methodName);
  }

  /** Gets a resource data */
  public AnalyzerData getRMData(RMActualId rmActualId) {
    String methodName = "getRMData";
    svc.entry(2, this, methodName, rmActualId);

    RMController rmCtrl = (RMController)controllers.get(rmActualId);
    // A fresh snapshot is built on each call, filled by the controller under its own lock.
    AnalyzerData result = rmCtrl.getData();

    svc.exit(2, this, methodName, result);
    return result;
  }

  public String toString() {
    return(trcComp);
  }

//-------------------------------------------------------------------------------------------- PRIVATE METHODS
  private Analyzer() {
    // Config must already be initialized; a failure here is rethrown with its cause.
    try {
        config = Config.getInstance();
    } catch (Exception e) {
        // it should be already initialized
        throw new RuntimeException("Config is not available: " + e, e);
    }
    // Serviceability comes from the shared Config; the timing server built next runs on a thread
    // reuser owned by this singleton.
    svc = config.getServiceabilityUtility();
    threadReuser = new ThreadReuser();
    timingServer = new TimingServer(threadReuser);
    // Replaces the initial "Analyzer" value and is what toString returns.
    trcComp = getClass().getName()+"@Singleton";
  }

//-------------------------------------------------------------------------------------------- MEMBERS
  private static Analyzer theInstance = null;
  
  private Config config;
  private Serviceability  svc;
  private Hashtable controllers = new Hashtable();
  private ThreadReuser threadReuser;
    private TimingServer timingServer;
  private String        trcComp = "Analyzer";
  
//--------------------------------------------------------------------------------------------- COPYRIGHT
  private static final String COPYRIGHT = Copyright.str;
   
}
