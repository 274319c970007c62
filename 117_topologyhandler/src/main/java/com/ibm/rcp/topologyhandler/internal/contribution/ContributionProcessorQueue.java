package com.ibm.rcp.topologyhandler.internal.contribution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;

/** 
 * Extensions are placed in a singleton queue if they cannot be created.
 * Queued extensions are processed again when a service is registered.
 */
public final class ContributionProcessorQueue implements ServiceListener{
	/**
	 * Static ContributionProcessorQueue instance
	 */
	public static final ContributionProcessorQueue INSTANCE = new ContributionProcessorQueue();

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler"); //$NON-NLS-1$
	private static final String CLASS_NAME = ContributionProcessorQueue.class.getName();
	/**
	 * The newest element sits at index 0. serviceChanged walks from the end, so the oldest element
	 * is retried first.
	 */
	private List elements = Collections.synchronizedList( new ArrayList() );

	/**
	 * Private constructor as singleton design pattern has been applied
	 */
	private ContributionProcessorQueue() {
	}

	/**
	 * Wrapper class to store the data needed to create an extension.
	 */
	public class QueueElement{
		/**
		 * Key, Value pairs representing the extension attributes
		 */
		private Map map;

		/**
		 * String representing the namespace of the extension
		 */
		private String namespace;
		
		/**
		 * String representing the extension point of the extension
		 */
		private String point;
		
		/**
		 * String representing the semantic id of the extension
		 */
		private String id;
		
		/**
		 * String representing the config element name of the extension element
		 */
		private String element;
		
		/**
		 * String representing the bundle symbolic name of the extension bundle
		 */
		private String bundle;
		
		/**
		 * Boolean which determines whether this extension is persisted or not
		 */
		private boolean persist;
		
		/**
		 * QueueElement constructor
		 * 
		 * @param map - Map of key, values representing element extension attributes
		 * @param namespace - String representing the namespace of the extension
		 * @param point - String representing the extension point of the extension
		 * @param id - String representing the semantic id of the extension
		 * @param element - String representing the config element name of the extension element
		 * @param bundle - String representing the bundle symbolic name of the extension bundle
		 * @param persist - This extension is persisted or not
		 */
		public QueueElement( Map map, String namespace, String point, String id, String element,
				String bundle, boolean persist ) {
			this.map = map;
			this.namespace = namespace;
			this.point = point;
			this.id = id;
			this.element = element;
			this.bundle = bundle;
			this.persist = persist;
		}
		
		/**
		 * @return - the Key, Value pairs representing the extension attributes
		 */
		public Map getMap(){
			return map;
		}

		/**
		 * @return - the String representing the namespace of the extension
		 */
		public String getNamespace(){
			return namespace;
		}

		/**
		 * @return - the String representing the extension point of the extension
		 */
		public String getExtensionPoint(){
			return point;
		}

		/**
		 * @return - the String representing the semantic id of the extension
		 */
		public String getExtensionId(){
			return id;
		}
		
		/**
		 * @return - the String representing the config element name of the extension element
		 */
		public String getElement(){
			return element;
		}
		
		/**
		 * @return - the String representing the bundle symbolic name of the extension bundle
		 */
		public String getBundle(){
			return bundle;
		}

		/**
		 * @return - true if the extension should be persisted, false otherwise
		 */
		public boolean isPersisted(){
			return persist;
		}
	}

	/**
	 * Puts the element at the front of the queue for reprocessing.  A queued
	 * element with the same extension id is removed first.
	 * 
	 * @param element - the element to queue for further processing
	 */
	public void put( QueueElement element ){
		logger.entering( CLASS_NAME, "put()" ); //$NON-NLS-1$
		try{
			// At most one queued element is kept per id, so an earlier entry with the same id,
			// compared case-sensitively, is dropped before inserting.
			synchronized(elements){
			Iterator it = elements.iterator();
			while(it.hasNext()){
				QueueElement ele = (QueueElement) it.next();
				if(ele.getExtensionId().equals( element.getExtensionId())){
					it.remove();
					break;
				}
			}
			
			//Last element put must be first in the queue
			elements.add(0, element);
			}
		}finally{
			logger.exiting( CLASS_NAME, "put()" ); //$NON-NLS-1$
		}
	}

	
	/**
	 * Adds all of the elements in the input list to this queue
	 * 
	 * @param elementsList - list of elements to be added to the queue
	 */
	public void putAll( List elementsList ){
		// This walks backwards because put() inserts at the front. For [A, B, C] it puts C, B,
		// then A, leaving the queue as [A, B, C]. With duplicate ids, the entry nearest the start
		// of the list wins.
		for(int i = elementsList.size() - 1; i >= 0; i--){
			this.put( (QueueElement)elementsList.get( i ) );
		}
	}
	
	/**
	 * Removes an element from the queue
	 * 
	 * @param element - the element to be removed from the queue
	 */
	public void remove( QueueElement element ) {
		logger.entering( CLASS_NAME, "remove()" ); //$NON-NLS-1$
		try{
			synchronized(elements){
			Iterator it = elements.iterator();
			while(it.hasNext()){
				QueueElement ele = (QueueElement) it.next();
				// Ids are matched ignoring case here, unlike in put().
				if((ele.getExtensionId()).equalsIgnoreCase(element.getExtensionId())){
					it.remove();
					break;
				}
			}
			}
		}finally{
			logger.exiting( CLASS_NAME, "remove()" ); //$NON-NLS-1$
		}
	}

	/**
	 * Removes all queued elements.
	 */
	public void clear () {
		elements.clear();
	}

	/**
	 * Processes the element in a given QueueElement instance.  If the processing consumes
	 * the element and adds it to the registry, the element will be freed from the queue.
	 * @see ServiceListener#serviceChanged(ServiceEvent)
	 */
	public void serviceChanged(ServiceEvent event) {
		List list = new ArrayList();

		switch(event.getType()) {
		case ServiceEvent.REGISTERED :
			synchronized(elements){
			// createExtension may call put() for an element that fails again, shifting this list,
			// so a copy taken before is walked. Those entries are dropped by clear() below, and
			// only what is collected in list survives.
			Object[] queued = elements.toArray();
			for(int i = queued.length - 1; i >= 0; i--) {
				QueueElement ele = (QueueElement) queued[i];
				IConfigurationElement config =
					ContributionFactory.INSTANCE.createExtension( ele.getMap( ), ele.getNamespace( ),
							ele.getExtensionPoint( ), ele.getExtensionId( ), ele.getElement( ), 
							ele.getBundle( ), ele.isPersisted( ) );


				if(config== null){
					// Inserting at the front while walking backwards keeps the failures in their
					// queue order.
					list.add(0, ele);
				}	
			}
			// The queue is rebuilt from list alone, so elements that were created are gone and the
			// rest keep their order.
			this.clear();
			this.putAll(list);
			}
			break;
		}
	}
}
