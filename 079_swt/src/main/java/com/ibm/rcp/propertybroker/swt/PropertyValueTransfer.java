package com.ibm.rcp.propertybroker.swt;

import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

/**
 * A PropertyValue is rendered as a byte array which is then
 * transformed into a byte array format for SWT.
 * 
 */
public class PropertyValueTransfer extends ByteArrayTransfer {

	private static final String MYTYPENAME = "property_broker_property_value_type_name"; //$NON-NLS-1$

	private static final int MYTYPEID = registerType(MYTYPENAME);

	private static PropertyValueTransfer _instance = new PropertyValueTransfer();

	/**
	 * Method used to obtain the single instance of the type
	 * 
	 * @return the single instance of PropertyValueTransfer
	 */
	public static PropertyValueTransfer getInstance() {
		return _instance;
	}

	/**
	 * Converts a java representation of a PropertyValue into a platform
	 * specific representation.
	 * 
	 * @param object
	 *            a java representation of a PropertyValue
	 * @param transferData
	 *            an empty TransferData object that will be filled in on return
	 *            with the platform specific format of the data
	 */
	public void javaToNative(Object object, TransferData transferData) {
		if (object == null || !(object instanceof PropertyValue[])) {
			return;
		}
		if (isSupportedType(transferData)) {
			PropertyValue[] myvalues = (PropertyValue[]) object;
			try {
				ByteArrayOutputStream bouts = new ByteArrayOutputStream();
				ObjectOutputStream objOuts = new ObjectOutputStream(bouts);
				for (PropertyValue pv : myvalues) {
					objOuts.writeObject(pv);
				}
				byte[] bytes = bouts.toByteArray();
				objOuts.close();
				super.javaToNative(bytes, transferData);
			} catch (IOException e) {
				DND.error(DND.ERROR_INVALID_DATA);
			}

		}
	}

	/**
	 * Converts a platform specific representation of PropertyValue into a java
	 * representation.
	 * 
	 * @param transferData
	 *            the platform specific TransferData object
	 */
	public Object nativeToJava(TransferData transferData) {
		if (isSupportedType(transferData)) {
			byte[] buffer = (byte[]) super.nativeToJava(transferData);
			if (buffer == null) {
				return null;
			}
			PropertyValue[] myvalues = new PropertyValue[0];
			try {
				ByteArrayInputStream bins = new ByteArrayInputStream(buffer);
				myvalues = PropertyFactory.createPropertyValuesFromInputStream(bins);
				bins.close();
			} catch (ClassNotFoundException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
			return myvalues;
		}
		return null;
	}

	/**
	 * Return the type names for this type.
	 * 
	 * @return the type names for this type.
	 */
	protected String[] getTypeNames() {
		return new String[] { MYTYPENAME };
	}

	/**
	 * Return the type ids for this type.
	 * 
	 * @return the type ids for this type.
	 */
	protected int[] getTypeIds() {
		return new int[] { MYTYPEID };
	}

}
