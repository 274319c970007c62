package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.AggregatedIndication;
import com.ibm.amw.rme.impl.common.AnalyzerIndication;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.RMPersistentState;
import com.ibm.amw.rme.impl.msgbus.MsgDispatcher;
import com.ibm.amw.rme.impl.msgbus.MsgHandler;
import com.ibm.amw.rme.impl.rmspec.AggregatorSpec;
import com.ibm.amw.rme.messages.Message;
import com.ibm.amw.rme.messages.MessageInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * The <code>Aggregator<code> is the implementation of the <code>Resource Model Analyzer</code> aggregation rules.
 * It is one of the components of the <code>Resource Model Aggregator</code> that is the core component of the 
 * <code>Resource Model Analyzer</code>. The Aggregator is a <code>singleton. It implements the <code>MsgHandler</code>
 * interface to receive asynchronous indications.
 * <p>The Aggregator process is based internaly upon the cache built containing the received indications that satisfies a given:
 * <ul>
 * <li>Resource Model Identifier</li>
 * <li>Indication Name</li>
 * <li>List of properties to identify an indication instance</li>
 * </ul>
 * </p>
 */
public class Aggregator implements MsgHandler
{
    /**
     * A reference to the unique instance of the <code>Aggregator</code>
     */
    protected static Aggregator singleton = null; 
    /**
     * The ID of the previous event. This variable is used to guarantee different identifier values for the events sent at different times
     */
    private static long previousEventID = 0L;
    /**
     * It is the table containing a <code>RmDescriptor</code> object for each <code>Resource Model</code>
     * that has been loaded
     */
    private Map resModelTable = null;
    /**
     * It is the table containing for each resource model, a data structure (Hashtable) that 
     * is used to store the current indications that match the <code>Compiled Rule</code> for any indications 
     * that are characterized by a given <code>Resource Model</code> and <code>Indication Name</code>.
     */
    private Map rmCycleCache = null;
    /**
     * It is the table containing a <code>RMPersistentState</code> for each <code>Resource Model</code>
     * that has been loaded
     */
    private Map rmStateTable = null;
    private Serviceability svc;
    /**
     * The <code>Message Dispatcher</code> usage is needed to subscribe, in 
     * order to receive asynchronously all the indications to be processed
     */
    private MsgDispatcher msgDisp;
    // The trace component name
    private static final String trcComp = "Aggregator"; 
    @SuppressWarnings("unused")
    private static final String COPYRIGHT = Copyright.str;
    
    /**
     * It returns the unique instance of the <code>Aggregator</code>
     * @return A reference to the unique instance of the <code>Aggregator</code>
     */
    public static Aggregator getInstance()
    {
		// The instance is created on the first call, and every later call returns that same
		// instance.
		if (singleton == null)
		{
            singleton = new Aggregator();
		} 
		
        return singleton;
    }
    
    /**
     * It loads the <code>AggregatorSpec</code> into the <code>RmDescriptor</code> of the <code>RMIdentifier</code>
     * @param rmId The Resource Model Identifier
     * @param aggrSpec The Aggregator specification
     * @param rmState The last known persistent information for the loading Resource Model
     */
    public void loadRM(RMIdentifier rmId, AggregatorSpec aggrSpec,RMPersistentState rmState)
    {
        String methodName = "loadRM";
        Object[] parameters = {rmId, aggrSpec, rmState};
        svc.entry(2,this,methodName,parameters);

		// A null identifier or specification makes this call do nothing; no RM is registered.
		if ((rmId != null)&&(aggrSpec != null))
		{
            String rmKey = rmId.getKey();
            svc.traceMsg(2,this,methodName,"Creating a new RM descriptor for the RM Identifier {0}",rmKey); 
			RmDescriptor rmd = new RmDescriptor(rmId);
            svc.traceMsg(2,this,methodName,"The new RM descriptor for the RM Identifier {0} has been successfully created",rmKey); 
			svc.traceMsg(2,this,methodName,"Loading the RM specification in the RmDescriptor of the RM {0} ",rmKey); 
			// The specification must be loaded before the persistency. loadRmPercistency looks
			// indications up in indicationTable, which loadRmSpec fills, and skips persisted
			// indications that have no descriptor.
			loadRmSpec(rmKey, rmd, aggrSpec);
            svc.traceMsg(2,this,methodName,"The RM specification has been successfully loaded in the RmDescriptor of the RM {0} ",rmKey); 
			svc.traceMsg(2,this,methodName,"Loading the RM persistency for the RM Identifier {0} ",rmKey); 
			// rmState must not be null, because loadRmPercistency calls getIndicationNames() on
			// it.
			loadRmPercistency(rmKey, rmd, rmState);
            svc.traceMsg(2,this,methodName,"RM persistency for the RM Identifier {0} successfully loaded",rmKey); 
			svc.traceMsg(2,this,methodName,"Subscribing for all messages belonging the RM Identifier {0} ",rmKey);
            // Subscription happens before registration. A message delivered in between finds no
            // entry in resModelTable and is discarded or ignored by the handlers.
            rmSubscribe(rmd);
            svc.traceMsg(2,this,methodName,"All messages belonging the RM Identifier {0} have been successfully subscribed",rmKey);
            svc.traceMsg(2,this,methodName,"Registering the new RM descriptor for the RM Identifier {0} ",rmKey);
            rmRegister(rmKey, rmd, rmState);
			svc.traceMsg(2,this,methodName,"The new RM descriptor for the RM Identifier {0} has been successfully registered",rmKey);
		}
		
        svc.exit(2,this,methodName);
    }
    
    /**
     * It unloads a Resource Model given its <code>RMIdentifier</cod> from the Analyzer
     * @param rmId The Resource Model Identifier
     */
    public void unloadRM(RMIdentifier rmId)
    {
		String methodName = "unloadRM";
		svc.entry(2,this,methodName,rmId);
		String rmKey = rmId.getKey();
        svc.traceMsg(2,this,methodName,"Unloading RM {0} ",rmKey);
		if (resModelTable.containsKey(rmKey))
		{
            RmDescriptor rmd = (RmDescriptor)resModelTable.get(rmKey);
            
            synchronized(rmd)
            {
            	svc.traceMsg(2,this,methodName,"Unsubscribing the RM {0} ",rmKey);
				// The subscription is withdrawn before the descriptor is deactivated and its cache
				// removed, and all of it happens under the descriptor lock.
				rmUnsubscribe(rmd);
				svc.traceMsg(2,this,methodName,"RM {0} has been successfully unsubscribed",rmKey);
				svc.traceMsg(2,this,methodName,"Stopping the RM {0} ",rmKey);
                rmd.setActive(false);
                rmd.setReadyToReceive(false);
                svc.traceMsg(2,this,methodName,"RM {0} has been successfully stopped",rmKey);
				svc.traceMsg(2,this,methodName,"Removing Rm cache for the RM {0} ",rmKey);
				// This must run before rmUnregister, because removeInstanceCache looks the
				// descriptor up in resModelTable and would get null once the RM is unregistered.
				removeResourceModelCache(rmKey);
                svc.traceMsg(2,this,methodName,"Rm cache for the RM {0} has been successfully removed",rmKey);
                svc.traceMsg(2,this,methodName,"Removing Rm Descriptor for the RM {0} ",rmKey);
				rmUnregister(rmKey);
                svc.traceMsg(2,this,methodName,"Rm Descriptor for the RM {0} has been successfully removed",rmKey);
            }
		}
        else
        {
            svc.traceMsg(2,this,methodName,"RM {0} cannot be unloaded; it has not been loaded",rmKey);
        }
		
        svc.exit(2,this,methodName);
    }

    /**
     * It starts a given Resource Model given its <code>RMIdentifier</cod>
     * @param rmId The Resource Model Identifier
     */
    public void startRM(RMIdentifier rmId)
    {
		String methodName = "startRM";
		svc.entry(2,this,methodName,rmId);
		String rmKey = rmId.getKey();
        svc.traceMsg(2,this,methodName,"Starting RM {0} ",rmKey);
		if (resModelTable.containsKey(rmKey))
		{
            RmDescriptor rmd = (RmDescriptor)resModelTable.get(rmKey);
            
            synchronized(rmd)
            {
            	// If the rm was not just creating, the RM cache will be removed
            	if (!rmd.isJustCreated())
            	{
            		svc.traceMsg(2,this,methodName,"Deleting the RM cache for the RM {0} ",rmKey);
                    removeResourceModelCache(rmKey); 
                    svc.traceMsg(2,this,methodName,"RM cache for the RM {0} has been successfully deleted",rmKey);
            	}
            	else // Setting this field to false at this point is used to discriminate if the rm has been started just after the creation or after a previous activation/de-activation cycles
            	{
            		// Cleared here so that every later startRM takes the cache-removal branch.
            		rmd.setJustCreated(false); 
            	}
            	
            	// The rm activation
            	if (!rmd.isActive())
                {
            		rmd.setActive(true);
                    svc.traceMsg(2,this,methodName,"The RM {0} has been successfully started",rmKey);
                }
                else
                {
                	svc.traceMsg(1,this,methodName,"The RM {0} is already started",rmKey);
                }
            }
		}
        else
        {
            svc.traceMsg(2,this,methodName,"The RM {0} can not be started. It has not been created",rmKey);
        }
		
        svc.exit(2,this,methodName);
    }

    /**
     * It stops a given Resource Model given its <code>RMIdentifier</cod>
     * @param rmId The Resource Model Identifier
     */
    public void stopRM(RMIdentifier rmId)
    {
		String methodName = "stopRM";
		svc.entry(2,this,methodName,rmId);
		String rmKey = rmId.getKey();
        svc.traceMsg(2,this,methodName,"Stopping RM {0} ",rmKey);
		if (resModelTable.containsKey(rmKey))
		{
            RmDescriptor rmd = (RmDescriptor)resModelTable.get(rmKey);
            
            synchronized(rmd)
            {
            	rmd.setActive(false);
                rmd.setReadyToReceive(false);
                
                // It creates the NotReceiving type for the stopping message
                svc.traceMsg(2,this,methodName,"Creating the NOT_RECEIVING message type for the RM {0} ",rmKey);
                String[] stopMsgType = new String[2];
                stopMsgType[0] = "NotReceiving";
                stopMsgType[1] = rmId.getKey();
                // It creates the stopping message
                svc.traceMsg(2,this,methodName,"Creating the NOT_RECEIVING message for the RM {0} ",rmKey);
                Message stopMsg = new Message(stopMsgType);
                // It sends the message
                svc.traceMsg(2,this,methodName,"Sending the NOT_RECEIVING message for the RM {0} ",rmKey);
                // This RM's NotReceiving type is part of the Aggregator's own subscription built
                // in loadRmSpec, so the message comes back to handle. Any indication delivered
                // before it is handled finds readyToReceive false and is dropped.
                // manageNotReceiving then sets readyToReceive back to true, but active stays false
                // until startRM.
                msgDisp.send(stopMsg);
            }
		}
        else
        {
            svc.traceMsg(2,this,methodName,"The RM {0} can not be stopped. It has not been created",rmKey);
        }
		
        svc.exit(2,this,methodName);
    }

    /**
     * It is the entry/handler point for a received messages 
     * @param msg A Resource Model message
     */
    public void handle(Message msg)
    {
        String methodName = "handle";
        svc.entry(2,this,methodName,msg);
		String[] type = msg.getType();
		// The first type element selects the handler, and messages of any other type are ignored.
		// The types are subscribed per RM in loadRmSpec.
		if (type[0].equals("AnalyzerIndication"))
		{
            manageIndication(msg);
		}
		else if (type[0].equals("Cleaning"))
		{
            manageCleaning(msg);
		}
		else if (type[0].equals("NotReceiving"))
		{
			manageNotReceiving(msg);
		}
        
        svc.exit(2,this,methodName);
    }
    
    public String toString()
    {
        return "Aggregator";
    }

	/**
	 * It takes the Aggregator cache snapshot for a given Resource Model
	 * @param rmId The Resource Model Identifier for which the cache is taken
	 * @return An object containing the Aggregator cache snapshot for a given Resource Model
	 */
    public AggregatorData getRMData(RMIdentifier rmId)
    {
    	// Stays null when the RM is not loaded.
    	AggregatorData aggrData = null;  
        String methodName = "getRMData";
		svc.entry(2,this,methodName,rmId);
		String rmKey = rmId.getKey();
        svc.traceMsg(2,this,methodName,"Creating snapshot for the RM {0} ",rmKey);
		if (resModelTable.containsKey(rmKey))
		{
            RmDescriptor rmd = (RmDescriptor)resModelTable.get(rmKey);

            synchronized (rmd)
            {
            	// The snapshot is built under the descriptor lock, so a cleaning cycle cannot
            	// change the tables while they are copied. Every string, health and property table
            	// is copied, so the snapshot does not change with later cycles.
            	aggrData = new AggregatorData(rmd.enabledIndicationSet);
            	
            	String indName = null;
            	IndicationDescriptor indDescr = null;
            	InstanceDescriptor instDescr = null;
       		
            	// Enumerate the indication table
                Enumeration indEnum = ((Hashtable)rmd.indicationTable).keys();
                while(indEnum.hasMoreElements())
                {
                	// Get an indication name and the related descriptor object
                    indName = (String)indEnum.nextElement(); 
     				indDescr = (IndicationDescriptor)rmd.indicationTable.get(indName);
     				 
                    svc.traceMsg(2,this,methodName,"Adding indication {0} data to the snapshot for the RM {1} ",indName,rmKey); 
     				// save the Indication Health into the ResourceModelData
     				if (indDescr.health != null)
     				{
     					aggrData.indWhTable.put(new String(indName),((IndicationHealth)(indDescr.health)).duplicate());
     				}
     				else
     				{
     					aggrData.indWhTable.put(new String(indName),null);
     				}
     				 
               		// Add the entry to the resource model instance table
     				aggrData.indInstTable.put(new String(indName),new Hashtable());
                    
                    // Enumerate the instance table
                    Enumeration instEnum = ((Hashtable)indDescr.instanceCache).keys();
               		AggregatorData.InstanceData instData = null;
                    while(instEnum.hasMoreElements())
                    {
                    	// Get instance key and the related descriptor object
                    	String instKey = (String)instEnum.nextElement();                    	
     					instDescr = (InstanceDescriptor)indDescr.instanceCache.get(instKey);
                        svc.traceMsg(2,this,methodName,"Adding instance {0} data to the snapshot for the RM {1} ",instKey,rmKey); 
                      	// Create the InstanceData objects                     		
                      	instData = aggrData.new InstanceData();
                      	((InstanceHealth)instData.instHealth).health = instDescr.health.health;
                      	if (instDescr.health.severity != null)
                      		((InstanceHealth)instData.instHealth).severity = new String(instDescr.health.severity);
                      	else	
                      		((InstanceHealth)instData.instHealth).severity = null;

                    	// Set the InstanceData object with the current instance data
                      	instData.numProp = cloneNumProperties(instDescr.propertiesNum);
                      	instData.strProp = cloneStrProperties(instDescr.propertiesStr);
                      	
                      	// Push the InstanceData into the table
              			((Hashtable)aggrData.indInstTable.get(indName)).put(new String(instKey),instData);                    	
               		
                      	svc.traceMsg(2,this,methodName,"Instance {0} data added to the snapshot for the RM {1} ",instKey,rmKey); 
                    }
     				svc.traceMsg(2,this,methodName,"Indication {0} data added to the snapshot for the RM {1} ",indName,rmKey); 
                }
                svc.traceMsg(2,this,methodName,"Snapshot created for the RM {0} ",rmKey); 
            }
		}
 		
        svc.exit(2,this,methodName,aggrData);
        return aggrData;
    }
    
    /**
     * It manages the received indications
     * @param msg The received indication
     */
    private void manageIndication(Message msg)
    {
		String methodName = "manageIndication";
		svc.entry(2,this,methodName,msg);
        
        // Gets the indication information from the message
        String[] type = msg.getType();
        // Indication types have the form {"AnalyzerIndication", rmKey, indName}, matching the
        // subscription built in loadRmSpec.
        String rmKey = type[1];
        String indName = type[2];
        svc.traceMsg(2,this,methodName,"Managing indication {0} for the RM {1} ",indName,rmKey);
        AnalyzerIndication indication = (AnalyzerIndication)msg.getInfo();
		if (resModelTable.containsKey(rmKey))
		{
			RmDescriptor rmd = (RmDescriptor)resModelTable.get(rmKey);
			
			// Indications are dropped without a trace message if they arrive while the RM is
			// stopped, or between stopRM and the handling of its NOT_RECEIVING message.
			if (rmd.isActive() && rmd.isReadyToReceive())
			{
				IndicationDescriptor indDescr = (IndicationDescriptor)rmd.indicationTable.get(indName);
				String instKey = buildInstanceKey(indName,indDescr,indication);
				if (instKey != null)
				{
					cacheIndicationInstance(rmKey,indName,instKey,indication);
				}
			}
		}
		else
		{
            svc.traceMsg(1,this,methodName,"The indication {0} for the RM {1} has been discarded. The rm is not present",indName,rmKey);
		}
		
        svc.exit(2,this,methodName);
    }
    
    /**
     * Manage the reception of a cleaning request
     * @param msg The received message
     */
    private void manageCleaning(Message msg)
    {
        String methodName = "manageCleaning";
        svc.entry(2,this,methodName,msg);
      
		String[] type = msg.getType();
		String rmKey = type[1];
        
        // Check if the analyzer data for this RM has been unloaded in the meanwhile from another thread
        if (resModelTable.containsKey(rmKey))
        {
            RmDescriptor rmd = (RmDescriptor)resModelTable.get(rmKey);
            
            // Holding the descriptor lock stops startRM, stopRM, unloadRM and getRMData from
            // running in the middle of a cycle.
            synchronized(rmd)
            {
                // It starts the integration process of the cache for this RM 
                svc.traceMsg(2,this,methodName,"Cache integration for the RM {0} ",rmKey);
                // The order matters. This cycle's indications are merged and evaluated first,
                // clearing is then checked on the updated instances, and the worst health is
                // computed last over what remains in the cache.
                synchCache(rmKey);
                // It starts the check of cache clearing for this RM
                svc.traceMsg(2,this,methodName,"Clearing indication check for the RM {0} ",rmKey);
                checkClearing(rmKey);
                // It starts mapping the indications instance worst health to a RM worst health for this RM
                processAllIndWh(rmKey);
            }
        }
        
        svc.exit(2,this,methodName);
    }
    
    /**
     * It manages the reception of the NOT_RECEIVING message. The effect is to make the Aggregator
     * ready for receiving messages
     * @param msg The Resource Model Message
     */
    private void manageNotReceiving(Message msg)
    {
        String methodName = "manageNotReceiving";
		svc.entry(2,this,methodName,msg);
        
        String[] type = msg.getType();
        RmDescriptor rmd = (RmDescriptor)resModelTable.get(type[1]);
        if (rmd != null)
        {
            // The RM is wolling to receive the rules
            rmd.setReadyToReceive(true);
        }
		
        svc.exit(2,this,methodName);
    }
    
    /**
     * It caches a specific indication instance
     * @param rmKey The key identifying the RM for which the indication should be cached
     * @param indication The indication to be cached
     * @param instKey The indication instance unique key
     * @param msgInfo The message info
     */
    private void cacheIndicationInstance(final String rmKey, final String indication, final String instKey, final MessageInfo msgInfo)
    {
		String methodName = "cacheIndicationInstance";
        Object[] parameters = {rmKey,indication,instKey,msgInfo};
        svc.entry(2,this,methodName,parameters);
        Object[] msgParam = new Object[] {instKey,indication,rmKey}; 
        svc.traceMsg(2,this,methodName,"Caching the instance {0} of the indication {1} belonging the RM {2} ",msgParam);
		
        Hashtable indTable;
		Hashtable instTable;
        
        if (rmCycleCache.containsKey(rmKey)) // The indications table for the RM already present
        {
            indTable = (Hashtable)rmCycleCache.get(rmKey); 
        
            if (indTable.containsKey(indication)) // The instances table for the indication already present
			{
				instTable = (Hashtable)indTable.get(indication);
				// A later indication for the same instance key replaces the earlier one. Only the
				// last indication per instance received during a cycle reaches synchCache.
				instTable.put(instKey,msgInfo);
			}
			else // The instances table for the indication not already present
			{
				instTable = new Hashtable();
				instTable.put(instKey,msgInfo);
			}
        }
        else  // The RM not already present
        {
            indTable = new Hashtable();
            
			instTable = new Hashtable();
			instTable.put(instKey,msgInfo);
        }

		// Both tables are written back every time because a newly created table can only be
		// reached once it is stored. For tables that already exist, the put just replaces the
		// entry with itself.
		indTable.put(indication,instTable);
		rmCycleCache.put(rmKey,indTable);

		svc.exit(2,this,methodName);
    }
    
    /**
     * It loads the Aggregator Specification for the RM in to the RM Descriptor
     * @param rmIdKey The Resource Model Identifier Key 
     * @param rmd The Resource Model Descriptor for which the aggregator specification will be loaded
     * @param aggrSpec The Aggregator Specification
     */
    private void loadRmSpec(final String rmIdKey,RmDescriptor rmd, final AggregatorSpec aggrSpec)
    {
        String methodName = "loadRmSpec"; 
        Object[] parameters = {rmIdKey,rmd,aggrSpec};
        svc.entry(2,this,methodName,parameters);
		svc.traceMsg(2,this,methodName,"Load the RM setting {0} in the RmDescriptor of the RM {1} ",aggrSpec,rmIdKey);

		// Adds the internal message types CLEANING and NOT_RECEIVING for that RM
		rmd.msgTypes.addElement(new String[] {"Cleaning", rmIdKey});
		rmd.msgTypes.addElement(new String[] {"NotReceiving", rmIdKey});
		
		int numOfInd = aggrSpec.getNumOfIndications();
		String indName = null;
		IndicationDescriptor indDescr = null; 
		for(int i = 0; i < numOfInd; ++i)
		{
            // Disabled indications get neither a descriptor nor a subscription, so their
            // indications never reach this Aggregator.
            if (aggrSpec.isIndicationEnabled(i))
            {
        		indName = aggrSpec.getIndicationName(i);
				rmd.enabledIndicationSet.add(indName);
        		rmd.msgTypes.addElement(new String[] {"AnalyzerIndication", rmIdKey, indName});
				indDescr = createIndicationDescriptor(aggrSpec, i);
			 
				if (indDescr != null)
				{
					rmd.indicationTable.put(indName, indDescr);
				}
            }
		}
		
        svc.exit(2,this,methodName);
    }
    
    /**
     * It creates an indication descriptor
     * @param aggrSpec The Aggregator Specification
     * @param indIndex The index position of the indication to be created
     * @return A new IndicationDescriptor configured according to the Aggregator Specification
     */
    private IndicationDescriptor createIndicationDescriptor(AggregatorSpec aggrSpec, int indIndex)
    {
    	IndicationDescriptor indDescr = null;
    	IndicationEvaluator evaluator = null;
    	int numResponses = 0;
    	int j = 0;
        ResponseLevelRuleAnalysis ruleAnalysis = null;
        ResponseLevelAnalysis levelAnalysis = null;
        ResponseLevelAnalysis[] responses = null;
        
        String methodName = "createIndicationDescriptor";
		svc.entry(2,this,methodName,aggrSpec,new Integer(indIndex));
        indDescr = new IndicationDescriptor(aggrSpec.getKeyFields(indIndex),
                                            Constants.getClearIntValue(aggrSpec.getClearEventType(indIndex)),
                                 			Constants.getPolicyIntValue(aggrSpec.getEventPolicy(indIndex)),
                                 			aggrSpec.getMsgCatalog(indIndex),
                                 			aggrSpec.getMsgId(indIndex));
		if (aggrSpec.isTimeBased(indIndex))
		{
			evaluator = new TimeBasedEvaluator(aggrSpec.getOccurrences(indIndex),
                    aggrSpec.getHoles(indIndex),
                    Constants.getSeverityIntValue(aggrSpec.getSeverity(indIndex)));
			// Only time-based and value-based indications carry an IndicationHealth. Raw-based
			// ones keep health null, and getRMData copies that as a null entry.
			indDescr.health = new IndicationHealth();
		}
		else if (aggrSpec.isValueBased(indIndex))
		{
			numResponses = aggrSpec.getNumOfResponseLevels(indIndex);
			
			// With zero response levels, responses stays null and is passed to
			// ResponseLevelRuleAnalysis as null.
			if (numResponses > 0)
				responses = new ResponseLevelAnalysis[numResponses];
			
			for (j = 0; j < numResponses; j++)
			{
				 levelAnalysis = new ResponseLevelAnalysis(aggrSpec.getLevel(indIndex,j),
                                               aggrSpec.getLevelSeverity(indIndex,j),
                                               aggrSpec.getOperator(indIndex,j),
                                               aggrSpec.getStrOperands(indIndex,j),
                                               aggrSpec.getNumOperands(indIndex, j)
                                              );
			 responses[j] = levelAnalysis;
			}
			
			ruleAnalysis = new ResponseLevelRuleAnalysis(aggrSpec.getPivotField(indIndex), responses); 	
			evaluator = new ValueBasedEvaluator(ruleAnalysis);
			indDescr.health = new IndicationHealth(); 
		}
		else
		{
			// Raw-based indications get no health object, and their clearing type is reset to
			// "none" whatever the specification said.
			evaluator = new RawBasedEvaluator();
			indDescr.setClearEvent(Constants.getClearIntValue("none"));
		}
		
		indDescr.evaluator = evaluator;
        svc.exit(2,this,methodName,indDescr);
		return indDescr;
    }
    
    /**
     * It registers a <code>Resource Model</code> to the Aggregator
     * @param rmKey The Resource Model identifier key
     * @param rmd The Resource Model Descriptor to register
     * @param rmState The Resource Model Persistent State to register
     */
    private void rmRegister(String rmKey, RmDescriptor rmd, RMPersistentState rmState)
    {
        String methodName = "rmRegister";
		Object[] parameters = {rmKey,rmd,rmState};
        svc.entry(2,this,methodName,parameters);
        resModelTable.put(rmKey,rmd);
        rmStateTable.put(rmKey,rmState);
        svc.traceMsg(2,this,methodName,"RM {0} registered",rmKey);
        svc.exit(2,this,methodName);
    }

    /**
     * It unregisters a <code>Resource Model</code> from the Aggregator. All related information 
     * is cleared by the transaction
     * @param rmKey The Resource Model identifier key
     */
    private void rmUnregister(String rmKey)
    {
        String methodName = "rmUnregister";
		svc.entry(2,this,methodName,rmKey);
		resModelTable.remove(rmKey);
		rmStateTable.remove(rmKey);

		svc.traceMsg(2,this,methodName,"RM {0} unregistered",rmKey);
        svc.exit(2,this,methodName);
    }

    /**
     * It subscribes the Aggregator for messages belonging a <code>Resource Model</code>
     * @param rmd The Resource Model Descriptor of the RM to subscribe for message
     */
    private void rmSubscribe(RmDescriptor rmd)
    {
        String methodName = "rmSubscribe";
        svc.entry(2,this,methodName,rmd);
		int numOfMsgTypes = rmd.msgTypes.size();

        	// After loadRmSpec an RM always has at least the two internal types, so this check
        	// only skips descriptors that were never loaded.
        	if (numOfMsgTypes > 0)
		{
            svc.traceMsg(2,this,methodName,"Subscribing aggregator for all messages related to the RM {0} ",rmd.rmId.getKey());
			String[][] msgTypes = new String[numOfMsgTypes][];
			for(int i = 0 ; i < numOfMsgTypes ; i++)
			{
				msgTypes[i] = (String[])rmd.msgTypes.elementAt(i);
			}
			
			msgDisp.subscribe(this, msgTypes);
		}
        
        svc.exit(2,this,methodName);
    }

    /**
     * It unsubscribes the Aggregator from messages belonging a <code>Resource Model</code>
     * @param rmd The Resource Model Descriptor of the RM to unsubscribe from message
     */
    private void rmUnsubscribe(RmDescriptor rmd)
    {
        String methodName = "rmUnsubscribe";
		svc.entry(2,this,methodName,rmd);
		int numOfMsgTypes = rmd.msgTypes.size();
        
		if (numOfMsgTypes > 0)
		{
            svc.traceMsg(2,this,methodName,"Unsubscribing aggregator for all messages related to the RM {0} " + rmd.rmId.getKey());
			String[][] msgTypes = new String[numOfMsgTypes][];
			for(int i = 0 ; i < numOfMsgTypes ; i++)
			{
				msgTypes[i] = (String[])rmd.msgTypes.elementAt(i);
			}
			
			msgDisp.unsubscribe(this,msgTypes);
		}
		
        svc.exit(2,this,methodName);
    }
    
    /**
     * It removes the cached entries related to a <code>Resource Model</code>
     * @param rmKey The Resource Model key to be removed
     */
    private void removeResourceModelCache(String rmKey)
    {
        String methoName = "removeResourceModelCache";
		svc.entry(2,this,methoName,rmKey);
		removeInstanceCache(rmKey);
        svc.exit(2,this,methoName);        
    }
    
    /**
     * It removes the instance cache entries related to an <code>Indication Name</code> and 
     * a <code>Resource Model</code>
     * @param rmKey The Resource Model Key
     */
    private synchronized void removeInstanceCache(String rmKey)
    {
        String methodName = "removeInstanceCache";
        svc.entry(2,this,methodName,rmKey);
		RmDescriptor rmd = (RmDescriptor)resModelTable.get(rmKey);
		
		Enumeration indEnum = ((Hashtable)rmd.indicationTable).keys();
		while(indEnum.hasMoreElements())
		{
			IndicationDescriptor indDescr = (IndicationDescriptor)rmd.indicationTable.get(indEnum.nextElement());
			// Each indication gets a new empty table rather than a cleared one, so a holder of the
			// old table keeps its contents. rmKey must still be in resModelTable when this runs.
			indDescr.instanceCache = new Hashtable();
		}
        
        svc.exit(2,this,methodName);
    }

    /**
     * It starts the cache integration process. All the resource model indications must be integrated and processed
     * @param rmKey The resource model key for which the cache should be integrated
     */
    @SuppressWarnings("deprecation")
    private void synchCache(String rmKey)
    {
		String methodName = "synchCache";
        svc.entry(2,this,methodName,rmKey);
		if (rmCycleCache.containsKey(rmKey)) // The RM already present
        {
			RmDescriptor rmd = (RmDescriptor)resModelTable.get(rmKey);
            Hashtable indTable = (Hashtable)rmCycleCache.get(rmKey); 
            if (indTable != null)
            {
				String indName = null;
				Hashtable instTable = null;
				Enumeration enumInd = indTable.keys();
                while(enumInd.hasMoreElements()) // For each indication
				{
					indName = (String)enumInd.nextElement();
					instTable = (Hashtable)indTable.get(indName);
                    
					if (instTable != null)
					{
						String instKey = null;
						AnalyzerIndication ind = null;
						Enumeration enumInst = instTable.keys();
                    	while(enumInst.hasMoreElements()) // For each instance
						{
							instKey = (String)enumInst.nextElement();
							ind = (AnalyzerIndication)instTable.get(instKey);
                            Object[] msgParams = new Object[] {instKey,indName,rmKey};
							IndicationDescriptor indDescr =	(IndicationDescriptor)rmd.indicationTable.get(indName);
							InstanceDescriptor instDescr = getInstanceDescriptor(indDescr, instKey);
							// getInstanceDescriptor creates the descriptor the first time a key is
							// seen, so the instance cache grows with every distinct instance key.
							indDescr.evaluator.updateCacheInstanceData(instDescr,ind);

							svc.traceMsg(2,this,methodName,"Evaluating the aggregation rule for the instance {0} of the indication {1} belonging the RM {2} ",msgParams);
                            Message aggrMsg = null;
							if (indDescr.evaluator.evaluateIndicationInstance(instDescr)) // Aggregation rule satisfaction
							{
                                svc.traceMsg(2,this,methodName,"The aggregation rule has been satisfied for the instance {0} of the indication {1} belonging the RM {2} ",msgParams);
                                svc.traceMsg(2,this,methodName,"Adding indication persistency for the instance {0} of the indication {1} belonging the RM {2} ",msgParams);
								// Persisting on every satisfied cycle records the instance so that
								// loadRmPercistency can restore it, with alreadySent set, when the
								// RM is loaded again.
								addIndicationPersistency(rmKey, indName, instKey, instDescr.eventId);
                                
                                // One message is sent per response level reported for the
                                // instance. Without response level information, exactly one
                                // message with index 0 is sent.
                                int index = 1;
								if (instDescr.getResponseLevelInfo() != null)
									index = instDescr.getResponseLevelInfo().length;
                                
                                for(int i=0; i < index; i++)
                                {	
    								// The indication should be sent on basis of the event policy
    								if (indDescr.eventPolicy == 1)
    								{
    									aggrMsg = createAggregatedMessage(rmd.rmId,
                                                                          indName,
                                                                          indDescr,
                                                                          instKey,
                                                                          instDescr,
                                                                          false,i);
    								}
                                    else if (instDescr.alreadySent)
                                    {
                                        aggrMsg = createAggregatedMessage(rmd.rmId,
                                                                          indName,
                                                                          indDescr,
                                                                          instKey,
                                                                          instDescr,
                                                                          true,i);
                                    }
                                    else
                                    {
    									aggrMsg = createAggregatedMessage(rmd.rmId,
                                                                          indName,
                                                                          indDescr,
                                                                          instKey,
                                                                          instDescr,
                                                                          false,i);
                                        instDescr.alreadySent = true;
                                    }
                        
                                    svc.traceMsg(2,this,methodName,"Sending the aggregated indication for the instance {0} of the indication {1} belonging the RM {2} ",msgParams);
                                    msgDisp.send(aggrMsg);
    								svc.logMsg(-1, this, methodName, "ARE1544I", msgParams); 
                                    // aggrEventSent gates checkClearing: a clearing message is
                                    // sent only for instances that had at least one aggregated
                                    // message sent.
                                    instDescr.aggrEventSent = true;
                                  }     			
						    }
							else
							{
								if (instDescr.getResponseLevelInfo() != null)
								{
									ResponseLevelInfo[] rslInfo =  instDescr.getResponseLevelInfo();
									// Even when the rule is not satisfied, a first response level
									// named "always" still persists the instance and sends one
									// message for level 0.
									if (rslInfo[0].getResLevel().equals("always"))
									{
										addIndicationPersistency(rmKey, indName, instKey, instDescr.eventId);
										aggrMsg = createAggregatedMessage(rmd.rmId,
				                                                          indName,
				                                                          indDescr,
				                                                          instKey,
				                                                          instDescr,
				                                                          false, 0);
										svc.traceMsg(2,this,methodName,"Sending the aggregated indication for the instance {0} of the indication {1} belonging the RM {2} ",msgParams);
										msgDisp.send(aggrMsg);
										svc.logMsg(-1, this, methodName, "ARE1544I", msgParams); 
										instDescr.aggrEventSent = true;
									}
								}
							}
							// The instance health is updated after every evaluation, whether the
							// rule was satisfied or not.
							indDescr.evaluator.updateInstanceHealth(instDescr);
                        }
					}
				}
            }
            
			// Removing the RM entry after the walk means each cached indication is evaluated only
			// once per cleaning cycle. The next indication for this RM starts a fresh table in
			// cacheIndicationInstance.
			rmCycleCache.remove(rmKey);
        }     
        svc.exit(2,this,methodName);
    }
    
    /**
     * It starts the check of the clearing indications according to the  <code>Resource Model</code>
     * @param rmKey The Resource Model Key
     */
    @SuppressWarnings("deprecation")
    private void checkClearing(String rmKey)
    {
        String methodName = "checkClearing";
		svc.entry(2,this,methodName,rmKey);
        
        if (resModelTable.containsKey(rmKey))
        { 
            RmDescriptor rmd = (RmDescriptor)resModelTable.get(rmKey);
        
            // Instances of a stopped or not-ready RM are neither cleared nor reported. The checks
            // resume once both flags are set again.
            if (rmd.isActive() && rmd.isReadyToReceive() && rmd.indicationTable != null)
            {
                Enumeration indEnum = ((Hashtable)rmd.indicationTable).keys();
                while(indEnum.hasMoreElements())
                {
                    String indName = (String)indEnum.nextElement();
                    IndicationDescriptor indDescr = (IndicationDescriptor)rmd.indicationTable.get(indName);
                    
                    svc.traceMsg(2,this,methodName,"Check clearing condition for the instances of the indication {0} belonging the RM {1} ",indName,rmKey);
                    if (indDescr != null)
                    {
                        Enumeration instEnum = ((Hashtable)indDescr.instanceCache).keys();
                        while(instEnum.hasMoreElements())
                        {
                            String instKey = (String)instEnum.nextElement();
                            InstanceDescriptor instDescr = (InstanceDescriptor)indDescr.instanceCache.get(instKey);
                            Object[] msgParams = new Object[] {instKey,indName,rmKey};
                            svc.traceMsg(2,this,methodName,"Check clearing condition for the instance {0} of the indication {1} belonging the RM {2}",msgParams);
                            if (indDescr.evaluator.evaluateClearing(instDescr))
                            {
                                svc.traceMsg(2,this,methodName,"Clearing condition verified for the instance {0} of the indication {1} belonging the RM {2} ",msgParams);
                                
                                // The indications should be removed from the persistency
                                svc.traceMsg(2,this,methodName,"Removing indication persistency for the instance {0} of the indication {1} belonging the RM {2} ",msgParams);
                                // The persistent record is removed whenever the clearing condition
                                // holds, whether or not the instance itself leaves the cache.
                                removeIndicationPersistency(rmKey, indName, instKey, instDescr.eventId);
        
                                // The check for removing the instance from the cache is performed
                                svc.traceMsg(2,this,methodName,"evaluateCacheCleaning for the instance {0} of the indication {1} belonging the RM {2} ",msgParams);
                                if (indDescr.evaluator.evaluateCacheCleaning(instDescr))
                                {
                                    svc.traceMsg(2,this,methodName,"Removing the instance {0} of the indication {1} belonging the RM {2} from the cache",msgParams);
                                    // instDescr is still held locally, so the clearing message
                                    // below can be built after the instance has left the cache.
                                    indDescr.instanceCache.remove(instKey);
                                }
                                
                                // The clearing event should be sent
                                if (((indDescr.clearEvent == 1)||(indDescr.clearEvent == 2))
                                    && (instDescr.aggrEventSent))
                                {
                                	int indexResLevel = 0;
                                	
                                    svc.traceMsg(2,this,methodName,"Creating a clearing message for the instance {0} of the indication {1} belonging the RM {2}",msgParams);
                                    Message clearingMsg = createClearingMessage(rmd.rmId,
                                                                                indName,
                                                                                indDescr,
                                                                                instKey,
                                                                                instDescr,
                                                                                indDescr.clearEvent,indexResLevel);
                                    svc.traceMsg(2,this,methodName,"Sending the clearing message for the instance {0} of the indication {1} belonging the RM {2}",msgParams);
                                    msgDisp.send(clearingMsg);
    								svc.logMsg(-1, this, methodName, "ARE1545I", msgParams); 
                                }
                            }
                            else
                            {
                                svc.traceMsg(2,this,methodName,"Clearing condition not verified for the instance {0} of the indication {1} belonging the RM {2}",msgParams);
                            }
                        }
                    }
                }
            }
        }
        
        svc.exit(2,this,methodName);
    }
    
    /**
     * It processes every indications in order to calculate the worst health of any of the indications instances
     * @param rmKey The Resource Model Key
     */
    private void processAllIndWh(String rmKey)
    {
        int cleared = 0;
        String methodName = "processAllIndWh";
		svc.entry(2,this,methodName,rmKey);
        
        if (resModelTable.containsKey(rmKey))
        {
            RmDescriptor rmd = (RmDescriptor)resModelTable.get(rmKey);
        
            // This uses the same gating as checkClearing: no worst health is computed while the RM
            // is stopped or waiting for NOT_RECEIVING.
            if (rmd.isActive() && rmd.isReadyToReceive() && rmd.indicationTable != null)
            {
                Enumeration indEnum = ((Hashtable)rmd.indicationTable).keys();
                while(indEnum.hasMoreElements())
                {
                	String indName = (String)indEnum.nextElement();
                    IndicationDescriptor indDescr = (IndicationDescriptor)rmd.indicationTable.get(indName);
                    if (indDescr != null)
                    {
                    	svc.traceMsg(2,this,methodName,"Calculating the Worst Health for the indication {0} belonging the RM {1}",indName,rmKey);
                    	indDescr.evaluator.processIndicationWorstHealth(indDescr);
                    }
                }
            }
        }
        
        svc.exit(2,this,methodName);
    }

    /**
     * A given indication type and instance can be mapped to an <code>InstanceDescritpor</code>
     * @param indDescr The indication descriptor containing the repository of the created instance descriptors
     * @param instanceKey The key of the indication instance descritptor to be retrieved
     * @return The instance descriptor for a given type and instance
     */
    private InstanceDescriptor getInstanceDescriptor(IndicationDescriptor indDescr, String instanceKey)
    {
        InstanceDescriptor instDescriptor; 
        String methdName = "getInstanceDescriptor";
		svc.entry(2,this,methdName,indDescr,instanceKey);

		if (indDescr.instanceCache.containsKey(instanceKey))
		{
			instDescriptor = (InstanceDescriptor)indDescr.instanceCache.get(instanceKey);
		}
		else // The instance has not already arrived
		{
			// A new instance is stamped with a strictly increasing time from
			// calculateIndicationTimeStamp and stored, so later indications with the same key
			// reuse it.
			instDescriptor = new InstanceDescriptor(calculateIndicationTimeStamp());
			indDescr.instanceCache.put(instanceKey, instDescriptor);
		}        
        
		svc.exit(2,this,methdName,instDescriptor);
		return instDescriptor;
    }
    
    /**
     * An aggregated indication (clearing or not) can be created based on the parameters
     * @param rmId The resource model identifier
     * @param indName The indication name
     * @param indDescr The indication descriptor
     * @param instKey The key of the instance 
     * @param instDescr The descriptor of the indication instance
     * @param alreadySent A flag indicating if the event has been already sent
     * @return A new Aggregator indication or clearing indication
     */
    private Message createAggregatedMessage(RMIdentifier rmId,
            String indName,
            IndicationDescriptor indDescr,
            String instKey,            
            InstanceDescriptor instDescr, boolean alreadySent,int indexResLevel)
    {
        String methodName = "createAggregatedMessage";
        Object[] parameters = {rmId,indName,indDescr,instKey,instDescr,new Boolean(alreadySent),new Integer(indexResLevel)};
        svc.entry(2,this,methodName,parameters);
        
        String msgSeverity = null;
        String resLevel = null;
        String msgCatalog = null;
        String msgId = null;
        Hashtable valueBasedInfo = null;
                       
        if (indDescr.msgCatalog != null)
            msgCatalog = new String(indDescr.msgCatalog);
        
        if (indDescr.msgId != null)
            msgId = new String(indDescr.msgId);
        
        if (instDescr.health.severity != null)
            msgSeverity = new String(instDescr.health.severity);
        
        // Response level information overrides the instance severity and adds the value-based
        // details. An index past the end of the array leaves only the instance severity. Whenever
        // response level information is present, the evaluator must be a ValueBasedEvaluator
        // because of the cast below.
        if ((instDescr.getResponseLevelInfo() != null)&&(instDescr.getResponseLevelInfo().length > indexResLevel))
        {
            if (instDescr.getResponseLevelInfo()[indexResLevel] != null)
            {
	        	resLevel = instDescr.getResponseLevelInfo()[indexResLevel].getResLevel();
	        	msgSeverity = new String(instDescr.getResponseLevelInfo()[indexResLevel].getSeverity());
	        	valueBasedInfo = new Hashtable();
	        	valueBasedInfo.put("operator", new String(instDescr.getResponseLevelInfo()[indexResLevel].getOperator()));
	        	valueBasedInfo.put("relation",new String(instDescr.getResponseLevelInfo()[indexResLevel].getRelationDelta()));
	        	valueBasedInfo.put("effective", new String(instDescr.getResponseLevelInfo()[indexResLevel].getEffectiveValue()));
                valueBasedInfo.put("previous", new String(instDescr.getPreviousStringValue()));
                String pivot = ((ValueBasedEvaluator) indDescr.getEvaluator()).getPivotField();
                valueBasedInfo.put("pivot",new String(pivot));
            }
        }else
        {
        	if (instDescr.health.severity != null)
        		msgSeverity = new String(instDescr.health.severity);
        }
        
        String[] aggrMsgType = new String[3];
        aggrMsgType[0] = "AggregatedIndication";
        aggrMsgType[1] = rmId.getKey();
        aggrMsgType[2] = indName;
        
		// The aggregated event to be sent is built
		AggregatedIndication aggregatedIndication = new AggregatedIndication(rmId,
                                                                             indDescr,                                                                           
                                                                             new String(indName),
                                                                             new String(instKey),
                                                                             resLevel,
                                                                             msgSeverity,
                                                                             msgCatalog,
                                                                             msgId,
                                                                             alreadySent,
                                                                             instDescr.eventId,
                                                                             cloneNumProperties(instDescr.propertiesNum),
                                                                             cloneStrProperties(instDescr.propertiesStr),
                                                                             valueBasedInfo);
        
        Message aggrMsg = new Message(aggrMsgType, aggregatedIndication);
        
        svc.exit(2,this,methodName,aggrMsg);
        return aggrMsg;
    }

    /**
     * An aggregated clearing indication can be created based on the parameters
     * @param rmId The resource model id
     * @param indName The indication name
     * @param indDescr The indication descriptor
     * @param instKey The key of the instance properties
     * @param instDescr The descriptor of the indication instance
     * @param clearType 1 if the ClearingEvent should be sent; 2 if the AggregateEvent should be sent
     * @return A new Aggregator clearing indication
     */
    private Message createClearingMessage(RMIdentifier rmId,
            String indName,
            IndicationDescriptor indDescr,
            String instKey,
            InstanceDescriptor instDescr, int clearType, int indexResLevel)
    {
        String methodName = "createClearingMessage";
        Object[] parameters = {rmId,indName,indDescr,instKey,instDescr,new Integer(clearType),new Integer(indexResLevel)};
        svc.entry(2,this,methodName,parameters);
        String msgType;
        String msgCatalog = null;
        String msgId = null;
        String severity = null;
        String resLevel = null;
        boolean alreadySent = false;
        Hashtable valueBasedInfo = null;
        
        if (indDescr.msgCatalog != null)
            msgCatalog = new String(indDescr.msgCatalog);
        
        if (indDescr.msgId != null)
            msgId = new String(indDescr.msgId);
        
        // The message type and severity depend on the clearing type
        if (clearType == 2)
        {
        	msgType = new String("AggregatedIndication");
        	severity = new String("harmless");
        }
        else
        {
        	msgType = "ClearingIndication";
        	// The instance severity must not be null here, because new String(null) throws.
        	severity = new String(instDescr.health.severity);
            alreadySent = instDescr.alreadySent;
        }
        
        if ((instDescr.getResponseLevelInfo() != null)&&(instDescr.getResponseLevelInfo().length > indexResLevel))
        {
        	// Only a ClearingIndication takes the response level severity; the "harmless" severity
        	// of type 2 is kept.
        	if (msgType.equals("ClearingIndication"))
        		severity = new String(instDescr.getResponseLevelInfo()[indexResLevel].getSeverity());
        	
        	resLevel = instDescr.getResponseLevelInfo()[indexResLevel].getResLevel();
        	
        	valueBasedInfo = new Hashtable();
        	valueBasedInfo.put("operator", new String(instDescr.getResponseLevelInfo()[indexResLevel].getOperator()));
        	valueBasedInfo.put("relation",new String(instDescr.getResponseLevelInfo()[indexResLevel].getRelationDelta()));
        	valueBasedInfo.put("effective",new String(instDescr.getResponseLevelInfo()[indexResLevel].getEffectiveValue()));
            valueBasedInfo.put("previous", new String(instDescr.getPreviousStringValue()));

            String pivot = ((ValueBasedEvaluator) indDescr.getEvaluator()).getPivotField();
            valueBasedInfo.put("pivot",new String(pivot));
        }
        
        String[] clearMsgType = new String[3];
        clearMsgType[0] = msgType;
        clearMsgType[1] = rmId.getKey();
        clearMsgType[2] = indName;
        
		AggregatedIndication aggregatedIndication = new AggregatedIndication(rmId,
                                                                             indDescr,                                                                             
                                                                             new String(indName),
                                                                             new String(instKey),
                                                                             resLevel,
                                                                             severity,
                                                                             msgCatalog,
                                                                             msgId,
                                                                             alreadySent,
                                                                             instDescr.eventId,
                                                                             cloneNumProperties(instDescr.propertiesNum),
                                                                             cloneStrProperties(instDescr.propertiesStr),
                                                                             valueBasedInfo);
        
        Message clearingMsg = new Message(clearMsgType, aggregatedIndication);
        svc.exit(2,this,methodName,clearingMsg);
        return clearingMsg;
    }
    
    /**
     * Given an indication name and its properties, it is possible to build an key string which can be used as key inside an Hashtable
     * @param indicationName The name of the indication
     * @param indDescr The related indication descriptor
     * @param msgInfo The message info
     * @return A string corresponding to the instance properties; if the instance cannot be generated, null is returned
     */
    private String buildInstanceKey(String indicationName,IndicationDescriptor indDescr, MessageInfo msgInfo)
    {
        String methodName = "buildInstanceKey";
        Object[] parameters = {indicationName,indDescr,msgInfo};
        svc.entry(2,this,methodName,parameters);
        AnalyzerIndication indication = (AnalyzerIndication)msgInfo;
        
		String eventKey;
        	// The key joins "name=value;" for every key field, in keyFields order. For example,
        	// keyFields {"disk","size"} with string property disk="C" and numeric property
        	// size=10.0 gives "disk=C;size=10.0;". Two indications map to the same instance only
        	// when all their key fields have equal values.
        	if (indDescr.keyFields != null)
		{
                   eventKey = new String();
                   for (int i = 0; i < indDescr.keyFields.length; ++i)
                   {
                	String keyProperty = indDescr.keyFields[i];
                	// First search in string properties
                	if (indication.propertiesStr.containsKey(keyProperty))
                	{
                    	    String strValue = (String) indication.propertiesStr.get(keyProperty);
                    		eventKey = eventKey.concat(keyProperty + "=" + strValue + ";");
                    	}
                	else if (indication.propertiesNum.containsKey(keyProperty))
                	{
                		Double numValue = (Double) indication.propertiesNum.get(keyProperty);
                		eventKey = eventKey.concat(keyProperty + "=" + numValue + ";");
                	}	
                	else
                	{
                	   svc.traceMsg(0,this,methodName,"It is not possible to generate the instance key. The KeyField {0} is not a known instance's property",keyProperty);
                	   // A null key makes manageIndication discard the indication without caching
                	   // it.
                	   return null;
                	}	
            	   }		 
		}
		// If there are no key fields, set it to a default
		// (The key for an instance descriptor cannot be null)
		else
		{
            // With no key fields, every indication of this name shares the single instance "@".
            eventKey = new String("@");
		}
        
        svc.exit(2,this,methodName,eventKey);
		return eventKey;
    }
    
    /**
     * It reads the current time in milliseconds and, if it is not after the last time stamp, it iterates
     * to the next free millisecond
     * @return The Indication Time Stamp
     */
    private synchronized long calculateIndicationTimeStamp()
    {
        long newEventID = System.currentTimeMillis();
        
        // Makes each returned stamp strictly greater than the one before, even when several
        // instances are created in the same millisecond or the clock steps back. For example, with
        // previousEventID at 1000 and currentTimeMillis() at 998 this returns 1001, and a later
        // call at 1005 returns 1005. The field is static, so every caller of this method shares
        // one sequence.
        while(newEventID <= previousEventID)
        {
            newEventID++;
        }
        
        previousEventID = newEventID;
        
        return previousEventID;
    }
    
    /**
     * The Resource Model persistency should be loaded when loading the resource model
     * @param   rmKey       The Resource Model Key
     * @param   rmd         The RmDescriptor of the Resource Model to be loaded
     * @param   rmState     The RMPersistentState of the Resource Model to be loaded
     */
    private void loadRmPercistency(String rmKey, RmDescriptor rmd, RMPersistentState rmState)
    {
        String methodName = "loadRmPercistency"; 
        Object[] parameters = {rmKey,rmd,rmState};
        svc.entry(2,this,methodName,parameters);

        svc.traceMsg(2,this,methodName,"Loading the RM Persistent State of the RM {0} ",rmKey);
        String[] indNames = rmState.getIndicationNames();
        svc.traceMsg(2,this,methodName,"The indication names have been successfully gotten from the RM Persistent State of the RM {0} ",rmKey);
        if (indNames != null)
        {
            for(int i=0; i < indNames.length; i++)
            {
                ArrayList instDataList = rmState.getIndicationInstData(indNames[i]);
                svc.traceMsg(2,this,methodName,"The indication instance keys have been successfully gotten from the RM Persistent State of the RM {0} ",rmKey);
                if (instDataList != null)
                {
                    // Persisted indications that are no longer enabled in the specification have
                    // no descriptor and are skipped.
                    IndicationDescriptor indDescr = (IndicationDescriptor)rmd.indicationTable.get(indNames[i]);
                    if (indDescr != null)
                    {
                        svc.traceMsg(2,this,methodName,"The IndicationDescriptor object for the indication {0} has been successfully gotten",indNames[i]);
                        int size = instDataList.size();
                        
                        InstanceDescriptor instDescr; 
                        for(int j=0; j < size; j++)
                        {
                            InstancePersistentData instData = (InstancePersistentData)instDataList.get(j);
                            // Create a new InstanceDescriptor
                            instDescr = new InstanceDescriptor(instData.getTime());
                            svc.traceMsg(2,this,methodName,"The indication InstanceDescriptor object for the instance [key={0}; time={1}] has been successfully created",instData.getKey(),new Long(instData.getTime()));
                            // Restored instances count as already sent, so under any event policy
                            // other than 1 their next aggregated message carries alreadySent true.
                            instDescr.alreadySent = true;
                            indDescr.instanceCache.put(instData.getKey(),instDescr);
                            svc.traceMsg(2,this,methodName,"The indication InstanceDescriptor object for the instance {0} has been successfully added to the Aggregator cache",instData.getKey());
                        }
                    }
                }
            }
        }
        svc.traceMsg(2,this,methodName,"RM Persistent State of the RM {0} has been successfully loaded",rmKey);
        
        svc.exit(2,this,methodName);
    }
    
    /**
     * It adds a new instance to the <code>RM Persistent State</code>
     * @param   rmKey    The Resource Model Key
     * @param   indName  The Indication Name
     * @param   instKey  The Instance Key
     * @param   time     The Time Stamp
     */
    private void addIndicationPersistency(String rmKey, String indName, String instKey, long time)
    {
        String methodName = "addIndicationPersistency"; 
        Object[] parameters = {rmKey, indName, instKey,new Long(time)};
        svc.entry(2,this,methodName,parameters);
        svc.traceMsg(2,this,methodName,"Getting the RM Persistent State for the RM {0} ",rmKey);
        RMPersistentState rmState = (RMPersistentState)rmStateTable.get(rmKey);
        svc.traceMsg(2,this,methodName,"RM Persistent State for the RM {0} has been successfully gotten",rmKey);
        Object[] msgParams = new Object[] {instKey,new Long(time),indName,rmKey};
        svc.traceMsg(2,this,methodName,"Creating the InstancePersistentData for the instance [key={0}; time={1}] of indication {2} to the persistent state of RM {3}",msgParams);
        InstancePersistentData instData = new InstancePersistentData(instKey, time);
        svc.traceMsg(2,this,methodName,"The InstancePersistentData for the instance [key={0}; time={1}] has been successfully created",instKey,new Long(time));
        Object[] msgParam = new Object[] {instKey,indName,rmKey};
        svc.traceMsg(2,this,methodName,"Adding instance {0} of indication {1} to the persistent state of RM {2}",msgParam);
        rmState.addIndicationInst(indName, instData);
        svc.traceMsg(2,this,methodName,"Instance {0} of indication {1} has been successfully added to the persistent state of RM {2}",msgParam);
        svc.exit(2,this,methodName);
    }
    
    /**
     * It removes an instance to the <code>RM Persistent State</code>
     * @param   rmKey    The Resource Model Key
     * @param   indName  The Indication Name
     * @param   instKey  The Instance Key
     * @param   time     The Time Stamp
     */
    private void removeIndicationPersistency(String rmKey, String indName, String instKey, long time)
    {
        String methodName = "removeIndicationPersistency"; 
        Object[] parameters = {rmKey, indName, instKey,new Long(time)};
        svc.entry(2,this,methodName,parameters);
        svc.traceMsg(2,this,methodName,"Getting the RM Persistent State for the RM {0}",rmKey);
        RMPersistentState rmState = (RMPersistentState)rmStateTable.get(rmKey);
        svc.traceMsg(2,this,methodName,"RM Persistent State for the RM {0} has been successfully gotten",rmKey);
        Object[] msgParams = new Object[] {instKey,new Long(time),indName,rmKey};
        svc.traceMsg(2,this,methodName,"Creating the InstancePersistentData for the instance [key={0}; time={1}] of indication {2} to the persistent state of RM {3}",msgParams);
        InstancePersistentData instData = new InstancePersistentData(instKey, time);
        svc.traceMsg(2,this,methodName,"The InstancePersistentData for the instance [key={0}; time={1}] has been successfully created",instKey,new Long(time));
        Object[] msgParam = new Object[] {instKey,indName,rmKey};
        svc.traceMsg(2,this,methodName,"Removing instance {0} of indication {1} from the persistent state of RM {2}",msgParam);
        rmState.deleteIndicationInst(indName, instData);
        svc.traceMsg(2,this,methodName,"Instance {0} of indication {1} has been successfully removed from the persistent state of RM {2}",msgParam);
        svc.exit(2,this,methodName);
    }

    /**
     * Standard constructor, for when the Aggregator is first created.
     */
    private Aggregator()
    {
        String methodName = "Aggregator";
        msgDisp = MsgDispatcher.getInstance();
        // All three tables are Hashtables; the casts to Hashtable in this class rely on that.
        resModelTable = new Hashtable();
        rmStateTable = new Hashtable();
		rmCycleCache = new Hashtable();
        
        try
        {
            svc = Config.getInstance().getServiceabilityUtility();
        }
        catch (RMEException ex)
        {
        	// The Aggregator cannot work without the serviceability utility
        	throw new IllegalStateException("The serviceability utility is not available", ex);
        }
        svc.exit(2,this,methodName);
    }

    /**
     * This method creates a new Hashtable cloning the prop one
     *
     * @param prop the current set of strings properties (String -> String)
     * @return the cloned Hashtable
     */
    private Hashtable cloneStrProperties(Map prop)
    {
    	Hashtable newProp = null;
    	String methodName = "cloneStrProperties";
    	svc.entry(2,this,methodName,prop);
        
        // A null map gives null. Otherwise every key and value is copied into a new table, so the
        // result shares no table with the cache. prop must be a Hashtable because of the cast
        // below, and a Hashtable holds no null values.
        if (prop != null)
        {
        	newProp = new Hashtable();
            
        	Enumeration Enumeration = ((Hashtable)prop).keys();
            while(Enumeration.hasMoreElements())
            {
                String key = (String)Enumeration.nextElement(); 
            	String value = (String)prop.get(key);
            	newProp.put(new String(key),new String(value));
            }
        }
        svc.exit(2,this,methodName,newProp);
    	
        return newProp;
    }
    
    /**
     * This method creates a new Hashtable cloning the prop one
     *
     * @param prop the current set of numeric (String -> Double) properties
     * @return the cloned Hashtable
     */
    private Hashtable cloneNumProperties(Map prop)
    {
    	Hashtable newProp = null;
    	String methodName = "cloneNumProperties";
    	svc.entry(2,this,methodName,prop);
        
        // A null map gives null. Otherwise each Double is copied into a new table. prop must be a
        // Hashtable because of the cast below.
        if (prop != null)
        {
        	newProp = new Hashtable();
            
        	Enumeration Enumeration = ((Hashtable)prop).keys();
            while(Enumeration.hasMoreElements())
            {
                String key = (String)Enumeration.nextElement();
                Double value = (Double)prop.get(key);
            	newProp.put(new String(key),new Double(value.doubleValue()));
            }
        }
        svc.exit(2,this,methodName,newProp);
    	
        return newProp;
    }

}
