/*
 * Resolves a substitution to the property name held in the command's current data, or fails with a
 * localized VariableSubstitutionException when that name is missing.
 */
package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

public class PropertyNameCommand extends ASubstitutionCommand {

     private final static String COPYRIGHT = " Licensed Materials - Property of IBM\n" +
     "	Product ID = 5724-C04\n" +
     " (C) Copyright IBM Corp. 2001, 2002. All Rights Reserved\n" +
     " US Government Users Restricted Rights - Use, duplication or\n" +
     " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
     " \n";
     private static final String sClassRevision =
         "$Revision: 1.7 src/com/syrerio/m12tools/mappingstring/tpcommands/PropertyNameCommand.java, wmf_tools, wmf_tools_dev";

	public PropertyNameCommand() {
	}

     /**
      * Both operation and params are ignored, so the result depends only on getILTdata(), which
      * must return an ILTPropertyData or the cast throws ClassCastException.
      */
     public String solveIt(int operation, Object[] params) throws VariableSubstitutionException {
        ILTPropertyData propdata = (ILTPropertyData)getILTdata();
        String r = propdata.getPropName();

        // A null name is turned into an exception rather than returned, so callers get either a
        // non-null string or a failure.
        if (r==null) {
      		throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource((String)"R_PROPNAME_NOT_FOUND"));
       } else {
        return r;
       }
     }
}
