/*
 * A result carrying an overall result plus each named classifier's own result, looked up by name.
 */
package com.ibm.spamguru.classifier;

import java.util.Map;
import java.util.Set;

public interface SpamClassifierAggregatorResult extends SpamClassifierResult{
	public Map getResultMap();
	
	public Set getClassifierList();
	
	public SpamClassifierResult getResult();
	
	public SpamClassifierResult getResult(String classifierName);
}
