package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.AILTdata;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

import java.util.Enumeration;

/**
 * Substitution command over the user parameter set of the ILT data. Operations 17 to 20 iterate
 * name=value pairs, iterate names, fetch one value, or iterate values.
 */
public class UserDataCommand extends ASubstitutionCommand {
     private final static String COPYRIGHT = " Licensed Materials - Property of IBM\n" +
     "	Product ID = 5724-C04\n" +
     " (C) Copyright IBM Corp. 2001, 2002. All Rights Reserved\n" +
     " US Government Users Restricted Rights - Use, duplication or\n" +
     " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
     " \n";
    private static final String sClassRevision =
         	"$Revision: 1.6 src/com/syrerio/m12tools/mappingstring/tpcommands/UserDataCommand.java, wmf_tools, wmf_tools_dev";

	/**
	 * The helpers set this just before returning null, so solveIt can put the message in its
	 * exception. It is instance state that carries across calls.
	 */
	private String errorMsg_ = null;

	public UserDataCommand () {
	}

	/** Solve sub-command struct.
	  *
	  * @param operation an int representation of the operation
	  * @param params    references to parameters needed to solve variables
	  * @return a string value of the substituted variable
	  */
	public String solveIt (int operation, Object[] params) throws VariableSubstitutionException {
		String result = null;
		// get the m12 parameter set structure
		AILTdata data = getILTdata();
        ParameterSet ps =  data.getParamSet();
		// The enumeration is created once and handed to whichever branch runs.
		Enumeration keys = ps.parametersNames();

		// call solve function based on operation
		switch (operation) {

			case 17:
				result = doUserDataIterate(params, ps, keys);
				break;

			case 18:
				// The "@NAME" and "@VALUE" tags decide whether the helper iterates keys or values.
				result	= MappingStringTransformerUtils.doIterateKeysOrVals((String)"@NAME", params, ps, keys);
				break;

			case 19:
				result = getParameterSetVal(ps, params);
				break;

			case 20:
				result	= MappingStringTransformerUtils.doIterateKeysOrVals((String)"@VALUE", params, ps, keys);
				break;
		}

		// A null result means a helper failed and left its reason in errorMsg_.
		if (result == null)
            throw new VariableSubstitutionException(errorMsg_);

		return result;
	}


	/** Generate a repeat sequence of property name=value pairs using the parameter substitution information passed to it.
	  *
	  * @param param substitution information.
	  * @ps parameterset containing the m12 parameter set name value pairs
	  * @return a string containing repeated key=value pair values.
	  */
	private String doUserDataIterate(Object[] params, ParameterSet ps, Enumeration keys) {
		// All three inputs must be present; otherwise the insufficient-data message is recorded
		// and null returned.
		if (params != null && ps != null && keys!= null) {
			return MappingStringTransformerUtils.createPropValIteration(ps, keys, params);
		} else {
			errorMsg_ =	MappingStringTransformerUtils.getResource((String)"R_INSUFFICIENT_DATA_4_SUBST_OP");
			return null;
		}
	}


	/** Given a parameter set and key, return the matching value.
	  *
	  * @param ps parameterset containing key value pairs
	  * @param params onnly 1 parameter passed (key)
	  * @return the value
	  */
	private String getParameterSetVal(ParameterSet ps, Object[] params) {
		if (params != null && params[0] != null) {
			// will only be 1 params:  the key string. Get its value
			String val = (String)(MappingStringTransformerUtils.getParameterStringValue(ps, (String)params[0]));
			// An unknown key records the R_BAD_KEY text with the key appended.
			if (val == null)
				errorMsg_ = (String)MappingStringTransformerUtils.getResource((String)"R_BAD_KEY") +(String)params[0];
			return val;
		} else {
			errorMsg_ = MappingStringTransformerUtils.getResource((String)"R_INSUFFICIENT_DATA_4_SUBST_OP");
			return null;
		}
	}
} // end class
