package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;

import java.util.Hashtable;
import java.util.Map;

/**
 * The aggregation state of one managed resource instance held in an indication's cache: health,
 * counters, send flags, property maps and response-level history.
 */
class InstanceDescriptor {

    /**
     * A new instance starts with health 100 and an empty severity, all counters at zero and all
     * flags false.
     */
    InstanceDescriptor(long eventId) {
        this.health = new InstanceHealth();
        this.holes = 0; // 0 means that all messages between first message and
        // last one arrived
        this.numberOfEventsOccurred = 0;
        this.eventId = eventId;
        this.aggrEventSent = false;
        this.alreadySent = false;
        this.indicationArrived = false;
        this.resLevelInfo = null;
        // create the property maps
        this.propertiesStr = new Hashtable();
        this.propertiesNum = new Hashtable();

    }

    boolean isAlreadySent() {
        return alreadySent;
    }

    InstanceHealth getHealth() {
        return health;
    }

    int getHoles() {
        return holes;
    }

    boolean isIndicationArrived() {
        return indicationArrived;
    }

    int getNumberOfEventsOccurred() {
        return numberOfEventsOccurred;
    }

    Map getPropertiesNum() {
        return this.propertiesNum;
    }

    Map getPropertiesStr() {
        return this.propertiesStr;
    }

    void setAlreadySent(boolean alreadySent) {
        this.alreadySent = alreadySent;
    }

    void setHealth(InstanceHealth health) {
        this.health = health;
    }

    void setHoles(int holes) {
        this.holes = holes;
    }

    void setIndicationArrived(boolean indicationArrived) {
        this.indicationArrived = indicationArrived;
    }

    void setNumberOfEventsOccurred(int numberOfEventsOccurred) {
        this.numberOfEventsOccurred = numberOfEventsOccurred;
    }

    void setPropertiesNum(Map propertiesNum) {
        this.propertiesNum = propertiesNum;
    }

    void setPropertiesStr(Map propertiesStr) {
        this.propertiesStr = propertiesStr;
    }

    /**
     * In ValueBased it returns the time of the last Solution Message serial number
     **/
    long getEventId() {
        return this.eventId;
    }


    void setEventId(long eid) {
        eventId = eid;
    }
    ResponseLevelInfo[] getResponseLevelInfo(){
    		return this.resLevelInfo;
    	}

    // The response levels is a list of levels with last being most severe
    // the current level of the instance is the most restricting
    // i.e. if "A" and "A,B" the level is "A,B" while if it is "A,B" and "B"" the level is "A,B" again
    void setResponseLevelInfo(ResponseLevelInfo[] resLvl){
    		// The previous array is dropped before the new one is stored. The new array is kept as
    		// given, not copied.
    		this.removeResponseLevelInfo();
    		this.resLevelInfo= resLvl;
    	}
    /**
     * After this call getResponseLevelInfo returns null. Calling it when nothing is stored does
     * nothing.
     */
    void removeResponseLevelInfo(){
    		if (this.resLevelInfo!=null)
    		{
    			int len = this.resLevelInfo.length;
    			ResponseLevelInfo tmp= null;
    			for (int i=0;i<len;i++)
    			{
    				tmp= this.resLevelInfo[i];
    				tmp = null;
    			}
    			this.resLevelInfo=null;
    		}

    	}
    /**
     * Appends resLvl at the end of the array, so the order of calls fixes the order of levels.
     * Callers must add levels in increasing severity. For example, with two levels stored, adding
     * one builds a length-3 array with the new level at index 2. Each add copies the whole array.
     */
    void addResponseLevelInfo(ResponseLevelInfo resLvl){
    		// add the messages in increasing sev, i.e. informational is 1st, none is last
    		ResponseLevelInfo[] tmp = null;
    		if (this.resLevelInfo!=null)
    		{	int len = this.resLevelInfo.length;

        		tmp = new ResponseLevelInfo[len+1];
        		for (int i=0;i<len;i++)
        		{
        			tmp[i]= this.resLevelInfo[i];
        		}
        		tmp[len] = resLvl;
        		this.setResponseLevelInfo(tmp);
    		}
    		else
    		{	tmp = new ResponseLevelInfo[1];
    			tmp[0] = resLvl;
    			this.setResponseLevelInfo(tmp);
    		}
    	}

    String getPreviousStringValue() {
		return previousStringValue;
	}

	void setPreviousStringValue(String prevSVal) {
		this.previousStringValue = prevSVal;
	}

	String getLastSavedValue() {
			return lastSavedValue;
		}

		void setLastSavedValue(String prevSVal) {
			this.lastSavedValue = prevSVal;
		}


	Double getPreviousNumValue() {
		return previousNumericValue;
	}

	void setPreviousNumValue(Double preVal) {
		this.previousNumericValue = preVal;
	}

    /**
     * Prints the content of the instance descriptor.
     * @return The string format of the content of the instance descriptor.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("eventId: " + eventId + ", ");
        result.append("holes: " + holes + ", ");
        result.append("numberOfEventsOccurred: " + numberOfEventsOccurred + ", ");
        result.append("aggrEventSent: " + aggrEventSent + ", ");
        result.append("alreadySent: " + alreadySent + ", ");
        result.append("indicationArrived: " + indicationArrived + ", ");
        result.append("resLevel: " + resLevel + ", ");
        result.append("instanceHealth: " + health + ", ");
        result.append("propertiesStr: " + propertiesStr + ", ");
        result.append("propertiesNum: " + propertiesNum);

        return result.toString();
    }

    private static final String COPYRIGHT = Copyright.str;

    InstanceHealth health;                      // instanceHealth of this instance
    int holes;                                  // number of holes occurred.
    int numberOfEventsOccurred;                 // number of management
                                                // events occurred in this
                                                // instance.
    boolean aggrEventSent;                      // indicates if an aggregated
                                                // event for this instance has
                                                // been already sent.
    boolean alreadySent;                        // indicates if the first
                                                // evaluated event for this
                                                // instance has been already sent.
    boolean indicationArrived;                  // indicates if the indication
                                                // eventClass received for this
                                                // instance.
    String resLevel;                            // for ValueBasedEvaluator: Indicates
                                                // if this instance is waiting for a
                                                // ResponseLevel and, if so, saves
                                                // which ResponseLevel.
    long eventId;                               // if this instance is waiting
                                                // for a ResponseLevel,
                                                // eventNumber is used to save
                                                // the number of the message
                                                // containing the threshold
                                                // values required to process
                                                // instance already in cache
                                                // or when solution message
                                                // arrives.
    Map propertiesStr = null;
    Map propertiesNum = null;
    ResponseLevelInfo[] resLevelInfo= null;   // when Response Levels are defined
    													  // at instance level this in an array of
    													  // ResponseLevelInfo keeping track for
    												      // each level of the timestamp
    													  // of the message that triggered
    													  // the event
    Double previousNumericValue = null;
	/**
	 * Starts as an empty string rather than null, unlike lastSavedValue and previousNumericValue,
	 * so getPreviousStringValue returns a non-null value before anything is saved.
	 */
	String previousStringValue = "";
	String lastSavedValue = null;

}
