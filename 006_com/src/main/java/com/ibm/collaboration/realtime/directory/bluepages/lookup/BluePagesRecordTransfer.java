/*
 * Converts arrays of BluePagesRecord to and from a UTF-8 byte payload for SWT drag-and-drop or
 * clipboard transfer under one registered type. javaToNative wraps each record's toString() in a
 * "BluePagesRecord [\n" header and a "]\n" trailer. nativeToJava splits the bytes on that header
 * with JStringTokenizer. It then splits each chunk into lines, reads each line as key=value into a
 * Hashtable, and builds one record per chunk. The type id is registered once when the class loads
 * and is shared through the single _instance.
 */
package com.ibm.collaboration.realtime.directory.bluepages.lookup;

import com.ibm.collaboration.realtime.directory.bluepages.orgchart.JStringTokenizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class BluePagesRecordTransfer extends ByteArrayTransfer {

	// Create a unique id for this transfer type
	private static final String MYTYPENAME = "BluePagesRecord";
	/**
	 * registerType asks SWT for the platform id of this type name; getTypeIds and isSupportedType
	 * both rely on this one value.
	 */
	private static final int MYTYPEID = registerType(MYTYPENAME);

	/**
	 * The constructor is private, so callers use this shared instance when they list the transfer
	 * types for a drag source, drop target or clipboard.
	 */
	public static BluePagesRecordTransfer _instance = new BluePagesRecordTransfer();
	private BluePagesRecordTransfer() {
	}

	public void javaToNative(Object object, TransferData transferData) {
		// Any other object, including a single record that is not in an array, is ignored and no
		// data is set.
		if (!(object instanceof BluePagesRecord[]))
			return;
		if (isSupportedType(transferData)) {
			BluePagesRecord[] bpArray = (BluePagesRecord[]) object;
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(os);
				// Records are written one after another, so the payload keeps the array order that
				// nativeToJava rebuilds.
				for (BluePagesRecord bp : bpArray) {
					dos.write("BluePagesRecord [\n".getBytes("UTF-8"));
					dos.write(bp.toString().getBytes("UTF-8"));
					dos.write("]\n".getBytes("UTF-8"));
				}
				byte[] buffer = os.toByteArray();
				dos.close();
				super.javaToNative(buffer, transferData);
			} catch (IOException e) {
				// If an IOException occurs, super.javaToNative is never reached, so the transfer
				// carries no data.
				return;
			}
		}
	}
	public Object nativeToJava(TransferData transferData) {
		if (isSupportedType(transferData)) {
			// The superclass returns null when the platform has no data of this type.
			final byte[] buffer = (byte[])super.nativeToJava(transferData);
			if (buffer == null) return null;
			
			BluePagesRecord[] bpArray = new BluePagesRecord[0];
			
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(buffer);
				DataInputStream dis = new DataInputStream(is);
				String bprecord = null;
				// All remaining bytes are read in one pass, so the loop normally runs once; a
				// payload of 20 bytes or fewer gives an empty array.
				while (dis.available() > 20){
					byte[] bytes = new byte[dis.available()];
					dis.read(bytes);
					// The text before the first header is an empty token, which the length check
					// skips; for example, "BluePagesRecord [\nname=A\n]\n" gives "" and then
					// "name=A\n]".
					JStringTokenizer tok = new JStringTokenizer(new String(bytes, "UTF-8"), "BluePagesRecord [\n");
					while (tok.hasMoreTokens()) {
						bprecord = tok.nextToken().trim();
						if (bprecord.length()==0) continue;						
						Hashtable ht = new Hashtable();
						StringTokenizer stok2 = new StringTokenizer(bprecord, "\n");
						while (stok2.hasMoreTokens()){
							String token = stok2.nextToken();
							// The split is at the first "=", so "a=b=c" gives key "a" and value
							// "b=c". A line with no "=", such as the "]" trailer, throws in
							// substring and is dropped by the empty catch.
							int idx = token.indexOf("=");
							try{
								String key = token.substring(0, idx).trim();
								String value = token.substring(idx+1, token.length()).trim();	
								Object opres = ht.get(key);
								// A repeated key becomes a Vector holding the earlier value and
								// the new one. Later occurrences are appended to that Vector.
								if (opres instanceof Vector) {
									((Vector) opres).add(value);
								} else if (opres != null) {
									Vector vec = new Vector();
									vec.add(opres);
									vec.add(value);
									ht.put(key, vec);
								} else {
									ht.put(key, value);	
								}
								
							}catch (Exception e){}
						}
						
						BluePagesRecord bpr = new BluePagesRecord(ht);
						// The array grows by one slot for each record and appends it at the end,
						// so records come back in payload order.
						BluePagesRecord[] narray = new BluePagesRecord[bpArray.length+1];
						System.arraycopy(bpArray, 0, narray, 0, bpArray.length);
						narray[bpArray.length] = bpr;
						bpArray = narray;
					}
						
				}
				dis.close();
				return bpArray;
			}catch (IOException e2){
				// A read failure returns null rather than a partial array.
				return null;
			}
		}

		return null;
	}

	public boolean isSupportedType(TransferData transferData) {
		// Only the single id from getTypeIds is accepted.
		if (transferData.type == getTypeIds()[0])
			return true;
		return false;
	}

	protected String[] getTypeNames() {
		return new String[] { MYTYPENAME };
	}

	protected int[] getTypeIds() {
		return new int[] { MYTYPEID };
	}
}
