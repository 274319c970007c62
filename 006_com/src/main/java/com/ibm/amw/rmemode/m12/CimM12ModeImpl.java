/*
 * Collects CIM instance data for named classes through a TSL and returns property values of the
 * stored instances to callers. init must succeed first. It builds the TSL, registers this object
 * in CimM12ModeRegistry under the service's RM key, and sets the flag that every public entry
 * point checks. Callers then define classes under alias names and attach service parameters to a
 * class or to one of its properties. CollectData or CollectClassData then enumerates and fetches
 * the instances and stores them, optionally sorted, in the class definition. GetNumProperty,
 * GetStrProperty and GetNumOfInst read that stored snapshot, invokeMethod forwards calls to the
 * TSL for defined classes, and all of these lock the shared alias map.
 */
package com.ibm.amw.rmemode.m12;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.impl.common.CimM12Mode;
import com.ibm.amw.rme.impl.common.RMService;
import com.ibm.amw.touchpoint.cimom.TSLFactory;
import com.ibm.amw.touchpoint.ilt.TSL;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSetList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbem.cim.CIMInstance;
import org.ralraria.wbem.cim.CIMProperty;
import org.ralraria.wbem.cim.CIMValue;

public class CimM12ModeImpl implements CimM12Mode {
  private static final String COPYRIGHT = Copyright.str;
  /**
   * Key under which the service context is stored in the class parameter set and in each
   * property's parameter set; append and updateParameters write it.
   */
  protected static final String CONTEXT_PARAM_NAME = "_CONTEXT_";

  /**
   * Set by init and checked by checkInitialization; it is cleared again only when TSL creation
   * fails.
   */
  private boolean active;

  /**
   * Class name plus the id given to init, for example the class name followed by "-7" for id "7";
   * used as the component in most trace calls.
   */
  private String componentName;
  /**
   * Maps alias names to their definitions. Every read and write locks on this map itself, which
   * also serializes collection, property reads and method invocation.
   */
  protected HashMap /* String, M12ClassDefinition */classes;
  /**
   * Set by interrupt and cleared by start or by checkInterrupt; volatile, so a flag set from
   * another thread is seen by a caller that holds no lock.
   */
  protected volatile boolean interrupted;
  protected TSL tsl;
  protected RMService service;
  protected CimM12Trace trace;

  /**
   * Service context, read in init and read again at the start of each class collection; the inner
   * definition class copies it into its parameter sets under CONTEXT_PARAM_NAME.
   */
  protected HashMap context;

  /**
   * Throws IllegalStateException when called again after a successful init. The classes map, trace
   * and context are created before the TSL, so a failed TSL creation leaves them set but the mode
   * inactive.
   */
  public void init(RMService service, String id, String rmCategory) throws CimM12ModeException {
    String methodName = "init";

    if (active) {
      throw new IllegalStateException("The cim m12 mode is already initialized");
    }

    componentName = getClass().getName() + "-" + id;

    this.service = service;
    interrupted = false;
    // active is set before the TSL is created. If creation fails, it is cleared again so that
    // init can be called once more.
    active = true;
    classes = new HashMap();
    trace = new CimM12Trace(service.getTracer());

    context = this.service.getContext();

    trace.entry(2, componentName, methodName, new Object[] { service, id,
        rmCategory });

    // The TSL is keyed by the service's RM identifier key and category; the same key registers
    // this instance below and is removed again by end.
    try {
      tsl = TSLFactory.createTSL(this.service.getRMIdentifier().getKey(), this.service.getRMCategory(),
          trace);
    } catch (CIMException e) {
      trace.traceException(componentName, methodName, "Instantiating the TSL", e);
      active = false;
      throw new CimM12ModeException("TSL Instantiatiation failed", e);
    }

    // Registration happens only after the TSL exists, so a failed init leaves no registry entry.
    CimM12ModeRegistry.getInstance().put(this.service.getRMIdentifier().getKey(), this);
    trace.exit(2, componentName, methodName);
  }

  /**
   * Binds a service parameter to a whole class. Its values go into the class parameter set, which
   * is sent with every enumeration, instance fetch and identity-based method call for that class.
   * The class must already be defined, and the parameter must exist on the service as numeric or
   * string.
   */
  public void AssociateParameterToClass(String parameterName, String className)
      throws CimM12ModeException {
    String methodName = "AssociateParameterToClass";

    trace.entry(2, componentName, methodName, parameterName, className);

    checkInitialization();

    if (parameterName == null) {
      throw new IllegalArgumentException("Null parameter name " + parameterName);
    }
    if (className == null) {
      throw new IllegalArgumentException("Null parameter name " + className);
    }
    synchronized (classes) {
      if (!classes.containsKey(className)) {
        trace.traceMsg(0, componentName, methodName,
            "The specified class {0} is not defined", className);
        throw new CimM12ModeException("The specified class is not defined" + className);
      }

      M12ClassDefinition cimClass = (M12ClassDefinition) classes.get(className);

      // Numeric parameters are checked first, so a name defined both ways contributes its numeric
      // values; the values stored are those the service returns at this moment.
      if (service.existsNumParameter(parameterName)) {
        final Vector values = service.getNumParameter(parameterName);
        cimClass.addClassParameter(parameterName, values);
      } else if (service.existsStrParameter(parameterName)) {
        final Vector values = service.getStrParameter(parameterName);
        cimClass.addClassParameter(parameterName, values);
      } else {
        trace.traceMsg(0, componentName, methodName,
            "The specified parameter not defined:{0}", parameterName);
        throw new CimM12ModeException("The specified parameter not defined:" + parameterName);
      }
    }

    trace.exit(2, componentName, methodName);
  }

  /**
   * Same lookup as AssociateParameterToClass, but the values go into the parameter set of one
   * property, which is passed per property to the instance fetch. The property name is not checked
   * against the definition's property lists here.
   */
  public void AssociateParameterToClassProperty(String parameterName, String className,
      String propertyName) throws CimM12ModeException {
    String methodName = "AssociateParameterToClassProperty";
    trace.entry(2, componentName, methodName, new Object[] { parameterName,
        className, propertyName });

    checkInitialization();

    if (parameterName == null) {
      throw new IllegalArgumentException("Null parameter name " + parameterName);
    }
    if (className == null) {
      throw new IllegalArgumentException("Null parameter name " + className);
    }
    if (propertyName == null) {
      throw new IllegalArgumentException("Null parameter name " + propertyName);
    }

    synchronized (classes) {
      if (!classes.containsKey(className)) {
        trace.traceMsg(0, componentName, methodName,
            "The specified class {0} is not defined", className);
        throw new CimM12ModeException("The specified class is not defined " + className);
      }

      M12ClassDefinition cimClass = (M12ClassDefinition) classes.get(className);

      if (service.existsNumParameter(parameterName)) {
        final Vector values = service.getNumParameter(parameterName);
        cimClass.addPropertyParameter(propertyName, parameterName, values);
      } else if (service.existsStrParameter(parameterName)) {
        final Vector values = service.getStrParameter(parameterName);
        cimClass.addPropertyParameter(propertyName, parameterName, values);
      } else {
        throw new CimM12ModeException("The specified parameter not defined:" + parameterName);
      }
    }

    trace.exit(2, componentName, methodName);
  }

  /**
   * Builds a new definition and stores it under aliasName. An existing alias is replaced, so its
   * associated parameters and collected instances are lost. The property arguments are
   * comma-separated names, for example "Used, Free" gives Used and Free, and at least one list
   * must be non-null. every sets the collection schedule (see Every).
   */
  public void DefineClass(String aliasName, String cimName, String numericProperties,
      String stringProperties, String sortType, String sortField, int every)
      throws CimM12ModeException {
    String methodName = "DefineClass";

    trace.entry(2, componentName, methodName);

    checkInitialization();

    if (numericProperties == null && stringProperties == null) {
      throw new CimM12ModeException("At least one property should be defined");
    }

    try {
      M12ClassDefinition m12ClassDefinition = new M12ClassDefinition(cimName, numericProperties,
          stringProperties, sortType, sortField, every);
      synchronized (classes) {
        classes.put(aliasName, m12ClassDefinition);
        trace.traceMsg(2, componentName, methodName,
            "The specified class {0} has been defined", aliasName);
      }
    } catch (CimM12ModeException e) {
      // The map is untouched on this path, because put is reached only after the constructor
      // succeeds.
      trace.traceException(
          componentName,
          methodName,
          "The numeric properties (" + numericProperties
              + ") don't contain the specified sort field: " + sortField, e);
      throw e;
    }

    trace.exit(2, componentName, methodName);
  }

  /**
   * Runs the initialization check, then delegates to the seven-argument form with aliasName,
   * cimName, the two property lists, the sort settings and every.
   */
  public void DefineClass(String source, String aliasName, String cimName, String whereClause,
      String numericProperties, String stringProperties, String sortType, String sortField,
      int top, int every) throws CimM12ModeException {
    checkInitialization();

    DefineClass(aliasName, cimName, numericProperties, stringProperties, sortType, sortField, every);
  }

  /**
   * An unknown alias throws rather than being ignored; removal drops the definition together with
   * its collected instances.
   */
  public void RemoveClass(String className) throws CimM12ModeException {
    String methodName = "RemoveClass";
    trace.entry(2, componentName, methodName);

    checkInitialization();

    synchronized (classes) {
      if (!classes.containsKey(className)) {
        throw new CimM12ModeException("The specified class is undefined: " + className);
      }
      classes.remove(className);
      trace.traceMsg(0, componentName, methodName,
          "The specified class {0} has been removed", className);
    }
    trace.exit(2, componentName, methodName);
  }

  /**
   * Visits every defined class under the map lock and collects those whose Every schedule is
   * active on this pass. A collection failure propagates out of the loop, so classes later in
   * iteration order are neither collected nor advanced on that call, and the failing class's
   * schedule is not advanced. No interrupt check is made here.
   */
  public void CollectData() throws CimM12ModeException {
    String methodName = "CollectData";

    trace.entry(2, getClass().getName(), methodName);
    checkInitialization();

    synchronized (classes) {
      String alias;
      Set aliases = classes.keySet();
      for (Iterator iterator = aliases.iterator(); iterator.hasNext();) {
        alias = (String) iterator.next();
        M12ClassDefinition m12ClassDefinition = (M12ClassDefinition) classes.get(alias);
        Every every = m12ClassDefinition.getEvery();

        // next is advanced on every pass.
        if (every.isActive())
        {
          collectClassInfo(alias, m12ClassDefinition);
        }
        every.next();
      }
    }

    trace.exit(2, getClass().getName(), methodName);
  }

  /**
   * Collects one class on demand, whatever its Every schedule, and does not advance that schedule.
   * A pending interrupt makes it throw before the lock is taken, and clears the flag.
   */
  public void CollectClassData(String className) throws CimM12ModeException {
    String methodName = "CollectClassData";

    trace.entry(2, getClass().getName(), methodName, className);
    checkInitialization();
    checkInterrupt();

    synchronized (classes) {
      if (!classes.containsKey(className)) {
        trace.traceMsg(0, componentName, methodName,
            "The specified class  {0} is not defined", className);
        throw new CimM12ModeException("The specified class " + className + "does not exist");

      }
      collectClassInfo(className, (M12ClassDefinition) classes.get(className));
    }

    trace.exit(2, getClass().getName(), methodName);
  }

  /**
   * Reads the snapshot stored by the last collection of the class, not the TSL. A Number is
   * returned as its double value and a Boolean as 1 or 0, so true gives 1.0. A property with no
   * value gives NaN, and any other value type throws.
   */
  public double GetNumProperty(String className, int index, String propertyName)
      throws CimM12ModeException {
    String methodName = "GetNumProperty";
    double returnValue;

    trace.entry(2, componentName, methodName, new Object[] { className,
        new Integer(index), propertyName });

    checkInitialization();
    checkInterrupt();

    synchronized (classes) {
      if (!classes.containsKey(className)) {
        trace.traceMsg(0, componentName, methodName,
            "The specified class {0} is not defined", className);
        throw new CimM12ModeException("The specified class name is undefined " + className);
      }

      M12ClassDefinition m12ClassDefinition = (M12ClassDefinition) classes.get(className);
      Vector instances = m12ClassDefinition.getInstances();
      // The index is a position in the stored, possibly sorted vector; an index equal to the size
      // throws, e.g. 3 with 3 instances. Before the first collection the vector is empty, so any
      // non-negative index throws.
      if (index >= instances.size()) {
        trace.traceMsg(0, componentName, methodName,
            "the index {0} is invalid", new Integer(index));
        throw new CimM12ModeException("GetNumProperty: the index " + index + " is invalid");
      }

      CIMInstance instance = (CIMInstance) instances.elementAt(index);
      CIMProperty property = instance.getProperty(propertyName);
      // A property missing from the instance throws, whereas a property that is present but has no
      // value yields NaN below.
      if (property == null) {
        trace.traceMsg(0, componentName, methodName, "{0} : unknown property",
            propertyName);
        throw new CimM12ModeException("GetNumProperty: " + propertyName + ": unknown property");
      }

      CIMValue val = property.getValue();
      if (val == null) {
        returnValue = Double.NaN;
      } else {
        Object result = val.getValue();
        if (result instanceof Number) {
          Object[] parameters = { new Double(((Number) result).doubleValue()),
              propertyName, new Integer(index), className };
          trace.traceMsg(2, componentName, methodName,
              "returning {0} for property {1} of instance {2} of class {3}", parameters);
          returnValue = ((Number) result).doubleValue();
        } else if (result instanceof Boolean) {
          double res = ((Boolean) result).booleanValue() ? 1 : 0;
          Object[] parameters = { new Double(res), propertyName,
              new Integer(index), className };
          trace.traceMsg(2, componentName, methodName,
              "returning {0} for property {1} of instance {2} of class {3}", parameters);
          returnValue = res;
        } else {
          trace.traceMsg(0, componentName, methodName,
              "the property {0} is not a number or a boolean value", propertyName);
          throw new CimM12ModeException("GetNumProperty: the property " + propertyName
              + " is not a number or a boolean value");
        }
      }
    }

    trace.exit(2, componentName, methodName, new Double(returnValue));
    return returnValue;
  }

  /**
   * String counterpart of GetNumProperty over the same snapshot. A property with no value returns
   * null, and only String values are accepted, so a numeric property throws instead of being
   * converted.
   */
  public String GetStrProperty(String className, int index, String propertyName)
      throws CimM12ModeException {
    String methodName = "GetStrProperty";
    String returnValue;

    trace.entry(2, componentName, methodName, new Object[] { className,
        new Integer(index), propertyName });
    checkInitialization();
    checkInterrupt();

    synchronized (classes) {
      if (!classes.containsKey(className)) {
        trace.traceMsg(0, componentName, methodName,
            "The specified class {0} is not defined", className);
        throw new CimM12ModeException("The specified class name is undefined " + className);
      }
      M12ClassDefinition m12ClassDefinition = (M12ClassDefinition) classes.get(className);
      Vector instances = m12ClassDefinition.getInstances();
      if (index >= instances.size()) {
        trace.traceMsg(0, componentName, methodName,
            "the index {0} is invalid", new Integer(index));

        throw new CimM12ModeException("GetStrProperty: the index " + index + " is invalid");
      }
      CIMInstance instance = (CIMInstance) instances.elementAt(index);

      CIMProperty property = instance.getProperty(propertyName);
      if (property == null) {
        trace.traceMsg(0, componentName, methodName,
            "the {0} is an unknown property", propertyName);
        throw new CimM12ModeException("GetStrProperty: " + propertyName + ": unknown property");
      }

      CIMValue val = property.getValue();
      if (val == null) {
        returnValue = null;
      } else {
        Object result = val.getValue();
        if (result instanceof String) {
          Object[] parameters = { (String) result, propertyName, new Integer(index),
              className };
          trace.traceMsg(2, componentName, methodName,
              "returning {0} for property {1} of instance {2} of class {3}", parameters);
          returnValue = (String) result;
        } else {
          trace.traceMsg(0, componentName, methodName,
              "the property {0} is not a string", propertyName);
          throw new CimM12ModeException("GetStrProperty: the property " + propertyName
              + " is not a string");
        }
      }
    }

    trace.exit(2, componentName, methodName, returnValue);
    return returnValue;
  }

  /**
   * Size of the stored snapshot, 0 before the class is first collected. Unlike the property
   * getters, it does not check or clear the interrupt flag.
   */
  public int GetNumOfInst(String className) throws CimM12ModeException {
    String methodName = "GetNumOfInst";
    int size = 0;

    trace.entry(2, componentName, methodName, className);

    checkInitialization();

    synchronized (classes) {
      if (!classes.containsKey(className)) {
        trace.traceMsg(0, componentName, methodName,
            "The specified class {0} is not defined", className);
        throw new CimM12ModeException("The specified class name is undefined " + className);
      }
      M12ClassDefinition m12ClassDefinition = (M12ClassDefinition) classes.get(className);
      Vector instances = m12ClassDefinition.getInstances();
      size = instances.size();
      trace.traceMsg(2, componentName, methodName,
          "The number of instances are {0}", new Integer(size));
    }
    trace.exit(2, componentName, methodName, new Integer(size));
    return size;
  }

  public String toString() {
    return "{ classes = " + classes + "}";
  }

  /**
   * Only sets the flag. The next CollectClassData, GetNumProperty or GetStrProperty call then
   * throws once and clears it.
   */
  public void interrupt() {
    interrupted = true;
  }

  /**
   * Clears a pending interrupt that no checking call has consumed yet.
   */
  public void start() {
    interrupted = false;
  }

  /**
   * Removes the registry entry that init added under the same RM key; the active flag and the
   * definitions are left as they are.
   */
  public void end() {
    CimM12ModeRegistry.getInstance().remove(service.getRMIdentifier().getKey());
  }

  /**
   * Passes the call to the TSL unchanged once the class is known. The path's class name is looked
   * up as an alias key, so it must match a name given to DefineClass; class parameters are not
   * added on this path.
   */
  public CIMValue invokeMethod(M12ClassPath classPath, String methodName, ParameterSet paramSet,
      ParameterSet inParams, ParameterSet outParams) throws CIMException {
    String methodname = "invokeMethod";

    Object[] parameters = { classPath, methodName, paramSet, inParams, outParams };
    trace.entry(2, componentName, methodname, parameters);

    synchronized (classes) {
      String className = classPath.getClassName();
      M12ClassDefinition cimClass = (M12ClassDefinition) classes.get(className);

      if (cimClass == null) {
        throw new CIMException("The cim class " + className + " is not defined ");
      }

      CIMValue returnPar = tsl.invokeMethod(classPath, methodName, paramSet, inParams, outParams);
      trace.exit(2, componentName, methodname, returnPar);
      return returnPar;
    }
  }

  /**
   * Takes the class name from the first scoping element and looks it up as an alias key. The TSL
   * receives a new set built from the caller's parameters plus the class parameters. An empty
   * scoping path throws before the lock is taken.
   */
  public CIMValue invokeMethod(M12ObjectIdentity identity, String methodName, ParameterSet paramSet,
      ParameterSet inParams, ParameterSet outParams) throws CIMException {
    String methodname = "invokeMethod";

    Object[] parameters = { identity, methodName, paramSet, inParams, outParams };
    trace.entry(2, componentName, methodname, parameters);

    M12IdentityElement[] identityElements = identity.getScopingPath();

    if (identityElements.length == 0) {
      throw new CIMException("Empty identity element");
    }

    M12IdentityElement identityElement = identityElements[0];

    synchronized (classes) {
      String className = identityElements[0].getClassName();
      M12ClassDefinition cimClass = (M12ClassDefinition) classes.get(className);

      if (cimClass == null) {
        throw new CIMException("The cim class " + className + " is not defined ");
      }
      // getClassParameters returns clone() of the stored set, and the merge below writes only into
      // a third set.
      ParameterSet classParameters = cimClass.getClassParameters();

      // class parameters override the caller's parameters of the same name
      ParameterSet mergedClassParameters = new ParameterSet();

      for (Enumeration enumeration = paramSet.parametersNames(); enumeration.hasMoreElements(); ) {
        String name = (String) enumeration.nextElement();
        Object value = paramSet.getParam(name);
        mergedClassParameters.setParam(name, value);
      }

      for (Enumeration enumeration = classParameters.parametersNames(); enumeration
          .hasMoreElements();) {
        String name = (String) enumeration.nextElement();
        Object value = classParameters.getParam(name);
        mergedClassParameters.setParam(name, value);
      }

      trace.traceMsg(0, componentName, methodname,
          "invoking the method {0}", methodName);
      // The TSL call runs while the classes lock is held, so collection and property reads wait
      // until it returns.
      CIMValue returnPar = tsl.invokeMethod(identity, methodName, mergedClassParameters, inParams, outParams);
      trace.exit(2, componentName, methodname, returnPar);
      return returnPar;
    }
  }

  /**
   * Throws the unchecked IllegalStateException rather than CimM12ModeException, so callers'
   * handlers for the checked exception do not catch it.
   */
  protected void checkInitialization() {
    if (!active) {
      throw new IllegalStateException("The cim m12 mode has not been initialized");
    }
  }

  /**
   * Refreshes the context and pushes it into the definition's parameter sets. It then asks the TSL
   * for instance identities of the class in namespace root, fetches each instance with the class's
   * property list and parameters, and stores the result. The class path uses getName, so any
   * prefix up to the first colon in the CIM name is dropped.
   */
  private void collectClassInfo(String aliasName, M12ClassDefinition m12ClassDefinition)
      throws CimM12ModeException {
    String methodName = "collectClassInfo";

    M12ClassPath m12ClassPath = new M12ClassPath(m12ClassDefinition.getName(), "root");

    Vector classInstances = new Vector();

    trace.entry(2, componentName, methodName, aliasName);

    try {
      // Reading the context again here lets updateParameters store the service's current context
      // rather than the one seen at init.
      this.context = service.getContext(); // sets the current context
      // Must precede the TSL calls below, which take their parameter sets from the definition
      // after this update.
      m12ClassDefinition.updateParameters();

      Enumeration cimInstanceKeys = tsl.enumInstances(m12ClassPath, true, m12ClassDefinition
          .getClassParameters());
      CIMInstance cimInst;

      M12ObjectIdentity objId;
      while (cimInstanceKeys.hasMoreElements()) {
        objId = (M12ObjectIdentity) cimInstanceKeys.nextElement();
        cimInst = tsl.getInstance(objId, false, m12ClassDefinition.getProperties(), true,
            m12ClassDefinition.getClassParameters(), m12ClassDefinition.getPropertiesParameters());
        classInstances.add(cimInst);
      }
    } catch (CIMException e) {
      trace.traceException(componentName, methodName, "invoking TSL methods", e);
      throw new CimM12ModeException("collectClassInfo: invoking TSL methods", e);
    }
    trace.traceMsg(1, componentName, methodName,
        "Class {0} collected", aliasName);
    // Reached only when every fetch succeeded; on a CIMException the previous snapshot stays in
    // place.
    m12ClassDefinition.setInstances(classInstances);

    trace.exit(2, componentName, methodName);
  }

  /**
   * Clears the flag before throwing, so one interrupt fails exactly one checking call.
   */
  private void checkInterrupt() throws CimM12ModeException {
    if (interrupted) {
      interrupted = false;
      throw new CimM12ModeException("Interrupted");
    }
  }

  /**
   * Per-alias state: the CIM class name, the property names to fetch, class and per-property
   * parameter sets, the Every schedule, the sort rule and the last collected instances. As an
   * inner class it reads the outer context field when it builds parameter sets.
   */
  protected class M12ClassDefinition {
    private String cimName;
    private ArrayList stringProperties;
    private ArrayList numericProperties;
    private Every every;
    private String sortField;
    /**
     * Sent with every enumeration and fetch of this class; it holds the context under
     * CONTEXT_PARAM_NAME once updateParameters has run.
     */
    private ParameterSet classParameters = new ParameterSet();
    /**
     * One parameter set per property name, created by append with a context entry.
     */
    private ParameterSetList propertiesParameters = new ParameterSetList();
    private SortingCriteria sortingCriteria;
    /**
     * Last collected instances; empty until the first collection and replaced whole by
     * setInstances.
     */
    private Vector instances;

    /**
     * Property lists are parsed before the sort check, so the sort field is validated against the
     * parsed numeric names and a string property cannot be the sort field. With None or any
     * unrecognised sort text, sortField is kept but not checked.
     */
    protected M12ClassDefinition(String cimName, String numericProperties,
        String stringProperties, String sortType, String sortField, int every)
        throws CimM12ModeException {

      this.stringProperties = new ArrayList();
      this.numericProperties = new ArrayList();
      this.instances = new Vector();

      this.cimName = cimName;
      append(numericProperties, true); // adds the numerical props

      append(stringProperties, false); // adds the string props

      this.every = new Every(every);

      sortingCriteria = new SortingCriteria(sortType);
      this.sortField = sortField;
      if (sortingCriteria.isSorted()) {
        if (!this.numericProperties.contains(sortField)) {
          throw new CimM12ModeException("Unknown sort field while defining the class " + cimName);
        }
      }
    }

    public void addClassParameter(String parameterName, Vector value) {
      classParameters.setParam(parameterName, value);
    }

    /**
     * Uses parameterName both as the name of the property set and as the parameter key inside it.
     */
    public synchronized void addPropertyParameter(String parameterName, Vector value) {
      ParameterSet paramSet = propertiesParameters.getParameterSet(parameterName);
      paramSet.setParam(parameterName, value);
    }

    /**
     * Looks up the set that append created for propertyName and adds the parameter next to its
     * context entry.
     */
    private synchronized void addPropertyParameter(String propertyName, String parameterName,
        Vector value) {
      ParameterSet paramSet = propertiesParameters.getParameterSet(propertyName);
      paramSet.setParam(parameterName, value);
    }

    public String getFullName() {
      return cimName;
    }

    public String getName() {
      // Drops everything up to and including the first colon, so "ns:Disk" gives "Disk"; without a
      // colon, indexOf is -1 and the whole name is returned.
      return cimName.substring(cimName.indexOf(":") + 1);
    }

    public SortingCriteria getSorting() {
      return sortingCriteria;
    }

    /**
     * Numeric names first, then string names, each in definition order; collectClassInfo passes
     * this list to the TSL as the properties to fetch.
     */
    public Vector getProperties() {
      Vector properties = new Vector(numericProperties);
      properties.addAll(stringProperties);

      return properties;
    }

    public Every getEvery() {
      return every;
    }

    /**
     * type true adds to the numeric list and false to the string list. StringTokenizer skips empty
     * tokens, so "A,,B" gives A and B, and each name is trimmed. A null list adds nothing, which
     * lets one of the two lists be omitted.
     */
    protected void append(String list, boolean type) {
      if (list == null) {
        return;
      }
      StringTokenizer tokens = new StringTokenizer(list, ",");
      String propName;
      ParameterSet prmSet;

      while (tokens.hasMoreTokens()) {
        propName = tokens.nextToken().trim();
        if (type) {
          numericProperties.add(propName);
        } else {
          stringProperties.add(propName);
        }

        prmSet = new ParameterSet();
        prmSet.setParam(CONTEXT_PARAM_NAME, context);

        propertiesParameters.addParameterSet(propName, prmSet);

      }
    }

    /**
     * With no sort direction, the given vector is stored as is. Otherwise the instances go through
     * a TreeSet ordered on the sort field. Its comparator never returns 0, so instances with equal
     * or missing sort values are all kept rather than dropped as duplicates.
     */
    public synchronized void setInstances(Vector instances) {
      boolean isAscending = sortingCriteria.isAscending();
      boolean isDescending = sortingCriteria.isDescending();
      if (!isAscending && !isDescending) {
        this.instances = instances;
      } else {
        TreeSet orderSet = new TreeSet(new CIMInstanceComparator(isAscending, sortField));
        orderSet.addAll(instances);
        this.instances = new Vector(orderSet);

      }
    }

    public synchronized Vector getInstances() {
      return instances;
    }

    public ParameterSet getClassParameters() {
      String methodName = "getClassParameters";
      trace.entry(2, this, methodName);

      ParameterSet returnClassParameters = (ParameterSet) classParameters.clone();

      trace.exit(2, this, methodName, returnClassParameters);
      return returnClassParameters;
    }

    /**
     * Writes the outer context into every property set and into the class set, so each collection
     * carries the context read just before it.
     */
    public synchronized void updateParameters() {
      String methodName = "updatePropertiesParameters";

      trace.entry(2, this, methodName);

      String propName;
      ParameterSet prmSet;
      // sets the last context
      for (Enumeration names = propertiesParameters.parameterSetNames(); names.hasMoreElements();) {
        propName = (String) names.nextElement();

        prmSet = propertiesParameters.getParameterSet(propName);
        prmSet.setParam(CONTEXT_PARAM_NAME, context);

        propertiesParameters.addParameterSet(propName, prmSet);
      }

      classParameters.setParam(CONTEXT_PARAM_NAME, context);
      trace.exit(2, this, methodName);
    }

    public synchronized ParameterSetList getPropertiesParameters() {
      String methodName = "getPropertiesParameters";
      trace.entry(2, this, methodName);

      ParameterSetList returnPropertiesParameterList = (ParameterSetList) propertiesParameters
          .clone();

      trace.exit(2, this, methodName, returnPropertiesParameterList);
      return returnPropertiesParameterList;
    }

    public String toString() {
      return "{ cimName = " + cimName + ", classParameters = " + classParameters + ", every = "
          + every + ", instances = " + instances + ", numericProperties = " + numericProperties
          + ", stringProperties = " + stringProperties + ", propertiesParameters = "
          + propertiesParameters + ", classParameters = " + classParameters + ", sortField = "
          + sortField + ", sortingCriteria = " + sortingCriteria + ", stringProperties ="
          + stringProperties + "}";
    }
  }

  /**
   * Decides whether CollectData collects a class on a given pass: 0 means the first pass only, 1
   * every pass, -1 never, and any other n every nth pass. CollectClassData ignores this schedule.
   */
  protected class Every {
    public static final int ONCE = 0;
    public static final int EACH = 1;
    public static final int ON_DEMAND = -1;

    private int value;
    /**
     * Pass counter for the every-nth case; it starts at 1 and wraps back to 1 after each active
     * pass.
     */
    private int iterations;

    public Every(int value) {
      this.value = value;
      this.iterations = 1;
    }

    /**
     * For value 3, passes 1 and 2 give 1%3 and 2%3, both inactive, and pass 3 gives 0, active.
     * Value 0 never reaches the modulo because it is the ONCE case.
     */
    public boolean isActive() {
      boolean active = false;

      switch (value) {
        case ON_DEMAND:
          active = false;
          break;
        case ONCE:
          active = true;
          break;
        case EACH:
          active = true;
          break;
        default:
          // active on every value-th iteration
          if ((iterations % value) == 0) {
            active = true;
          } else {
            active = false;
          }
      }

      return active;
    }

    /**
     * Called once per CollectData pass, after isActive. ONCE becomes ON_DEMAND after its first
     * pass. For value 3 the counter goes 1, 2, 3 and then back to 1 after the active pass, so
     * passes 3, 6 and 9 collect.
     */
    public void next() {
      switch (value) {
        case ON_DEMAND:
          break;
        case ONCE:
          value = ON_DEMAND;
          break;
        case EACH:
          break;
        default:
          iterations = (iterations % value) == 0 ? 1 : ++iterations;
      }
    }

    public String toString() {
      return "{ value = " + value + ", iterations = " + iterations + "}";
    }
  }

  /**
   * Wraps the sortType text given to DefineClass. Comparisons ignore case, so "ascending" counts
   * as Ascending, and any other text counts as unsorted.
   */
  protected class SortingCriteria {
    public static final String ASCENDING = "Ascending";
    public static final String DESCENDING = "Descending";
    public static final String NONE = "None";

    private String criteria;

    public SortingCriteria(String criteria) {
      this.criteria = criteria;
    }

    public boolean isSorted() {
      return criteria.equalsIgnoreCase(ASCENDING) || criteria.equalsIgnoreCase(DESCENDING);
    }

    public boolean isAscending() {
      return criteria.equalsIgnoreCase(ASCENDING);
    }

    public boolean isDescending() {
      return criteria.equalsIgnoreCase(DESCENDING);
    }

    public String toString() {
      return "{ criteria = " + criteria + "}";
    }
  }

  /**
   * Orders instances by the double value of the numeric sort field, with the result reversed when
   * ascendingCriteria is false.
   */
  private class CIMInstanceComparator implements Comparator {
    private boolean ascendingCriteria;
    private String sortField;

    public CIMInstanceComparator(boolean ascendingCriteria, String sortFeld) {
      this.ascendingCriteria = ascendingCriteria;
      this.sortField = sortFeld;
    }

    public int compare(Object obj1, Object obj2) {
      int comp;

      CIMInstance inst1 = (CIMInstance) obj1;
      CIMInstance inst2 = (CIMInstance) obj2;

      comp = 1; // return 1 when all else fails

      try {
        Number value1 = (Number) ((inst1.getProperty(sortField)).getValue()).getValue();
        Number value2 = (Number) ((inst2.getProperty(sortField)).getValue()).getValue();

        double val1 = value1.doubleValue();
        double val2 = value2.doubleValue();

        // Equal values give -1, never 0; with 5 and 5, the first argument is ranked lower.
        comp = (val1 > val2) ? 1 : -1;
      } catch (ClassCastException e) {
      } catch (NullPointerException e) {
      }

      // If either sort value is missing or not a Number, comp stays 1 and the first instance
      // is ordered as the larger one. The sign is flipped for descending order.
      return (ascendingCriteria) ? comp : -comp;
    }

    public boolean equals(Object obj) {
      return super.equals(obj);
    }
  }
}
