package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.m12tools.mappingstring.utils.AILTdata;

import java.util.Enumeration;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMDataType;
import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbem.cim.CIMObjectPath;
import org.ralraria.wbem.cim.CIMValue;
import org.ralraria.wbem.client.CIMOMHandle;

/**
 * Reads a property through the CIMOM handle of the ILT data and returns its value as a string, or
 * null on CIMException.
 */
public class TSLLookup {

	private static final String COPYRIGHT = " Licensed Materials - Property of IBM\n" +
	"	Product ID = 5724-C04\n" +
	" (C) Copyright IBM Corp. 2001, 2002. All Rights Reserved\n" +
	" US Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
	" \n";
	private static final String sClassRevision =
		"$Revision: 1.14 src/com/syrerio/m12tools/mappingstring/tpcommands/TSLLookup.java, wmf_tools, wmf_tools_dev";

	public TSLLookup () {
	} // default constructor

	public String getPropVal (AILTdata iltData, Vector fullIdData, String propname) {

		// retrieve the current value of the specified property
		// from the currently scoped object.
		M12IdentityElement[] ide = iltData.getIdElements();
		// The namespace always comes from the first default element, even when an identity list is
		// passed.
		String nameSpace = ide[0].getNameSpace();

		// build an object path for each identity element;
		// the path of the last element is used for the lookup
		String className = null;
		CIMObjectPath objpath = null;

        if (fullIdData != null) {
	        // get specified identity element
			Object[] fullIdList = fullIdData.toArray();
			// Each pass replaces objpath, so only the last element's class and keys reach the
			// lookup. An empty list leaves objpath null.
			for (int i=0; i<fullIdList.length; i++) {
				M12IdentityElement e = (M12IdentityElement)fullIdList[i];
				M12PropertySet pss = e.getIdentity();
				className = e.getClassName();
				objpath = new CIMObjectPath(className, nameSpace);
				Enumeration f = pss.propertyNames();

				while (f.hasMoreElements()) {
					String prop = (String)f.nextElement();
					System.out.println("PropertyLookupCommand - solveIt - key prop name is '" +  prop + "'");
					System.out.println("PropertyLookupCommand - solveIt - key prop value is '" + pss.getProperty(prop) + "'");

					// strip single or double quotes around the key value

					Object keyVal = pss.getProperty(prop);
                    if (keyVal instanceof String) {
			            String keyStringValue = (String) keyVal;
						// Matching quote pairs are stripped repeatedly. For example, '"a"' becomes
						// a, while 'a" is kept because its ends differ. The length check stops a
						// lone quote from counting as both ends.
						while (keyStringValue.length()>=2 && // must be two or more characters in string, then
								((keyStringValue.startsWith("'") && keyStringValue.endsWith("'")) || //   check for singles, or
								 (keyStringValue.startsWith("\"") && keyStringValue.endsWith("\"")))){ // check for doubles
								keyStringValue = keyStringValue.substring(1,keyStringValue.length()-1);
						}
						objpath.addKey(prop, new CIMValue(keyStringValue,new CIMDataType(9)));
					} else {
						// Non-string key values are not added to the path.
						System.out.println("PropertyLookupCommand - solveIt - TO DO: Handle non-string key properties");
					}
				} // End searching for key name/value pairs
			}  // End loop over identity collection
		}  else { // no identity list: use class name of the default identity element
			className = ide[0].getClassName();
			objpath = new CIMObjectPath(className, nameSpace);
		}

		String propval;
		try {
			CIMOMHandle cimomhandle = iltData.getCimomHandle();
			CIMValue cimval = cimomhandle.getProperty(objpath, propname);
			propval = cimval.toString();
		}
		catch (CIMException ce) {
			// A failed property read comes back as null, not as an exception.
			propval = null; // null indicates an error to the caller
		}

		return propval;
	} // end getPropVal
} // End TSLLookup class
