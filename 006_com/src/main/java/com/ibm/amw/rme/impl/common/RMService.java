package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.rmservice.ContextAccessService;
import com.ibm.amw.rme.rmservice.DataLogService;
import com.ibm.amw.rme.rmservice.DecParamService;
import com.ibm.amw.rme.rmservice.IndicationsMgmtService;
import com.ibm.amw.rme.rmservice.InquiryService;
import com.ibm.amw.rme.rmservice.UtilityService;

import java.util.HashMap;
import java.util.Vector;

/**
 * This interface defines the services provided by the Analyzer to the AMW RM.  
 * 
 * 
 */
public interface RMService extends
	DecParamService,
	IndicationsMgmtService, 
	ContextAccessService,
	DataLogService,
	UtilityService,
	InquiryService {

	/**
	 * The tracer (Serviceability) utility. 
	 */
	public Serviceability getTracer();
	
	/**
	 * @return RMIdentifier
	 */
	public RMIdentifier getRMIdentifier();
	
	/**
	 * @return <code>String</code>, the type of this RM. 
	 */
	public String getRMType();

	/**
	 * @return <code>String</code>, the category of this RM. 
	 */
	public String getRMCategory();

	/**
	 * @return the RM customer's properties, a set of key-value pairs. 
	 */
	public HashMap getContext();
	
	
	/**
	 * @param paramName the name of parameter
	 * @return <code>boolean</code>, true if the key is included in the set of Numeric parameters provided by the RM Analyzer
	 */
	public boolean existsNumParameter(String paramName);
	
	/**
	 * @param paramName the name of parameter
	 * @return <code>Vector</code>, the values of the specified parameter
	 */
	public Vector getNumParameter(String paramName);
	
	/**
	 * @param paramName the name of parameter
	 * @return <code>boolean</code>, true if the key is included in the set of String parameters provided by the RM Analyzer
	 */
	public boolean existsStrParameter(String paramName);
	
	/**
	 * @param paramName the name of parameter
	 * @return <code>Vector</code>, the values of the specified parameter
	 */
	public Vector getStrParameter(String paramName);
	

}
