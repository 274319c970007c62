package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.AILTdata;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Substitution command that returns a property's current value through one of two lookups chosen
 * by the operation code. Marker strings returned in place of a value are turned into exceptions.
 */
public class PropertyLookupCommand extends ASubstitutionCommand {

	private static final String COPYRIGHT = " Licensed Materials - Property of IBM\n" +
	"	Product ID = 5724-C04\n" +
	" (C) Copyright IBM Corp. 2001, 2002. All Rights Reserved\n" +
	" US Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
	" \n";
	private static final String sClassRevision =
		"$Revision: 1.14 src/com/syrerio/m12tools/mappingstring/tpcommands/PropertyLookupCommand.java, wmf_tools, wmf_tools_dev";

	// default name space and error values returned from the get property functions
	private static final String DEFAULT_NAMESPACE    = "root\\cimv2";
	/**
	 * The lookup returns these markers instead of a value. A real value equal to one of them,
	 * ignoring case, is reported as an error too.
	 */
	private static final String COM_INIT_FAIL        = "comInitFail";
	private static final String SECURITY_INIT_FAIL   = "securityInitFail";
	private static final String BAD_CLASSNAME        = "badClassName";
	private static final String BAD_PROPNAME         = "badPropName";

	public PropertyLookupCommand () {
	} // default constructor

        /**
          * Returns the current value of the specified property.
          *
          */

	public String solveIt (int operation, Object[] params)
	throws VariableSubstitutionException {
		if (params==null || params[0] == null)
			throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource((String)"R_INSUFFICIENT_DATA_4_SUBST_OP"));

        // method supports list of parameters,
        // 1st param is required

		String propName = (String)params[0];
		AILTdata iltData = getILTdata();
		String[] objid = null;
		Vector fullIdentityData =null;

        	// The optional second parameter is a Vector of identity elements. Without it, both
        	// lookups fall back to the first identity element of the ILT data.
        	if (params.length > 1 && params[1] != null)
        		fullIdentityData = (Vector)params[1];

                String propval = null;

		// Code 21 uses the native lookup with a namespace and object path, and code 22 uses the
		// CIMOM handle. Any other code is rejected.
		if (operation == 21) {

			objid = getObjectIdentity(iltData,fullIdentityData);
			String[] keys = null;
			String[] keyvals = null;
			// keys and keyvals are passed as null because the key pairs are already encoded in
			// objid[1].
			propval = new WMIJNILookup().getPropVal(objid[0],objid[1],propName,keys,keyvals);

		} else if (operation == 22) {
			propval = new TSLLookup().getPropVal(iltData,fullIdentityData,propName);
		} else {
              		throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource((String)"R_NO_EVALUATOR_TXT"));
		} // End if-else operation code

		// got value or error string, returned from get property
		if ( propval.compareToIgnoreCase(COM_INIT_FAIL) == 0) {
			// com init failed, couldn't calculate
			throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource((String)"R_PROPLOOKUP_COM_INIT_FAIL"));
		} else if (propval.compareToIgnoreCase(SECURITY_INIT_FAIL) == 0) {
			// com security init failed
			throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource((String)"R_PROPLOOKUP_COM_SECURE_INIT_FAIL"));
		} else if (propval.compareToIgnoreCase(BAD_CLASSNAME) == 0) {
			// bad object id, couldn't load instance
			throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource((String)"R_PROPLOOKUP_BAD_OBJID"));
		} else if (propval.compareToIgnoreCase(BAD_PROPNAME) == 0) {
			// bad property name, couldn't get property
			throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource((String)"R_PROPLOOKUP_BAD_PROP") + " <" + propName + ">");
		} else {
			// Anything other than the four markers is returned as the value.
			return propval;
		}
	} // end solveIt

	// build name space and object path (class.key=value,...) from the M12 identity element
	private String[] getObjectIdentity(AILTdata iltData, Vector identityData){
		// Returns {namespace, object path}. For example, class Disk with keys a=1 and b=2 gives
		// "Disk.a=1,b=2", and with no keys just "Disk". Key order follows the property set's
		// enumeration.
		String[] objid = new String[2];
		StringBuffer buf = new StringBuffer();
		M12IdentityElement[] ide = iltData.getIdElements(); // defaults to ide[0]
		M12IdentityElement m12data = ide[0];

        if (identityData != null) {
	        // get specified identity element
           	Object[] idarray= identityData.toArray();
			// Only the first element of the given list is used; later elements are ignored.
			m12data = (M12IdentityElement)idarray[0];
		}

		objid[0] = m12data.getNameSpace();
		// An element without a namespace uses the default root\cimv2.
		if (objid[0] == null) objid[0] = DEFAULT_NAMESPACE;

		M12PropertySet pss = m12data.getIdentity();
		buf.append(m12data.getClassName());
		if (pss.size() > 0) {
			buf.append(".");
		}
		Enumeration ee = pss.propertyNames();
		while (ee.hasMoreElements()){
			String prop = (String)ee.nextElement();
			String val = pss.getProperty(prop);
			buf.append(prop + "=" + val + ",");
		}

		String tmpstr = buf.toString();
		// drop the trailing comma, if key pairs were appended
		if (pss.size() > 0) {
			// The trailing comma is dropped only when pairs were appended, so an empty set leaves
			// the class name whole.
			objid[1] = tmpstr.substring(0,tmpstr.length()-1);
		} else {
			objid[1] = tmpstr;
		}

		return objid;
	} // End getObjectIdentity

} // End class
