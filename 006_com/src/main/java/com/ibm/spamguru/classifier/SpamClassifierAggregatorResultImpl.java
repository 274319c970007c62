/*
 * Collects per-classifier results by name alongside one aggregate result. getScore and
 * getClassifierName read the aggregate, so setAggregateResult must be called before them.
 */
package com.ibm.spamguru.classifier;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SpamClassifierAggregatorResultImpl implements SpamClassifierAggregatorResult{
	SpamClassifierResult aggregateResult=null;
	
	//result table <String,SpamClassifierResult>
	HashMap resultList=new LinkedHashMap();
	
	public void setAggregateResult(SpamClassifierResult result){
		aggregateResult=result;
	}
	public void addResult(String classifierName, SpamClassifierResult result){
		resultList.put(classifierName,result);
	}
	public Set getClassifierList(){
		return resultList.keySet();
	}
	public SpamClassifierResult getResult(){
		return aggregateResult;
	}
	public SpamClassifierResult getResult(String classifierName) {
		return (SpamClassifierResult) resultList.get(classifierName);
	}
	public Map getResultMap() {
		// Hands out the internal map itself, so changes through it alter this object.
		return	(Map) resultList;
	}
	public int getScore(){
		return aggregateResult.getScore();
	}
	public String getClassifierName(){
		return aggregateResult.getClassifierName();
	}

	
}
