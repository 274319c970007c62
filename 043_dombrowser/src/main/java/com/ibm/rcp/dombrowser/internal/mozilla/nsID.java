/*
 * Holds a 128-bit interface ID as one int, two shorts and eight bytes, filled by parsing the
 * 8-4-4-4-12 hex GUID text form. Equality is decided natively: each ID is copied into a freshly
 * allocated native buffer, the two buffers are compared through XPCOM, and both are freed. A
 * static helper scans the files in one folder for quoted strings that parse as a GUID equal to a
 * given ID, and prints each matching file's name.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class nsID {

	public int m0;
	public short m1;
	public short m2;
	public byte[] m3 = new byte[8];

	/**
	 * 4 + 2 + 2 + 8 bytes, the width that Equals copies into each native buffer.
	 */
	public static final int sizeof = 16;

	public nsID () {
	}

	public nsID (String guid) {
		Parse (guid);
	}

	public boolean Equals (nsID aIID) {
		long nsID = XPCOM.nsID_new ();
		XPCOM.memmove (nsID, this, sizeof);
		long otherIID = XPCOM.nsID_new ();
		XPCOM.memmove (otherIID, aIID, sizeof);
		boolean result = XPCOM.nsID_Equals (nsID, otherIID);
		XPCOM.nsID_delete (nsID);
		XPCOM.nsID_delete (otherIID);
		return result;
	}

	/**
	 * Each hex digit shifts the current field left four bits and adds its value, so "0000000a-…"
	 * leaves m0 at 10; the fields are expected to start at zero, as they do in a new object.
	 */
	public void Parse (String guid) {
		if (guid == null) {
			// Null input or a misplaced dash throws Error, and a non-hex digit makes parseInt
			// throw NumberFormatException.
			throw new Error ();
		}
		int i;

		// timeLow
		for (i = 0; i < 8; i++) {
			m0 = (m0  << 4) + Integer.parseInt (guid.substring (i, i+1), 16);
		}
		if (guid.charAt (i++) != '-') {
			throw new Error ();
		}
		// timeMid
		for (; i < 13; i++) {
			m1 = (short) ((m1 << 4) + Integer.parseInt (guid.substring (i, i+1), 16));
		}
		if (guid.charAt (i++) != '-') {
			throw new Error ();
		}
		// timeHiAndVersion
		for (; i < 18; i++) {
			m2 = (short) ((m2 << 4) + Integer.parseInt (guid.substring (i, i+1), 16));
		}
		if (guid.charAt (i++) != '-') {
			throw new Error ();
		}
		// clockSeqAndNode byte 0
		for (; i < 21; i++) {
			// The fourth group's four digits fill m3[0] and m3[1]; the byte cast keeps the low
			// eight bits, so "ff" is stored as -1.
			m3[0] = (byte) ((m3[0] << 4) + Integer.parseInt (guid.substring (i, i+1), 16));
		}
		// clockSeqAndNode byte 1
		for (; i < 23; i++) {
			m3[1] = (byte) ((m3[1] << 4) + Integer.parseInt (guid.substring (i, i+1), 16));
		}
		if (guid.charAt (i++) != '-') {
			throw new Error ();
		}
		// clockSeqAndNode byte 2
		for (; i < 26; i++) {
			m3[2] = (byte) ((m3[2] << 4) + Integer.parseInt (guid.substring (i, i+1), 16));
		}
		// clockSeqAndNode byte 3
		for (; i < 28; i++) {
			m3[3] = (byte) ((m3[3] << 4) + Integer.parseInt (guid.substring (i, i+1), 16));
		}
		// clockSeqAndNode byte 4
		for (; i < 30; i++) {
			m3[4] = (byte) ((m3[4] << 4) + Integer.parseInt (guid.substring (i, i+1), 16));
		}
		// clockSeqAndNode byte 5
		for (; i < 32; i++) {
			m3[5] = (byte) ((m3[5] << 4) + Integer.parseInt (guid.substring (i, i+1), 16));
		}
		// clockSeqAndNode byte 6
		for (; i < 34; i++) {
			m3[6] = (byte) ((m3[6] << 4) + Integer.parseInt (guid.substring (i, i+1), 16));
		}
		// clockSeqAndNode byte 7
		for (; i < 36; i++) {
			m3[7] = (byte) ((m3[7] << 4) + Integer.parseInt (guid.substring (i, i+1), 16));
		}
	}
	public static void listFilesForFolder(nsID iid) {
		final File folder = new File("/Applications/NotesXul/development/xpd.ui/lwp/xpd-ui/eclipse/plugins/com.ibm.rcp.dombrowser.x86_64/src/com/ibm/rcp/dombrowser/internal/mozilla");
	    final File[] files = folder.listFiles();
	    if (files == null) {
	    	return;
	    }
	    for (final File fileEntry : files) {
	            try
	            {
	            	BufferedReader reader = new BufferedReader(new FileReader(fileEntry));
	            	String filename = fileEntry.getName().substring(0, fileEntry.getName().indexOf("."));
	            	String line = reader.readLine();
	            	while (line != null) {
	            		if(line.contains("\"")) {
	            			// Keeps the trimmed text between the line's first and last quote.
	            			String guid = line.substring(line.indexOf("\""));
	            			guid = guid.substring(1, guid.lastIndexOf("\"")).trim();
	            			// Quoted text that is not a GUID throws from Parse; the exception is
	            			// dropped so the scan moves on to the next line.
	            			try{
		            			if(iid.Equals(new nsID(guid))) {
		            				System.out.println("filename equals :: " + filename + "  " + guid);
		            				// Only the first match is reported for each file before moving
		            				// to the next file.
		            				break;
		            			}
	            			} catch (Exception e) { }
	            		}
	            		line = reader.readLine();
	            	}
	            	reader.close();
	            }
	            catch (IOException e)
	            {
	                e.printStackTrace();
	            }
	    }
	}
}
