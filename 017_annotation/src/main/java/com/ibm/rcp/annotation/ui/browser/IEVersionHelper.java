/*
 * Reads the browser's major version once, from the Version value under the machine-wide Internet
 * Explorer registry key, and hands it out through a lazily created shared instance; -1 means it
 * could not be read.
 */
package com.ibm.rcp.annotation.ui.browser;

import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;

/**
 * Helper for getting IE version.
 *
 */
public class IEVersionHelper {
	private static IEVersionHelper instance = null;
	private int IEVersion = -1;
	
	private IEVersionHelper(){
	     TCHAR buffer = new TCHAR(0, "Software\\Microsoft\\Internet Explorer", true);
         long[] keyHandle = new long[1];
         int result = OS.RegOpenKeyEx(OS.HKEY_LOCAL_MACHINE, buffer, 0, OS.KEY_READ, keyHandle);
         if (result == 0){
 			/*Get version number*/
 			int []lpcbData = new int[1];
 			TCHAR lpValueName = new TCHAR(0, "Version", true);
 			// This first query passes no buffer and only fills lpcbData with the value's size in
 			// bytes, which is halved to a character count for the second, reading query.
 			result = OS.RegQueryValueEx(keyHandle[0], lpValueName, 0, null, (TCHAR)null, lpcbData);
 			if (result == 0){
 				TCHAR lpData = new TCHAR (0, lpcbData[0]/2);
 				result = OS.RegQueryValueEx (keyHandle[0], lpValueName, 0, null, lpData, lpcbData);
 				if (result == 0){
 					String version = lpData.toString(0, lpData.strlen());

 					// Only the part before the first dot is parsed, so "8.0.6001" gives 8.
 					int periodIndex = version.indexOf(".");
 					if (periodIndex != -1){
 						String subString = version.substring(0, periodIndex);
 						try{
 							IEVersion = Integer.valueOf(subString);
 						}catch (NumberFormatException e){
 							//can't determine the version, default to -1.
 						}
 					}

 				}
 				
 			}
 			OS.RegCloseKey(keyHandle[0]);
         }
	}
	public static IEVersionHelper getInstance(){
		if (instance == null)instance = new IEVersionHelper();
		return instance;
	}
	public int getIEVersion(){
		return IEVersion;
	}
}
