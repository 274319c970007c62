/*
 * Turns a stream of historical rows into nested Hashtables inside the caller's table: resource to
 * context to instance key to an InstanceLoggedData whose metric and category tables map each name
 * to a Vector of logged values. processElement compares each row with the one before it to pick an
 * event, then hands that event to the current state. Inner State objects share the machine's
 * fields and switch currentState themselves. start must run before the first processElement. Rows
 * are expected grouped by resource, then context, then instance key.
 */
package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.impl.common.InstanceLoggedData;
import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedMetric;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class LoggedDataFormatterStateMachine {

	/**
	 * Event codes returned by changeEvent; the switches compare them only for equality, and each
	 * one names the outermost key that differs from the previous row.
	 */
	public static final int RESOURCE_CHANGED = 15;
	public static final int CONTEXT_CHANGED = 7;
	public static final int INSTANCE_CHANGED = 3;
	public static final int PROPERTY_CHANGED = 1;
	public static String RESOURCESTATE = "RESOURCESTATE";
	public static String CONTEXTSTATE = "CONTEXTSTATE";
	public static String INSTANCESTATE = "INSTANCESTATE";
	public static String PROPERTYSTATE = "PROPERTYSTATE";
	/**
	 * Last failure recorded by any state; a later failure overwrites it and nothing clears it, so
	 * callers read it after stop.
	 */
	private Exception exception;

	/**
	 * Null until start, so calling processElement first throws NullPointerException.
	 */
	private State currentState;
	private HistoricalElement previous;
	private HistoricalElement current;
	private HashMap states;
	/**
	 * The caller's table, filled in place.
	 */
	private Hashtable resTable;

	private boolean debug = false;


	/**
	 * Builds one instance of each state and reuses it for every row.
	 */
	public LoggedDataFormatterStateMachine (Hashtable resTable){
		this.resTable = resTable;
		states = new HashMap();
		states.put(RESOURCESTATE, new ResourceState());
		states.put(CONTEXTSTATE, new ContextState());
		states.put(INSTANCESTATE, new InstanceState());
		states.put(PROPERTYSTATE, new PropertyState());
	}
	
	public Exception getException(){
		return exception;
	}

	//start the generator
	public boolean start(){
		currentState = (State) states.get(RESOURCESTATE);
		return true;
	}

	//stop the generator
	public boolean stop(){
		return true;
	}
	

	public boolean processElement(HistoricalElement element){
		// The shift has to happen before changeEvent, which compares the new current with the old
		// one.
		previous = current;
		current = element;
		int event = changeEvent();
		return currentState.process(event);
		
	}
	private int changeEvent(){
		// The first row after construction always yields RESOURCE_CHANGED, which is the only event
		// ResourceState accepts.
		if(previous==null) return RESOURCE_CHANGED;
		if(!previous.getResource().equals(current.getResource())) return RESOURCE_CHANGED;
		if(!previous.getContext().equals(current.getContext())) return CONTEXT_CHANGED;
		// A row extends the current instance when its key matches the previous row, whatever its
		// time; for example key A at times 10 and 20 keeps both values under the one entry for A.
		if(previous.getInstanceKey().equals(current.getInstanceKey())) return PROPERTY_CHANGED;
		return INSTANCE_CHANGED;
	}
	abstract public class State{
		
		/**
		 * Subclasses call this first; it only prints a trace when debug is set.
		 */
		public boolean process(int event){
			if(debug){
				System.out.println("ProcessEvent:\tstarted");
				System.out.println("The current state is "+getClass().getName()+" and the event is "+event);
				System.out.println("The current element is "+current+" ");
				System.out.println("ProcessEvent:\tcompleted");
			}
			return true;
		}
	}
	
	public class ResourceState extends State{

		
		
		public boolean process(int event){
			super.process(event);
			
			boolean success = true;
			switch(event){

				// A new resource implies a new context and a new instance, so a single row passes
				// through all three states in this call and ends in PropertyState.
				case RESOURCE_CHANGED : {
					Hashtable ctxTable = new Hashtable();
					// put replaces any existing entry: if resource R returns after resource S, R
					// starts again from an empty table.
					resTable.put(current.getResource(), ctxTable);
					// transition to the context state
					currentState = (State) states.get(CONTEXTSTATE);
					success=currentState.process(CONTEXT_CHANGED);
					break;			
				}
				default : {
					try{
						// Throwing and catching locally just builds the exception; it is stored,
						// false is returned, and currentState stays unchanged.
						throw new IllegalStateException("Invalid event "+event);
					}catch(IllegalStateException e){
						exception = e;
						success=false;
						break;
					}
				}
			}
			return success;
				
		}
	}

	public class ContextState extends State{

		public boolean process(int event){
			super.process(event);
			boolean success=true;
			switch(event){

				case CONTEXT_CHANGED : {

					Hashtable instTable = new Hashtable();
					String resourceName = current.getResource();
					// This lookup relies on the caller having just stored the table for this
					// resource.
					Hashtable ctxTable = (Hashtable) resTable.get(resourceName);
					ctxTable.put(current.getContext(),instTable);
					// transition to the instance state
					currentState = (State) states.get(INSTANCESTATE);
					success=currentState.process(INSTANCE_CHANGED);
					break;			
				}
				default : {
					try{
						throw new IllegalStateException("Invalid event "+event);
					}catch(IllegalStateException e){
						exception=e;
						success=false;
						break;
					}
				}

			}
			return success;

		}
	}

	public class InstanceState extends State{


		public boolean process(int event){
			super.process(event);
			boolean success =true ;
			switch(event){

				case INSTANCE_CHANGED : {
					String resourceName = current.getResource();
					String contextName = current.getContext();


					Hashtable ctxTable = (Hashtable) resTable.get(resourceName);
					Hashtable instTable = (Hashtable) ctxTable.get(contextName);

					// A new instance starts with one Vector per table holding the current row's
					// value; a row with neither a metric nor a category leaves both tables empty
					// and raises no error here.
					Vector metricsVector = new Vector();
					Hashtable metricsTable = new Hashtable();
					Vector categoriesVector = new Vector();
					Hashtable categoriesTable = new Hashtable();

					LoggedMetric metric = current.getMetric();
					if(metric!=null){
						metricsVector.addElement(metric);
						metricsTable.put(metric.getName(),metricsVector);
					}

					LoggedCategory category = current.getCategory();
					if(category != null){
						categoriesVector.addElement(category);
						categoriesTable.put(category.getName(),categoriesVector);
					}
					
					InstanceLoggedData instLogData = new InstanceLoggedData(current.getInstanceKey(), metricsTable,categoriesTable);
					// An earlier entry with the same key in this context is replaced.
					instTable.put(current.getInstanceKey(), instLogData);

					// transition to the property state
					currentState = (State) states.get(PROPERTYSTATE);
					break;
				}
				default : {
					try{
						throw new IllegalStateException("Invalid event "+event);
					}catch(IllegalStateException e){
						exception=e;
						success=false;
						break;
					}
				}
			}
			return success;
		}
	}

	public class PropertyState extends State{

		
		public boolean process(int event){
			super.process(event);
			boolean success=true;
			switch(event){
				// PropertyState is where the machine rests between rows; each change event is
				// forwarded unchanged, and the matching state rebuilds from that level downward.
				case INSTANCE_CHANGED : {
					// transition to the instance state
					currentState = (State) states.get(INSTANCESTATE);
					success=currentState.process(event);
					break;
				}
				case CONTEXT_CHANGED : {
					// transition to the context state
					currentState = (State) states.get(CONTEXTSTATE);
					success=currentState.process(event);
					break;
				}
				case RESOURCE_CHANGED : {
					// transition to the resource state
					currentState = (State) states.get(RESOURCESTATE);
					success=currentState.process(event);
					break;
				}

				case PROPERTY_CHANGED : {
						// Example: rows (R,C,A,cpu@10), (R,C,A,cpu@20), (R,C,A,mem@20). The first
						// creates A with cpu=[10], the second appends to give cpu=[10,20], and the
						// third adds mem=[20].
						if(current.getMetric() != null) {

							String resourceName = current.getResource();
							String contextName = current.getContext();
							String instName = current.getInstanceKey();

							LoggedMetric metric = current.getMetric();


							Hashtable ctxTable = (Hashtable) resTable.get(resourceName);
							Hashtable instTable = (Hashtable) ctxTable.get(contextName);
							InstanceLoggedData instLogData = (InstanceLoggedData) instTable.get(instName);

							Hashtable metricsTable = instLogData.getMetricsTable();
							Vector metricsVector = (Vector) metricsTable.get(metric.getName());
							if(metricsVector==null) {
								metricsVector = new Vector();
								metricsTable.put(metric.getName(), metricsVector);
							}
							metricsVector.addElement(metric);
						}
						else if(current.getCategory() != null) {
							String resourceName = current.getResource();
							String contextName = current.getContext();
							String instName = current.getInstanceKey();

							LoggedCategory category = current.getCategory();

							Hashtable ctxTable = (Hashtable) resTable.get(resourceName);
							Hashtable instTable = (Hashtable) ctxTable.get(contextName);
							InstanceLoggedData instLogData = (InstanceLoggedData) instTable.get(instName);

							Hashtable categoriesTable = instLogData.getCategoriesTable();
							Vector categoriesVector = (Vector) categoriesTable.get(category.getName());
							if(categoriesVector == null){
								categoriesVector = new Vector();
								categoriesTable.put(category.getName(),categoriesVector);
							}
							categoriesVector.addElement(category);

						}
						else{
							// inconsistent state: neither a metric nor a category
							success=false;
							// The state stays PropertyState, so later rows are still processed.
							exception = new IllegalStateException("No values available for the property");
						}
					break;
				}

				default : {
					try{
						throw new IllegalStateException("Invalid event "+event);
					}catch(IllegalStateException e){
						exception=e;
						success=false;
						break;
					}
				}
			}
			return success;
		}
	}
}
