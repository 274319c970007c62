/*
 * Serves as the shared entry point for installing, uninstalling and upgrading resource model
 * packages, either from a zip stream or from a descriptor file plus a decision script file. Each
 * operation checks its arguments for null, delegates to the Engine, and logs a serviceability
 * message for each caught exception before rethrowing it unchanged. A success message is logged
 * only after the engine returns, and the install and upgrade variants return the resource model
 * type reported by the engine. getRMDescriptor is a plain lookup with no logging, and the Engine,
 * Config and serviceability handles are fetched once in the private constructor.
 */
package com.ibm.amw.rme.impl;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.InvalidRMDescriptorException;
import com.ibm.amw.rme.MalformedRMPackageException;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMPackageManager;
import com.ibm.amw.rme.RMTypeAlreadyPresentException;
import com.ibm.amw.rme.RMTypeNotFoundException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * RMPackageManager implementation
 */
public class RMPackageManagerImpl implements RMPackageManager {

  // Singleton implementation object
  private static RMPackageManagerImpl theInstance = null;

  // Engine instance
  private Engine engine;

  // Engine configuration utility handle
  private Config config;

  // Serviceability utility handle
  private Serviceability svc;

  /**
   * Synchronized lazy creation of the single instance; a constructor failure leaves theInstance
   * null, so a later call retries.
   */
  public static synchronized RMPackageManagerImpl getInstance() throws RMEException {

    if (theInstance == null)
      theInstance = new RMPackageManagerImpl();

    return theInstance;
  }

  public String install(ZipInputStream zipStream)
         throws MalformedRMPackageException,
                RMTypeAlreadyPresentException,
                IOException {

    // Initialized to null only so it is definitely assigned; every path that reaches the return
    // has it set by installRMPackage.
    String rmType = null;
    final String methodName = "install";

    if (zipStream == null)
      throw new NullPointerException("Unspecified zip stream");

    try {
      rmType = engine.installRMPackage(zipStream);
    } catch (MalformedRMPackageException mpe) {
      svc.logMsg(-3, this, methodName, "ARE1503E");
      throw mpe;
    } catch (RMTypeAlreadyPresentException ape) {
      // The type named in the warning comes from the exception, since installRMPackage never
      // returned one; both install variants use the same message id for this case.
      svc.logMsg(-2, this, methodName, "ARE1504W", ape.getRMType());
      throw ape;
    } catch (IOException ioe) {
      svc.logMsg(-3, this, methodName, "ARE1505E");
      throw ioe;
    }

    svc.logMsg(-1, this, methodName, "ARE1502I");
    return rmType;
  }

  public String install(File descriptorFile, File decScriptFile) 
         throws InvalidRMDescriptorException,
                RMTypeAlreadyPresentException,
                IOException {

    String rmType = null;
    final String methodName = "install";

    // Both files are checked before any engine work, descriptor first, so a call with both null
    // reports the descriptor.
    if (descriptorFile == null)
      throw new NullPointerException("Unspecified resource model descriptor");

    if (decScriptFile == null)
      throw new NullPointerException("Unspecified resource model decision script");

    try {
      rmType = engine.installRMPackage(descriptorFile, decScriptFile);
    } catch (InvalidRMDescriptorException ide) {
      // Unlike the zip variant, the descriptor file itself is passed as a message argument, so the
      // log shows which file was rejected.
      svc.logMsg(-3, this, methodName, "ARE1506E", descriptorFile);
      throw ide;
    } catch (RMTypeAlreadyPresentException ape) {
      svc.logMsg(-2, this, methodName, "ARE1504W", ape.getRMType());
      throw ape;
    } catch (IOException ioe) {
      svc.logMsg(-3, this, methodName, "ARE1505E");
      throw ioe;
    }

    svc.logMsg(-1, this, methodName, "ARE1502I");
    return rmType;
  }

  public void uninstall(String rmType)
         throws RMTypeNotFoundException,
                IllegalStateException,
                IOException {

    final String methodName = "uninstall";

    if (rmType == null)
      throw new NullPointerException("Unspecified resource model type");

    try {
      engine.uninstallRMPackage(rmType);
    } catch (RMTypeNotFoundException rtnfe) {
      svc.logMsg(-2, this, methodName, "ARE1563W", rmType);
      throw rtnfe;
    } catch (IllegalStateException ise) {
      // An IllegalStateException from uninstall is logged at -2, the same level as the not-found
      // case, while an I/O failure is logged at -3 with the type.
      svc.logMsg(-2, this, methodName, "ARE1508W", rmType);
      throw ise;
    } catch (IOException ioe) {
      svc.logMsg(-3, this, methodName, "ARE1509E", rmType);
      throw ioe;
    }

    svc.logMsg(-1, this, methodName, "ARE1507I", rmType);
  }

  public String upgrade(ZipInputStream zipStream)
         throws MalformedRMPackageException,
                IllegalStateException,
                IOException {

    String rmType = null;
    final String methodName = "upgrade";

    if (zipStream == null)
      throw new NullPointerException("Unspecified zip stream");

    try {
      rmType = engine.upgradeRMPackage(zipStream);
    } catch (MalformedRMPackageException mpe) {
      svc.logMsg(-3, this, methodName, "ARE1513E");
      throw mpe;
    } catch (IllegalStateException ise) {
      // This warning carries no resource model type argument; the type is only known once
      // upgradeRMPackage returns.
      svc.logMsg(-2, this, methodName, "ARE1511W");
      throw ise;
    } catch (IOException ioe) {
      svc.logMsg(-3, this, methodName, "ARE1512E");
      throw ioe;
    }

    svc.logMsg(-1, this, methodName, "ARE1510I");
    return rmType;
  }

  public String upgrade(File descriptorFile, File decScriptFile) 
         throws InvalidRMDescriptorException,
                IllegalStateException,
                IOException {

    String rmType = null;
    final String methodName = "upgrade";

    if (descriptorFile == null)
      throw new NullPointerException("Unspecified resource model descriptor");

    if (decScriptFile == null)
      throw new NullPointerException("Unspecified resource model decision script");

    try {
      // Mirrors the zip upgrade: the same message ids are used for the illegal-state, I/O and
      // success cases, and only the invalid-descriptor case differs by naming the file.
      rmType = engine.upgradeRMPackage(descriptorFile, decScriptFile);
    } catch (InvalidRMDescriptorException ide) {
      svc.logMsg(-3, this, methodName, "ARE1514E", descriptorFile);
      throw ide;
    } catch (IllegalStateException ise) {
      svc.logMsg(-2, this, methodName, "ARE1511W");
      throw ise;
    } catch (IOException ioe) {
      svc.logMsg(-3, this, methodName, "ARE1512E");
      throw ioe;
    }

    svc.logMsg(-1, this, methodName, "ARE1510I");
    return rmType;
  }

  public String getRMDescriptor(String rmType) {

    if (rmType == null)
      throw new NullPointerException("Unspecified resource model type");

    return engine.getRMDefaultDescriptor(rmType);
  }

  //----------------------------------------------------------------------------
  // Private methods
  //----------------------------------------------------------------------------

  // Prohibit instantiation
  private RMPackageManagerImpl() throws RMEException {

    // Config is kept as a field and also supplies the serviceability utility; any RMEException
    // from these calls propagates out through getInstance.
    engine = Engine.getInstance();
    config = Config.getInstance();
    svc = config.getServiceabilityUtility();
  }

  private static final String COPYRIGHT = Copyright.str;
}
