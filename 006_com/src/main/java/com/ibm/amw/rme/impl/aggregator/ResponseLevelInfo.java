/*
 * Holds the text that describes one response level outcome: its level, operator, relation delta,
 * effective value and severity. These are set through the constructors or setters and read back
 * through getters. getResLevel and getResponseLevel return the same field.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;

class ResponseLevelInfo {
	
	String getResLevel () {
		return resLevel;
	}
	
	String getResponseLevel () {
		return resLevel;
	}
	
	void setResLevel (String resLevel) {
		this.resLevel = resLevel;
	}
	
	String getOperator () {
		return operator;
	}
	
	void setOperator ( String oper) {
		operator = oper;
	}
	
	String getRelationDelta () {
		return relation_delta;
	}
	
	void setRelationDelta ( String relDelta) {
		relation_delta = relDelta;
	}
	
	String getEffectiveValue () {
		return effective_value;
	}
	
	void setEffectiveValue ( String eff) {
		effective_value = eff;
	}
	
	String getSeverity () {
		return severity;
	}
	
	void setSeverity ( String sev) {
		severity = sev;
	}
	
	/**
	 * This constructor sets every field to an empty string, so the getters return "" rather than
	 * null until set. The five-argument constructor stores whatever it receives, null included.
	 */
	ResponseLevelInfo() {
		resLevel = "";
		operator = "";
		relation_delta = "";
		severity = "";
		effective_value = "";
	}
	
	ResponseLevelInfo( String level , String op, String relDelta, String eff, String sev) {
		resLevel = level;		
		operator = op;
		relation_delta = relDelta;
		effective_value = eff;
		severity = sev;
	}
	
	private String resLevel;
	private String operator = "";
	private String effective_value = "";
	private String relation_delta = "";
	private String severity;
	static final String COPYRIGHT = Copyright.str;
}
