package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.AnalyzerIndication;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.messages.MessageInfo;
import com.ibm.amw.rme.rmdata.Health;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * Implementation of the {@link IndicationEvaluator IndicationEvaluator} interface.
 */

class ValueBasedEvaluator implements IndicationEvaluator {

	ValueBasedEvaluator (ResponseLevelRuleAnalysis rule) {
		ivRule = rule;
		svc = getTrace();
	}
	
	/**
	 * Compares the pivot field of an Indication instance with the one
	 * of the Indication rule in order to compute the current response level.
	 * Method called for running a numeric comparisation between the value of the 
	 * indication instance and the pivot field of the indication rule
	 * @param instDescr The InstanceDescriptor of the Indication instance for which
	 * the current response level must be computed
	 * @param index The number of response level rule alaysis to consider
	 * from which to start to compare
	 * @return the index of the response level rule analysis on which a trigger was found
	 */
	private int compareNumericPivot(InstanceDescriptor instDescr, int index) 
	{
		double numPivotValue = 0;   //  value of the numeric pivot for the property
	    int len;                    // the length of the array ivResLevel
		int i = 0; 
        String methodName = "compareNumericPivot"; 

        len = this.ivResLevel.length;
        svc.entry(2, this, methodName, instDescr, new Integer(index));

        numPivotValue = ivNumericPivot.doubleValue();
        i = index;
		svc.traceMsg(0, this, methodName, "numPivotValue = {0}", new Double(numPivotValue));
		int operator;                 //  operator as int for the comparator
		String level = null;
		String operator_str = null;
		// foundTrigger is instance state, not local. If it is still true from an earlier
		// evaluation, the loop does not run and index is returned unchanged.
		while(i < len && this.ivResLevel[i] != null && this.foundTrigger == false) {
			operator_str = this.ivResLevel[i].getCmp();          //  operator as String
			svc.traceMsg(1, this, methodName, "operator = {0}", operator_str);
			level = this.ivResLevel[i].getLevel();
			operator = Constants.getOperatorIntValue(operator_str);
			// specific constructor if necessary
			this.cmp = getComparator(operator, instDescr);
			svc.traceMsg(1, this, methodName, "level = {0}", level);
			// A missing comparator on a level whose int value is 4 counts as a trigger with no
			// operator. On any other level it is traced and skipped. Either way the recorded
			// operator becomes empty, so no normal response follows from it.
			if(cmp == null && Constants.getLevelIntValue(level) == 4) {
				this.foundTrigger = true;
				this.ivLastOperatorSatisfied="";
			}
			else if(cmp == null) {
				svc.traceMsg(0, this, methodName, "ERROR : no comparator for the response level {0}", level);
				this.ivLastOperatorSatisfied="";
			}
			else {
				// Only the numeric value and the numeric thresholds are used; the string arguments
				// are null. The cmp field keeps this comparator after the loop, and the response
				// builders read its delta and effective value.
				this.foundTrigger = this.cmp.isVerified(null, numPivotValue,
						null, ivResLevel[i].getNumThresholds());
				// The operator is recorded only when verified. It outlives this call and later
				// decides whether a normal response is generated.
				if(this.foundTrigger)
					this.ivLastOperatorSatisfied=operator_str;
			}
			// i advances only on a miss. On return it indexes the triggering entry, or equals len
			// or the first null slot when nothing triggered.
			if(this.foundTrigger == false)
				i++;
		}
		return i; //return index of the trigger found
	}
	
	/**
	 * Compares the pivot field of an Indication instance with the one
	 * of the Indication rule in order to compute the current response level.
	 * Method called for running a string comparisation between the value of the 
	 * indication instance and the pivot field of the indication rule
	 * @param instDescr The InstanceDescriptor of the Indication instance for which
	 * the current response level must be computed
	 * @param index The number of response level rule alaysis to consider
	 * from which to start to compare
	 * @return the index of the response level rule analysis on which a trigger was found
	 */
	private int compareStringPivot(InstanceDescriptor instDescr, int index)
	{
	    int len;                    // the length of the array ivResLevel
		int i = 0; 
        String methodName = "compareStringPivot"; 

        len = this.ivResLevel.length;
        svc.entry(2, this, methodName, instDescr, new Integer(index));
        i=index;
		int operator;                 //  operator as int for the comparator
		String level = null;
		String operator_str = null;
		
		while(i < len && this.ivResLevel[i] != null && this.foundTrigger == false) {
			operator_str = this.ivResLevel[i].getCmp();          //  operator as String
			svc.traceMsg(1, this, methodName, "operator =" + operator_str);
			level = this.ivResLevel[i].getLevel();
			operator = Constants.getOperatorIntValue(operator_str);
			// specific constructor if necessary
			this.cmp = getComparator(operator, instDescr);
			svc.traceMsg(1, this, methodName, "level =" + level);
			if(cmp == null && Constants.getLevelIntValue(level) == 4) {
				this.foundTrigger = true;
				this.ivLastOperatorSatisfied="";
			}
			else if(cmp == null) {
				svc.traceMsg(0, this, methodName, "ERROR : no comparator for the response level " + level);
				this.ivLastOperatorSatisfied="";
			}
			else {
				// Only the string pivot and the string thresholds are used; the numeric arguments
				// are 0 and null.
				this.foundTrigger = this.cmp.isVerified(this.ivStrPivot, 0,                 
						ivResLevel[i].getStrThresholds(), null);
				// Unlike the numeric path, the operator is recorded whether or not it was
				// verified.
				this.ivLastOperatorSatisfied=operator_str;
			}
			if(this.foundTrigger == false)
				i++;
		}
		
		svc.exit(2, this, methodName, new Integer(i));
		
        return i; // return index of the trigger found
	}
	
	/**
	 * Generates two responses for the health state computation when the first
	 * response level is always and a further response level is verified.
	 * @param instDescr The instance descriptor for which the current response level
	 * must be computed
	 * @param i the index of the response level rule analysis on which the trigger was found
	 * @param cmp The specific comparator verified for the current response level
	 */
	private void generateTwoResponses(InstanceDescriptor instDescr, int i, Comparator cmp){
		//The first response is considered the Always response level (response level always)
		//The second response is the current response level (the first with satisfied condition)
        String methodName = "generateTwoResponses"; 
        Object parameters[] = new Object[3];
        parameters[0] = instDescr; parameters[1] = new Integer(i); parameters[2] = cmp;

        svc.entry(2, this, methodName, parameters);
		
		// Existing entries are reused only when there are at least two. Otherwise a new two-entry
		// array replaces whatever was there. Entry 0 is always the Always level with empty
		// operator, delta and value.
		if(instDescr.getResponseLevelInfo() != null && 
				instDescr.getResponseLevelInfo().length > 1 ){
				//Always response level
				instDescr.getResponseLevelInfo()[0].setResLevel(this.ivResLevel[0].getLevel());
				instDescr.getResponseLevelInfo()[0].setOperator("");
				instDescr.getResponseLevelInfo()[0].setRelationDelta("");
				instDescr.getResponseLevelInfo()[0].setEffectiveValue("");
				instDescr.getResponseLevelInfo()[0].setSeverity(this.ivResLevel[0].getSeverity());
				
				//response level of the verified comparator
				instDescr.getResponseLevelInfo()[1].setResLevel(this.ivResLevel[i].getLevel());
				instDescr.getResponseLevelInfo()[1].setOperator(this.ivResLevel[i].getCmp());
			   // cmp is null when a level triggered without a comparator, so delta and value stay
			   // empty.
			   if(cmp == null){
				instDescr.getResponseLevelInfo()[1].setRelationDelta("");
				instDescr.getResponseLevelInfo()[1].setEffectiveValue("");
			   }else{
				instDescr.getResponseLevelInfo()[1].setRelationDelta(cmp.getRelationDelta());
				instDescr.getResponseLevelInfo()[1].setEffectiveValue(cmp.getEffectiveValue());
			   }
				instDescr.getResponseLevelInfo()[1].setSeverity(this.ivResLevel[i].getSeverity());
			}
			else{
				
				svc.traceMsg(2, this, methodName, "found trigger");
				ResponseLevelInfo[] resLevelArray = new ResponseLevelInfo[2];
				ResponseLevelInfo tmp;
				//Always level
				tmp = new ResponseLevelInfo(this.ivResLevel[0].getLevel(), "", "", "",this.ivResLevel[0].getSeverity());
				resLevelArray[0] = tmp;
				//current response level
				String relDelta = "";
				String effValue = "";
				if(cmp != null){
					relDelta = cmp.getRelationDelta();
				    effValue = cmp.getEffectiveValue();
				}
				tmp = new ResponseLevelInfo(
						this.ivResLevel[i].getLevel(), 
						this.ivResLevel[i].getCmp(), 
						relDelta, effValue,
						this.ivResLevel[i].getSeverity());
				resLevelArray[1] = tmp;
				instDescr.setResponseLevelInfo(resLevelArray);
			}
		   svc.exit(2, this, methodName);
		
	}
	
	
	/**
	 * Method called when only one response level must be determined which 
	 * corresponds to the lrespnse level Always
	 * @param instDescr InstanceDescriptor holding the information for the current response level
	 */
	private void generateAlwaysResponse(InstanceDescriptor instDescr){
        String methodName = "generateAlwaysResponse"; 

        svc.entry(2, this, methodName, instDescr);
			
		// An existing first entry is overwritten in place; otherwise a one-entry array is created.
		if(instDescr.getResponseLevelInfo() != null && 
				instDescr.getResponseLevelInfo().length > 0 ){
				//Always response level
			    instDescr.getResponseLevelInfo()[0].setResLevel(this.ivResLevel[0].getLevel());
				instDescr.getResponseLevelInfo()[0].setOperator("");
				instDescr.getResponseLevelInfo()[0].setRelationDelta("");
				instDescr.getResponseLevelInfo()[0].setEffectiveValue("");
				instDescr.getResponseLevelInfo()[0].setSeverity(this.ivResLevel[0].getSeverity());
			}
			else{
				
				svc.traceMsg(2, this, methodName, "else instDescr.getResponseLevelInfo() != null");
				ResponseLevelInfo[] resLevelArray = new ResponseLevelInfo[1];
				ResponseLevelInfo tmp;
				//Always level
				tmp = new ResponseLevelInfo(this.ivResLevel[0].getLevel(), 
						                    "", "", "",
						                    this.ivResLevel[0].getSeverity()	);
				resLevelArray[0] = tmp;
				
				instDescr.setResponseLevelInfo(resLevelArray);
			}
		svc.exit(2, this, methodName);
		
	}
	/**
	 * Method called when only one response level must be determined which 
	 * corresponds to the lrespnse level different from always
	 * @param instDescr InstanceDescriptor holding the information for the current response level
	 * @param i number of the response level rule analysis which on which a trigger was found
	 * @param cmp Comparator on which the trigger is verified
	 */
	
	private void generateOneResponse(InstanceDescriptor instDescr, int i, Comparator cmp) {
        String methodName = "generateOneResponse"; 
        Object parameter[] = new Object[3];
        parameter[0] = instDescr; parameter[1] = new Integer(i); parameter[2] = cmp;

        svc.entry(2, this, methodName, parameter);
        
        svc.traceMsg(2, this, methodName, "Response level {0} verified", ivResLevel[i].getLevel());
		
			// Entry 0 is overwritten in place when present, and cmp may be null, as in
			// generateTwoResponses.
			if(instDescr.getResponseLevelInfo() != null && 
					instDescr.getResponseLevelInfo().length > 0 ){
				
					instDescr.getResponseLevelInfo()[0].setResLevel(this.ivResLevel[i].getLevel());
					instDescr.getResponseLevelInfo()[0].setOperator(this.ivResLevel[i].getCmp());
					if(cmp == null){
						instDescr.getResponseLevelInfo()[0].setRelationDelta("");
						instDescr.getResponseLevelInfo()[0].setEffectiveValue("");
					}else{
						instDescr.getResponseLevelInfo()[0].setRelationDelta(cmp.getRelationDelta());
						instDescr.getResponseLevelInfo()[0].setEffectiveValue(cmp.getEffectiveValue());
					}
					instDescr.getResponseLevelInfo()[0].setSeverity(this.ivResLevel[i].getSeverity());
					svc.traceMsg(2, this, methodName, "generateOneResponse -- severity = {0}", this.ivResLevel[i].getSeverity());
				}
				else{
					
					ResponseLevelInfo[] resLevelArray = new ResponseLevelInfo[1];
					ResponseLevelInfo tmp;
					
					String relDelta = "";
					String effValue = "";
					if(cmp != null){
						relDelta = cmp.getRelationDelta();
					    effValue = cmp.getEffectiveValue();
					}
					
					tmp = new ResponseLevelInfo(
							this.ivResLevel[i].getLevel(), 
							this.ivResLevel[i].getCmp(), 
							relDelta, effValue,
							this.ivResLevel[i].getSeverity()
							);
					resLevelArray[0] = tmp;
					instDescr.setResponseLevelInfo(resLevelArray);
					svc.traceMsg(2, this, methodName, "generateOneResponse -- severity = {0}", this.ivResLevel[i].getSeverity());
				}
				svc.exit(2, this, methodName);
				
		
	}
	
	/**
	 * Generate a response with the response level called "normal"
	 * @param instDescr InstanceDescriptor holding the information for the current response level
	 * @param i number of the response level rule analysis into account
	 */
	private void generateNormalResponse(InstanceDescriptor instDescr, int i) {
		ResponseLevelInfo tmp;
		String relDelta = "";
		String effValue = "";
		String cmp = null;
        String methodName = "generateNormalResponse"; 

        svc.entry(2, this, methodName, instDescr, new Integer(i));
        
            if(i < this.ivResLevel.length)
                cmp = this.ivResLevel[i].getCmp();
            else
                cmp = this.ivLastOperatorSatisfied;
   		    // The normal response uses fixed level and severity names and no delta or value. Only
   		    // the operator of entry i, or the recorded operator when i is past the end, is carried over.
   		    tmp = new ResponseLevelInfo("normal",cmp,relDelta, effValue, "harmless");	
   		    // If an Always response was just built, this appends after it; otherwise the normal
   		    // response becomes the only entry.
   		    if(instDescr.resLevelInfo!=null)
    		   instDescr.addResponseLevelInfo(tmp);
   		    else{
   		    	ResponseLevelInfo[] resLevelArray = new ResponseLevelInfo[1];
   		    	resLevelArray[0] = tmp;
   		    	instDescr.setResponseLevelInfo(resLevelArray);
   		    }
   		    svc.exit(2, this, methodName);
	}
	
	/**
	 * Stores the relation delta and effective value of the comparator in the
	 * current response level and, for the last value comparators, the last saved value
	 */
	private InstanceDescriptor saveLastValue(InstanceDescriptor instDescriptor, Comparator cmp)
	{ 
		String relDelta = "";
		String effValue = "";
		String lastSavedValue = "";
        String methodName = "saveLastValue"; 

        svc.entry(2, this, methodName, instDescriptor, cmp);
        
        if(cmp!=null){
        	relDelta = cmp.getRelationDelta();
        	effValue = cmp.getEffectiveValue();
        	lastSavedValue = cmp.getLastSavedValue();
        }
			
		int comparatorIntValue = 0;
		svc.traceMsg(2, this, methodName, "saveLastVale = {0}", instDescriptor.resLevelInfo);
		// With two entries, the second holds the comparator's level; with one, the first does.
		// When resLevelInfo is null the operator stays 0 and the switch stores nothing.
		if(instDescriptor.resLevelInfo != null && instDescriptor.resLevelInfo.length > 1 ){
			comparatorIntValue = Constants.getOperatorIntValue(instDescriptor.resLevelInfo[1].getOperator());
			instDescriptor.resLevelInfo[1].setEffectiveValue(effValue);
			instDescriptor.resLevelInfo[1].setRelationDelta(relDelta);
		}
		else if (instDescriptor.resLevelInfo != null){
			comparatorIntValue = Constants.getOperatorIntValue(instDescriptor.resLevelInfo[0].getOperator());
			instDescriptor.resLevelInfo[0].setEffectiveValue(effValue);
			instDescriptor.resLevelInfo[0].setRelationDelta(relDelta);
		}
			// Only these operator values keep the comparator's last saved value. getComparator
			// builds ChangesTo, ChangesFrom, SameAs or DifferentFrom for them, and ChangesTo and
			// ChangesFrom receive lastSavedValue on the next evaluation. The fall-through into
			// default only leaves the switch.
			switch(comparatorIntValue)
				{
				case 14:
				case 15:
				case 18:
				case 19:
				case 20:
				case 21:
					// When cmp is null this stores an empty string.
					instDescriptor.lastSavedValue = lastSavedValue;
				default:
					break;			
				}
			svc.exit(2, this, methodName, instDescriptor);
			
			return instDescriptor;
        
	}
	
	/**
	 * Method called for determining if for the incoming indication instance there
	 * must be generated a response or a cascade of responses
	 * 
	 * @param instDescr InstanceDescriptor holding information about the indication instance
	 * under consideration
	 * 
	 * @return a boolean value indicating if a response must be generated
	 */
	public boolean evaluateIndicationInstance(InstanceDescriptor instDescr) 
	{
        int i=0;									    // index through the response levels
        Map strProps = null;                 // map of all the string properties of the indication
        Map numProps = null;                 // map of all the numeric properties of the indication
        double numPivotValue = 0;                       // value of the numeric pivot for the property
        String strPivotValue = null;                    // value of the string pivot for the property
        String pivotField = ivRule.getPivot();      //  name of the property which has to be considered as pivot field

        int len = 0;										//length of the array ivResLevel
        int index=0;										//int to calculate the correct index for the first rule to consider
        boolean alwaysFlag = false;  // "Tag" to identify the presence of the Always Response Level
        
        String methodName = "evaluateIndicationInstance"; 

        
        svc.entry(2, this, methodName, instDescr);
        
        
        //getting the rules in order
		this.ivResLevel = ivRule.getOrderedResponses();
		len = this.ivResLevel.length;
		strProps = instDescr.propertiesStr;
		numProps = instDescr.propertiesNum;
		if(strProps != null) {
			// When a properties map is null, the pivot keeps the value from the previous
			// evaluation.
			ivStrPivot = (String)instDescr.propertiesStr.get(pivotField);
			strPivotValue = ivStrPivot;
		}
		if(numProps != null) {
			ivNumericPivot = (Double)instDescr.propertiesNum.get(pivotField);
		}
		// A first level whose int value is 0 marks the Always level. Comparison then starts at
		// index 1, so that level is never compared and is only emitted as the Always response.
		if(Constants.getLevelIntValue(this.ivResLevel[0].getLevel())== 0){
   		   alwaysFlag = true;
		   index=1;
   	    }
        if(strPivotValue == null) {
            if(ivNumericPivot == null) {
                svc.traceMsg(0, this, methodName, "ERROR : no pivot field found");
            }
            else {
            	i=
                this.compareNumericPivot(instDescr,index);
            }
        }
        else {
            i=
            this.compareStringPivot(instDescr,index);
        }
        // Previous response levels are dropped, so the builders below create fresh arrays and a
        // normal response is appended only to what this evaluation built.
        instDescr.resLevelInfo = null;
        if(this.foundTrigger && alwaysFlag){
        	svc.traceMsg(2, this, methodName, "Two responses are verified: Always response Level and {0} Level", this.ivResLevel[i].getLevel());
			this.generateTwoResponses(instDescr,i,this.cmp);
		}
		else if(this.foundTrigger){
		  this.generateOneResponse(instDescr,i,this.cmp);
		}
		else if(alwaysFlag){
		   svc.traceMsg(2, this, methodName,"create the Always response"); 
		   this.generateAlwaysResponse(instDescr);
		}
			
		  
		  
		  // A miss after an earlier recorded operator produces a normal response, because
		  // ivLastOperatorSatisfied is still non-empty from a previous evaluation.
		  // evaluateClearing looks for that normal entry.
		  if(this.foundTrigger==false){
			svc.traceMsg(2, this, methodName, "Comparator not verified - it is a Normal response");
        	if(this.ivLastOperatorSatisfied!=null && !this.ivLastOperatorSatisfied.equals(""))
              this.generateNormalResponse(instDescr, i);
		  }	
		  
          //update of last value
	      instDescr = this.saveLastValue(instDescr,this.cmp);
        
	      // updateSeverity must come after the response entries are built, since it takes the
	      // severity from them.
	      instDescr = this.updateSeverity(instDescr);

	      svc.exit(2, this, methodName, new Boolean(this.foundTrigger));
	      
	      // The result stays set in foundTrigger until updateInstanceHealth resets it.
	      return this.foundTrigger;

	    }
	
	   /**
	    * Updates the health attribute of the instance descriptor
	    * @param instDescriptor InstanceDescriptor for which the health value must be updated
	    * @return The InstanceDescritor it has as inputter updated
	    */
	   private InstanceDescriptor updateSeverity(InstanceDescriptor instDescriptor) {
		   if(instDescriptor.getResponseLevelInfo() != null  && 
			   instDescriptor.getResponseLevelInfo().length > 1){
			   // Of the two entries, the severity mapping to the smaller int wins, and a tie keeps
			   // the second. For example, ints 1 and 3 give the severity of entry 0.
			   if(Constants.getSeverityIntValue(instDescriptor.getResponseLevelInfo()[0].getSeverity())<
			   Constants.getSeverityIntValue(instDescriptor.getResponseLevelInfo()[1].getSeverity()))
				instDescriptor.health.severity = instDescriptor.getResponseLevelInfo()[0].getSeverity();
			   else
				instDescriptor.health.severity = instDescriptor.getResponseLevelInfo()[1].getSeverity();   
		   }
		   else{
			 // A single entry supplies the severity directly. With no entries the health severity
			 // is left untouched.
			 if(instDescriptor.getResponseLevelInfo() != null )
				 instDescriptor.health.severity = instDescriptor.getResponseLevelInfo()[0].getSeverity();
		   }
		   return instDescriptor;
	}

	/**
	    * The first responses list must contain at least a response different from normal.
	    * This new response must be considered and it may have three different levels:
	    * normal;
	    * the same as the first;
	    * different from the first;
	    * 
	    * For the normal level it will be really important the operator,
	    * for the other cases it must be kept the severity of the previous responses,
	    * for a better association with a possible repsonse  
	    * 
	    * @param instDescr InstanceDescriptor under consideration
	    * 
	    * @return if a clearing response must be generated of if there is no clearing
	    * to generated
	    */
	   public boolean evaluateClearing(InstanceDescriptor instDescr) 
		{
		   
		   boolean cleared = false;
		   int index=0;
		   String methodName = "evaluateClearing"; 
		   
		   svc.entry(2, this, methodName, instDescr);
		   
		   if(instDescr!=null && instDescr.getResponseLevelInfo() != null){
			   // With two entries, the Always entry sits at 0, so the level to check is at 1.
			   if(instDescr.getResponseLevelInfo() != null  && 
					   instDescr.getResponseLevelInfo().length > 1)
				   index=1;
				 // A clearing happens only once per recorded operator. ivLastOperatorSatisfied is
				 // nulled here, so later normal entries neither clear again nor, with a null
				 // operator, get generated until another operator is recorded.
				 if(instDescr.getResponseLevelInfo()[index].getResLevel().equals("normal")){
					if(this.ivLastOperatorSatisfied!=null){
					   cleared=true;
					   this.ivLastOperatorSatisfied=null;
					  }
					else
						cleared = false;  
				}
		   }
		   
		   
		   svc.exit(2, this, methodName, new Boolean(cleared));
		   
		   return cleared;
		}
	   
   /**
	* Updates an instance descriptor (that is already present in the cache) with
	* the data of the indication information under processing
	* @param instDescr InstanceDescriptor to be updated
	* @param indication MessageInfo containing the data of the update
	*/
   public void updateCacheInstanceData(InstanceDescriptor instDescr, MessageInfo indication) 
   {
         String pivotField = null; //  name of the property which has to be considered as pivot field
         Double dblPivotValue = null;                 //  value of the numeric pivot for the property
         String strPivotValue = null;                 //  value of the string pivot for the property
         boolean propNumEmpty = false;
         boolean propStrEmpty = false;

         String methodName = "updateCacheInstanceData"; 

         svc.entry(2, this, methodName, instDescr, indication);
           
           AnalyzerIndication ind= (AnalyzerIndication) indication;
           /* For managing the case that configuration of an already occurred indication has changed
            * this code substitutes a copy of the last value with the current one
              */
           if(instDescr.propertiesStr.isEmpty()){
        	   instDescr.propertiesStr = ind.propertiesStr;
        	   propStrEmpty = true;
           }
           if(instDescr.propertiesNum.isEmpty()){
        	   instDescr.propertiesNum = ind.propertiesNum;
        	   propNumEmpty = true;
           }
           
           // The pivot is read from instDescr's maps. At this point they are still the cached ones
           // unless they were empty, because the indication's maps replace them only at the end.
           pivotField = ivRule.getPivot();
           // ivPivotField is set only here and is read by getPivotField and toString.
           ivPivotField = pivotField;

           // update of properties in the instance descriptor
            if(instDescr.propertiesStr != null)
                  strPivotValue = (String)instDescr.propertiesStr.get(pivotField);
            if(instDescr.propertiesNum != null)
                  dblPivotValue = (Double)instDescr.propertiesNum.get(pivotField);
            //end of update

            if(strPivotValue == null) {
               if(dblPivotValue == null) {              
                  svc.traceMsg(0, this, methodName, "ERROR : no pivot field found");
               }
               else {
               	// The previous value must be captured before ivNumericPivot is overwritten below,
               	// because the change-based comparators in getComparator read previousNumericValue.
               	// The string copy uses Double's text form, e.g. 5 becomes "5.0".
               	instDescr.previousNumericValue = ivNumericPivot;
               	if(ivNumericPivot != null)
               		instDescr.previousStringValue = String.valueOf(ivNumericPivot);
               	else
               		instDescr.previousStringValue = "";
                  svc.traceMsg(0, this, methodName, "instDescr.previousNumericValue = {0}", instDescr.previousNumericValue);
                  ivNumericPivot = dblPivotValue;
               }
            }
            else {
                  // As above, the previous string is taken before ivStrPivot is replaced.
                  if(ivStrPivot != null) 
	               	instDescr.previousStringValue = ivStrPivot;
	                else
	               	instDescr.previousStringValue = "";
                  ivStrPivot = strPivotValue;
            }
            //end of update for the "special" comparators
             
            if(!propStrEmpty)
        	   instDescr.propertiesStr = ind.propertiesStr;
           if(!propNumEmpty)
        	   instDescr.propertiesNum = ind.propertiesNum;
           svc.traceMsg(0, this, methodName, "instDescr.previousValue = {0}", instDescr.previousStringValue);
            svc.exit(2, this, methodName);
            
            return;

   }
   
   /**
	* Updates the health attribute of an instance descriptor.
	* This method is called by the rule evaluation module when this module
	* has found a response for the {@link InstanceDescriptor InstanceDescriptor} under evalutation
	* @param instDescr InstanceDescriptor for which the health value must be updated
	*/
   public void updateInstanceHealth(InstanceDescriptor instDescr) 
   {
         String methodName = "updateInstanceHealth"; 

         svc.entry(2, this, methodName, instDescr);
         // The health is reset independently from the results of the
         // comparation operation or severity
         instDescr.health.health = 0;
         // Besides zeroing the health, this method resets foundTrigger below, and it is the only
         // place that does. It must run between evaluations. Otherwise the comparison loops exit
         // at once and evaluateIndicationInstance reports a trigger at the start index again.
         svc.exit(2, this, methodName);

		// Reset variables for the next evaluation
		foundTrigger = false;
   }

   
   /**
	* Gets The Comprator depending on the comparator method id passed in argument
	* @param comparatorIntValue Integer representation of the comperator name
	* @param instDescr Instance Descriptor containing information about the Indication
	* under consideration
	* In case of LastValue operator's the instance descriptor is necessary to provide
	* the last value of the Indication
	* @return The Comparator depending on the comparator method id passed in argument
	*/
   private Comparator getComparator(int comparatorIntValue, InstanceDescriptor instDescr) {
         Comparator comparator = null;

         String methodName = "getComparator"; 

         svc.entry(2, this, methodName, new Integer(comparatorIntValue), instDescr);

         // Operator values without a case return null. The comparison loops treat null as a
         // trigger on level 4 and as an error otherwise.
         switch(comparatorIntValue)
         {
         case 0 : 
                  comparator = new GreaterThan();
                  break;
         case 1 :
                  comparator = new LessThan();
                  break;
         case 2 :
                  comparator = new GreaterEqual();
                  break;
         case 3 :
                  comparator = new LessEqual();
                  break;
         case 4 :
                  comparator = new NotEqualTo();
                  break;
         case 5 :
                  // The change-based comparators receive previousNumericValue as last set by
                  // updateCacheInstanceData.
                  comparator = new ChangeEquals(instDescr.previousNumericValue);
                  break;
         case 6 :
                 comparator = new IncreaseBeyond(instDescr.previousNumericValue);
                 break;
         case 7:
                 comparator = new DecreaseBelow(instDescr.previousNumericValue);
                 break;
         case 8:
        	 comparator = new IncreaseOf(instDescr.previousNumericValue);
             break;
         case 9:
        	 comparator = new PercIncrease(instDescr.previousNumericValue);
             break;
         case 10:
        	 comparator = new ChangesBy(instDescr.previousNumericValue);
             break;
         case 11:
        	 comparator = new OutsideRange();
             break;
         case 12:
        	 comparator = new Match();
        	 break;
         case 13:
        	 comparator = new Mismatch();
        	 break;
         case 14:
         	 comparator = new ChangesTo(instDescr.previousStringValue, instDescr.lastSavedValue);
        	 break;
         case 15:
         	 comparator = new ChangesFrom(instDescr.previousStringValue,instDescr.lastSavedValue);
        	 break;
         case 16:
        	 comparator = new IsUp();
        	 break;
         
         case 17:
        	 comparator = new IsDown();
        	 break;
         // 18 and 19 build the same ChangesTo as 14, with the previous string and last saved
         // value.
         case 18:
        	 comparator = new ChangesTo(instDescr.previousStringValue, instDescr.lastSavedValue);
        	 break;
         case 19:
        	 comparator = new ChangesTo(instDescr.previousStringValue, instDescr.lastSavedValue);
        	 break;
         case 20:
        	 comparator = new SameAs();
        	 break;
         case 21:
        	 comparator = new DifferentFrom();
        	 break;
         default:
        	 break;
         }

         svc.exit(2, this, methodName, comparator);

         return comparator;
   }

   /**
	* Updates the Indication Worst Health Value, Count and Severity
	* @param indDescr Indication Descriptor to be updated
	* @param health InstanceHealth containing the <code>InstanceHealth</code> data after the instance is evaluated .
	*/
   public void updateIndicationWorstHealth(IndicationDescriptor indDescr, Health health) 
   {
        String methodName = "updateIndicationWorstHealth"; 
        Object[] parameters = new Object[2];
        parameters[0] = indDescr; parameters[1] = health;

        svc.entry(2, this, methodName, indDescr, health);

        InstanceHealth instHealth = (InstanceHealth)health;
        IndicationHealth indWHealth = (IndicationHealth)indDescr.health;

        // The row is the severity's int value. Column 0 counts instances and column 1 keeps the
        // health of the latest one. For example, two calls with the same severity and healths 3
        // then 7 add 2 to the count and leave 7.
        indWHealth.health[Constants.getSeverityIntValue(instHealth.severity)][1] = instHealth.health;
        indWHealth.health[Constants.getSeverityIntValue(instHealth.severity)][0]++;

        svc.exit(2, this, methodName);
        return;
   }


   /**
	* Calculates the reducted Indication Worst Health Value, Count, Severity for the Indication instances Cache
	* @param indDescr Indication Descriptor containing information about the Indication analyzed
	* The content of the descriptor is used and updated by this method.
	*/
   public void processIndicationWorstHealth(IndicationDescriptor indDescr) 
   {
        InstanceHealth instHealth;

        String methodName = "processIndicationWorstHealth"; 

        svc.entry(2, this, methodName, indDescr);

        svc.traceMsg(3, TRCCOMP, methodName, "Actual Indication Worst Health: {0}", (IndicationHealth)indDescr.health);

        // A new IndicationHealth is built, so counts are rebuilt from the cache rather than added
        // to earlier totals.
        indDescr.health = new IndicationHealth();

        // process the healthChange history for all the indication instances
        Enumeration instEnum = ((Hashtable)indDescr.instanceCache).keys();
        svc.traceMsg(3, TRCCOMP, methodName, "Processing all indication instances's health");

        while(instEnum.hasMoreElements())
        {
           String instKey = (String)instEnum.nextElement();
           InstanceDescriptor instDescr = (InstanceDescriptor)indDescr.instanceCache.get(instKey);

           instHealth = instDescr.health;
           svc.traceMsg(3, TRCCOMP, methodName, "Indication instance {0} Health: {1}", instKey, instHealth);

           // get the InstanceHealth and extract the results in the Indication Health

           ((IndicationHealth)indDescr.health).health[Constants.getSeverityIntValue(instHealth.severity)][1] =
                                                   instHealth.health;
           ((IndicationHealth)indDescr.health).health[Constants.getSeverityIntValue(instHealth.severity)][0]++; 

        }

        svc.traceMsg(3, TRCCOMP, methodName, "Final Indication Worst Health: {0}", (IndicationHealth)indDescr.health);

        svc.exit(2, this, methodName);

   }

   
   /**
    * Evaluates if the cache for an indication can be cleaned
    * and updates the {@link InstanceDescriptor InstanceDescriptor}
    * in case this cleaning of Indication data is allowed
    * @param instDescr InstanceDescriptor to evaluate
    * @return boolean representing if the cleaning of Indication data can be processed
    * for an InstanceDescriptor
    */
   public boolean evaluateCacheCleaning(InstanceDescriptor instDescr) {
       // Returns false whenever response levels exist, and true only when there are none.
       boolean toReturn = true;
       boolean stop=false;
       int index=0;
       String methodName = "evaluateCacheCleaning"; 
       Object[] parameters = new Object[0];
       
       svc.entry(2, this, methodName, instDescr);

       if(instDescr.getResponseLevelInfo() != null){
    	   index=instDescr.getResponseLevelInfo().length;
    	   for(int i=0; i<index && stop==false; i++){
    		   // Keeps only the first entry whose level is not "always". tmp is taken before
    		   // removeResponseLevelInfo so that it can be added back. If every entry is "always",
    		   // the list is left as is.
    		   if(!instDescr.getResponseLevelInfo()[i].getResLevel().equals("always")){
    		    //keep only the first response level that is not always
    			ResponseLevelInfo tmp = instDescr.getResponseLevelInfo()[i];
    			instDescr.removeResponseLevelInfo();
    			instDescr.addResponseLevelInfo(tmp);
    			stop=true;}
    	   }
    	   
    	   toReturn = false;
       }
       svc.exit(2, this, methodName, new Boolean(toReturn));

       return toReturn;
   }
   
   

   /**
    * Method to print out the content of Evaluator in a simple way
    * 
    * @see java.lang.Object#toString()
    */
   public String toString() {
      StringBuffer result = new StringBuffer();
      
      result.append("Comparator: " + cmp + ", ");
      result.append("Pivot: " + ivPivotField + ", ");
      result.append("ResponseLevel: " + ivRule.getResponses());
      
      return result.toString();
   }
   
   /**
    * Method to retrieve the pivot field of the Indication Rule
    * that will allow the Comparator(s) to perform the evaluation
    * @return the pivot field of the Indication Rule
    */
   String getPivotField() {
      return ivPivotField;
   }

   private Serviceability getTrace() {
	   try {
		   // getTrace sets config and svc itself; the constructor assigns the same svc again. On
		   // RMEException a message is printed and svc keeps its current value, which is null at
		   // construction.
		   config = Config.getInstance();
		   svc = config.getServiceabilityUtility();
		  
	   } 
	   catch (RMEException ex) {
		   System.out.println("FATAL Error : no trace utility available");
	   }
	   return svc;
   }
   
   /**
	 * Boolean checking if a trigger was found for the comparation of the
	 * health of an Indication
	 */
	private boolean foundTrigger = false;

	/**
	 * String representing the last comparator operator on which a trigger
	 * was verified
	 */
	private String ivLastOperatorSatisfied = null;
	
	/**
	 * Indication rule analysis containing information about the Indication Rule
	 * for which the rule evaluation is performed
	 */
	private ResponseLevelRuleAnalysis ivRule = null;
	
	/**
	 * Array containing the response level analysis for the rule under consideration
	 * sorted in order of definition of the response level
	 */
	private ResponseLevelAnalysis[] ivResLevel = null;
	
	/**
	 * Comparator for the operation of the Indication instance value with the 
	 * Indication rule
	 */
	private Comparator cmp = null;
	
	/**
	 * String value of the pivot field
	 */
	private String ivStrPivot = "";
	
	/**
	 * Numeric value of the pivot field
	 */
	private Double ivNumericPivot = null;
	
	
	/** ---------------------------------------------------------------------
     *  Pivot field of the Indication evaluation
        ---------------------------------------------------------------------
     */
	private String ivPivotField = null;
	private Config config;
	/**
	 * Serviceability utility
	 */
	private Serviceability svc;

   
   /**
    * current component name
    */
   private static final String TRCCOMP = "ValueBasedEvaluator";
   static final String COPYRIGHT = Copyright.str ;
   
}
