package com.ibm.amw.touchpoint.cimom.ifc;

import com.ibm.amw.touchpoint.cimom.TSLTrace;
import com.ibm.amw.touchpoint.cimom.TSLTraceImpl;
import com.syrerio.dmunix.ep.touchpoint.base.ILTInterface;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSetList;
import com.syrerio.dmunix.ep.touchpoint.base.ThreadSafeILT;
import com.syrerio.javautils.DynClassLoader;
import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.TSLParamEvaluator;
import com.syrerio.m12tools.mappingstring.utils.ILTEnumInstData;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMClass;
import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbem.cim.CIMInstance;
import org.ralraria.wbem.cim.CIMMethod;
import org.ralraria.wbem.cim.CIMNameSpace;
import org.ralraria.wbem.cim.CIMObjectPath;
import org.ralraria.wbem.cim.CIMProperty;
import org.ralraria.wbem.cim.CIMQualifier;
import org.ralraria.wbem.cim.CIMValue;
import org.ralraria.wbem.client.CIMClient;
import org.ralraria.wbem.client.CIMOMHandle;
import org.ralraria.wbem.provider.InstanceProvider;
import org.ralraria.wbem.provider.MethodProvider;
import org.ralraria.wbem.provider.PropertyProvider;
import org.ralraria.wbemcfg.GlobalConfig;

/**
 * One provider object serves every thread the CIM server dispatches, so all mutable state below is
 * either guarded by this object's monitor or by the static locks. Each working entry point accepts
 * only a TSLObjectPath and rejects any other path type.
 */
public class M12JavaProvider implements InstanceProvider, PropertyProvider,
        MethodProvider {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
            + "Product ID = 5724-C04\n"
            + "(C) Copyright Example Corp. 2003. All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

    /**
     * Sets up the trace, the server handle and the common class loader; getIlt depends on the
     * common loader, so requests before this call cannot load any ILT class.
     */
    public void initialize(CIMOMHandle handle) throws CIMException {
        trace = TSLTraceImpl.getInstance();
        ch_ = handle;
        try {
            // The common loader is rooted at the static deployment directory with "." appended;
            // getIlt passes it as the second constructor argument of every per-category loader.
            commonClassLoader = new DynClassLoader(ANCHOR_DIR_STC_DEP + ".");
        } catch (Exception e) {
            // The trace singleton may be null, so every trace call in this class is guarded the
            // same way.
            if (trace != null)
                trace.traceException(getClass().getName(), "initialize",
                        "Initialization failed", e);
            // The original exception is only traced; the CIMException carries a fixed message with
            // no cause.
            throw new CIMException("M12JavaProvider initialization");
        }
    }

    public void cleanup() throws CIMException {
    }

    public CIMObjectPath createInstance(CIMObjectPath op,
            CIMInstance ci) throws CIMException {
        return null;
    }

    public void deleteInstance(CIMObjectPath op)
            throws CIMException {
    }

    /**
     * Returns a Vector of TSLObjectPath objects, one per M12ObjectIdentity that the ENUM source
     * yields; the vector is empty when that source returns a null enumeration.
     */
    public Vector enumInstances(CIMObjectPath objPath, boolean deep,
            CIMClass cc) throws CIMException {
        String className = objPath.getObjectName();
        Vector result = new Vector();

        // The TSLObjectPath carries the ILT name prefix, category, parameter set and class path
        // that every later step reads, so a plain CIMObjectPath cannot be served.
        if (!(objPath instanceof TSLObjectPath))
            throw new CIMException("Invalid object path");
        TSLObjectPath tslObjPath = (TSLObjectPath) objPath;

        /*
         * We can have many threads running in parallel because they can access
         * different classes, but two threads must not access the instr table of
         * the same class. This condition will prevent that.
         */
        InstrElem classInstr;
        // The monitor makes the lookup and the put one step, so a class name gets only one
        // InstrElem. It is the same monitor getIlt uses, so qualifier parsing and ILT loading
        // never overlap.
        synchronized (this) {
            classInstr = (InstrElem) m12InstrTable.get(className);
            if (classInstr == null) {
                // If the class has no usable M12 qualifier the constructor throws before the put,
                // nothing is cached and the next request for the class tries again.
                classInstr = new InstrElem(cc);
                m12InstrTable.put(className, classInstr);
            }
        }

        // Enumeration reads only the class-level instrumentation; property and method qualifiers
        // play no part here.
        M12Instrumentation classInstrVal = classInstr.getClassInstr();
        // Operation type 0 is ENUM.
        String sourceName = classInstrVal
                .getSourceName(0);
        if (sourceName == null)
            throw new CIMException("Missing ENUM operation type");
        String mappingString = classInstrVal
                .getMappingString(0);

        // getIlt is outside the try below, so its CIMExceptions reach the caller unchanged instead
        // of being rewrapped.
        ILTInterface ilt = getIlt(tslObjPath.getIltNamePrefix(), tslObjPath
                .getIltCategory(), sourceName);
        Enumeration enumeration;
        try {
            ParameterSet paramSet = tslObjPath.getParamSet();
            // The enumeration data is built from the class name and the path's parameter set, so
            // the evaluator can resolve variables in the mapping string against them.
            ILTEnumInstData enumData = new ILTEnumInstData(className, paramSet,
                    null);
            enumData.setCimomHandle(ch_);
            TSLParamEvaluator tslParamEval = new TSLParamEvaluator(enumData);
            // SYNCHRONIZED
            String newMappingString = null;
            // The static lock means only one thread in the whole JVM expands a mapping string at a
            // time, whatever class or provider instance it serves.
            synchronized (mappingStringLock) {
                newMappingString = MappingStringTransformer.process(
                        mappingString, tslParamEval);
            }

            // Runs after getIlt, which has stored the class loader for this category, so the
            // loader written into paramSet is never missing; the same paramSet object then goes to
            // the ILT.
            setBaseProperties(tslObjPath.getIltCategory(), paramSet);
            M12ClassPath m12ClassPath = tslObjPath.getClassPath();
            if (trace != null)
                trace.traceMsg(2, getClass().getName(),
                        "enumInstances", "calling the ilt with the following "
                                + "values: m12ClassPath={0}, mappingString={1}"
                                + ", paramSet={2}", new Object[] { m12ClassPath,
                                newMappingString, paramSet });

            // A ThreadSafeILT is called without locking; any other ILT is called under the static
            // iltLock, which is shared by every ILT and provider instance, so such calls run one
            // at a time.
            if (ilt instanceof ThreadSafeILT)
                // Parallel access is allowed.
                enumeration = ilt.enumerateInstances(m12ClassPath,
                        newMappingString, paramSet);
            else
                synchronized (iltLock) {
                    enumeration = ilt.enumerateInstances(m12ClassPath,
                            newMappingString, paramSet);
                }

        } catch (M12Exception e) {
            // M12Exception and VariableSubstitutionException are rethrown with the message only,
            // while the generic Exception and Error branches keep the cause; Errors are traced
            // through traceMsg at level 0 rather than traceException.
            if (trace != null)
                trace.traceException(getClass().getName(), "enumInstances",
                        "failed", e);
            throw new CIMException(e.getMessage());
        } catch (VariableSubstitutionException e) {
            if (trace != null)
                trace.traceException(getClass().getName(), "enumInstances",
                        "failed", e);
            throw new CIMException(e.getMessage());
        } catch (Exception e) {
            if (trace != null)
                trace.traceException(getClass().getName(), "enumInstances",
                        "failed", e);
            throw new CIMException(e.getMessage(), e);
        } catch (Error e) {
            if (trace != null)
                trace.traceMsg(0, getClass()
                        .getName(), "enumInstances", "failed", e);
            throw new CIMException(e.getMessage(), e);
        }
        // Creates an Array List of M12 type ObjectIdentities
        ArrayList objIdents = null;

        // A null enumeration leaves objIdents null and result empty, so the caller gets an empty
        // vector, not null.
        if (enumeration != null) {
            objIdents = new ArrayList();
            while (enumeration.hasMoreElements()) {

                // This loop is outside the try, so an element that is not an M12ObjectIdentity
                // escapes as a ClassCastException rather than a CIMException.
                M12ObjectIdentity objIdent = (M12ObjectIdentity) enumeration
                        .nextElement();
                // Adds the objectPath to the ArrayList in M12 type
                objIdents.add(objIdent);
                // Add the objectpath to the vector, creating a new TSLObject
                // path for each
                result.addElement(new TSLObjectPath(objIdent, null, null, null,
                        null, null));
            }
        }

        // objIdents exists only for this trace line; the caller gets result.
        if (trace != null)
            trace.traceMsg(2, getClass().getName(),
                    "enumInstances", "the returned instances are {0}",
                    objIdents);
        return result;
    }

    public Vector enumInstances(CIMObjectPath op, boolean deep,
            CIMClass cc, boolean localOnly) throws CIMException {
        return null;
    }

    public Vector execQuery(CIMObjectPath op, String queryStatement, int ql,
            CIMClass cc) throws CIMException {
        return null;
    }

    /**
     * Create a CIMInstance and fill it up with the available properties
     * (according to the propertyList) from the CIMOM. Get the missing
     * properties by calling the ILT.
     */
    public CIMInstance getInstance(CIMObjectPath objPath, CIMClass cc,
            boolean localOnly) throws CIMException {
        // The class name is the key into m12InstrTable, shared with the other entry points.
        String className = objPath.getObjectName();

        CIMInstance ci = new CIMInstance();
        Enumeration props = cc.getProperties().elements();

        Vector keysSet = objPath.getKeys();
        Enumeration keys = keysSet.elements();
        // newProps collects the CIMProperty objects to put on the instance, keyNames the key names
        // from the path, and propListOper the requested non-key names still to be fetched.
        Vector newProps = new Vector();
        Vector keyNames = new Vector();
        Vector propListOper = new Vector();

        if (!(objPath instanceof TSLObjectPath))
            throw new CIMException("Invalid object path");
        TSLObjectPath tslObjPath = (TSLObjectPath) objPath;
        // A null property list means every property of the class is wanted.
        Vector propList = tslObjPath.getPropertyList();

        /*
         * We can have many threads running in parallel because they can access
         * different classes, but two threads must not access the instr table of
         * the same class. This condition will prevent that.
         * SYNCHRONIZED
         */
        InstrElem classInstr;
        // Same check-then-create step as in enumInstances, guarded by the provider's monitor so a
        // class gets one InstrElem.
        synchronized (this) {
            classInstr = (InstrElem) m12InstrTable.get(className);
            if (classInstr == null) {
                classInstr = new InstrElem(cc);
                m12InstrTable.put(className, classInstr);
            }
        }

        M12Instrumentation classInstrVal = classInstr.getClassInstr();

        // Key names come from the path's keys, not from qualifiers in the class, so a property
        // counts as a key only if the path supplies it.
        while (keys.hasMoreElements()) {
            String name = ((CIMProperty) keys.nextElement()).getName();
            keyNames.addElement(name);
        }

        // Example: class properties Name, Size, Owner; path key Name; property list [Size]. Then
        // newProps is [Name, Size] and propListOper is [Size]; Owner is dropped. With a null list,
        // newProps is [Name, Size, Owner] and propListOper is [Size, Owner].
        while (props.hasMoreElements()) {
            CIMProperty cimProp = (CIMProperty) props.nextElement();
            String propName = cimProp.getName();
            // if the property list is null or the property is in the
            // property list or the property is a key,
            // add the property to the list of properties that we
            // should return; non-key properties are also added to the vector
            // that will be passed to the TSL
            if (propList == null || propList.contains(propName)
                    || keyNames.contains(propName)) {
                newProps.addElement(cimProp);
                if (!keyNames.contains(propName))
                    propListOper.addElement(propName);
            }
        }

        // Empty when the property list names nothing in the class and the path supplies no keys.
        if (newProps.size() == 0)
            throw new CIMException("Undefined properties");
        // The instance starts from the class's own property objects, so each property holds the
        // class's value until a later step overwrites it.
        ci.setProperties(newProps);

        // The first enumeration of keysSet is used up, so a fresh one is needed to copy the key
        // values from the path onto the instance.
        keys = keysSet.elements();
        while (keys.hasMoreElements()) {
            CIMProperty cimProp = (CIMProperty) keys.nextElement();
            ci.setProperty(cimProp.getName(), cimProp.getValue());
        }
        ci.setClassName(objPath.getObjectName());

        /*
         * Removes the properties that are instrumented from propListOper and
         * look for the rest
         */
        propListOper.removeAll(classInstr.getInstrProps());
        // If nothing is left to fetch, no ILT is loaded and the instance is returned with only the
        // key values set from the path.
        if (propListOper.size() > 0) {
            // Operation type 1 is GET.
            String sourceName = classInstrVal
                    .getSourceName(1);
            if (sourceName == null)
                throw new CIMException("Missing GET operation type");
            String mappingString = classInstrVal
                    .getMappingString(1);
            ILTInterface ilt = getIlt(tslObjPath.getIltNamePrefix(),
                    tslObjPath.getIltCategory(), sourceName);

            M12PropertySet propSet;

            /******************************************************************
             * SYNCHRONIZED
             * ==================================================================
             * Proper multi-threading support is mandatory that's why we
             * synchronize the access to the mapping strings and to the ILT.
             * Parallel active objects are not allowed so the instantiation of
             * an ILT is synchronized.
             ******************************************************************/

            try {
                ParameterSet paramSet = tslObjPath.getParamSet();
                // The property name and the next argument are null because this call fetches a
                // batch of properties, not one.
                ILTPropertyData propData = new ILTPropertyData(tslObjPath
                        .getObjectIdentity(), null, null, paramSet);
                propData.setCimomHandle(ch_);
                TSLParamEvaluator tslParamEval = new TSLParamEvaluator(propData);
                // SYNCHRONIZED
                String newMappingString = null;
                synchronized (mappingStringLock) {
                    newMappingString = MappingStringTransformer.process(
                            mappingString, tslParamEval);
                }

                // Must follow getIlt, whose class loader for this category is what gets written
                // into paramSet.
                setBaseProperties(tslObjPath.getIltCategory(), paramSet);

                M12ObjectIdentity m12ObjectIdentity = tslObjPath
                        .getObjectIdentity();
                if (trace != null)
                    trace.traceMsg(2, getClass()
                            .getName(), "getInstance",
                            "calling the ilt getMultipleProperties with the "
                                    + "following values: m12ObjectIdentity={0}"
                                    + ", propListOper={1}, newMappingString={2}"
                                    + ", paramSet={3}", new Object[] {
                                    m12ObjectIdentity, propListOper,
                                    newMappingString, paramSet });

                // Same locking rule as in enumInstances: only ILTs that are not ThreadSafeILT are
                // serialised on iltLock.
                if (ilt instanceof ThreadSafeILT)
                    // Parallel access is allowed.
                    propSet = ilt.getMultipleProperties(m12ObjectIdentity,
                            propListOper, newMappingString, paramSet);
                else
                    synchronized (iltLock) {
                        propSet = ilt.getMultipleProperties(m12ObjectIdentity,
                                propListOper, newMappingString, paramSet);
                    }

                if (trace != null)
                    trace.traceMsg(2, getClass()
                            .getName(), "getInstance",
                            "The returned value is {0}", propSet);
            } catch (M12Exception e) {
                if (trace != null)
                    trace.traceException(getClass().getName(), "getInstance",
                            "mode exception", e);
                throw new CIMException(e.getMessage());
            } catch (VariableSubstitutionException e) {
                if (trace != null)
                    trace.traceException(getClass().getName(), "getInstance",
                            "mapping string exception", e);
                throw new CIMException(e.getMessage());
            } catch (Exception e) {
                if (trace != null)
                    trace.traceException(getClass().getName(), "getInstance",
                            "method failed", e);
                throw new CIMException(e.getMessage(), e);
            } catch (Error e) {
                if (trace != null)
                    trace.traceMsg(0, getClass()
                            .getName(), "getInstance", "method failed", e);
                throw new CIMException(e.getMessage(), e);
            }

            // Hands the class, the instance, the fetched names and the returned set to
            // TSLObjectPath.fillCimInstance, which writes the fetched values into ci.
            TSLObjectPath.fillCimInstance(cc, ci, propListOper, propSet);

        }
        return ci;
    }

    public void setInstance(CIMObjectPath op,
            CIMInstance ci) throws CIMException {
    }

    /**
     * Method to get one property from an ILT.
     * 
     * It is possible to use a ParameterSetList in order to specify parameters
     * for each property when querying an ILT.
     */
    public CIMValue getPropertyValue(CIMObjectPath objPath,
            String originClass, String propertyName) throws CIMException {
        // getCimClass opens a client connection for each call; the property found here is used
        // only at the end, to give the type for converting the string result.
        String className = objPath.getObjectName();
        CIMProperty cimProp = getCimClass(objPath).getProperty(propertyName);
        String result;
        if (!(objPath instanceof TSLObjectPath))
            throw new CIMException("Invalid object path");
        TSLObjectPath tslObjPath = (TSLObjectPath) objPath;

        /*
         * We can have many threads running in parallel because they can access
         * different classes, but two threads must not access the instr table of
         * the same class. This condition will prevent that.
         * SYNCHRONIZED
         */
        InstrElem classInstr;
        synchronized (this) {
            classInstr = (InstrElem) m12InstrTable.get(className);
            if (classInstr == null) {
                // On a cache miss the class is fetched again through a second client round-trip,
                // because no CIMClass is passed into this method.
                classInstr = new InstrElem(getCimClass(objPath));
                m12InstrTable.put(className, classInstr);
            }
        }

        // Lookup order: the property's own instrumentation, then the class instrumentation.
        // Example: a property qualifier that defines only an INVOKE source yields a null GET
        // source, so the class GET source and mapping string are used instead.
        M12Instrumentation propInstr = classInstr.getPropInstr(propertyName);

        /*
         * If the property is not instrumented, then the class instrumentation
         * is used.
         */
        if (propInstr == null)
            propInstr = classInstr.getClassInstr();
        // Operation type 1 is GET.
        String sourceName = propInstr
                .getSourceName(1);
        String mappingString;

        // Reached both when the property has an instrumentation without a GET source and, after
        // the fallback above, when the class itself lacks one; only the latter throws.
        if (sourceName == null) {
            // Insert the class instrumentation
            sourceName = classInstr.getClassInstr().getSourceName(
                    1);
            if (sourceName == null)
                throw new CIMException("Missing GET operation type");
            mappingString = classInstr.getClassInstr().getMappingString(
                    1);
        } else {
            mappingString = propInstr
                    .getMappingString(1);
        }

        ILTInterface ilt = getIlt(tslObjPath.getIltNamePrefix(), tslObjPath
                .getIltCategory(), sourceName);

        /******************************************************************
         * SYNCHRONIZED
         * ==================================================================
         * Proper multi-threading support is mandatory that's why we synchronize
         * the access to the mapping strings and to the ILT. Parallel active
         * objects are not allowed so the instantiation of an ILT is
         * synchronized.
         ******************************************************************/
        try {

            /*
             * Retrieve parameter set if ParameterSetList exists. The
             * ParameterSetList is set when it is specified in the
             * TSLObjectPath.
             */
            ParameterSet paramSet = null;
            // The parameter set comes only from the list, chosen by property name. With no list,
            // paramSet stays null, no base properties are written and the ILT gets null.
            ParameterSetList paramSetList = tslObjPath.getParamSetList();
            if (paramSetList != null) {
                paramSet = paramSetList.getParameterSet(propertyName);
                setBaseProperties(tslObjPath.getIltCategory(), paramSet);
            }

            // Unlike getInstance, the property name is passed here, so the evaluator can resolve
            // property-specific variables.
            ILTPropertyData propData = new ILTPropertyData(tslObjPath
                    .getObjectIdentity(), propertyName, null, paramSet);
            propData.setCimomHandle(ch_);
            TSLParamEvaluator tslParamEval = new TSLParamEvaluator(propData);
            // SYNCHRONIZED
            String newMappingString = null;
            synchronized (mappingStringLock) {
                newMappingString = MappingStringTransformer.process(
                        mappingString, tslParamEval);
            }

            M12ObjectIdentity m12ObjectIdentity = tslObjPath
                    .getObjectIdentity();
            if (trace != null)
                trace.traceMsg(2, getClass().getName(),
                        "getPropertyValue",
                        "calling the ilt getProperty with the following values"
                                + ":m12ObjectIdentity={0}, propertyName={1}"
                                + ", newMappingString={2}, paramSet={3}",
                        new Object[] { m12ObjectIdentity, propertyName,
                                newMappingString, paramSet });

            // ThreadSafeILT instances run in parallel; the others are serialised on the static
            // iltLock.
            if (ilt instanceof ThreadSafeILT)
                // Parallel access is allowed.
                result = ilt.getProperty(m12ObjectIdentity, propertyName,
                        newMappingString, paramSet);
            else
                synchronized (iltLock) {
                    result = ilt.getProperty(m12ObjectIdentity, propertyName,
                            newMappingString, paramSet);
                }

            if (trace != null)
                trace.traceMsg(2, getClass().getName(),
                        "getPropertyValue", "the returned value is {0}", result);
        } catch (M12Exception e) {
            if (trace != null)
                trace.traceException(getClass().getName(), "getPropertyValue",
                        "mode exception", e);
            throw new CIMException(e.getMessage());
        } catch (VariableSubstitutionException e) {
            if (trace != null)
                trace.traceException(getClass().getName(), "getPropertyValue",
                        "mapping string exception", e);
            throw new CIMException(e.getMessage());
        } catch (Exception e) {
            if (trace != null)
                trace.traceException(getClass().getName(), "getPropertyValue",
                        "method failed", e);
            throw new CIMException(e.getMessage(), e);
        } catch (Error e) {
            if (trace != null)
                trace.traceMsg(0, getClass()
                        .getName(), "getPropertyValue", "method failed", e);
            throw new CIMException(e.getMessage(), e);
        }
        // The ILT answers with a string; it is converted using the CIM type of the property
        // declared in the class.
        return TSLObjectPath.getCimValue(result, cimProp.getType());
    }

    public void setPropertyValue(CIMObjectPath op,
            String originClass, String propertyName, CIMValue cv) throws CIMException {
    }

    /**
     * Method to execute a method of the ILT.
     * 
     * Invokes the ILT with an object identity or class path, according to
     * whether or not keys are given. The category and the class loader are
     * set in the ParameterSet passed to the ILT.
     */
    public CIMValue invokeMethod(CIMObjectPath objPath, String methodName,
            Vector in, Vector out) throws CIMException {
        // Position 0 of in and out must each hold a ParameterSet. outParams is the caller's own
        // object, so anything the ILT stores in it is visible through out after the call.
        String className = objPath.getObjectName();
        CIMMethod cimMethod = getCimClass(objPath).getMethod(methodName);
        ParameterSet inParams = (ParameterSet) in.elementAt(0);
        ParameterSet outParams = (ParameterSet) out.elementAt(0);
        String result;

        if (!(objPath instanceof TSLObjectPath))
            throw new CIMException("Invalid object path");
        TSLObjectPath tslObjPath = (TSLObjectPath) objPath;

        /*
         * We can have many threads running in parallel because they can access
         * different classes, but two threads must not access the instr table of
         * the same class. This condition will prevent that.
         * SYNCHRONIZED
         */
        InstrElem classInstr;
        synchronized (this) {
            classInstr = (InstrElem) m12InstrTable.get(className);
            if (classInstr == null) {
                classInstr = new InstrElem(getCimClass(objPath));
                m12InstrTable.put(className, classInstr);
            }
        }

        // Falls back to the class instrumentation only when the method has no qualifier at all; a
        // method qualifier without an INVOKE source ends in the exception below, unlike the second
        // fallback in getPropertyValue.
        M12Instrumentation methodInstr = classInstr.getMethodInstr(methodName);
        if (methodInstr == null)
            methodInstr = classInstr.getClassInstr();
        // Operation type 2 is INVOKE.
        String sourceName = methodInstr
                .getSourceName(2);
        if (sourceName == null)
            throw new CIMException("Missing INVOKE operation type");
        String mappingString = methodInstr
                .getMappingString(2);
        ILTInterface ilt = getIlt(tslObjPath.getIltNamePrefix(), tslObjPath
                .getIltCategory(), sourceName);

        /**
         * SYNCHRONIZED
         * ==================================================================
         * Proper multi-threading support is mandatory that's why we synchronize
         * the access to the mapping strings and to the ILT. Parallel active
         * objects are not allowed so the instantiation of an ILT is
         * synchronized.
         ******************************************************************/
        try {
            String newMappingString;
            Vector keys = tslObjPath.getKeys();
            ParameterSet paramSet = tslObjPath.getParamSet();

            // With no keys the call targets the class: the evaluator sees an empty identity and
            // the ILT receives the M12ClassPath. With keys the call targets the instance
            // identified by the path.
            if (keys == null || keys.size() == 0) {
                // No keys available, so pass in an empty object identity.
                ILTPropertyData propData = new ILTPropertyData(
                        new M12ObjectIdentity(new M12IdentityElement[0]),
                        methodName, paramSet);
                propData.setCimomHandle(ch_);
                TSLParamEvaluator tslParamEval = new TSLParamEvaluator(propData);
                // SYNCHRONIZED
                synchronized (mappingStringLock) {
                    newMappingString = MappingStringTransformer.process(
                            mappingString, tslParamEval);
                }
                // Base properties are written after the mapping string is expanded and just before
                // the ILT call, as setBaseProperties requires.
                setBaseProperties(tslObjPath.getIltCategory(), paramSet);
                M12ClassPath m12ClassPath = tslObjPath.getClassPath();

                if (trace != null)
                    trace.traceMsg(2, getClass()
                            .getName(), "invokeMethod",
                            "calling the ilt invokeMethod with the following "
                                    + "values: m12ClassPath={0}, methodName={1}"
                                    + ", mappingString={2}, paramSet={3}, "
                                    + "inParams={4}, outParams={5}",
                            new Object[] { m12ClassPath, methodName,
                                    newMappingString, paramSet, inParams,
                                    outParams });

                // The class-level call follows the same rule: only non-ThreadSafeILT instances
                // take iltLock.
                if (ilt instanceof ThreadSafeILT)
                    result = ilt.invokeMethod(m12ClassPath, methodName,
                            newMappingString, paramSet, inParams, outParams);
                else
                    synchronized (iltLock) {
                        result = ilt.invokeMethod(m12ClassPath, methodName,
                                newMappingString, paramSet, inParams, outParams);
                    }

                if (trace != null)
                    trace.traceMsg(2, getClass()
                            .getName(), "invokeMethod",
                            "the returned value is {0}", result);

            } else {
                // The instance-level data object carries the path's object identity and the method
                // name for variable resolution.
                ILTPropertyData propData = new ILTPropertyData(tslObjPath
                        .getObjectIdentity(), methodName, paramSet);
                propData.setCimomHandle(ch_);
                TSLParamEvaluator tslParamEval = new TSLParamEvaluator(propData);
                // SYNCHRONIZED
                synchronized (mappingStringLock) {
                    newMappingString = MappingStringTransformer.process(
                            mappingString, tslParamEval);
                }
                setBaseProperties(tslObjPath.getIltCategory(), paramSet);
                M12ObjectIdentity m12ObjectIdentity = tslObjPath
                        .getObjectIdentity();

                if (trace != null)
                    trace.traceMsg(2, getClass()
                            .getName(), "invokeMethod",
                            "calling the ilt invokeMethod with the following "
                                    + "values: m12ObjectIdentity={0}, "
                                    + "methodName={1}, mappingString={2}, "
                                    + "paramSet={3}, inParams={4}, outParams={5}",
                            new Object[] { m12ObjectIdentity, methodName,
                                    newMappingString, paramSet, inParams,
                                    outParams });
                // No return trace is written on this branch; the result is converted after the try
                // as in the class-level branch.
                if (ilt instanceof ThreadSafeILT)
                    result = ilt.invokeMethod(m12ObjectIdentity, methodName,
                            newMappingString, paramSet, inParams, outParams);
                else
                    synchronized (iltLock) {
                        result = ilt.invokeMethod(m12ObjectIdentity,
                                methodName, newMappingString, paramSet,
                                inParams, outParams);
                    }
            }

        } catch (M12Exception e) {
            if (trace != null)
                trace.traceException(getClass().getName(), "invokeMethod",
                        "mode exception", e);
            throw new CIMException(e.getMessage());
        } catch (VariableSubstitutionException e) {
            if (trace != null)
                trace.traceException(getClass().getName(), "invokeMethod",
                        "mapping string substitution", e);
            throw new CIMException(e.getMessage());
        } catch (Exception e) {
            if (trace != null)
                trace.traceException(getClass().getName(),
                        "invokeMethod failed", "method failed", e);
            throw new CIMException(e.getMessage(), e);
        } catch (Error e) {
            if (trace != null)
                trace.traceMsg(0, getClass()
                        .getName(), "invokeMethod failed", "method failed", e);
            throw new CIMException(e.getMessage(), e);
        }

        // The string result is converted using the return type declared for the method in the
        // class.
        return TSLObjectPath.getCimValue(result, cimMethod.getType());
    }

    /**
     * Returns one shared ILT instance per prefix, category and class name, loading and creating it
     * on first use and caching it in iltClasses.
     */
    private ILTInterface getIlt(String nsPrefix, String category, String name)
            throws CIMException {

        ILTInterface ilt;
        Class srcClass;

        if (nsPrefix == null)
            throw new CIMException("Unspecified ILT name prefix");
        String iltKey = nsPrefix + "@" + category + "@" + name;

        /*
         * The loaded ILT classes and class loaders are shared by all threads,
         * so the lookup and creation is synchronized.
         * SYNCHRONIZED
         */
        synchronized (this) {
            ilt = (ILTInterface) iltClasses.get(iltKey);
            if (ilt == null) {

                DynClassLoader classLoader = (DynClassLoader) classLoaders
                        .get(category);

                if (classLoader == null) {
                    try {
                        // The per-category loader searches the dynamic deployment directory with
                        // the category appended, gets the static directory with the category
                        // appended as an extra path, and receives the common loader from
                        // initialize.
                        classLoader = new DynClassLoader(ANCHOR_DIR_DYN_DEP
                                + category, commonClassLoader);
                        classLoader.addClassPath(ANCHOR_DIR_STC_DEP + category);
                    } catch (Exception e) {
                        if (trace != null)
                            trace.traceException(getClass().getName(),
                                    "getIlt", "Creating ILT class loader", e);
                        throw new CIMException(
                                "Creating ILT class loader failed");
                    }
                    // The loader is cached before the ILT class loads, so a later failure to load
                    // or instantiate still leaves the loader in place for the next attempt.
                    classLoaders.put(category, classLoader);
                }
                Object inst;
                try {
                    if (trace != null)
                        trace.traceMsg(2, getClass()
                                .getName(), "getIlt",
                                "Loading the ILT {0}", iltKey);
                    // Class.forName with true runs the class's static initialisers now;
                    // newInstance then needs an accessible no-argument constructor.
                    srcClass = Class.forName(name, true, classLoader);
                    if (trace != null)
                        trace.traceMsg(2, getClass()
                                .getName(), "getIlt",
                                "ILT {0} loaded, the type is {1}", iltKey,
                                srcClass.getName());
                    inst = srcClass.newInstance();
                    if (trace != null)
                        trace.traceMsg(2, getClass()
                                .getName(), "getIlt",
                                "{0} instantiated", iltKey);
                } catch (Exception e) {
                    if (trace != null)
                        trace.traceException(getClass().getName(), "getIlt",
                                "Loading ILT ", e);
                    // For exceptions only a fixed message reaches the caller and the cause is
                    // traced; for Errors the Error's own message is used.
                    throw new CIMException("Missing ILT");
                } catch (Error e) {
                    if (trace != null)
                        trace.traceException(getClass().getName(), "getIlt",
                                "Loading ILT failed", e);
                    throw new CIMException(e.getMessage());
                }
                // A loaded class that does not implement ILTInterface is not cached, so each
                // request for that key repeats the load and fails the same way.
                if (!(inst instanceof ILTInterface))
                    throw new CIMException("Invalid ILT class");
                ilt = (ILTInterface) inst;
                // From now on every thread shares this object, which is why calls to ILTs not
                // marked ThreadSafeILT are serialised on iltLock.
                iltClasses.put(iltKey, ilt);
            }
        }
        return ilt;
    }

    private static CIMClass getCimClass(CIMObjectPath cimObjPath)
            throws CIMException {
        // Connects to the server on "localhost" in the path's namespace on every call; the finally
        // block closes the client whether getClass returns or throws.
        CIMClient cimClient = new CIMClient(new CIMNameSpace("localhost",
                cimObjPath.getNameSpace()));
        try {
            return cimClient.getClass(cimObjPath, true);
        } finally {
            cimClient.close();
        }
    }

    /**
     * Sets in the parameter set the base properties. This method must be called
     * before calling the ILT.
     */
    private void setBaseProperties(String category, ParameterSet paramSet) {
        // All callers run getIlt for the same category first, and it stores the loader for that
        // category, so the lookup finds it.
        DynClassLoader classLoader = (DynClassLoader) classLoaders
                .get(category);
        // These two names are how the ILT receives the category and the class loader through the
        // parameter set; paramSet must not be null.
        paramSet.setParam(PARAM_CATEGORY, category);
        paramSet.setParam(PARAM_CLASSLOADER, classLoader);
    }

    /**
     * Set by initialize from the trace singleton and read under a null check everywhere.
     */
    private TSLTrace trace;
    // Synchronization tokens.
    private static Object iltLock = new Object();
    /**
     * mappingStringLock serialises every MappingStringTransformer.process call; both it and
     * iltLock are static, so all provider instances in the JVM share them.
     */
    private static Object mappingStringLock = new Object();

    /**
     * Passed to each evaluator data object through setCimomHandle, so mapping-string evaluation
     * can query the server.
     */
    private CIMOMHandle ch_ = null; // CIMOMHandle provided by the CIM Server.
    /**
     * Maps class name to InstrElem. Entries are added on first use and never removed, so a change
     * to a class's qualifiers takes effect only in a new provider object. Hashtable is
     * synchronised per call, but check-then-put still needs the provider monitor.
     */
    private Hashtable m12InstrTable = new Hashtable(); // Store the object
                                                        // instrumentation.
    private Hashtable iltClasses = new Hashtable(); // Store the loaded ILT
                                                    // classes.
    private Hashtable classLoaders = new Hashtable(); // Store the ClassLoader
                                                        // by category.
    private DynClassLoader commonClassLoader;
    /**
     * Both directories are read from GlobalConfig once, when this class is initialised.
     */
    private static String ANCHOR_DIR_DYN_DEP = GlobalConfig.DIR_DYN_DEP;
    private static String ANCHOR_DIR_STC_DEP = GlobalConfig.DIR_STC_DEP;

    /**
     * Parameter names under which setBaseProperties stores the category and the class loader for
     * the ILT.
     */
    private static final String PARAM_CATEGORY = "_CATEGORY_";
    private static final String PARAM_CLASSLOADER = "_CLASSLOADER_REFERENCE_";

    /**
     * Holds the parsed instrumentation of one CIM class: a required class-level entry plus
     * optional entries for properties and methods, keyed by name.
     */
    private class InstrElem {
        /**
         * Throws CIMException when the class has no usable M12 qualifier or it cannot be parsed;
         * nothing is built in that case.
         */
        public InstrElem(CIMClass cimClass) throws CIMException {
            String[] m12Qualifier = getM12QualifierValue(cimClass
                    .getQualifiers());
            Vector properties = cimClass.getProperties();
            Vector methods = cimClass.getMethods();

            // Null covers both an absent qualifier and an array qualifier containing a non-string
            // element.
            if (m12Qualifier == null)
                throw new CIMException("Missing or invalid M12 qualifier");
            try {
                classInstr = new M12Instrumentation(m12Qualifier);
            } catch (M12Exception e) {
                throw new CIMException(e.getMessage());
            }

            // A property whose qualifier is missing or fails to parse gets no table entry, so
            // lookups for it fall back to the class instrumentation.
            for (int i = 0; i < properties.size(); i++) {
                CIMProperty cimProp = (CIMProperty) properties.elementAt(i);
                String propName = cimProp.getName();
                m12Qualifier = getM12QualifierValue(cimProp.getQualifiers());
                if (m12Qualifier != null)
                    try {
                        M12Instrumentation propInstr = new M12Instrumentation(
                                m12Qualifier);
                        propInstrTable.put(propName, propInstr);
                        // Store the instrumented properties for later
                        // optimization.
                        if (propInstr
                                .getSourceName(1) != null)
                            instrProps.addElement(propName);
                    } catch (M12Exception e) {
                    }
            }

            // Method qualifiers are parsed the same way; a failing one is left out, so
            // invokeMethod falls back to the class instrumentation for that method.
            for (int methodIndex = 0; methodIndex < methods.size(); methodIndex++) {
                CIMMethod cimMethod = (CIMMethod) methods.elementAt(methodIndex);
                String methodName = cimMethod.getName();
                m12Qualifier = getM12QualifierValue(cimMethod.getQualifiers());
                if (m12Qualifier != null)
                    try {
                        M12Instrumentation methodInstr = new M12Instrumentation(
                                m12Qualifier);
                        methodInstrTable.put(methodName, methodInstr);
                    } catch (M12Exception e) {
                    }
            }
        }

        /**
         * Never null once the constructor returns, since a missing class qualifier aborts
         * construction.
         */
        public M12Instrumentation getClassInstr() {
            return classInstr;
        }

        /**
         * Returns null for properties without a parsable qualifier; getPropertyValue relies on
         * that to fall back.
         */
        public M12Instrumentation getPropInstr(String propName) {
            return (M12Instrumentation) propInstrTable.get(propName);
        }

        /**
         * Returns null for methods without a parsable qualifier; invokeMethod then uses the class
         * entry.
         */
        public M12Instrumentation getMethodInstr(String methodName) {
            return (M12Instrumentation) methodInstrTable.get(methodName);
        }

        /**
         * Returns the live vector, not a copy; getInstance only reads it in removeAll.
         */
        public Vector getInstrProps() {
            return instrProps;
        }

        /**
         * Finds the M12 qualifier in the qualifiers set and converts it to a
         * string array.
         * 
         * @param qualifiers
         *            The qualifiers.
         * @return The M12 qualifier.
         */
        private String[] getM12QualifierValue(Vector qualifiers) {
            // The name match is case-sensitive. Examples: an array value {"x","y"} gives
            // ["x","y"]; a string value "x" gives ["x"]; an empty array gives an empty array, not
            // null.
            Enumeration enumeration = qualifiers.elements();
            while (enumeration.hasMoreElements()) {
                CIMQualifier qualifier = (CIMQualifier) enumeration
                        .nextElement();
                if (qualifier.getName().equals("M12_Instrumentation")) {
                    // A value that is neither an array nor a string does not return; the scan
                    // moves on to the remaining qualifiers and ends with null if no other
                    // qualifier has the name.
                    Object value = qualifier.getValue().getValue();
                    if (value instanceof Vector) {
                        Vector vect = (Vector) value;
                        String[] result = new String[vect.size()];
                        for (int i = 0; i < vect.size(); i++) {
                            Object elem = ((CIMValue) vect.elementAt(i))
                                    .getValue();
                            // One non-string element rejects the whole qualifier, so the caller
                            // treats it as absent.
                            if (elem instanceof String)
                                result[i] = (String) elem;
                            else
                                return null;
                        }
                        return result;
                    } else if (value instanceof String)
                        return new String[] { (String) value };
                }
            }
            return null;
        }

        private M12Instrumentation classInstr = null;
        private Hashtable propInstrTable = new Hashtable();
        private Hashtable methodInstrTable = new Hashtable();
        // Store the instrumented properties as vector
        // (This avoids the step of extracting the names of the instrumented
        // properties later.)
        private Vector instrProps = new Vector();
    }
}
