/*
 * Reads screen position, full and available size, pixel depth and color depth from a native screen
 * object. It is not a DOM node and implements no W3C interface, and its constructor is public.
 * Every getter follows one pattern: check thread access, let the native call fill a one-element
 * array, throw a JDOMException on a nonzero code, and return the array's value. The class has no
 * setters.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMScreen;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

public final class JHTMLScreen extends JDOMBase 
{
	public JHTMLScreen( nsISupportsWrapper wrapper ) 
	{
		super(wrapper);
	}

	// convenience method to cast to the correct type
	private nsIDOMScreen getHTMLScreen()
	{
		// The stored interface is cast directly, so the wrapper must have been created around a
		// screen object.
		return (nsIDOMScreen) wrapper.getnsISupports();
	}
	
	public int getTop(){
		checkThreadAccess();
		int result;
		int[] top = new int[1];
		// The native call writes its value into top[0] and returns a status code, where zero means
		// success.
		int rc = getHTMLScreen().GetTop(top);
		if(rc != 0)
			throw new JDOMException(rc);
		result = top[0];
		return result;
	}

	public int getLeft(){
		checkThreadAccess();
		int result;
		int[] left = new int[1];
		int rc = getHTMLScreen().GetLeft(left);
		if(rc != 0)
			throw new JDOMException(rc);
		result = left[0];
		return result;
	}

	public int getWidth(){
		checkThreadAccess();
		int result;
		int[] width = new int[1];
		// The value is returned as reported by the native call, with no scaling or clamping here.
		int rc = getHTMLScreen().GetWidth(width);
		if(rc != 0)
			throw new JDOMException(rc);
		result = width[0];
		return result;
	}

	public int getHeight(){
		checkThreadAccess();
		int result;
		int[] height = new int[1];
		int rc = getHTMLScreen().GetHeight(height);
		if(rc != 0)
			throw new JDOMException(rc);
		result = height[0];
		return result;
	}

	public int getPixelDepth(){
		checkThreadAccess();
		int result;
		int[] pixelDepth = new int[1];
		// Pixel depth and color depth are read by separate native calls, and neither is derived
		// from the other.
		int rc = getHTMLScreen().GetPixelDepth(pixelDepth);
		if(rc != 0)
			throw new JDOMException(rc);
		result = pixelDepth[0];
		return result;
	}

	public int getColorDepth(){
		checkThreadAccess();
		int result;
		int[] colorDepth = new int[1];
		int rc = getHTMLScreen().GetColorDepth(colorDepth);
		if(rc != 0)
			throw new JDOMException(rc);
		result = colorDepth[0];
		return result;
	}

	public int getAvailWidth(){
		checkThreadAccess();
		int result;
		int[] availWidth = new int[1];
		// The available dimensions come from their own native getters rather than being computed
		// from the full width and height.
		int rc = getHTMLScreen().GetAvailWidth(availWidth);
		if(rc != 0)
			throw new JDOMException(rc);
		result = availWidth[0];
		return result;
	}

	public int getAvailHeight(){
		checkThreadAccess();
		int result;
		int[] availHeight = new int[1];
		int rc = getHTMLScreen().GetAvailHeight(availHeight);
		if(rc != 0)
			throw new JDOMException(rc);
		result = availHeight[0];
		return result;
	}

	public int getAvailLeft(){
		checkThreadAccess();
		int result;
		int[] availLeft = new int[1];
		int rc = getHTMLScreen().GetAvailLeft(availLeft);
		if(rc != 0)
			throw new JDOMException(rc);
		result = availLeft[0];
		return result;
	}

	public int getAvailTop(){
		checkThreadAccess();
		int result;
		int[] availTop = new int[1];
		// Like the other getters, this one throws before reading the array if the call fails, so
		// the slot's initial zero is never returned.
		int rc = getHTMLScreen().GetAvailTop(availTop);
		if(rc != 0)
			throw new JDOMException(rc);
		result = availTop[0];
		return result;
	}
}
