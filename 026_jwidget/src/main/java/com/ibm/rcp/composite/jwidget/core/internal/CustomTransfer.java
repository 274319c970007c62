package com.ibm.rcp.composite.jwidget.core.internal;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * A custom transfer that transfers String data as bytes.
 */
public class CustomTransfer extends ByteArrayTransfer {

	private String type;
	private int    typeId;
	
	/**
	 * Sets the type of drop.
	 * @param type The object types to expect. 
	 */
	public void setType (String type) {
		// Must be called before the transfer is used. Until then getTypeIds() reports id 0 and
		// getTypeNames() reports a null name.
		this.type = type;		
		typeId = registerType (type);
	}	
	
	/**
	 * Gets the type of drag that this Transfer supports.
	 * @return see description.
	 */
	public String getType () {		
		return type;
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
	 */
	protected int[] getTypeIds() {
		return new int[]{typeId};
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
	 */
	protected String[] getTypeNames() {
		return new String[] {type};
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
	 */
	protected void javaToNative (Object object, TransferData transferData) {
		// Only String objects are accepted; anything else fails with ClassCastException. The
		// platform default charset is used here and in nativeToJava, so both ends of a transfer
		// must share it.
		byte [] buffer = ((String)object).getBytes();
		super.javaToNative (buffer, transferData);
	}		
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
	 */
	protected Object nativeToJava (TransferData transferData) {
		byte [] buffer = (byte [])super.nativeToJava(transferData);	
		return new String (buffer);	
	}	
}
