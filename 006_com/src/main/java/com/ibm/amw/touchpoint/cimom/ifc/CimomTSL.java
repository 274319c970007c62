/*
 * Implements TSL on top of a local CIM server that the static initializer creates. Reads,
 * enumeration, property reads and method calls wrap the given identity or class path, together
 * with the stored id and resource model category, into a TSLObjectPath. They pass it to the
 * CIMClient created in the constructor. loadMof instead opens its own client per call, compiles
 * one MOF file through MOFParse and optionally deletes it; TSLFactory calls it for each file at
 * startup. Tracing goes through TSLTraceImpl.getInstance(), so TSLTraceImpl must be initialised
 * before loadMof runs.
 */
package com.ibm.amw.touchpoint.cimom.ifc;

import com.ibm.amw.touchpoint.cimom.TSLTrace;
import com.ibm.amw.touchpoint.cimom.TSLTraceImpl;
import com.ibm.amw.touchpoint.ilt.TSL;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSetList;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMClass;
import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbem.cim.CIMInstance;
import org.ralraria.wbem.cim.CIMNameSpace;
import org.ralraria.wbem.cim.CIMValue;
import org.ralraria.wbem.client.CIMClient;
import org.ralraria.wbemcfg.GlobalConfig;
import org.ralraria.wbemcmd.cimom.CIMServer;
import org.ralraria.wbemcmd.mof.MOFMOFStatus;
import org.ralraria.wbemcmd.mof.MOFParse;
import org.ralraria.wbemcmd.mof.MOFParseFailException;

public class CimomTSL implements TSL
{
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"Product ID = 5724-C04\n" +
	"(C) Copyright IBM Corp. 2003. All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
	
	/**
	 * Shared by every instance method that talks to the server except loadMof; it is opened in the
	 * constructor and this class never closes it.
	 */
	private CIMClient cimClient;
	/**
	 * id and resModelCategory are copied into each TSLObjectPath built here.
	 */
	private String id;
	private String resModelCategory;
	private static final String MOFDIR = GlobalConfig.DIR_MOF;
	// Starts the local CIM server; the process exits if it cannot be created
	static 
	{	
		CIMNameSpace nameSpace = new CIMNameSpace("localhost", "root");
	  	try
	  	{
	  		// Runs once, when the class is first initialized, so before the first constructor
	  		// call; on failure the exception is dropped without tracing.
	  		CIMServer.createLocalServer(nameSpace);
		}
	  	catch(Exception e)
		{
			System.exit(1);
		}
	}

	/**
    * This method creates an instance of CimomTSL.
    */
	public CimomTSL(CIMNameSpace clientNameSpace, String id, String category, TSLTrace trace) throws CIMException
	{
		// The trace argument is not kept; a CIMException from creating the client propagates to
		// the caller.
		cimClient =  new CIMClient(clientNameSpace);
		resModelCategory = category;
		this.id = id;
	}

    public Vector getSupportedInterfaces() throws CIMException
    {
    	return null;
    }
        
	public void createInstance(M12ClassPath target, CIMInstance modelElement, ParameterSet flags) throws CIMException
    {
    }
    
	/**
     * This method returns the instance with the given identity, read through the CIM client.
     */
	public CIMInstance getInstance(M12ObjectIdentity modelElementRef, boolean localOnly,  ParameterSet flags, ParameterSetList options)
    														throws CIMException
    {
    	// No property list is passed; flags and options travel inside the path, and only localOnly
    	// goes to the client separately.
    	TSLObjectPath tslObjPath = new TSLObjectPath(modelElementRef, id, resModelCategory, null, flags, options);
    	return cimClient.getInstance(tslObjPath, localOnly);
    }        

 	public CIMInstance getInstance(M12ObjectIdentity objectIdentity, boolean localOnly, Vector propertyList, boolean includeQualifiers, ParameterSet flags, ParameterSetList options) throws CIMException
 	{
		// Unlike the shorter overload, propertyList is carried in the path.
		TSLObjectPath tslObjPath = new TSLObjectPath(objectIdentity, id, resModelCategory, propertyList, flags, options);
    	return cimClient.getInstance(tslObjPath, localOnly);
 	}
 	
	/**
	 * This method enumerates the object identities of the instances of the class 
	 * given by the class path.
	 */
    public Enumeration enumInstances(M12ClassPath classPath, boolean fDeep, ParameterSet flags) 
    														throws CIMException
    {
    	Vector objIdentList = new Vector();
    	// Class-path form of TSLObjectPath, without property list or options.
    	TSLObjectPath inTslObjPath = new TSLObjectPath(classPath, id, resModelCategory, flags);
		Enumeration enumeration = cimClient.enumInstances(inTslObjPath, fDeep);
    	while(enumeration.hasMoreElements())
    	{
			// The cast assumes the client enumerates TSLObjectPath elements; any other element
			// type throws ClassCastException.
			TSLObjectPath tslObjPath = (TSLObjectPath) enumeration.nextElement();
	    	M12ObjectIdentity objIdent = tslObjPath.getObjectIdentity();
			objIdentList.add(objIdent);
    	}
		// Results are collected into a Vector first, so the returned Enumeration is a snapshot and
		// is empty when nothing matched.
		return objIdentList.elements();
    }            

    public Enumeration enumInstances(M12ClassPath classPath, boolean fDeep, boolean localOnly, ParameterSet flags) 
    														throws CIMException
    {
    	return null;
    }            

 	public Enumeration enumInstances(M12ClassPath classPath, boolean fDeep, boolean localOnly, Vector propertyList, boolean includeQualifiers, ParameterSet flags) throws CIMException
 	{
 		return null;
 	}

    public void deleteInstance(M12ObjectIdentity modelElementRef, ParameterSet flags) throws CIMException
    {
    }            

    public void modifyInstance(M12ObjectIdentity modelElementRef, CIMInstance modelElement, ParameterSet flags) 
    								throws CIMException
    {
    }                

	/**
	 * This method is used to return the value of the named property.
	 */
    public CIMValue getProperty(M12ObjectIdentity modelElementRef, String propertyName,
    								boolean fromServer, ParameterSet flags)
    								throws CIMException
    {
    	// Only flags are carried; both the property list and the options are null.
    	TSLObjectPath tslObjPath = new TSLObjectPath(modelElementRef, id, resModelCategory, null, flags, null);
    	return cimClient.getProperty(tslObjPath, propertyName);
    }            
    
    public void setProperty(M12ObjectIdentity modelElementRef, String propertyName,
    							CIMValue value, ParameterSet flags) throws CIMException
    {
    }                

	/**
	 * This method is used to invoke methods on the TouchPoint. 
	 * This method is passed the class of the corresponding TouchPoint.
	 */
    public CIMValue invokeMethod(M12ClassPath target, String method,
    								ParameterSet flags, ParameterSet inParams, ParameterSet outParams)
    								throws CIMException
    {
    	TSLObjectPath tslObjPath = new TSLObjectPath(target, id, resModelCategory, flags);
    	Vector in = new Vector();
    	Vector out = new Vector();
    	// Each ParameterSet becomes the sole element of its Vector, e.g. in = [inParams] and out =
    	// [outParams], the Vector form that CIMClient.invokeMethod takes.
    	in.addElement(inParams);
    	out.addElement(outParams);
    	return cimClient.invokeMethod(tslObjPath, method, in, out);
    }

	/**
	 * This method is used to invoke methods on the TouchPoint. 
	 * This method is passed an instance of the corresponding TouchPoint.
	 */
    public CIMValue invokeMethod(M12ObjectIdentity target, String method,
    								ParameterSet flags, ParameterSet inParams, ParameterSet outParams)
    								throws CIMException
    {
    	// Identity form of the path, with null property list and options; the in and out wrapping
    	// matches the class-path overload.
    	TSLObjectPath tslObjPath = new TSLObjectPath(target, id, resModelCategory, null, flags, null);
    	Vector in = new Vector();
    	Vector out = new Vector();
    	in.addElement(inParams);
    	out.addElement(outParams);
    	return cimClient.invokeMethod(tslObjPath, method, in, out);
    }
    
    public void createClass(M12ClassPath target, CIMClass modelElement, ParameterSet flags) throws CIMException
    {
    }

    public CIMClass getClass(M12ClassPath modelElementRef, boolean getQual, ParameterSet flags) 
    														throws CIMException
    {
    	return null;
    }            

    public void deleteClass(M12ClassPath target,  ParameterSet flags) throws CIMException
    {
    }            


    public Enumeration enumClassNames(M12ClassPath classPath, boolean fDeep, ParameterSet flags) 
    														throws CIMException
    {
    	return null;
    }
    public Enumeration enumClass(M12ClassPath classPath, boolean fDeep, boolean getQual, ParameterSet flags) 
    														throws CIMException
    {
    	return null;
    }            

    public void modifyClass(M12ClassPath target, CIMClass modelElement, ParameterSet flags) 
    														throws CIMException
    {
    }           
    
    /**
     * This method compiles the given MOF file into the local CIM server and, if "delete" is set, deletes the file afterwards.
     */
    public void loadMof(String filename, boolean delete) throws CIMException
    {
    	final String methodName = "loadMof";
    	// A fresh client on the fixed local root namespace is used here, not cimClient.
    	CIMNameSpace nameSpace = new CIMNameSpace("localhost", "root");
  		CIMClient client;
		try
		{
			// Created outside the try/finally, so the finally block only runs once client is
			// assigned; a failure is traced and rethrown unchanged.
			client = new CIMClient(nameSpace);
		}
		catch (CIMException e)
		{
			TSLTraceImpl.getInstance().traceException(this.getClass().getName(), methodName, "creating CIM client", e );
			throw e;
		}
		try
		{
    	MOFParse parser = new MOFParse();
    	
		File file = new File(filename);
		// Existence is not checked here: "missing.mof" passes this test and is left to the parser,
		// while "schema.txt" or a directory takes the else branch.
		if (!file.isDirectory()&& filename.endsWith(".mof"))
		{
			TSLTraceImpl.getInstance().traceMsg(TSLTrace.DEBUG_MAX, this.getClass().getName(), methodName, "Parsing MOF file: {0}", filename);
			try
			{
				// Parse failures are converted to CIMException with the same message; the file is
				// then kept, because deletion only follows a successful parse.
				parser.mofParse(client, nameSpace, "", filename, new MOFMOFStatus(true), true);
			}
			catch(MOFParseFailException mpfe)
			{
				TSLTraceImpl.getInstance().traceException(this.getClass().getName(), methodName, "Exception while parsing the mof file", mpfe );
				throw new CIMException(mpfe.getMessage());
			}
			TSLTraceImpl.getInstance().traceMsg(TSLTrace.DEBUG_MAX, this.getClass().getName(), methodName, "MOF file parsed: {0}", filename);
			if(delete)
			{
				TSLTraceImpl.getInstance().traceMsg(TSLTrace.DEBUG_MAX, this.getClass().getName(), methodName, "deleting the MOF file parsed: {0}", filename);
				// A false result from delete raises nothing; the file stays and only the
				// confirmation trace is skipped, so a later scan of the directory would parse it
				// again.
				if(file.delete())
				{
					TSLTraceImpl.getInstance().traceMsg(TSLTrace.DEBUG_MAX, this.getClass().getName(), methodName, "deleted the MOF file parsed: {0}", filename);
				}
			}
		}
		else
		{
			TSLTraceImpl.getInstance().traceMsg(TSLTrace.DEBUG_MAX, this.getClass().getName(), methodName, "Invalid MOF file: {0}", filename);
			throw new CIMException("Unable to compile the mof file, verify whether  the compiled mof file ends with the mof suffix");
		}
		}
		finally
		{
			// Closes the per-call client on success and on every exception, including the
			// invalid-name branch.
			client.close();
		}
	}

    /**
     * This method calls loadMof(String filename, boolean delete) with the "delete" flag set to true
     * (the mof file passed to the method will be deleted after parsing the file).
     */
    public void loadMof(String filename) throws CIMException
    {
    	loadMof(filename, true);
    }   

}
