package com.ibm.amw.rme.impl;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.InvalidRMDescriptorException;
import com.ibm.amw.rme.RMOperationFailureException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.aggregator.Aggregator;
import com.ibm.amw.rme.impl.analyzer.Analyzer;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.RMActualId;
import com.ibm.amw.rme.impl.common.RMPersistentState;
import com.ibm.amw.rme.impl.dbms.DBMgr;
import com.ibm.amw.rme.impl.evtcons.ActionManager;
import com.ibm.amw.rme.impl.evtcons.EventDispatcher;
import com.ibm.amw.rme.impl.logger.Logger;
import com.ibm.amw.rme.impl.rmspec.DescriptorParser;
import com.ibm.amw.rme.impl.rmspec.RMSpec;
import com.ibm.amw.rme.rmdata.RealtimeData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

import org.xml.sax.SAXException;

/**
 * This class represents instances of resource models created from a descriptor.
 */
class RMInst {

  // Descriptor parser
  private DescriptorParser descriptorParser;

  // Serviceability utility
  private Serviceability svc;

  // Resource model's actual identifier
  private RMActualId rmActualId;

  // Resource model's related context
  private Context context;

  // Resource model's type
  private String rmType;

  // Parsed resource model data
  private RMSpec rmSpec;

  // Assistant calculating synthetic metric values
  private Analyzer analyzer;

  // Dispatcher delivering events
  private EventDispatcher eventDispatcher;

  // Action manager
  private ActionManager actionManager;

  // Assistant aggregating realtime data
  private Aggregator aggregator;

  // Assistant logging realtime data
  private Logger logger;

  // Resource model active state
  private boolean active;

  // String representation of the instance
  private String trcComp;

  /**
  * Constructs the resource model instance with the specified identifier, related context and descriptor.
  *
  * @param   rmActualId The RM Actual identifier.
  * @param   ctxt The RM related context.
  * @param   descriptor   The RM descriptor text.
  * @param   rmPersistentState   The RM persistent state.
  *
  * @throws  InvalidRMDescriptorException if the descriptor data has a bad format content.
  * @throws  RMOperationFailureException if the RM operation failed.
  *
  */
  public RMInst(RMActualId rmActualId, Context ctxt, String descriptor,
                RMPersistentState rmPersistentState)
         throws InvalidRMDescriptorException, RMOperationFailureException {

    // Get serviceability and descriptor parser instances
    try {
      svc = Config.getInstance().getServiceabilityUtility();
      descriptorParser = DescriptorParser.getInstance();
    } catch (Exception e) {
      throw new RMOperationFailureException(rmActualId.getTargetId(), e);
    }

    final String methodName = "RMInst";
    Object[] args = new Object[] { rmActualId, ctxt, descriptor, rmPersistentState };
    svc.entry(2, this, methodName, args);

    // Built once here; toString returns this text, so trace output names the instance by its
    // identifier for its whole life.
    this.trcComp = getClass().getName() + "@{rmId=" + rmActualId + "}";
    this.rmActualId = rmActualId;
    this.context = ctxt;

    // Parse descriptor; the resulting RM spec is needed by the components loaded below
    try {
      // Must run before any loadRM call below: it sets rmSpec and rmType, which those calls read.
      // A bad descriptor raises InvalidRMDescriptorException unchanged, while I/O failures are
      // reported as an operation failure on the target.
      parseDescriptor(descriptor);
    } catch (IOException e) {
      throw new RMOperationFailureException(rmActualId.getTargetId(), e);
    }

    // Initially, the RM instance is not active
    this.active = false;

    // These are shared singletons; each keeps per-RM state keyed by rmActualId, and delete()
    // unloads by the same key.
    this.eventDispatcher = EventDispatcher.getInstance();
    this.actionManager = ActionManager.getInstance();
    this.aggregator = Aggregator.getInstance();
    this.analyzer = Analyzer.getInstance();

    // Context properties handed to the analyzer
    Properties propContext = this.context != null ? this.context.getProperties() : new Properties();

    // Load components of the RM so that information contained in RM spec can be accessible
    // by the aggregator and event dispatcher
    eventDispatcher.loadRM(rmActualId, this.rmSpec);
    actionManager.loadRM(rmActualId, this.rmSpec);
    // Only the aggregator receives the persistent state, and it gets just the aggregator section
    // of the spec.
    aggregator.loadRM(rmActualId, this.rmSpec.getAggregatorSpec(), rmPersistentState);
    analyzer.loadRM(rmActualId, this.rmSpec, propContext);

    // The logger stays null unless the spec has a data log section and a database is defined;
    // delete() depends on that null.
    if (this.rmSpec.getDataLogSpec() != null) {
      // The logger is loaded only if a database is defined
      if (DBMgr.getInstance().isDBDefined()) {
        logger = Logger.getInstance();
        logger.loadRM(rmActualId, this.rmSpec);
      }
    }

    svc.exit(2, this, methodName);
  }

  /**
  * Deletes the resource model instance.
  */
  public void delete() {
    final String methodName = "delete";
    svc.entry(2, this, methodName);

    // Delete all elements of the RM.

    analyzer.unloadRM(rmActualId);
    // Components are unloaded in reverse of the constructor's load order, with the logger last.
    // Nulling the references means the instance cannot be started, stopped or queried after
    // delete.
    analyzer = null;

    aggregator.unloadRM(rmActualId);
    aggregator = null;

    actionManager.unloadRM(rmActualId);
    actionManager = null;

    eventDispatcher.unloadRM(rmActualId);
    eventDispatcher = null;

    if (logger != null) {
      logger.unloadRM(rmActualId);
      logger = null;
    }

    svc.exit(2, this, methodName);
  }

  /**
  * Starts the resource model instance.
  */
  public void start() {
    final String methodName = "start";
    svc.entry(2, this, methodName);

    // The aggregator is started before the analyzer; stop() stops them in the opposite order.
    aggregator.startRM(rmActualId);
    analyzer.startRM(rmActualId);
    // This flag reflects only start/stop calls on this instance; getData reports it with the data.
    active = true;

    svc.exit(2, this, methodName);
  }

  /**
  * Stops the resource model instance.
  */
  public void stop() {
    final String methodName = "stop";
    svc.entry(2, this, methodName);

    analyzer.stopRM(rmActualId);
    aggregator.stopRM(rmActualId);
    active = false;

    svc.exit(2, this, methodName);
  }

  /**
  * Returns the realtime data currently associated with this RM instance, as well as reliability
  * information about the data.
  *
  * @return  the realtime data object.
  */
  public RealtimeData getData() {
    final String methodName = "getData";
    svc.entry(2, this, methodName);

    // The snapshot combines the active flag with the analyzer's and the aggregator's data for this
    // RM.
    RealtimeData realtimeData =
      new RealtimeDataImpl(active, analyzer.getRMData(rmActualId), aggregator.getRMData(rmActualId));

    svc.exit(2, this, methodName, realtimeData);
    return realtimeData;
  }

  /**
  * Returns the resource model type.
  *
  * @return The resource model type.
  */
  public String getType() {
    final String methodName = "getType";
    svc.entry(2, this, methodName);
    svc.exit(2, this, methodName, rmType);
    return rmType;
  }

  public String toString() {
    return trcComp;
  }

  //----------------------------------------------------------------------------
  // Private methods
  //----------------------------------------------------------------------------

  private void parseDescriptor(String descriptorText)
           throws InvalidRMDescriptorException, IOException {

    // The descriptor is encoded as UTF-8 before parsing. A null descriptor throws
    // NullPointerException here.
    ByteArrayInputStream inStream = new ByteArrayInputStream(descriptorText.getBytes("UTF8"));

    try {
      // Parser syntax errors become InvalidRMDescriptorException; rmSpec keeps its previous value
      // if parsing fails.
      rmSpec = descriptorParser.parse(rmActualId, inStream);
    } catch (SAXException e) {
      throw new InvalidRMDescriptorException(e);
    }

    // The type comes from the parsed spec and does not change for the life of the instance.
    rmType = rmSpec.getType();
  }

  private static final String COPYRIGHT = Copyright.str;
}
