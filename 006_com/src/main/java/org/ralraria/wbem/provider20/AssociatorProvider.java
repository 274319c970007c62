package org.ralraria.wbem.provider20;

import java.util.Vector;

import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbem.cim.CIMObjectPath;
import org.ralraria.wbem.provider.CIMProvider;

/**
 * Interface which provides all operations a provider must implement in order
 * for the CIMOM to map a method invocation(associator,associatorNames, references, referenceNames)
 *
 */
public interface AssociatorProvider extends CIMProvider {

	/**
	 * Enumerates the object paths of CIM instances associated with the
	 * source instance through the given association class.
	 *
	 * The resultClass parameter refines the set of objects to enumerate to
	 * instances of that class.
	 *
	 * The role parameter refines the set of objects to enumerate those for
	 * which the source instance plays the specified role.
	 *
	 * @param objectPath Object path of the source object.
	 * @param assocClassPath Object path of the association class.
	 * @param resultClass
         * @param role 
	 * @return Vector containing the associated object paths.
	 * @exception CIMException
	 */
	public Vector associatorNames(CIMObjectPath objectPath,
								CIMObjectPath assocClassPath,
								String resultClass,
								String role) throws CIMException;


	/**
	 * Fetches the associated instances.
	 *
	 * @param objectPath Object path of the source object.
	 * @param assocClassPath Object path of the association class.
	 * @param resultClass
	 * @param role
	 * @param includeQualifiers Whether to inclue qualifiers in result
	 * @param includeClassOrigin Whether to include class origin attribute
	 * @param propertyList Properties list
	 * @return Vector containing the associated objects.
	 * @exception CIMException
	 */
	public Vector associators(CIMObjectPath objectPath,
								CIMObjectPath assocClassPath,
								String resultClass,
								String role,
								boolean includeQualifiers,
								boolean includeClassOrigin,
								String[] propertyList)
								throws CIMException;


	/**
	 * The references operation enumerates association instances that
	 * reference a particular source instance. The source instance of the
	 * traversal is specified by objectPath. If the resultClass parameter
	 * is specified, the objects returned are instances of that class or one
	 * of its subclasses. The role parameter, if specified, constrains
	 * the object paths returned to those in the specified association
	 * class and are related to the source object in the specified role. The
	 * default behavior is all association instances that "reference" the
	 * source instance, regardless of class or role.
	 *
	 * The provider will return the actual instances that meet the above
	 * criteria.
	 *
	 * @param objectPath Object path of an object to enumerate.
	 * @param resultClass Object path of the result class.
	 * @param role the role parameter, if specified, constrains
	 * the object paths returned to those in the specified association
	 * class and are related to the source object in the specified role
	 * @param includeQualifiers Whether to inclue qualifiers in result
	 * @param includeClassOrigin Whether to include class origin attribute
	 * @param propertyList Properties list
	 * @return Vector containing the association instances.
	 * @exception CIMException
	 */
	public Vector references(CIMObjectPath objectPath,
								CIMObjectPath resultClass,
								String role,
								boolean includeQualifiers,
								boolean includeClassOrigin,
								String[] propertyList )
								throws CIMException;

	/**
	 * Enumerates the object paths of association instances that reference
	 * the source instance.
	 *
	 * @param objectPath Object path of the source object.
	 * @param resultClass Object path of the result class.
	 * @param role
	 * @return Vector containing CIMObjectPaths.
	 * @exception CIMException
	 */
	public Vector referenceNames(CIMObjectPath objectPath,
											CIMObjectPath resultClass,
											String role)
											throws CIMException;
}
