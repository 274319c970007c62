/*
 * Acts as the single entry point for managing resource model instances: every mutating call
 * (create, delete, load, unload, start, stop) rejects a null identifier with a
 * NullPointerException, delegates to the shared Engine, and pairs each outcome with a
 * serviceability message. A caught exception is logged and then rethrown unchanged, so callers see
 * exactly what the engine raised; the success message is logged only when the engine returns
 * normally. Read-only queries delegate straight to the engine with no logging. The Engine and
 * serviceability handles are fetched once in the private constructor, so getInstance is the only
 * way to obtain an object.
 */
package com.ibm.amw.rme.impl;

import com.ibm.amw.rme.ContextNotFoundException;
import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.InvalidRMDescriptorException;
import com.ibm.amw.rme.RMAlreadyPresentException;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.RMIdentifierPattern;
import com.ibm.amw.rme.RMManager;
import com.ibm.amw.rme.RMNotFoundException;
import com.ibm.amw.rme.RMOperationFailureException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.util.Map;

/**
 * RMManager implementation
 */
public class RMManagerImpl implements RMManager {

  // Singleton implementation object
  private static RMManagerImpl theInstance = null;

  // Engine instance
  private Engine engine;

  // Serviceability utility handle
  private Serviceability svc;

  /**
   * Lazily builds the one shared manager; the method is synchronized so concurrent first callers
   * cannot each construct one. If the constructor throws RMEException, theInstance stays null and
   * the next call tries again.
   */
  public static synchronized RMManagerImpl getInstance() throws RMEException {

    if (theInstance == null)
      theInstance = new RMManagerImpl();

    return theInstance;
  }

  public void create(RMIdentifier rmId, String contextName)
         throws RMAlreadyPresentException,
                RMOperationFailureException,
                ContextNotFoundException {

    final String methodName = "create";

    // The null check runs before any engine call, so a null identifier never reaches the engine
    // and produces no log message.
    if (rmId == null)
      throw new NullPointerException("Unspecified resource model identifier");

    // Each catch logs at the level passed (-2 with the W-suffixed message ids, -3 with the
    // E-suffixed ones) before rethrowing the same object; any other runtime exception escapes
    // without a log entry.
    try {
      engine.createRM(rmId, contextName);
    } catch (RMAlreadyPresentException ape) {
      svc.logMsg(-2, this, methodName, "ARE1515W", rmId);
      throw ape;
    } catch (RMOperationFailureException ofe) {
      svc.logMsg(-3, this, methodName, "ARE1516E", rmId);
      throw ofe;
    } catch (ContextNotFoundException cnfe) {
      svc.logMsg(-3, this, methodName, "ARE1517E", rmId, contextName);
      throw cnfe;
    }

    // Reached only when createRM returned normally; the context name is logged together with the
    // identifier.
    svc.logMsg(-1, this, methodName, "ARE1518I", rmId, contextName);
  }

  public void delete(RMIdentifier rmId)
         throws RMNotFoundException {

    final String methodName = "delete";

    if (rmId == null)
      throw new NullPointerException("Unspecified resource model identifier");

    try {
      engine.deleteRM(rmId);
    } catch (RMNotFoundException rnfe) {
      svc.logMsg(-2, this, methodName, "ARE1519W", rmId);
      throw rnfe;
    }

    svc.logMsg(-1, this, methodName, "ARE1520I", rmId);
  }

  public void load(RMIdentifier rmId, String descriptor)
         throws RMNotFoundException,
                InvalidRMDescriptorException,
                RMOperationFailureException,
                IllegalStateException {

    final String methodName = "load";

    if (rmId == null)
      throw new NullPointerException("Unspecified resource model identifier");

    if (descriptor == null)
      throw new NullPointerException("Unspecified descriptor");

    try {
      engine.loadRM(rmId, descriptor);
    } catch (RMNotFoundException nfe) {
      svc.logMsg(-2, this, methodName, "ARE1521W", rmId);
      throw nfe;
    } catch (InvalidRMDescriptorException ide) {
      // The full descriptor text is passed as a message argument here, so a long descriptor ends
      // up in the log message.
      svc.logMsg(-3, this, methodName, "ARE1522E", rmId, descriptor);
      throw ide;
    } catch (RMOperationFailureException ofe) {
      svc.logMsg(-3, this, methodName, "ARE1523E", rmId);
      throw ofe;
    } catch (IllegalStateException ise) {
      svc.logMsg(-3, this, methodName, "ARE1524E", rmId);
      throw ise;
    }

    svc.logMsg(-1, this, methodName, "ARE1525I", rmId);
  }

  public void unload(RMIdentifier rmId)
         throws RMNotFoundException,
                IllegalStateException {

    final String methodName = "unload";

    if (rmId == null)
      throw new NullPointerException("Unspecified resource model identifier");

    try {
      engine.unloadRM(rmId);
    } catch (RMNotFoundException nfe) {
      svc.logMsg(-2, this, methodName, "ARE1526W", rmId);
      throw nfe;
    } catch (IllegalStateException ise) {
      svc.logMsg(-3, this, methodName, "ARE1527E", rmId);
      throw ise;
    }

    svc.logMsg(-1, this, methodName, "ARE1528I", rmId);
  }

  public void start(RMIdentifier rmId)
         throws RMNotFoundException,
                RMOperationFailureException,
                IllegalStateException {

    final String methodName = "start";

    if (rmId == null)
      throw new NullPointerException("Unspecified resource model identifier");

    // RMOperationFailureException is declared but not caught here, so it propagates from the
    // engine without any log message; only the not-found and illegal-state cases are logged.
    try {
      engine.startRM(rmId);
    } catch (RMNotFoundException nfe) {
      svc.logMsg(-2, this, methodName, "ARE1529W", rmId);
      throw nfe;
    } catch (IllegalStateException ise) {
      svc.logMsg(-3, this, methodName, "ARE1531E", rmId);
      throw ise;
    }

    svc.logMsg(-1, this, methodName, "ARE1532I", rmId);
  }

  public void stop(RMIdentifier rmId)
         throws RMNotFoundException,
                RMOperationFailureException,
                IllegalStateException {

    final String methodName = "stop";

    if (rmId == null)
      throw new NullPointerException("Unspecified resource model identifier");

    // Same pattern as start: a failure exception from stopRM passes through unlogged.
    try {
      engine.stopRM(rmId);
    } catch (RMNotFoundException nfe) {
      svc.logMsg(-2, this, methodName, "ARE1533W", rmId);
      throw nfe;
    } catch (IllegalStateException ise) {
      svc.logMsg(-3, this, methodName, "ARE1535E", rmId);
      throw ise;
    }

    svc.logMsg(-1, this, methodName, "ARE1536I", rmId);
  }

  /**
   * The query methods from here on only guard against null arguments and return the engine's
   * result as is, without logging.
   */
  public String getRelatedContextName(RMIdentifier rmId)
         throws RMNotFoundException {

    if (rmId == null)
      throw new NullPointerException("Unspecified resource model identifier");

    return engine.getRMRelatedContextName(rmId);
  }

  public String getDescriptor(RMIdentifier rmId)
         throws RMNotFoundException {

    if (rmId == null)
      throw new NullPointerException("Unspecified resource model identifier");

    return engine.getRMDescriptor(rmId);
  }

  public RMIdentifier[] getIdentifiers(RMIdentifierPattern rmIdPattern) {

    if (rmIdPattern == null)
      throw new NullPointerException("Unspecified resource model identifier pattern");

    return engine.getRMIdentifiers(rmIdPattern);
  }

  public RMIdentifier[] getIdentifiers(String rmType) {

    if (rmType == null)
      throw new NullPointerException("Unspecified resource model type");

    return engine.getRMIdentifiers(rmType);
  }

  public Map getRealtimeData(RMIdentifierPattern rmIdPattern) {

    if (rmIdPattern == null)
      throw new NullPointerException("Unspecified resource model identifier pattern");

    return engine.getRMRealtimeData(rmIdPattern);
  }

  //----------------------------------------------------------------------------
  // Private methods
  //----------------------------------------------------------------------------

   // Prohibit instantiation
   private RMManagerImpl() throws RMEException {
     // The engine is obtained before the serviceability utility; if either call throws
     // RMEException, construction fails and getInstance above leaves no instance behind.
     engine = Engine.getInstance();
     svc = Config.getInstance().getServiceabilityUtility();
   }

  private static final String COPYRIGHT = Copyright.str;
}
