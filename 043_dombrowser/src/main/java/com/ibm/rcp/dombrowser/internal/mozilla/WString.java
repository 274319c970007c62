/*
 * Reads a native null-terminated UTF-16 string at a given address into Java chars or a String. For
 * address 0, toString and toCharArray return null, while the NotNull variants return "" or an
 * empty array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class WString
{
    private long address;

    public WString(long address)
    {
        this.address = address;
    }
    
  /**
	 * Returns a string containing a concise, human-readable
	 * description of the receiver.
	 *
	 * @return a String representation of the receiver
	 */
	public String toString () {
		return toString(this.address);
	}

    public static String toString(long psz)
    {
        if (psz == 0)
            return null;
        return new String(toCharArray(psz));
    }

    public static String toNotNullString(long psz)
    {
        String s = toString(psz);
        return s != null ? s : ""; //$NON-NLS-1$
    }

    public static char[] toCharArray(long psz)
    {
        if (psz == 0)
            return null;
        // Length in characters, without the terminator, so the terminator is never copied.
        int length = XPCOM.strlen_PRUnichar(psz);
        char[] buffer = new char[length];
        // Each character is two bytes, so five characters copy 10 bytes.
        XPCOM.memmove(buffer, psz, length * 2);
        return buffer;
    }

    public static char[] toNotNullCharArray(long psz)
    {
        char[] chars = toCharArray(psz);
        return chars != null ? chars : new char[0];
    }
}
