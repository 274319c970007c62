package com.ibm.amw.rme;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * Contract for installing, upgrading and removing RM packages. The ZipInputStream and File
 * overloads of install and upgrade report a bad package through different exceptions:
 * MalformedRMPackageException for the stream variants and InvalidRMDescriptorException for the
 * File variants. Callers that switch between them must catch the other type. Both install variants
 * declare RMTypeAlreadyPresentException for a type that is already installed. Neither upgrade
 * variant declares it. uninstall and both upgrade variants list IllegalStateException, which is
 * unchecked, so the compiler does not force callers to handle it. getRMDescriptor declares no
 * exceptions at all. Every install and upgrade variant returns the RM identifier as a String.
 */
public interface RMPackageManager {
	/**
	 * This method installs a RM package on the runtime environment of the RM engine.
	 * The RMD is identified by the input stream of the zip file containing the RMD. The zip file is to be encoded as follows:
	 * <p>
	 * <li>
	 * The RMD is to be an xml file.
	 * </li>
	 * <li>
	 * The RMDs are organized as follows:
	 * <br>
	 * 
	 * 
	 * /<br>
	 * &nbsp;&nbsp;rm.xml <br>
	 * /parser <br>
	 * &nbsp;&nbsp;msg.properties <br>
	 * whdata1 <br>
	 * &nbsp;&nbsp;consumer1.jar <br>
	 * &nbsp;&nbsp;consumer2.jar <br>
	 * &nbsp;&nbsp;consumer3.jar </li>
	 * </p>
	 * <p>
	 * In the above example, several files are found under each directory named by the resource name and must be named as follows:
	 * <li>
	 * "consumer1.jar" should contain the class specified in the rm.xml file for the data consumer assigned to the resource whdata1.
	 * </li>
	 * <li>
	 *  "msg.properties" should be in the classpath defined in the MANIFEST.MF file found in the jar file used to identify the RMD to be installed.
	 * </li>
	 * <p>
	 * At installation time, the RME creates a jar file with all directories being a time-stamp value and includes all files in all
	 * of the directories listed in the zip file. The Manifest is added to this newly created jar file. The class "path" reference to this jar file
	 * and the referenced classes are analyzed to verify that all elements listed in the manifest are found in the installation directory. This jar file
	 * is placed with the reference to the RMD stored in a repository that is maintained by the RM engine. When monitoring an actual Resource Manager 
	 * with this RMD, the jar file is used to create a class loader in which the actual runtime implementation data consumers referenced in
	 * the xml-based RMD reside. The actual operation properties referenced in the RMD are extracted from the msg.properties file in the jar file and
	 * are stored for reference purposes in the RMs monitoring data repository. The rme.xml file is not stored in the RMonitoring database and
	 * is only used at installation and upgrade times to verify that the RMD is valid.
	 * </p>
	 * The rme.xml is analyzed at installation time to verify that all mandatory elements are defined and contain acceptable values.
	 * For example, all system function identifiers must be unique. The derived ids of Resource Managers in the resource manager group must
	 * identify references to Resource Managers by the resource managers id. The RMD must reference all resources
	 * for a Resource Manager of a resource manager group type.<p>
	 * 
	 * @param zipii zip input stream
	 * @return String represents the RM identifier.
	 * @throws com.ibm.amw.rme.MalformedRMPackageException
	 * @throws com.ibm.amw.rme.RMTypeAlreadyPresentException
	 * @throws java.io.IOException
	 */
	String install (ZipInputStream zipii)
		throws MalformedRMPackageException, RMTypeAlreadyPresentException, IOException;
	/**
	 * This methods performs what is described in the install, method, except that the RMDs are identified
	 * by directory and jar file.
	 * @param rmdJarFile
	 * @param rmdXmlFile
	 * @return String represents the RM identifier.
	 * @throws com.ibm.amw.rme.InvalidRMDescriptorException
	 * @throws com.ibm.amw.rme.RMTypeAlreadyPresentException
	 * @throws java.io.IOException @see com.ibm.amw.rme.RMPackageManager#install(ZipInputStream)
	 */
	String install (File rmdJarFile, File rmdXmlFile)
		throws InvalidRMDescriptorException, RMTypeAlreadyPresentException, IOException ;
	/**
	 * Uninstall a RM type if there is no RM instance of that type.
	 * @param rmdType rmdType The RM package type
	 * @throws com.ibm.amw.rme.RMTypeNotFoundException
	 * @throws IllegalStateException
	 * @throws java.io.IOException
	 */
	public void uninstall (String rmdType)
		throws RMTypeNotFoundException, IllegalStateException, IOException;
	/**
	 *This method returns the path name for the rme.xml that contains the runtime RMD for the RM targetted by the given object identifier. 
	 * @param  rmOID The RM object identifier
	 * @return	String 	the pathname of the RMD
	 */
	String getRMDescriptor(String rmOID);
	/**
	 * This method upgrades a RM package from the provided input stream. RM upgrades must not invalidate
	 * pre-upgrade contexts referencing an upgraded RM package.
	 * <p><b>Important:</b> This method requires all the initialized (attached) RM instances (i.e. local from the engine internal viewpoint) of 
	 * the rm type contained in the provided package that are dedicated exclusively for this purpose; meaning: nobody else are making use of
	 * that instance.</p>
	 * @param zipii
	 * @return String represents the RM identifier.
	 * @throws com.ibm.amw.rme.MalformedRMPackageException
	 * @throws IllegalStateException if there is at least one RM type-1 instance originator of the package (i.e. model 2 configuration), or none initialized (attached) at all. 
	 * @throws java.io.IOException
	 */
	String upgrade(ZipInputStream zipii)
		throws MalformedRMPackageException, IllegalStateException, IOException;
	/**
	 * 
	 * @param rmdJarFile
	 * @param rmdXmlFile
	 * @return String represents the RM identifier.
	 * @throws com.ibm.amw.rme.InvalidRMDescriptorException
	 * @throws java.io.IOException @see com.ibm.amw.rme.RMPackageManager#upgrade(ZipInputStream)
	 */
	String upgrade (File rmdJarFile, File rmdXmlFile) 
		throws InvalidRMDescriptorException, IllegalStateException, IOException ;
}
