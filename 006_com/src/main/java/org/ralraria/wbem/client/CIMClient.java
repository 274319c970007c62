package org.ralraria.wbem.client;

import java.util.Enumeration;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMClass;
import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbem.cim.CIMInstance;
import org.ralraria.wbem.cim.CIMNameSpace;
import org.ralraria.wbem.cim.CIMObjectPath;
import org.ralraria.wbem.cim.CIMQualifierType;
import org.ralraria.wbem.cim.CIMValue;
import org.ralraria.wbemcmd.cimom.CIMOMHandleLocal;

/**
 * Used to connect to CIMOM and perform requests.
 *
 */
public class CIMClient implements CIMOMHandle {

	/**
	 * Every request is forwarded to this handle. Null means not bound, which preCheck reports as
	 * CIM_ERR_FAILED.
	 */
	CIMOMHandle ch = null;
	/**
	 * This namespace is given to any request path that carries none. Only the constructor sets it
	 * and close clears it.
	 */
	CIMNameSpace ns = null;

	/**
	 * These are named values for the deep flag of enumNameSpace, enumClass and enumInstances.
	 */
	public static final boolean DEEP = true;
	public static final boolean SHALLOW = false;

	private static String DEFAULTNAMESPACE =  "\\root\\cimv2";
	private static String GUEST_NAME = "guest";
	private static String GUEST_PASSWORD = "guest";


	/**
	 * This guard is for calls that take a CIMNameSpace rather than a path, so there is no
	 * namespace to fill in.
	 */
	private void preCheck() throws CIMException {
		if (ch == null)
			throw new CIMException("CIM_ERR_FAILED", "Not bound to a cimom");
	}

	/**
	 * This guard is for path-based calls. A path without a namespace takes this client's
	 * namespace, or the default namespace if the client has none. The caller's path object is
	 * changed in place, so it keeps that namespace when reused later.
	 */
	private void preCheck(CIMObjectPath opath) throws CIMException {
		if (ch == null)
			throw new CIMException("CIM_ERR_FAILED", "Not bound to a cimom");
		if (opath.getNameSpace() == null)
			opath.setNameSpace(ns != null ? ns.getNameSpace() : DEFAULTNAMESPACE);
	
	}

	/**
	 * Constructs a client bound to the given CIMNameSpace.
	 * 
	 * @param name namespace to bind to
	 * @throws CIMException
	 */
	public CIMClient(CIMNameSpace name) throws CIMException {

		// A namespace whose name is null leaves ns null. The new CIMNameSpace is built from the
		// host URL's string form and the name.
		if (name.getNameSpace() != null)
			ns = new CIMNameSpace(name.getHostURL().toString(),
					name.getNameSpace());
		
		// The handle is always a CIMOMHandleLocal, so the client is bound as soon as construction
		// returns.
		ch = new CIMOMHandleLocal();

	}

	

	/**
	 * Creates specified namespace.
	 * 
	 * @param ins namespace to create.
	 * @throws CIMException
	 */
	public void createNameSpace(CIMNameSpace ins) throws CIMException {
		// No path is involved here, so no namespace defaulting happens; the CIMNameSpace goes to
		// the handle as given.
		preCheck();
		ch.createNameSpace(ins);
	}

	/**
	 * Close connection to CIMOM
	 * 
	 * @throws CIMException broadcast CIMOMHandle exception
	 */
	public void close() throws CIMException {
		// The fields are cleared only after ch.close() returns; if it throws, the client keeps its
		// handle and namespace. After a successful close, every request fails in preCheck.
		ch.close();
		ch = null;
		ns = null;
	}

	/**
	 * Removes specified namespace.
	 * 
	 * @param cns namespace to remove.
	 * @throws CIMException
	 */
	public void deleteNameSpace(CIMNameSpace cns) throws CIMException {
		preCheck();
		ch.deleteNameSpace(cns);
	}

	/**
	 * Deletes class with the given fully qualified class name.
	 * 
	 * @param path specifies namespace, fully qualified class name
	 * @throws CIMException
	 */
	public void deleteClass(CIMObjectPath path) throws CIMException {
		preCheck(path);
		ch.deleteClass(path);
	}

	/**
	 * Deletes an instance.
	 * 
	 * @param path {FQCN, keybinding+}
	 * @throws CIMException
	 */
	public void deleteInstance(CIMObjectPath path) throws CIMException {
		preCheck(path);
		ch.deleteInstance(path);
	}

	/**
	 * Deletes named qualifier.
	 * 
	 * @param path {namespace, qualifier name}
	 * @throws CIMException
	 */
	public void deleteQualifierType(CIMObjectPath path) throws CIMException {
		preCheck(path);
		ch.deleteQualifierType(path);
	}

	/**
	 * Returns all child name spaces within the ns portion of objectPath.
	 * 
	 * @param path enum all below (deep==true) or root name space.
	 * @param deep whether or not to enum name spaces recursively from path.
	 * @return collection of name spaces (Strings)
	 * @throws CIMException 
	 */
	public Enumeration enumNameSpace(CIMObjectPath path, boolean deep) throws CIMException {
		preCheck(path);
		// The enumeration comes straight from the handle; nothing here copies, filters or wraps
		// it.
		return ch.enumNameSpace(path, deep);
	}

	/**
	 * Returns names of subclasses of specified class.
	 * 
	 * @param path {namespace, class name}.
	 * @param deep if true, iterate through inheritance hierarchy.
	 * @return collection of class names (Strings).
	 * @throws CIMException 
	 */
	public Enumeration enumClass(CIMObjectPath path, boolean deep, boolean local)
			throws CIMException {
		preCheck(path);
		return ch.enumClass(path, deep, local);
	}

	/**
	 * Returns Enumeration of subclasses of the specified class.
	 * 
	 * @param path {namespace, full class name}.
	 * @param deep if true, iterate through inheritance hierarchy.
	 * @return collection of CIMClass objects. 
	 * @throws CIMException 
	 */
	public Enumeration enumClass(CIMObjectPath path, boolean deep)
			throws CIMException {
		preCheck(path);
		return ch.enumClass(path, deep);
	}

	/**
	 * Returns all instance specified by CIMObjectPath. If deep, will return all
	 * children instances.
	 * 
	 * @param path {namespace,className}
	 * @param deep control whether or not to return derived instances
	 * @return collection of instances (CIMInstances).
	 * @throws CIMException 
	 */
	public Enumeration enumInstances(CIMObjectPath path, boolean deep) throws CIMException {
	  	preCheck(path);
	  	return ch.enumInstances(path, deep);
	}

	/**
	 * This overload differs from the two-argument one only in passing localOnly through. Both fill
	 * in the namespace first.
	 */
	public Enumeration enumInstances(CIMObjectPath path, boolean deep, boolean localOnly) throws CIMException {
	  	preCheck(path);
	  	return ch.enumInstances(path, deep, localOnly);
	}

	/**
	 * Returns the qualifier types in the namespace of the given path.
	 * 
	 * @param path {namespace}
	 * @return collection of qualifiers (CIMQualifierTypes).
	 * @throws CIMException 
	 */
	public Enumeration enumQualifierTypes(CIMObjectPath path) throws CIMException {
		preCheck(path);
		return ch.enumQualifierTypes(path);
	}


	/**
	 * Returns class corresponding to the given path.
	 * 
	 * @param path fully qualified class name
	 * @param localOnly
	 * @return Corresponding class.
	 * @throws CIMException 
	 */
	public CIMClass getClass(CIMObjectPath path, boolean localOnly)
			throws CIMException {
		preCheck(path);
		return ch.getClass(path, localOnly);
	}

	public CIMInstance getInstance(CIMObjectPath path, boolean localOnly) throws CIMException {
		preCheck(path);
		return ch.getInstance(path, localOnly);
	}

	/**
	 * Both parameter vectors go to the handle untouched. Any change to outParams is made by the
	 * handle, not here.
	 */
	public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector inParams, Vector outParams) throws CIMException {
		preCheck(path);
		return ch.invokeMethod(path, methodName, inParams, outParams);
	}

	public CIMQualifierType getQualifierType(CIMObjectPath path) throws CIMException {
		preCheck(path);
		return ch.getQualifierType(path);
	}

	public void createQualifierType(CIMObjectPath path, CIMQualifierType qt) throws CIMException {
		preCheck(path);
		ch.createQualifierType(path, qt);
	}

	public void setQualifierType(CIMObjectPath path, CIMQualifierType qt) throws CIMException {
		preCheck(path);
		ch.setQualifierType(path, qt);
	}

	public void createClass(CIMObjectPath path, CIMClass cc) throws CIMException {
		preCheck(path);
		ch.createClass(path, cc);
	}

	public void setClass(CIMObjectPath path, CIMClass cc) throws CIMException {
		preCheck(path);
		ch.setClass(path, cc);
	}

	public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance ci) throws CIMException {
		preCheck(path);
		return ch.createInstance(path, ci);
		}

	public void setInstance(CIMObjectPath path, CIMInstance ci) throws CIMException {
		preCheck(path);
		ch.setInstance(path, ci);
	}

	public CIMValue getProperty(CIMObjectPath path, String propertyName) throws CIMException {
		preCheck(path);
		return ch.getProperty(path, propertyName);
	}

	public void setProperty(CIMObjectPath path, String propertyName, CIMValue newValue) throws CIMException {
		preCheck(path);
		ch.setProperty(path, propertyName, newValue);
	}

	/**
	 * The filter strings pass through unchanged, null included. Only the path gets the namespace
	 * default.
	 */
	public Enumeration associatorNames(CIMObjectPath path,
            String assocClass,
            String resultClass,
            String role,
            String resultRole) throws CIMException {
		preCheck(path);
		return ch.associatorNames(path, assocClass, resultClass, role, resultRole);
		}


	public Enumeration associators(CIMObjectPath path,
            String assocClass,
            String resultClass,
            String role,
            String resultRole,
            boolean includeQualifiers,
            boolean includeClassOrigin,
            String[] propertyList) throws CIMException {
		preCheck(path);
		return ch.associators(path, assocClass, resultClass, role, resultRole, includeQualifiers, includeClassOrigin, propertyList);
		}

	public Enumeration referenceNames(CIMObjectPath path,
	                     String resultClass,
	                     String role) throws CIMException {
		preCheck(path);
		return ch.referenceNames(path, resultClass, role);
	}

		/** Enumerate association instances that reference an instance.
		@param  path - A CIMObjectPath that names the source instance of the association traversal.
		@param  resultClass - Valid CIM Class Name. This restricts the result set to include instances of this class or one of its subclasses. May be null for no filtering.
		@param  role - Valid Property Name. If specified, restricts the result set to include only instances of the association class in which the source instance serves in the specified role (the name of the property in the association class that refers to the source instance has this name). May be null for no filtering.
		@param  includeQualifiers
		@param  includeClassOrigin
		@param  propertyList
		@return Enumeration providing access to the results.
		@exception  CIMException
	 */
	public Enumeration references(CIMObjectPath path,
					String resultClass,
					String role,
					boolean includeQualifiers,
					boolean includeClassOrigin,
					String[] propertyList) throws CIMException {
		preCheck(path);
		return ch.references(path, resultClass, role, includeQualifiers, includeClassOrigin, propertyList);
	}

}
