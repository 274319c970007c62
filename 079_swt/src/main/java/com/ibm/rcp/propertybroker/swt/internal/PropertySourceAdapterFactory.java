/*
 * Lets the Eclipse Properties view show a broker PropertyChangeEvent. getAdapter wraps such an
 * event in a read-only IPropertySource. That source exposes five entries (wire, property value,
 * property, raw value and action), which are read from the event on each request. Any other object
 * or adapter type yields null, and attempts to set or reset an entry throw
 * UnsupportedOperationException.
 */
package com.ibm.rcp.propertybroker.swt.internal;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * @see org.eclipse.core.runtime.IAdapterFactory
 */
public class PropertySourceAdapterFactory implements IAdapterFactory {
	
	/**
	 * An inner class that keeps the event and reads it afresh on every call rather than copying
	 * its values.
	 */
	class myPropertySource implements IPropertySource{
		
		PropertyChangeEvent e;
		
		public myPropertySource(PropertyChangeEvent e) {
			super();
			this.e = e;
		}
	
		
		/**
		 * The event itself serves as the editable value.
		 */
		public Object getEditableValue() {
			return e;
		}

		
		
		/**
		 * The descriptor ids are the same strings that getPropertyValue and isPropertySet match,
		 * ignoring case; each call builds a new array, with labels taken from Messages.
		 */
		public IPropertyDescriptor[] getPropertyDescriptors() {
			
			
			return new IPropertyDescriptor[] {
									new PropertyDescriptor("com.ibm.rcp.propertybroker.wire.Wire", Messages.PropertySourceAdapterFactory_1), //$NON-NLS-1$
									new PropertyDescriptor("com.ibm.rcp.propertybroker.property.PropertyValue", Messages.PropertySourceAdapterFactory_3), //$NON-NLS-1$
									new PropertyDescriptor("com.ibm.rcp.propertybroker.property.Property", Messages.PropertySourceAdapterFactory_5), //$NON-NLS-1$
									new PropertyDescriptor("value", Messages.PropertySourceAdapterFactory_7), //$NON-NLS-1$
									new PropertyDescriptor("com.ibm.rcp.propertybroker.property.Action", Messages.PropertySourceAdapterFactory_9) //$NON-NLS-1$
									
								}; 
		}

		/**
		 * Matches id.toString() against the descriptor ids, ignoring case, and returns null for
		 * any other id. The "Property" and "value" entries go through getPropertyValue(), so they
		 * throw if the event has no property value.
		 */
		public Object getPropertyValue(Object id) {
			if(id.toString().equalsIgnoreCase("com.ibm.rcp.propertybroker.wire.Wire")){ //$NON-NLS-1$
				return e.getWireDefinition();
			}
			if(id.toString().equalsIgnoreCase("com.ibm.rcp.propertybroker.property.PropertyValue")){ //$NON-NLS-1$
				return e.getPropertyValue();
			}			
			if(id.toString().equalsIgnoreCase("com.ibm.rcp.propertybroker.property.Property")){ //$NON-NLS-1$
				return e.getPropertyValue().getProperty();
			}
			if(id.toString().equalsIgnoreCase("value")){ //$NON-NLS-1$
				return e.getPropertyValue().getValue();
			}			
			if(id.toString().equalsIgnoreCase("com.ibm.rcp.propertybroker.property.Action")){ //$NON-NLS-1$
				return e.getActionDefinition();
			}	
			
			return null;
		}

		/**
		 * True for exactly the five descriptor ids, so the view treats every entry as set.
		 */
		public boolean isPropertySet(Object id) {
			if(id.toString().equalsIgnoreCase("com.ibm.rcp.propertybroker.wire.Wire")){ //$NON-NLS-1$
				return true;
			}
			if(id.toString().equalsIgnoreCase("com.ibm.rcp.propertybroker.property.PropertyValue")){ //$NON-NLS-1$
				return true;
			}			
			if(id.toString().equalsIgnoreCase("com.ibm.rcp.propertybroker.property.Property")){ //$NON-NLS-1$
				return true;
			}
			if(id.toString().equalsIgnoreCase("value")){  //$NON-NLS-1$
				return true;
			}			
			if(id.toString().equalsIgnoreCase("com.ibm.rcp.propertybroker.property.Action")){ //$NON-NLS-1$
				return true;
			}			
			return false;
		}

		/**
		 * Both mutators throw with the same message, keeping the source read-only.
		 */
		public void resetPropertyValue(Object id) {
			throw new UnsupportedOperationException(Messages.PropertySourceAdapterFactory_10);
		}

		public void setPropertyValue(Object id, Object value) {
			throw new UnsupportedOperationException(Messages.PropertySourceAdapterFactory_10);
		}
					
	};
	
	public PropertySourceAdapterFactory() {
		super();
	}
	/**
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(Object, Class)
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// Uses an exact class comparison, so asking for a subtype of IPropertySource returns null.
		if (IPropertySource.class.equals(adapterType)){
		  if(adaptableObject instanceof PropertyChangeEvent){
		  	return new myPropertySource((PropertyChangeEvent) adaptableObject);
		  }
		}
		
		return null; 
	}
	/**
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList() {
		// Matches the single adapter type that getAdapter answers.
		return new Class[] {
			IPropertySource.class,
		};
	}
}
