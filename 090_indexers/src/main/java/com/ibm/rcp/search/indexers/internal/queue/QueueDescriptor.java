package com.ibm.rcp.search.indexers.internal.queue;

import com.ibm.rcp.search.indexers.queue.QueueProvider;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Descriptor for a queue provider.
 * 
 */
public class QueueDescriptor {

	private static final String ATT_QUEUE = "queue"; //$NON-NLS-1$
	private static final String ATT_ID = "id"; //$NON-NLS-1$
	
	// Extension definition
	private IConfigurationElement element;
	
	// Description
	private String id;
	
	// Parsing a class error
	private boolean failed = false;
	
	/**
	 * Creates a new queue descriptor.
	 * @param element configuration element
	 */
	public QueueDescriptor(IConfigurationElement element) {
		// Parse
		if (getValue(element, ATT_QUEUE) != null) {
			// An element counts only if its "queue" attribute is non-blank. The ID may still be
			// null, which hasQueue then reports as no queue.
			this.id = getValue(element, ATT_ID);
			
			this.element = element;
		}
	}
	
	/**
	 * Returns <code>true</code> if the descriptor has queue,
	 * <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the descriptor has queue,
	 * <code>false</code> otherwise
	 */
	public boolean hasQueue() {
		return id != null && element != null;
	}
	
	/**
	 * Returns the queue ID defined for the provider.
	 * 
	 * @return the queue ID defined in the provider extension
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Creates a new data provider based of this descriptor.
	 * @return a new data provider
	 */
	public QueueProvider createProvider() {
		try {
			// After one failed creation, every later call returns null without retrying. Each
			// successful call creates a new provider instance.
			if (failed) return null;
			return (QueueProvider) element.createExecutableExtension(ATT_QUEUE);
		} catch (Exception exc) {
			failed = true;
			exc.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the trimmed attribute, with blank values turned into null.
	 */
	private static String getValue(IConfigurationElement element, String name) {
		String avalue = element.getAttribute(name);
		if (avalue != null) {
			avalue = avalue.trim();
			if (avalue.length() == 0) {
				avalue = null;
			}
		}
		return avalue;
	}
	
}
