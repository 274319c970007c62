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

/**
* Handle for a single cimom
*
*/
public interface CIMOMHandle {

	/**
	 * Creates specified namespace.
	 *
	 * @param ins namespace to create.
	 * @throws CIMException
	 */
	public void createNameSpace(CIMNameSpace ins) throws CIMException;

	/**
		 * Close connection to CIMOM
		 *
		 * @throws CIMException broadcast CIMOMHandle exception
		 */
	public void close() throws CIMException;

	/**
		 * Removes specified namespace.
		 *
		 * @param cns namespace to remove.
		 * @throws CIMException
		 */
	public void deleteNameSpace(CIMNameSpace cns) throws CIMException;

	/**
	 * Deletes class with the given fully qualified class name.
	 *
	 * @param path fully qualified class name
	 * @throws CIMException
	 */
	public void deleteClass(CIMObjectPath path) throws CIMException;

	/**
	 * Deletes an instance.
	 *
	 * @param path {FQCN, keybinding+}
	 * @throws CIMException
	 */
	public void deleteInstance(CIMObjectPath path) throws CIMException;

	/**
	 * Deletes named qualifier.
	 *
	 * @param path {namespace, qualifier name}
	 * @throws CIMException
	 */
	public void deleteQualifierType(CIMObjectPath path) throws CIMException;

	/**
	 * Returns all child name spaces within the ns portion of objectPath.
	 *
	 * @param path enum all below (deep==true) or root name space.
	 * @param deep whether or not to enum name spaces recursively from path.
	 * @return collection of name spaces (Strings)
	 * @throws CIMException
	 */
	public Enumeration enumNameSpace(CIMObjectPath path, boolean deep)
			throws CIMException;

	/**
	 * Returns names of subclasses of specified class.
	 *
	 * @param path {namespace, class name}
	 * @param deep if true, iterate through inheritance hierarchy.
	 * @return collection of class names (Strings).
	 * @throws CIMException
	 */
	public Enumeration enumClass(CIMObjectPath path, boolean deep,
			boolean localOnly) throws CIMException;

	/**
	 * Returns Enumeration of subclasses of the specified class.
	 *
	 * @param path fully qualified class name
	 * @param deep iterate through inheritance hierarchy.
	 * @return collection of CIMClass objects.
	 * @throws CIMException
	 */
	public Enumeration enumClass(CIMObjectPath path, boolean deep)
			throws CIMException;

	/**
	 * Returns all instance specified by CIMObjectPath. If deep, will return all
	 * children instances.
	 *
	 * @param path {namespace, class name}
	 * @param deep iterate through inheritance hierarchy.
	 * @return collection of instances
	 * @throws CIMException
	 */
	public Enumeration enumInstances(CIMObjectPath path, boolean deep,
			boolean localOnly)
			throws CIMException;

	/**
	 * Returns Enumeration of instances of the specified class.
	 *
	 * @param path fully qualified class name
	 * @param deep iterate through inheritance hierarchy.
	 * @return collection of CIMObject objects.
	 * @throws CIMException
	 */
	public Enumeration enumInstances(CIMObjectPath path, boolean deep)
			throws CIMException;


	/**
	 * Returns the qualifier types in specified namespace.
	 *
	 * @param path {namespace}
	 * @return collection of qualifier types
	 * @throws CIMException
	 */
	public Enumeration enumQualifierTypes(CIMObjectPath path)
			throws CIMException;


	/**
	 * Returns class corresponding to the given fully qualified class name.
	 *
	 * @param path {namespace, fully qualified class name to return}
	 * @param localOnly
	 * @return Corresponding class.
	 * @throws CIMException
	 */
	public CIMClass getClass(CIMObjectPath path, boolean localOnly)
			throws CIMException;

	/**
	 * Returns object specified by path.
	 *
	 * @param path objectpath{full class name, name+value pairs}
	 * @return corresponding object.
	 * @throws CIMException
	 */
	public CIMInstance getInstance(CIMObjectPath path, boolean localOnly)
			throws CIMException;

	/**
	 * Invokes a method.
	 *
	 * @param path objectpath
	 * @param methodName method to invoke
	 * @param inParams
	 * @param outParams
	 * @return result of operation
	 * @throws CIMException
	 */
	public CIMValue invokeMethod(CIMObjectPath path, String methodName,
			Vector inParams, Vector outParams) throws CIMException;

	/**
	 * Returns the requested qualifier.
	 *
	 * @param path {namespace, qualifier name}
	 * @return the qualifier type
	 * @throws CIMException
	 */
	public CIMQualifierType getQualifierType(CIMObjectPath path)
			throws CIMException;

	/**
	 * Add or replaces a qualifier type.
	 *
	 * @param path {namespace, qualifier}
	 * @param qualifierType qualifier
	 * @throws CIMException
	 */
	public void setQualifierType(CIMObjectPath path, CIMQualifierType qualifierType)
			throws CIMException;

	/**
	 * Creates a qualifier type.
	 *
	 * @param path {namespace, qualifier}
	 * @param qualifierType qualifier
	 * @throws CIMException
	 */
	public void createQualifierType(CIMObjectPath path, CIMQualifierType qualifierType)
			throws CIMException;

	/**
	 * Modify a class in the repository.
	 *
	 * @param path objectpath
	 * @param cimClass
	 * @throws CIMException
	 */
	public void setClass(CIMObjectPath path, CIMClass cimClass) throws CIMException;

	/**
	 * Create a class in the repository.
	 *
	 * @param path objectpath
	 * @param cimClass
	 * @throws CIMException
	 */
	public void createClass(CIMObjectPath path, CIMClass cimClass) throws CIMException;


	/**
	 * Modify an instance in the repository.
	 *
	 * @param path full path refering to a CIM object to store in the
	 * repository
	 * @param instance
	 * @throws CIMException
	 */
	public void setInstance(CIMObjectPath path, CIMInstance instance) throws CIMException;

	/**
	 * Create an instance in the repository.
	 *
	 * @param path objectpath{namespace, class name}
	 * @param instance
	 * @throws CIMException
	 */
	public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance)
			throws CIMException;


	/**
	 * Returns requested property on the given object to arrive at the
	 * value specified by the fully qualified property name.
	 *
	 * @param path built using {namespace, classname}
	 * @param propertyName property name
	 * @return Value associated with specified property name.
	 * @throws CIMException
	 */
	public CIMValue getProperty(CIMObjectPath path, String propertyName)
			throws CIMException;

	/**
	 * Sets specified property
	 *
	 * @param path
	 * @param propertyName
	 * @param newValue
	 * @throws CIMException
	 */
	public void setProperty(CIMObjectPath path, String propertyName, CIMValue newValue)
			throws CIMException;

	/**  Enumerate association objects that are associated to a particular source CIM object.
	@param  path - A CIMObjectPath that names the source object of the association traversal.
	@param  assocClass - Valid CIM Class Name. This restricts the result set to include objects associated to the source object through this type  of association. May be null for no filtering.
	@param  resultClass - Valid CIM Class Name. If specified, restricts the result set to include only objects of this class or one of its subclasses. May be null for no filtering.
	@param  role - Valid Property Name. If specified, restricts the result set to include only objects that are associated to the source object in this role (role is the name of the properety in the result class that refers to the source object). May be null for no filtering.
	@param  resultRole - Valid Property Name. If specified, restricts the result set to include only objects that are related to the source object in this role (resultRole is the name of the properety in the result class that refers to the related object).  May be null for no filtering.
	@return Enumeration providing access to the results.
	@exception  CIMException
	 */
	public Enumeration associatorNames(
			CIMObjectPath path,
			String          assocClass,
			String          resultClass,
			String          role,
			String          resultRole)
			throws CIMException;

	/** Enumerate association objects that are associated to a particular source CIM object.
	@param  path - A CIMObjectPath that names the source object of the association traversal.
	@param  assocClass - Valid CIM Class Name. This restricts the result set to include objects associated to the source object through this type  of association. May be null for no filtering.
	@param  resultClass - Valid CIM Class Name. If specified, restricts the result set to include only objects of this class or one of its subclasses. May be null for no filtering.
	@param  role - Valid Property Name. If specified, restricts the result set to include only objects that are associated to the source object in this role (role is the name of the properety in the result class that refers to the source object). May be null for no filtering.
	@param  resultRole - Valid Property Name. If specified, restricts the result set to include only objects that are related to the source object in this role (resultRole is the name of the properety in the result class that refers to the related object).  May be null for no filtering.
	@param  includeQualifiers
	@param  includeClassOrigin
	@param  propertyList
	@return Enumeration providing access to the results.
	@exception  CIMException
	 */
	public Enumeration associators(CIMObjectPath path,
					String          assocClass,
					String          resultClass,
					String          role,
					String          resultRole,
					boolean         includeQualifiers,
					boolean         includeClassOrigin,
					String[]        propertyList )
						throws CIMException;

    /** Enumerate the names of association objects that reference a particular source CIM object.
   	@param  path - A CIMObjectPath that names the source object of the association traversal.
   	@param  resultClass - Valid CIM Class Name. If specified, restricts the result set to include only objects of this class or one of its subclasses. May be null for no filtering.
   	@param  role - Valid Property Name. If specified, restricts the result set to include only objects that are associated to the source object in this role (role is the name of the properety in the result class that refers to the source object). May be null for no filtering.
   	@exception  CIMException
   	 */
	public Enumeration referenceNames(CIMObjectPath path,
                     String          resultClass,
                     String          role)
                     throws CIMException;

    /**  Enumerate association instances that reference an instance.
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
					String          resultClass,
					String          role,
					boolean         includeQualifiers,
					boolean         includeClassOrigin,
					String[]        propertyList)
					throws CIMException;
}
