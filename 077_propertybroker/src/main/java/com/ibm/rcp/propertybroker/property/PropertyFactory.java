package com.ibm.rcp.propertybroker.property;

import com.ibm.rcp.propertybroker.event.PropertyBrokerEventController;
import com.ibm.rcp.propertybroker.internal.Messages;
import com.ibm.rcp.propertybroker.internal.PropertyBrokerImpl;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.net.URL;

/**
 * <p>
 * This factory class provides methods to create objects of class
 * <code>PropertyController</code>, <code>ActionController</code>, <code>ParameterController<code> and
 * <code>PropertyValue<code>.
 * </p>
 *
 *
 */
public class PropertyFactory {
	
	private PropertyFactory() {
	}

    /**
     * Create a <code>ActionController</code>.
     * 
     * @return ActionController the action
     */
    public static ActionController createAction() {
    	
    	try {
    		Class clazz = Class.forName("com.ibm.rcp.propertybroker.internal.property.ActionImpl");
			Class[] parameterTypes = {};
			Constructor constructor = clazz.getConstructor(parameterTypes);			
			Object[] arguments = {
			};
			return (ActionController) constructor.newInstance(arguments);
			
		} catch (Exception e) {
			
			String msg = Messages.PropertyFactory_1;
			PropertyBrokerImpl pb = (PropertyBrokerImpl)PropertyBrokerFactory.getBroker();	
			if (pb.hasListeners()) {
				pb.notifyListeners(new PropertyBrokerEventController(null, null, null, 
									msg, 13));						
			}
			RuntimeException re = new RuntimeException(msg);
			re.initCause(e);
			throw re;
			
		}
    }

    /**
     * Create a <code>PropertyController</code>.
     * 
     * @return PropertyController the property
     */
    public static PropertyController createProperty() {
    	
    	try {
    		Class clazz = Class.forName("com.ibm.rcp.propertybroker.internal.property.PropertyImpl");
			Class[] parameterTypes = {};
			Constructor constructor = clazz.getConstructor(parameterTypes);			
			Object[] arguments = {
			};
			return (PropertyController) constructor.newInstance(arguments);
			
		} catch (Exception e) {
			
			String msg = Messages.PropertyFactory_3;
			PropertyBrokerImpl pb = (PropertyBrokerImpl)PropertyBrokerFactory.getBroker();	
			if (pb.hasListeners()) {
				pb.notifyListeners(new PropertyBrokerEventController(null, null, null, 
									msg, 13));						
			}
			RuntimeException re = new RuntimeException(msg);
			re.initCause(e);
			throw re;
			
		}

    }
	
    /**
     * Create a <code>ParameterController</code>.
     * 
     * @param property <code>Property</code>
     * @param action <code>Action</code>
     * @return ParameterController the parameter
     */
    public static ParameterController createParameter(final Property property, final Action action) {
    	
    	try {
    		Class clazz = Class.forName("com.ibm.rcp.propertybroker.internal.property.ParameterImpl");
			Class[] parameterTypes = {Property.class, Action.class};
			Constructor constructor = clazz.getConstructor(parameterTypes);			
			Object[] arguments = {
				property,
				action
			};
			return (ParameterController) constructor.newInstance(arguments);
			
		} catch (Exception e) {
			
			String msg = Messages.PropertyFactory_5;
			PropertyBrokerImpl pb = (PropertyBrokerImpl)PropertyBrokerFactory.getBroker();	
			if (pb.hasListeners()) {
				pb.notifyListeners(new PropertyBrokerEventController(null, null, null, 
									msg, 13));						
			}
			RuntimeException re = new RuntimeException(msg);
			re.initCause(e);
			throw re;
			
		}

    }

    /**
     * Create a <code>PropertyValue</code>.
     * 
     * @param property - the <code>Property</code> which belongs to this <code>PropertyValue</code>
     * @param propertyValue - the value for this <code>Property</code>. The value must be derivable from Serializable.
     * @return PropertyValue <code>PropertyValue</code> instance
     */
    public static PropertyValue createPropertyValue(final Property property, final Object propertyValue) {
    	
    	try {
    		Class clazz = Class.forName("com.ibm.rcp.propertybroker.internal.property.PropertyValueImpl");
			Class[] parameterTypes = {Property.class, Object.class};
			Constructor constructor = clazz.getConstructor(parameterTypes);			
			Object[] arguments = {
				property,
				propertyValue
			};
			return (PropertyValue) constructor.newInstance(arguments);
			
		} catch (Exception e) {
			
			String msg = Messages.PropertyFactory_7;
			PropertyBrokerImpl pb = (PropertyBrokerImpl)PropertyBrokerFactory.getBroker();	
			if (pb.hasListeners()) {
				pb.notifyListeners(new PropertyBrokerEventController(null, null, null, 
									msg, 13));						
			}
			RuntimeException re = new RuntimeException(msg);
			re.initCause(e);
			throw re;
			
		}

    }

    /**
     * Create a <code>PropertyValueController</code>.
     * 
     * @param property - the <code>Property</code> which belongs to this <code>PropertyValue</code>
     * @param propertyValue - the value for this <code>Property</code>. The value must be derivable from Serializable.
     * @return PropertyValue <code>PropertyValueController</code> instance
     */
    public static PropertyValueController createPropertyValue2(final Property property, final Object propertyValue) {
    	
    	try {
    		Class clazz = Class.forName("com.ibm.rcp.propertybroker.internal.property.PropertyValueImpl");
			Class[] parameterTypes = {Property.class, Object.class};
			Constructor constructor = clazz.getConstructor(parameterTypes);			
			Object[] arguments = {
				property,
				propertyValue
			};
			return (PropertyValueController) constructor.newInstance(arguments);
			
		} catch (Exception e) {
			
			String msg = Messages.PropertyFactory_7;
			PropertyBrokerImpl pb = (PropertyBrokerImpl)PropertyBrokerFactory.getBroker();	
			if (pb.hasListeners()) {
				pb.notifyListeners(new PropertyBrokerEventController(null, null, null, 
									msg, 13));						
			}
			RuntimeException re = new RuntimeException(msg);
			re.initCause(e);
			throw re;
			
		}

    }

    /**
     * Create a <code>PropertyValue</code>.
     * 
     * @param property - the <code>Property</code> which belongs to this <code>PropertyValue</code>
     * @param propertyValue - the value for this <code>Property</code>. The value must be derivable from Serializable.
     * @param action - the action which is the source of the <code>PropertyValue</code> instance.
     * @return PropertyValue <code>PropertyValue</code> instance
     */
    public static PropertyValue createPropertyValue(final Property property, final Object propertyValue,
    		                                         final Action action) {
    	
    	try {
    		Class clazz = Class.forName("com.ibm.rcp.propertybroker.internal.property.PropertyValueImpl");
			Class[] parameterTypes = {Property.class, Object.class, Action.class};
			Constructor constructor = clazz.getConstructor(parameterTypes);			
			Object[] arguments = {
				property,
				propertyValue,
				action
			};
			return (PropertyValue) constructor.newInstance(arguments);
			
		} catch (Exception e) {
			
			String msg = Messages.PropertyFactory_9;
			PropertyBrokerImpl pb = (PropertyBrokerImpl)PropertyBrokerFactory.getBroker();	
			if (pb.hasListeners()) {
				pb.notifyListeners(new PropertyBrokerEventController(null, null, null, 
									msg, 13));						
			}
			RuntimeException re = new RuntimeException(msg);
			re.initCause(e);
			throw re;
			
		}

    }

    /**
     * Create a <code>PropertyValue</code>.
     * 
     * @param property - the <code>Property</code> which belongs to this <code>PropertyValue</code>
     * @param propertyValue - the value for this <code>Property</code>. The value must be derivable from Serializable.
     * @param nameSpace - the namespace of the property for which the value instance will be created.
     * @return PropertyValue <code>PropertyValue</code> instance
     */
    public static PropertyValue createPropertyValue(final Property property, final Object propertyValue,
    		                                         final String nameSpace) {
    	
    	try {
    		Class clazz = Class.forName("com.ibm.rcp.propertybroker.internal.property.PropertyValueImpl");
			Class[] parameterTypes = {Property.class, Object.class, String.class};
			Constructor constructor = clazz.getConstructor(parameterTypes);			
			Object[] arguments = {
				property,
				propertyValue,
				nameSpace
			};
			return (PropertyValue) constructor.newInstance(arguments);
			
		} catch (Exception e) {
			
			String msg = Messages.PropertyFactory_11;
			PropertyBrokerImpl pb = (PropertyBrokerImpl)PropertyBrokerFactory.getBroker();	
			if (pb.hasListeners()) {
				pb.notifyListeners(new PropertyBrokerEventController(null, null, null, 
									msg, 13));						
			}
			RuntimeException re = new RuntimeException(msg);
			re.initCause(e);
			throw re;
			
		}		
    }

    
	/**
	 * Create a <code>PropertyValue</code> from a URL.
	 * 
	 * @param url <code>URL</code> pointing to a serialized <code>PropertyValue</code> content
     * @return PropertyValue <code>PropertyValue</code> instance
     * @throws IOException will be thrown if any I/O failure occurs
     * @throws ClassNotFoundException if the class does not exist
	 */
	public static PropertyValue createPropertyValueFromURL(URL url) throws IOException, ClassNotFoundException{
        PropertyValue pv = null;
        ObjectInput si = new ObjectInputStream(url.openStream());
        try {
            pv = (PropertyValue) si.readObject();
        } finally {
            si.close();
        }
		return pv;
	}

    /**
	 * Create an array of <code>PropertyValue</code>s from serialized content.
     * 
     * @param serializedInput <code>InputStream</code> holding serialized <code>PropertyValue</code>s
     * @return PropertyValue <code>PropertyValue[]</code> instances read until the stream ends or fails
     * @throws ClassNotFoundException if the class does not exist
     * @throws IOException if the input stream is malformatted
     */
    public static PropertyValue[] createPropertyValuesFromInputStream(InputStream serializedInput) throws ClassNotFoundException, IOException {
        
        // read values until reading from the stream fails (e.g. end of stream)
        
        ObjectInput si = new ObjectInputStream(serializedInput);
        PropertyValue[] pvarray = new PropertyValue[0];
        
        PropertyValue pv;
        try {
            while (true) {
                pv = (PropertyValue) si.readObject();
	            PropertyValue[] temppvarray = new PropertyValue[pvarray.length + 1];
	            
	            System.arraycopy(pvarray, 0, temppvarray, 0, pvarray.length);		
	                
	            temppvarray[pvarray.length] = pv;
	            pvarray = temppvarray;
	        }
        } catch (IOException e) {
            return pvarray;
        }
    }

	/**
	 * Save a <code>PropertyValue</code>.
	 * 
	 * @param propertyValue <code>PropertyValue</code>
	 * @return String the filename  
     * @throws IOException will be thrown if any I/O failure occurs
	 */
	public static String savePropertyValue(PropertyValue propertyValue) throws IOException{
		File spfile = null;
		
		spfile = File.createTempFile("pb_", ".property", new File("."));    //$NON-NLS-1$ //$NON-NLS-2$
		
		ObjectOutput so = new ObjectOutputStream(new FileOutputStream(spfile));
		boolean written = false;
		try {
			so.writeObject(propertyValue);
			written = true;
		} finally {
			so.close();
			if (!written) {
				spfile.delete();
			}
		}
		String fileName = spfile.getAbsolutePath();
		return fileName;
	}
}
