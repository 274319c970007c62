/*
 * Implements the service calls that analyzer scripts make for one resource model. It keeps
 * per-instance tables of thresholds, numeric and string list parameters, indication definitions
 * and handle-addressed maps, and turns indications into messages sent through MsgDispatcher.
 * overrideSettings can later replace script-defined thresholds and parameters with values from the
 * analyzer specification, but only for names already defined, so the Define calls have to run
 * first. Shell commands go through the shared ShellCmd executor with a PATH built from the RM
 * type's package directory tree, either synchronously, with results kept for the GetShell
 * accessors, or on a separate thread. CimM12 and classic DM calls are forwarded to mode objects,
 * and interrupt() makes the next checked call throw StoppedException.
 */
package com.ibm.amw.rme.impl.analyzer;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.AnalyzerIndication;
import com.ibm.amw.rme.impl.common.CimM12Mode;
import com.ibm.amw.rme.impl.common.ClassicDMMode;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.ModeException;
import com.ibm.amw.rme.impl.common.RMService;
import com.ibm.amw.rme.impl.msgbus.MsgDispatcher;
import com.ibm.amw.rme.impl.rmspec.AnalyzerSpec;
import com.ibm.amw.rme.impl.rmspec.RMSpec;
import com.ibm.amw.rme.messages.Message;
import com.ibm.amw.rme.util.ShellCmd;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Resource Model Management Service implementation
 * This implementation supports both the old Decision Maker functionality
 * and the new RME functionality.
 */  
public class RMServiceImpl  implements RMService {
	
	/**
	 * Constructor 
	 * @param rmId the RM ID (owner)
	 * @param spec the RM specification
	 * @param ctxt the RM service context
	 * @param rtdl real-time data logger
	 */
	public RMServiceImpl(RMIdentifier rmId, RMSpec spec, Properties ctxt, RTDataLogger rtdl) {
		final String methodName = "RMServiceImpl";
		try {
			// A Config failure is fatal; it is wrapped in an unchecked RuntimeException because
			// the constructor declares no checked exceptions.
			config=Config.getInstance();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		svc=config.getServiceabilityUtility();		
		this.rmId=rmId;
		this.spec=spec;
		this.rtDataLogger=rtdl;
		// The analyzer spec is cached because the mode check below and overrideSettings both read
		// it.
		analyzerSpec=spec.getAnalyzerSpec();
		context=ctxt;
		// Built once because toString returns it; the result is the class name followed by
		// @{rmId=...}, where the rmId's own toString fills the braces.
		trcComp=getClass().getName()+"@{rmId="+rmId+"}";
		interrupted=false;
		msgDispatcher=MsgDispatcher.getInstance();
		shell=ShellCmd.getInstance();
		// The CimM12 mode object is created only when the analyzer spec requires that mode. Its
		// class name comes from the configuration key modes.CimM12, it is instantiated through its
		// no-argument constructor, and init then receives this service, the RM key and the
		// category.
		if (analyzerSpec.isModeRequired(MODE_M12)) {
			String className=config.getScalarProperty("modes."+MODE_M12);
			if (className!=null) {
				try {
					cimM12Mode=(CimM12Mode)Class.forName(className).newInstance();
					cimM12Mode.init(this,rmId.getKey(),spec.getCategory());
					svc.logMsg(-1,this,methodName,"ARE1608I",MODE_M12);
				} catch (Exception e) {
					// Any class-loading, cast or init failure leaves cimM12Mode null, so
					// construction still succeeds and later M12 calls throw
					// UnsupportedOperationException instead.
					cimM12Mode=null;
					svc.traceException(this,methodName,"CimM12 mode loading",e);
					svc.logMsg(-1,this,methodName,"ARE1609E",MODE_M12);
				}
			} else {
				// the CimM12Mode implementation class name is undefined in configuration 
				svc.traceMsg(0,this,methodName,"Undefined {0} mode class name",MODE_M12);
				// A missing class name is logged with the same message id as a loading failure,
				// and cimM12Mode stays null.
				svc.logMsg(-1,this,methodName,"ARE1609E",MODE_M12);
			}
		}
	}
	
	/**
	 * Stores the value, silently overwriting an earlier definition; a threshold must be defined
	 * here before GetThreshold can read it or overrideSettings can replace it.
	 */
	public void DefineThreshold(String thresholdName,double value) {
	    final String methodName="DefineThreshold";
	    svc.entry(2,this,methodName,thresholdName,new Double(value));
		thresholdTable.put(thresholdName,new Double(value));
	    svc.exit(2,this,methodName);
	}
	
	public double GetThreshold(String thresholdName) {
	    final String methodName="GetThreshold";
	    svc.entry(2,this,methodName,thresholdName);
		Double thrs=(Double)thresholdTable.get(thresholdName);
		// An unknown name is an error rather than a default of zero.
		if (thrs==null) {
			throw new IllegalArgumentException("GetThreshold: "+thresholdName+": unknown threshold");
		}
	    svc.exit(2,this,methodName,new Double(thrs.doubleValue()));
		return thrs.doubleValue();
	}

	/**
	 * Replaces any earlier list under this name with the parsed values: "1, 2.5,3" becomes [1.0,
	 * 2.5, 3.0]. A token that new Double rejects makes parseArgumentsString return null and this
	 * call throw, and a null string throws from ParamTokenizer.
	 */
	public void DefineNumParameter(String parameterName, String values) {
	    final String methodName="DefineNumParameter";
	    svc.entry(2,this,methodName,parameterName,values);
	    Vector param=parseArgumentsString(values, true);
	    if (param!=null) {
	    	numParamTable.put(parameterName,param);
	    } else {
	    	throw new IllegalArgumentException("DefineNumParameter: invalid parameter value");
	    }
	    svc.exit(2,this,methodName);
	}

	public void AddNumParameter(String parameterName,double value) {
	    final String methodName="AddNumParameter";
	    svc.entry(2,this,methodName,parameterName,new Double(value));
	    // The parameter must already exist through DefineNumParameter; the value is appended at
	    // the end of its list.
	    Vector param=(Vector)numParamTable.get(parameterName);
	    if (param!=null) {
	    	param.add(new Double(value));
	    } else {
	    	throw new IllegalArgumentException("AddNumParameter: "+parameterName+": unknown parameter");
	    }
	    svc.exit(2,this,methodName);
	}
	
	public void ReplaceNumParameter(String parameterName, int index, double value) {
	    final String methodName="ReplaceNumParameter";
	    Object parameters[]={parameterName,new Integer(index),new Double(value)};
	    svc.entry(2,this,methodName,parameters);
	    Vector param=(Vector)numParamTable.get(parameterName);
	    if (param==null) {
	    	throw new IllegalArgumentException("ReplaceNumParameter: "+parameterName+": unknown parameter");
	    }
	    // Valid indexes run from 0 to size-1, so an empty list rejects every index.
	    if (index<0 || index>=param.size()) {
	    	throw new IllegalArgumentException("ReplaceNumParameter: the index "+index+" is invalid");
	    }
    	param.set(index,new Double(value));
	    svc.exit(2,this,methodName);
	}

	public void RemoveNumParameter(String parameterName, int index) {
	    final String methodName="RemoveNumParameter";
	    svc.entry(2,this,methodName,parameterName,new Integer(index));
	    Vector param=(Vector)numParamTable.get(parameterName);
	    if (param==null) {
	    	throw new IllegalArgumentException("RemoveNumParameter: "+parameterName+": unknown parameter");
	    }
	    if (index<0 || index>=param.size()) {
	    	throw new IllegalArgumentException("RemoveNumParameter: the index "+index+" is invalid");
	    }
    	// Removing shifts every later element down by one, so indexes held by the caller past this
    	// point move.
    	param.remove(index);
	    svc.exit(2,this,methodName);
	}
	
	public double GetNumParameter(String parameterName, int index) {
	    final String methodName="GetNumParameter";
	    svc.entry(2,this,methodName,parameterName,new Integer(index));
	    // Reading, map-access, sending and shell calls check for interruption here. Calls that
	    // only define, add, replace, remove, create or destroy entries skip this check.
	    checkInterrupt();
	    Vector param=(Vector)numParamTable.get(parameterName);
	    if (param==null) {
	    	throw new IllegalArgumentException("GetNumParameter: "+parameterName+": unknown parameter");
	    }
	    if (index<0 || index>=param.size()) {
	    	throw new IllegalArgumentException("GetNumParameter: the index "+index+" is invalid");
	    }
	    svc.exit(2,this,methodName,new Double(((Double)param.elementAt(index)).doubleValue()));
	    // Elements are stored as Double by DefineNumParameter and AddNumParameter, so this cast
	    // holds for lists built through those calls.
	    return  ((Double)param.elementAt(index)).doubleValue();
	}

	public int GetNumParameterCount(String parameterName) {
	    final String methodName="GetNumParameterCount";
	    svc.entry(2,this,methodName,parameterName);
	    checkInterrupt();
	    Vector param=(Vector)numParamTable.get(parameterName);
	    if (param==null) {
	    	throw new IllegalArgumentException("GetNumParameterCount: "+parameterName+": unknown parameter");
	    }
	    svc.exit(2,this,methodName,new Integer(param.size()));
	    return param.size();
	 }
	
	public void DefineStrParameter(String parameterName, String values) {
	    final String methodName="DefineStrParameter";
	    svc.entry(2,this,methodName,parameterName,values);
	    // Tokens are kept as trimmed strings: a\,b, c gives "a,b" and "c". A field of blanks such
	    // as ", ," yields "", but nothing at all between two commas is skipped.
	    Vector param=parseArgumentsString(values, false);
	    if (param!=null) {
	    	strParamTable.put(parameterName,param);
	    } else {
	    	throw new IllegalArgumentException("DefineStrParameter: invalid parameter value");
	    }
	    svc.exit(2,this,methodName);
	}
	
	public void AddStrParameter(String parameterName,String value) {
	    final String methodName="AddStrParameter";
	    svc.entry(2,this,methodName,parameterName,value);
	    // The added value is stored exactly as given; it is not split or trimmed, so commas in it
	    // stay.
	    Vector param=(Vector)strParamTable.get(parameterName);
	    if (param!=null) {
	    	param.add(value);
	    } else {
	    	throw new IllegalArgumentException("AddStrParameter: "+parameterName+": unknown parameter");
	    }
	    svc.exit(2,this,methodName);
	}
	
	public void ReplaceStrParameter(String parameterName, int index, String value) {
	    final String methodName="ReplaceStrParameter";
	    Object parameters[]={parameterName,new Integer(index),value};
	    svc.entry(2,this,methodName,parameters);
	    Vector param=(Vector)strParamTable.get(parameterName);
	    if (param==null) {
	    	throw new IllegalArgumentException("ReplaceStrParameter: "+parameterName+": unknown parameter");
	    }
	    if (index<0 || index>=param.size()) {
	    	throw new IllegalArgumentException("ReplaceStrParameter: the index "+index+" is invalid");
	    }
    	param.set(index,value);
	    svc.exit(2,this,methodName);
	}

	public void RemoveStrParameter(String parameterName, int index) {
	    final String methodName="RemoveStrParameter";
	    svc.entry(2,this,methodName,parameterName,new Integer(index));
	    Vector param=(Vector)strParamTable.get(parameterName);
	    if (param==null) {
	    	throw new IllegalArgumentException("RemoveStrParameter: "+parameterName+": unknown parameter");
	    }
	    if (index<0 || index>=param.size()) {
	    	throw new IllegalArgumentException("RemoveStrParameter: the index "+index+" is invalid");
	    }
    	param.remove(index);
	    svc.exit(2,this,methodName);
	}

	public String GetStrParameter(String parameterName,int index) {
	    final String methodName="GetStrParameter";
	    svc.entry(2,this,methodName,parameterName,new Integer(index));
	    checkInterrupt();
	    Vector param=(Vector)strParamTable.get(parameterName);
	    if (param==null) {
	    	throw new IllegalArgumentException("GetStrParameter: "+parameterName+": unknown parameter");
	    }
	    if (index<0 || index>=param.size()) {
	    	throw new IllegalArgumentException("GetStrParameter: the index "+index+" is invalid");
	    }
	    svc.exit(2,this,methodName,(String)param.elementAt(index));
	    return  (String)param.elementAt(index);
	}

	public int GetStrParameterCount(String parameterName) {
	    final String methodName="GetStrParameterCount";
	    svc.entry(2,this,methodName,parameterName);
	    checkInterrupt();
	    Vector param=(Vector)strParamTable.get(parameterName);
	    if (param==null) {
	    	throw new IllegalArgumentException("GetStrParameterCount: "+parameterName+": unknown parameter");
	    }
	    svc.exit(2,this,methodName,new Integer(param.size()));
	    return param.size();
	 }
	
	/**
	 * Records the attribute names an indication carries; the numeric and string name lists are
	 * later matched either by name against a map (SendIndication) or by position (SendEvent).
	 */
	public void DefineIndication(String indicationName,String numAttributes,String strAttributes) {
	    final String methodName="DefineIndication";
	    Object parameters[]={indicationName,numAttributes,strAttributes};
	    svc.entry(2,this,methodName,parameters);
	    // A second definition under the same name is rejected, so an indication's attributes
	    // cannot be redefined.
	    if (eventsDefinitions.containsKey(indicationName)) {
	    	throw new IllegalArgumentException("DefineEvent: the event "+indicationName+" is already defined");
	    }
	    Vector numAttribs;
	    // A null attribute list means the indication carries no attributes of that kind.
	    if (numAttributes==null) {
	    	numAttribs=new Vector();
	    } else {
		    // Attribute names are parsed as strings even for the numeric list, because they are
		    // names and not values.
		    numAttribs=parseArgumentsString(numAttributes,false);
		    if (numAttribs==null) {
		    	throw new IllegalArgumentException("DefineEvent: invalid numeric attribute for the event "+indicationName);
		    }
	    }
	    Vector strAttribs;
	    if (strAttributes==null) {
	    	strAttribs=new Vector();
	    } else {
		    strAttribs=parseArgumentsString(strAttributes,false);
		    if (strAttribs==null) {
		    	throw new IllegalArgumentException("DefineEvent: invalid string attributes for the event "+indicationName);
		    }
	    }
	    EventDef eventDef=new EventDef();
	    eventDef.numAttributes=numAttribs;
	    eventDef.strAttributes=strAttribs;
	    eventsDefinitions.put(indicationName,eventDef);
	    svc.exit(2,this,methodName);
	}

	/**
	 * Sends an indication whose attribute values are looked up by name in a script-built map. With
	 * numeric names cpu,mem and string name host, a map holding cpu=90.0, mem=50.0, host="h1"
	 * yields numeric arguments {cpu=90.0, mem=50.0} and string arguments {host="h1"}. Map keys
	 * that are not declared attributes are ignored.
	 */
	public void SendIndication(String indicationName,int mapHndl) {
	    final String methodName="SendIndication";
	    svc.entry(2,this,methodName,indicationName,new Integer(mapHndl));
	    checkInterrupt();
	    EventDef eventDef=(EventDef)eventsDefinitions.get(indicationName);
	    if (eventDef==null) {
	    	throw new IllegalArgumentException("SendIndication: "+indicationName+": unknown indication");
	    }
	    Hashtable map=mapTab.get(mapHndl);
	    if (map==null) {
	    	throw new IllegalArgumentException("SendIndication: "+mapHndl+": unknown map handle");
	    }    	
	    Hashtable eventNumArgs=new Hashtable();
	    for (int i=0;i<eventDef.numAttributes.size();i++) {
	    	String attribName=(String)eventDef.numAttributes.elementAt(i);
	    	Object attribVal=map.get(attribName);
	    	if (attribVal==null) {
	    		throw new IllegalArgumentException("SendIndication: the numeric property "+attribName+" is undefined");
	    	}
	    	// A key set with SetMapStrElement holds a String, so using it for a numeric attribute
	    	// fails here; the value type decides, not the key.
	    	if (!(attribVal instanceof Double)) {
	    		throw new IllegalArgumentException("SendIndication: the numeric property "+attribName+" is not a number");
	    	}
	    	eventNumArgs.put(attribName,attribVal);
	    }
	    Hashtable eventStrArgs=new Hashtable();
	    for (int i=0;i<eventDef.strAttributes.size();i++) {
	    	String attribName=(String)eventDef.strAttributes.elementAt(i);
	    	Object attribVal=map.get(attribName);
	    	if (attribVal==null) {
	    		throw new IllegalArgumentException("SendIndication: the string property "+attribName+" is undefined");
	    	}
	    	if (!(attribVal instanceof String)) {
	    		throw new IllegalArgumentException("SendIndication: the string property "+attribName+" is not a string");
	    	}
	    	eventStrArgs.put(attribName,attribVal);
	    }
		AnalyzerIndication msgInfo=new AnalyzerIndication(eventStrArgs,eventNumArgs);
		// The message is addressed by the fixed kind AnalyzerIndication, this RM's key and the
		// indication name.
		Message msg=new Message(new String[]{"AnalyzerIndication",rmId.getKey(),indicationName},msgInfo);
		msgDispatcher.send(msg);
	    svc.exit(2,this,methodName);
	}
	
	public String GetContextProperty(String contextProperty) {
	    final String methodName="GetContextProperty";
	    svc.entry(2,this,methodName,contextProperty);
	    checkInterrupt();
	    // A missing property is an error, so scripts that need an optional value should call
	    // ExistsContextProperty first.
	    String prop=context.getProperty(contextProperty);
	    if (prop==null) {
	    	throw new IllegalArgumentException("GetContextProperty: "+contextProperty+": unknown context Property");
	    }
	    svc.exit(2,this,methodName,prop);
	    return prop;
	}
	
	public boolean ExistsContextProperty(String contextProperty) {
	    final String methodName="ExistsContextProperty";
	    svc.entry(2,this,methodName,contextProperty);
	    checkInterrupt();
	    // Null and empty names are rejected before the lookup.
	    if (contextProperty==null || contextProperty.length()==0) {
	    	throw new IllegalArgumentException("ExistContextProperty: empty property");
	    }
	    svc.exit(2,this,methodName,new Boolean(context.containsKey(contextProperty)));
	    return context.containsKey(contextProperty);
	}
	
	public void DefineLogContext(String resourceName,String contextName,String keyProps,
																	String metricsNames,String categoriesNames) {
	    final String methodName="DefineLogContext";
	    Object parameters[]={resourceName,contextName,keyProps,metricsNames,categoriesNames};
		svc.entry(2,this,methodName,parameters);
		// Argument checking and storage are left to the real-time data logger.
		rtDataLogger.defineLogContext(resourceName,contextName,keyProps,metricsNames,categoriesNames);
	    svc.exit(2,this,methodName);
	}
	
	public void LogContextEntry(String resourceName,String contextName,int mapHndl) {
	    final String methodName="LogContextEntry";
	    Object parameters[]={resourceName,contextName,new Integer(mapHndl)};
		svc.entry(2,this,methodName,parameters);
		// The handle is not validated here; an unknown handle passes null to the logger.
		rtDataLogger.logContextEntry(resourceName,contextName,mapTab.get(mapHndl));
	    svc.exit(2,this,methodName);
	}
	
	public int CreateMap() {
	    final String methodName="CreateMap";
	    svc.entry(2,this,methodName);
		// Returns a new handle for an empty map; the map lives until DestroyMap.
		int hndl=mapTab.create();
	    svc.exit(2,this,methodName,new Integer(hndl));
		return hndl;
	}

	public void SetMapNumElement(int hndl,String key,double val) {
	    final String methodName="SetMapNumElement";
	    Object parameters[]={new Integer(hndl),key,new Double(val)};
 	    svc.entry(2,this,methodName,parameters);
	    checkInterrupt();
		Hashtable map=mapTab.get(hndl);
		if (map==null) {
	    	throw new IllegalArgumentException("SetMapNumElement: "+hndl+": unknown map handle");
		}
		// Null and empty keys are rejected by every keyed map call.
		if (key==null || key.length()==0) {
			throw new IllegalArgumentException("SetMapNumElement: empty key");
		}
		// NaN is rejected, but the infinities pass this check and are stored.
		if (Double.isNaN(val)) {
			throw new IllegalArgumentException("SetMapNumElement: the specified value is not a number");
		}
		map.put(key,new Double(val));
	    svc.exit(2,this,methodName);
	}
	
	public double GetMapNumValue(int hndl,String key) {
	    final String methodName="GetMapNumValue";
	    svc.entry(2,this,methodName,new Integer(hndl),key);
	    checkInterrupt();
		Hashtable map=mapTab.get(hndl);
		if (map==null) {
			throw new IllegalArgumentException("GetMapNumValue: "+hndl+": unknown map handle");
		}
		if (key==null || key.length()==0) {
			throw new IllegalArgumentException("GetMapNumValue: empty key");
		}
		// Hashtable never holds null values, so a null here means the key is absent.
		Object objVal=map.get(key);
		if (objVal==null) {
			throw new IllegalArgumentException("GetMapNumValue: "+key+": unknown key");
		}
		if (!(objVal instanceof Double)) {
			throw new IllegalArgumentException("GetMapNumValue: the value associated to the key "+key+" is not a number");
		}
	    svc.exit(2,this,methodName,new Double(((Double)objVal).doubleValue()));
		return ((Double)objVal).doubleValue();
	}
	
	public void SetMapStrElement(int hndl,String key,String val) {
	    final String methodName="SetMapStrElement";
	    Object parameters[]={new Integer(hndl),key,val};
	    svc.entry(2,this,methodName,parameters);
	    checkInterrupt();
		Hashtable map=mapTab.get(hndl);
		if (map==null) {
			throw new IllegalArgumentException("SetMapStrElement: "+hndl+": unknown map handle");
		}
		if (key==null || key.length()==0) {
			throw new IllegalArgumentException("SetMapStrElement: empty key");
		}
		// A null val makes Hashtable.put throw NullPointerException; putting over an existing key
		// replaces its value whatever its previous type.
		map.put(key,val);
	    svc.exit(2,this,methodName);
	}
	
	public String GetMapStrValue(int hndl,String key) {
	    final String methodName="GetMapStrValue";
	    svc.entry(2,this,methodName,new Integer(hndl),key);
	    checkInterrupt();
		Hashtable map=mapTab.get(hndl);
		if (map==null) {
			throw new IllegalArgumentException("GetMapStrValue: "+hndl+": unknown map handle");
		}
		if (key==null || key.length()==0) {
			throw new IllegalArgumentException("GetMapStrValue: empty key");
		}
		Object objVal=map.get(key);
		if (objVal==null) {
			throw new IllegalArgumentException("GetMapStrValue: "+key+": unknown key");
		}
		if (!(objVal instanceof String)) {
			throw new IllegalArgumentException("GetMapStrValue: the value associated to the key "+key+" is not a string");
		}
	    svc.exit(2,this,methodName,(String)objVal);
		return ((String)objVal);
	}

	public void RemoveMapElement(int hndl,String key) {
	    final String methodName="RemoveMapElement";
	    svc.entry(2,this,methodName,new Integer(hndl),key);
		Hashtable map=mapTab.get(hndl);
		if (map==null) {
			throw new IllegalArgumentException("RemoveMapElement: "+hndl+": unknown map handle");
		}
		if (key==null || key.length()==0) {
			throw new IllegalArgumentException("RemoveMapElement: empty key");
		}
		// Removing a key that is not present does nothing.
		map.remove(key);
	    svc.exit(2,this,methodName);
	}

	public void RemoveMapAll(int hndl) {
	    final String methodName="RemoveMapAll";
	    svc.entry(2,this,methodName,new Integer(hndl));
		Hashtable map=mapTab.get(hndl);
		if (map==null) {
			throw new IllegalArgumentException("RemoveMapAll: "+hndl+": unknown map handle");
		}
		// The handle stays valid; only its entries go.
		map.clear();
	    svc.exit(2,this,methodName);
	}

	public boolean ExistsMapElement(int hndl,String key) {
	    final String methodName="ExistsMapElement";
	    svc.entry(2,this,methodName,new Integer(hndl),key);
	    checkInterrupt();
		Hashtable map=mapTab.get(hndl);
		if (map==null) {
			throw new IllegalArgumentException("ExistsMapElement: "+hndl+": unknown map handle");
		}
		if (key==null || key.length()==0) {
			throw new IllegalArgumentException("ExistsMapElement: empty key");
		}
	    svc.exit(2,this,methodName,new Boolean(map.containsKey(key)));
		return map.containsKey(key);
	}

	public void DestroyMap(int hndl) {
	    final String methodName="DestroyMap";
	    svc.entry(2,this,methodName,new Integer(hndl));
		if (mapTab.get(hndl)==null) {
			throw new IllegalArgumentException("DestroyMap: "+hndl+": unknown map handle");
		}
		// The handle becomes unknown to every map call afterwards, and MapTab.create never hands
		// it out again.
		mapTab.destroy(hndl);
	    svc.exit(2,this,methodName);
	}

	public void Trace(int severity,String msg) {
	    final String methodName="Trace";
		// Script trace messages are written under the fixed method label DECSCRIPT and with no
		// entry or exit trace.
		svc.traceMsg(severity,this,"DECSCRIPT",msg);
	}

	public int ShellCmd(String cmdLine) {
	    final String methodName="ShellCmd";
	    svc.entry(2,this,methodName,cmdLine);
	    checkInterrupt();
		try {
			Vector output=new Vector();
			Vector error=new Vector();
			Properties addedEnv=new Properties();
			// The command's PATH is the search path of this RM type's package tree, so programs
			// shipped in any of its directories can be named without a path.
			addedEnv.setProperty("PATH",getPackageSearchPath());
		    svc.traceMsg(2,this,methodName,"setting {0} as added environment for the shell",addedEnv);
			// Runs synchronously through the configured shell; stdout and stderr lines are
			// collected into the two vectors.
			lastShellRetCode=shell.exec(config.getShell(),cmdLine,addedEnv,output,error);
			// Lines are joined with \n, so GetShellStdOut returns one string; output of a, b gives
			// "a\nb".
			lastShellStdOut=packStrVector(output);
			lastShellStdErr=packStrVector(error);
		} catch (Exception e) {
		    svc.traceException(this,methodName,"Unexpected exception :",e);
		    // The exception is traced and then rethrown unchecked; if exec itself failed, the
		    // previous return code and outputs remain.
		    throw new RuntimeException(e);
		}
	    svc.exit(2,this,methodName,new Integer(lastShellRetCode));
		return lastShellRetCode;
	}

	public void DetachedShellCmd(String cmdLine) {
	    final String methodName="DetachedShellCmd";
	    svc.entry(2,this,methodName,cmdLine);
	    checkInterrupt();
		try {
			Properties addedEnv=new Properties();
			// Building the search path can throw IOException from getCanonicalFile; here it is
			// traced and not rethrown, unlike in ShellCmd.
			addedEnv.setProperty("PATH",getPackageSearchPath());
		    svc.traceMsg(2,this,methodName,"setting {0} as added environment for the shell",addedEnv);
			(new AsyncShellCmdExecutor(this,cmdLine,addedEnv)).start();
		} catch (Exception e) {
		    svc.traceException(this,methodName,"Unexpected exception :",e);
		}
	    svc.exit(2,this,methodName,new Integer(lastShellRetCode));
	}

	/**
	 * Returns the code from the last synchronous ShellCmd or Shell call; detached calls do not
	 * change it, and it is 0 before any call.
	 */
	public int GetShellRetCode() {
	    final String methodName="GetShellRetCode";
	    svc.entry(2,this,methodName);
	    svc.exit(2,this,methodName,new Integer(lastShellRetCode));
		return lastShellRetCode;
	}

	public String GetShellStdOut() {
	    final String methodName="GetShellStdOut";
	    svc.entry(2,this,methodName);
	    svc.exit(2,this,methodName,lastShellStdOut);
		// Null until a synchronous shell call has completed.
		return lastShellStdOut;
	}

	public String GetShellStdErr() {
	    final String methodName="GetShellStdErr";
	    svc.entry(2,this,methodName);
	    svc.exit(2,this,methodName,lastShellStdErr);
		return lastShellStdErr;
	}

	public String GetSysArchitecture() {
		// read from the ARCH system property, empty when unset
		String arch=System.getProperty("ARCH");
		return (arch!=null) ? arch : "";
	}
	
	public long GetCycleTime () {
		// Read from the spec on each call; SetCycleTime has no effect on it.
		return spec.getAnalyzerSpec().getCycleTime();
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Returns the label built in the constructor, which embeds the RM ID.
		return trcComp;
	}
	
	/**
	 * Get an RM integrated tracer instance
	 * @return the tracer object
	 */
	public Serviceability getTracer() {
		return svc;
	}
	
	/**
	 * Get the RM ID
	 * @return the RM ID
	 */
	public RMIdentifier getRMIdentifier() {
		return rmId;
	}
	
	/**
	 * Get the RM type
	 * @return the RM type
	 */
	public String getRMType() {
		return spec.getType();
	}
	
	/**
	 * Get the RM category
	 * @return the RM category
	 */
	public String getRMCategory() {
		return spec.getCategory();
	}
	
	/**
	 * Get the RM context
	 * @return the RM context
	 */
	public HashMap getContext() {
		// The Properties entries are copied into a new HashMap, so changes to the result do not
		// reach the context.
		return new HashMap(context);
	}
	
	/**
	 * Check if a given numeric parameter is defined
	 * @param parameterName the parameter name
	 * @return the result of the check
	 */
	public boolean existsNumParameter(String parameterName) {
		return numParamTable.containsKey(parameterName);
	}

	/**
	 * Get a numeric parameter values
	 * @param parameterName the parameter name
	 * @return the value vector
	 */
	public Vector getNumParameter(String parameterName) {
		// Returns the stored Vector itself, or null when undefined, so changes to it affect what
		// the Get calls return.
		return (Vector)numParamTable.get(parameterName);
	}
	
	/**
	 * Check if a given string parameter is defined
	 * @param parameterName the parameter name
	 * @return the result of the check
	 */
	public boolean existsStrParameter(String parameterName) {
		return strParamTable.containsKey(parameterName);
	}
	
	/**
	 * Get a string parameter values
	 * @param parameterName the parameter name
	 * @return the value vector
	 */
	public Vector getStrParameter(String parameterName) {
		return (Vector)strParamTable.get(parameterName);
	}

	public void DefineEvent(String indicationName, String numAttributes, String strAttributes) {
		// Same behavior as DefineIndication, including its error messages.
		DefineIndication(indicationName,numAttributes,strAttributes);
	}
	
	/**
	 * Sends an indication from comma-separated value lists matched to the defined attribute names
	 * by position. With numeric names cpu,mem, the string "90, 50" maps cpu to 90.0 and mem to
	 * 50.0.
	 */
	public void SendEvent(String indicationName, String numArguments, String strArguments) {
	    final String methodName="SendEvent";
	    Object parameters[]={indicationName,numArguments,strArguments};
	    svc.entry(2,this,methodName,parameters);
	    checkInterrupt();
	    EventDef eventDef=(EventDef)eventsDefinitions.get(indicationName);
	    if (eventDef==null) {
	    	throw new IllegalArgumentException("SendEvent: "+indicationName+": unknown indication");
	    }
	    	
	    Vector numArgs;
	    if (numArguments==null) {
	    	numArgs=new Vector();
	    } else {
		    numArgs=parseArgumentsString(numArguments, true);
		    if (numArgs==null) {
		    	throw new IllegalArgumentException("SendEvent: invalid numeric arguments for the indication "+indicationName);
		    }
	    }
	    // The number of values must equal the number of defined names exactly; too few or too many
	    // are both rejected.
	    if (eventDef.numAttributes.size()!=numArgs.size()) {
    		throw new IllegalArgumentException("SendEvent: invalid number of numeric arguments for the indication "
																		+indicationName);
    	}    		
	    Vector strArgs;
	    if (strArguments==null) {
	    	strArgs=new Vector();
	    } else {
		    strArgs=parseArgumentsString(strArguments, false);
		    if (strArgs==null) {
		    	throw new IllegalArgumentException("SendEvent: invalid string arguments for the indication "+indicationName);
		    }
	    }
	    if (eventDef.strAttributes.size()!=strArgs.size()) {
    		throw new IllegalArgumentException("SendEvent: invalid number of string arguments for the indication "
																		+indicationName);
    	}    		
	    
	    // The i-th value is stored under the i-th defined name, so value order must follow the
	    // definition order.
	    Hashtable eventNumArgs=new Hashtable();
	    for (int i=0;i<numArgs.size();i++) {
	    	eventNumArgs.put((String)eventDef.numAttributes.elementAt(i),numArgs.elementAt(i));
	    }
	    Hashtable eventStrArgs=new Hashtable();
	    for (int i=0;i<strArgs.size();i++) {
	    	eventStrArgs.put((String)eventDef.strAttributes.elementAt(i),strArgs.elementAt(i));
	    }

		AnalyzerIndication msgInfo=new AnalyzerIndication(eventStrArgs,eventNumArgs);
		Message msg=new Message(new String[]{"AnalyzerIndication",rmId.getKey(),indicationName},msgInfo);
		msgDispatcher.send(msg);
	    svc.exit(2,this,methodName);
	}

	public void SendEventEx(String indicationName,int mapHndl) {
		// Same as SendIndication.
		SendIndication(indicationName,mapHndl);
	}

	public void DefineLogInst(String contextName,String resourceName,String keyProps,
																String metricsNames,String categoriesNames) {
		final String methodName="DefineLogInst";
	    Object parameters[]={contextName,resourceName,keyProps,metricsNames,categoriesNames};
		svc.entry(2,this,methodName,parameters);
		// The arguments arrive with the context name first and are passed to the logger with the
		// resource name first, the same order DefineLogContext uses.
		rtDataLogger.defineLogContext(resourceName,contextName,keyProps,metricsNames,categoriesNames);
	    svc.exit(2,this,methodName);
	}

	public void LogInst(String contextName,String resourceName,String props) {
		final String methodName="LogInst";
	    Object parameters[]={contextName,resourceName,props};
		svc.entry(2,this,methodName,parameters);
		// Properties arrive as one string here, unlike LogContextEntry, which passes a map.
		rtDataLogger.logContextEntry(resourceName,contextName,props);
	    svc.exit(2,this,methodName);
	}

	public void LogInstEx(String contextName,String resourceName,int mapHndl) {
		// The argument order is swapped to match LogContextEntry.
		LogContextEntry(resourceName,contextName,mapHndl);
	}

	public boolean ExistContextProperty(String contextProperty) {
		// Same as ExistsContextProperty.
		return ExistsContextProperty(contextProperty);		
	}

	public void DefineClass(String source,String aliasName,String cimName,
								String whereClause,String numProperties,String strProperties,
								String sortType,String sortField,int top,int every) throws ModeException {
		// Every CimM12 call checks that the mode was loaded in the constructor; otherwise it
		// throws UnsupportedOperationException.
		if (cimM12Mode==null) throw new UnsupportedOperationException(MODE_M12+" mode is unsupported");
		cimM12Mode.DefineClass(source,aliasName,cimName,whereClause,numProperties,strProperties,
																					sortType,sortField,top,every);
	}
																						
	public void RemoveClass(String className) throws ModeException {
		if (cimM12Mode==null) throw new UnsupportedOperationException(MODE_M12+" mode is unsupported");
		cimM12Mode.RemoveClass(className);
	}
	
	public void AssociateParameterToClass(String parameterName,String className) throws ModeException {
		if (cimM12Mode==null) throw new UnsupportedOperationException(MODE_M12+" mode is unsupported");
		cimM12Mode.AssociateParameterToClass(parameterName,className);
	}

	public void AssociateParameterToClassProperty(String parameterName,String className,
																								String propertyName) throws ModeException {
		if (cimM12Mode==null) throw new UnsupportedOperationException(MODE_M12+" mode is unsupported");
		cimM12Mode.AssociateParameterToClassProperty(parameterName,className,propertyName);
	}

	public void CollectClassData(String className) throws ModeException {
		if (cimM12Mode==null) throw new UnsupportedOperationException(MODE_M12+" mode is unsupported");
		// Only the collection call checks for interruption before delegating to the mode.
		checkInterrupt();
		cimM12Mode.CollectClassData(className);
	}

	public int GetNumOfInst(String className) throws ModeException {
		if (cimM12Mode==null) throw new UnsupportedOperationException(MODE_M12+" mode is unsupported");
		return cimM12Mode.GetNumOfInst(className);
	}

	public double GetNumProperty(String className,int index,String propertyName)
																								throws ModeException {
		if (cimM12Mode==null) throw new UnsupportedOperationException(MODE_M12+" mode is unsupported");
		return cimM12Mode.GetNumProperty(className,index,propertyName);
	}

	public String GetStrProperty(String className,int index,String propertyName)
																								throws ModeException {
		if (cimM12Mode==null) throw new UnsupportedOperationException(MODE_M12+" mode is unsupported");
		return cimM12Mode.GetStrProperty(className,index,propertyName);
	}

	public boolean DefineDMStrProbe(String probeKey,int numOfArgs) throws ModeException {
		// The classic DM calls are refused with UnsupportedOperationException when no classic DM
		// mode object is set.
		if (classicDMMode==null) throw new UnsupportedOperationException(MODE_DMCLASSIC+" mode is unsupported");
		return classicDMMode.DefineDMStrProbe(probeKey,numOfArgs);
	}

	public boolean DefineDMNumProbe(String probeKey,int numOfArgs) throws ModeException {
		if (classicDMMode==null) throw new UnsupportedOperationException(MODE_DMCLASSIC+" mode is unsupported");
		return classicDMMode.DefineDMNumProbe(probeKey,numOfArgs);
	}

	public String CallDMStrProbe(String probeKey,String parms) throws ModeException {
		if (classicDMMode==null) throw new UnsupportedOperationException(MODE_DMCLASSIC+" mode is unsupported");
		return classicDMMode.CallDMStrProbe(probeKey,parms);
	}

	public Double CallDMNumProbe(String probeKey,String parms) throws ModeException {
		if (classicDMMode==null) throw new UnsupportedOperationException(MODE_DMCLASSIC+" mode is unsupported");
		return classicDMMode.CallDMNumProbe(probeKey,parms);
	}

	public String Shell(String cmdLine) throws ModeException {
		if (classicDMMode==null) throw new UnsupportedOperationException(MODE_DMCLASSIC+" mode is unsupported");
		// Copies the mode's shell results into this service so GetShellRetCode, GetShellStdOut and
		// GetShellStdErr report this call too.
		String ret=classicDMMode.Shell(cmdLine);
		lastShellRetCode=classicDMMode.getLastShellRetCode();
		lastShellStdOut=classicDMMode.getLastShellStdOut();
		lastShellStdErr=classicDMMode.getShellStdErr();
		return ret;
	}

	public String GetInterp() {
		// Returns the same value as GetSysArchitecture.
		return GetSysArchitecture();
	}
	
	public void SetCycleTime(double time) {
		// do nothing
	}

	public void SetProfileName(String profileName) {
		// do nothing
	}

	public String GetProfileName() {
		// Returns "" whatever SetProfileName was given.
		return "";
	}

	public void SetModelName(String modelName) {
		// do nothing
	}

	public String GetModelName() {
		// The model name is the RM type; SetModelName has no effect on it.
		return spec.getType();
	}

	/**
	 * Override user settings with the analyzer specification settings
	 */
	void overrideSettings() {
		// Must run after the script's Define calls: a name from the spec is applied only if the
		// script already defined it, and is otherwise traced and ignored.
		final String methodName="overrideSettings";
		String names[];
		// override thresholds
		names=analyzerSpec.getThresholdsNames();
		// A null names array from the spec means nothing to override in that category.
		if (names!=null) {
			for (int i=0;i<names.length;i++) {
				if (thresholdTable.containsKey(names[i])) {
					double value=analyzerSpec.getThreshold(names[i]);
					thresholdTable.put(names[i],new Double(value));
				} else {
					svc.traceMsg(1,this,methodName,"the threshold {0} is undefined",
																							names[i]);
				}
			}
		}
		// override numeric parameters
		names=analyzerSpec.getNumParametersNames();
		if (names!=null) {
			for (int i=0;i<names.length;i++) {
				if (numParamTable.containsKey(names[i])) {
					Vector value=analyzerSpec.getNumParameter(names[i]);
					// The spec's vector replaces the whole stored list, so elements the script
					// added earlier are dropped.
					numParamTable.put(names[i],value);
				} else {
					svc.traceMsg(1,this,methodName,"the numeric parameter {0} is undefined",
																							names[i]);
				}
			}
		}
		// override string parameters
		names=analyzerSpec.getStrParametersNames();
		if (names!=null) {
			for (int i=0;i<names.length;i++) {
				if (strParamTable.containsKey(names[i])) {
					Vector value=analyzerSpec.getStrParameter(names[i]);
					strParamTable.put(names[i],value);
				} else {
					svc.traceMsg(1,this,methodName,"the string parameter {0} is undefined",
																							names[i]);
				}
			}
		}
	}

	/**
	 * Collect data through M12 mode
	 */
	void collectM12Data() throws ModeException {
		final String methodName="collectM12Data";
		// Nothing happens when the M12 mode was not loaded.
		if (cimM12Mode!=null) {
			try {
			    svc.entry(2,this,methodName);
				cimM12Mode.CollectData();
			    svc.exit(2,this,methodName);
			} catch (ModeException e) {
			    // The exception is traced and then passed on unchanged to the caller.
			    svc.traceException(this,methodName,"Unexpected exception :",e);
			    throw e;
			}
		}
	}
	
	/**
	 * Interrupt the current service
	 */
	void interrupt() {
		// Sets a flag that the next call to checkInterrupt acts on; a running call is not stopped
		// before it reaches such a check.
		interrupted=true;
	}

	/**
	 * Check if the service has been interrupted
	 * @throws StoppedException if the service has been interrupted
	 */
	private void checkInterrupt() throws StoppedException {
		final String methodName="checkInterrupt";
		// The flag is cleared before throwing, so one interrupt() stops exactly one checked call
		// and later calls run normally.
		if (interrupted) {
		    svc.traceMsg(2,this,methodName,"Service interrupted");
			interrupted=false;
			throw new StoppedException();
		}
	}
		
	/** 
     * Parse a given string. The string is formated as a comma separated list of arguments.
     * The comma character may be escaped with backslash character. Arguments are trimmed.
     * Parsed values can be inserted into a vector as Java Double
     * objects or a s Java String objects.
     * @param inpStr input formated string
     * @param isNumArg insert as Java Double objects or insert as Java String objects
     * @return vector with the parsed values on success 
     * or <code>null</code> if the input is bad
     */    
	private Vector parseArgumentsString(String inpStr,boolean isNumArg) {
		final String methodName="parseArgumentsString";
		// Tokens come from ParamTokenizer, which drops empty fields and turns \, into a literal
		// comma; a null input throws there.
		Vector resVect=new Vector();
		ParamTokenizer tokens=new ParamTokenizer(inpStr);
		while (tokens.hasMoreTokens()) {
			// Trimming runs after tokenizing, so " 2 " gives "2", but a blank field gives "",
			// which new Double rejects.
			String arg=tokens.nextToken().trim();
			if (isNumArg) {
				Double num;
				try {
					// Any form Double accepts is allowed, such as "1e3" for 1000.0; the first bad
					// token discards the whole list.
					num=new Double(arg);
				} catch (NumberFormatException e) {
					// bad input 
				    svc.traceException(this,methodName,"Unexpected exception :",e);
					return null;
				}
				resVect.add(num);
			} else {
				resVect.add(arg);
			}
		}
		return resVect;
	}

	/**
	 * Packs output strings vector into a single strings which uses the end line
	 * characters as separators
	 * @param vect input strings vector
	 * @return resulted packed string 
	 */
	private String packStrVector(Vector vect) {
		// The separator goes before each element except the first, so an empty vector gives "" and
		// a single line gets no newline.
		StringBuffer strBuf=new StringBuffer();
		for (int i=0;i<vect.size();i++) {
			if (i>0) {
				strBuf.append("\n");
			}
			strBuf.append((String)vect.elementAt(i));
		}
		return strBuf.toString();		
	}
	
	/**
	 * Get the search path for the package related to the RM
	 * that owns this implementation
	 * @return the search path 
	 */
	private String getPackageSearchPath() throws IOException {
		// The tree root is the directory named by the RM type under the configured RM types
		// directory, resolved to its canonical form.
		File packageTreeRoot=new File(config.getRmTypesDir(),spec.getType()).getCanonicalFile();
		return getTreeSearchPath(packageTreeRoot);
	}
	
	/**
	 * Get a search path for a given directory tree.
	 * Given a tree root directory its search path is a set of paths 
	 * formated as follows (<code>;</code> is a platform dependent 
	 * separator character):</br>
	 * <code><i>absPath<sub>1</sub></i>;<i>absPath<sub>2</sub></i>;...</code>
	 * </br>The <i>absPath</i> value represents the absolute path of the
	 * tree root and all its sub directories recursively
	 * @param dir the tree root directory
	 * @return the search path
	 */
	private String getTreeSearchPath(File dir) {
		String result="";
		// list() returns null when the path is not a readable directory, and an empty path is
		// returned.
		String[] list=dir.list();
		if (list==null) {
			return result;
		}
		// The root comes first, then each subdirectory's own subtree in listing order, joined with
		// the platform path separator; root r with subdirectory a containing x gives r:r/a:r/a/x
		// on Unix.
		StringBuffer strBuf=new StringBuffer(dir.getAbsolutePath());
		for (int i=0;i<list.length;i++) {
			File file=new File(dir,list[i]);
			// Plain files are skipped; only directories contribute entries.
			if (file.isDirectory()) {
				strBuf.append(File.pathSeparator);
				strBuf.append(getTreeSearchPath(file));
			}
		}
		result=strBuf.toString();
		return result;
	}
	
	/**
	 * Holds one indication's attribute names in definition order; SendEvent relies on that order
	 * to pair values with names.
	 */
	private class EventDef {
		Vector numAttributes;
		Vector strAttributes;
	}
		
	/**
	 * Splits a comma-separated string into tokens without trimming; a backslash before a comma
	 * makes that comma literal, and any other backslash is kept as is.
	 */
	private class ParamTokenizer {

		public ParamTokenizer(String string) {
			// Null is rejected here, so callers must handle null before building a tokenizer.
			if (string==null) {
				throw new IllegalArgumentException("ParamTokenizer: empty string");
			}
			this.str=string;
		}
		
		public boolean hasMoreTokens() {
			// A search runs at most once per token: its result is cached and the following
			// nextToken returns the stored token.
			if (!ahead) {
				lastCheck=search();
				ahead=true;
			}
			return lastCheck;
		}
		
		public String nextToken() {
			if (ahead) {
				ahead=false;
				return token;
			} else {
				// Without a prior hasMoreTokens, this searches itself and returns null at the end.
				return search()? token: null;				
			}
		}
		
		private boolean search() {
			char chr,nextChr;
			// pos reaching the length means the string is used up; an empty string has no tokens.
			if (pos==str.length()) {
				return false;
			}
			StringBuffer strBuf=new StringBuffer();
			for (int i=pos;;i++) {
				chr=str.charAt(i);
				if (chr==',') {
					// An empty buffer means consecutive or leading commas, which are skipped; a
					// trailing comma with nothing buffered ends the search with no token.
					if (strBuf.length()>0) {
						pos=i+1;
						token=new String(strBuf);
						return true;
					} else {
						if (i==str.length()-1) {
							pos=i+1;
							return false;
						}
					}
				} else {
					if (chr=='\\') {
						// A backslash as the last character is kept literally and ends the final
						// token.
						if (i==str.length()-1) {
							pos=i+1;
							strBuf.append('\\');
							token=new String(strBuf);
							return true;
						}
						nextChr=str.charAt(i+1);
						// An escaped comma is taken as text and both characters are consumed; if
						// it ends the string, the token ends there.
						if (nextChr==',') {
							strBuf.append(',');
							i++;
							// the escaped comma ends the string
							if (i==str.length()-1) {
								pos=i+1;
								token=new String(strBuf);
								return true;
							}
						} else {
							// Any other backslash is kept and the following character is handled
							// on the next pass of the loop.
							strBuf.append('\\');
						}
					} else {
						strBuf.append(chr);
						// The last character ends the final token even without a trailing comma:
						// "a,b" gives "a" then "b".
						if (i==str.length()-1) {
							pos=i+1;
							token=new String(strBuf);
							return true;
						}
					}
				}
			}
		}

		private String str;
		/**
		 * Index where the next search starts, just past the comma or last character consumed by
		 * the previous token.
		 */
		private int pos=0; // current token index position 
		private String token;
		/**
		 * True while a token found by hasMoreTokens has not yet been returned by nextToken.
		 */
		private boolean ahead=false;
		private boolean lastCheck;
	}

	/**
	 * Gives out integer handles for script maps, with the handle's decimal string as the key in an
	 * internal table.
	 */
	private class MapTab {
		
		public int create() {
			tab.put(String.valueOf(curHndl),new Hashtable());
			// Post-increment returns the current value and moves the counter on, so handles run 0,
			// 1, 2 and a destroyed handle's number is not given out again by the counter.
			return curHndl++;
		}

		public Hashtable get(int hndl) {
			return (Hashtable)tab.get(String.valueOf(hndl));
		}

		public void destroy(int hndl) {
			tab.remove(String.valueOf(hndl));
		}
		
		private int curHndl=0;
		private Hashtable tab=new Hashtable();
	}
	
	/**
	 * Values are Double objects.
	 */
	private Hashtable thresholdTable=new Hashtable(); // key: threshold name
																									// value: threshold value
	private Hashtable numParamTable=new Hashtable(); // key: parameter name
																									// value: vector of values
	private Hashtable strParamTable=new Hashtable(); // key: parameter name
																									// value: vector of values
	private Hashtable eventsDefinitions=new Hashtable(); // key: event name
																						// value: EventDef object
	private MapTab mapTab=new MapTab(); // stores map entries
	private MsgDispatcher msgDispatcher; // the internal messages bus proxy 
	private RTDataLogger rtDataLogger; // logs real-time data
	private ShellCmd shell; // the shell command executor
	/**
	 * Set by interrupt() and cleared by checkInterrupt() when it throws.
	 */
	private boolean interrupted;
	/**
	 * These three hold the results of the last synchronous shell call made through ShellCmd or
	 * Shell.
	 */
	private String lastShellStdOut;
	private String lastShellStdErr;
	private int lastShellRetCode;
	private HashMap contextForM12;
	private CimM12Mode cimM12Mode=null;
	private ClassicDMMode classicDMMode=null;

	private RMIdentifier rmId;
	private Config config;
	private Serviceability svc;
	private RMSpec spec;
	private AnalyzerSpec analyzerSpec;
	private Properties context;
	private String trcComp;
	/**
	 * Used as the suffix of the configuration key for the mode class and as the name checked in
	 * the analyzer spec.
	 */
	private static final String MODE_M12="CimM12";
	private static final String MODE_DMCLASSIC="ClassicDMCompatibility";
	private static final String COPYRIGHT=
    	Copyright.str;

    /**
     * Used to execute asynchronous shell calls
     */
	private static class AsyncShellCmdExecutor extends Thread {

		/**
		 * Constructor
		 * @param owner this service object
		 * @param cmdLine the shell command line 
		 * @param addedEnv the environment modifications
		 */
		public AsyncShellCmdExecutor(RMServiceImpl owner,String cmdLine,Properties addedEnv) {
			// The owner gives the thread access to the shell executor, configuration and tracer.
			this.owner=owner;
			this.cmdLine=cmdLine;
			this.addedEnv=addedEnv;
		}
		
		/**
		 * Asynchronously execute the shell call
		 */
		public void run() {
			try {
				// Null output vectors are passed, so detached commands keep no output and do not
				// change the owner's last shell results; failures are only traced.
				owner.shell.exec(owner.config.getShell(),cmdLine,addedEnv,null,null);
			} catch (Exception e) {
			    owner.svc.traceException(this,"run","Unexpected exception :",e);
			}
		}

		private String cmdLine;
		private Properties addedEnv;
		private final RMServiceImpl owner; // this service object
		
	}

}
