/*
 * Maps each table cell attribute to a getter and setter over the native cell interface. Each
 * accessor checks the thread and obtains a fresh cell interface through getCell. It then makes one
 * native call and releases the interface. Only after that does it hand the result code to string,
 * check or number, which free any DOMString and turn a nonzero code into a JDOMException. Because
 * the release comes before that helper runs, the interface reference is dropped even when the call
 * fails and an exception follows.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLTableCellElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLTableCellElement;

/**
 * Table cell wrapper. The wrapper holds the cell as an HTML element, so each call queries the
 * cell interface and releases it afterwards; a nonzero result code is thrown as a JDOMException.
 */
public final class JHTMLTableCellElement extends JHTMLElement implements HTMLTableCellElement {

	/**
	 * The cell interface is never cached, so every accessor costs one QueryInterface in getCell
	 * and one Release afterwards.
	 */
	JHTMLTableCellElement(nsISupportsWrapper supports) {
		super(supports);
	}

	/**
	 * Asks the element for the cell interface; the pointer returned in result[0] carries a
	 * reference that the caller drops with Release after its single call. A nonzero code throws
	 * before any wrapper exists, so there is then nothing to release.
	 */
	private nsIDOMHTMLTableCellElement getCell() {
		int[] result = new int[1];
		int rc = getElement().QueryInterface(nsIDOMHTMLTableCellElement.NS_IDOMHTMLTABLECELLELEMENT_IID, result);
		if (rc != 0) throw new JDOMException(rc);
		return new nsIDOMHTMLTableCellElement(result[0]);
	}

	/** Copies the string out, frees it, and throws on a failed call. */
	private static String string(int rc, DOMString value) {
		// The buffer is read only on success, because a failed call may leave it unset, and it is
		// freed either way. For example, rc 0 with a buffer holding "middle" returns "middle"; a
		// nonzero rc frees the buffer and throws with that code.
		String s = rc == 0 ? value.toString() : null;
		value.freeMemory();
		if (rc != 0) throw new JDOMException(rc);
		return s;
	}

	/**
	 * Used by the string setters: it frees the input buffer whatever the outcome and then throws
	 * on a nonzero code, so freeing always comes before the throw.
	 */
	private static void check(int rc, DOMString value) {
		value.freeMemory();
		if (rc != 0) throw new JDOMException(rc);
	}

	/**
	 * Reads the out slot only after a zero result code; on failure the slot would still hold its
	 * initial 0, which would otherwise look like a real value.
	 */
	private static int number(int rc, int[] value) {
		if (rc != 0) throw new JDOMException(rc);
		return value[0];
	}

	public int getCellIndex() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		int[] value = new int[1];
		int rc = cell.GetCellIndex(value);
		cell.Release();
		return number(rc, value);
	}

	public String getAbbr() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString();
		// The DOMString starts empty and its address is the out parameter that the native getter
		// fills.
		int rc = cell.GetAbbr(value.getAddress());
		cell.Release();
		return string(rc, value);
	}

	public void setAbbr(String abbr) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		// The Java value is wrapped in a native DOMString whose address the native setter reads;
		// check frees it afterwards.
		DOMString value = new DOMString(abbr);
		int rc = cell.SetAbbr(value.getAddress());
		cell.Release();
		check(rc, value);
	}

	public String getAlign() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString();
		int rc = cell.GetAlign(value.getAddress());
		cell.Release();
		return string(rc, value);
	}

	public void setAlign(String align) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString(align);
		int rc = cell.SetAlign(value.getAddress());
		cell.Release();
		check(rc, value);
	}

	public String getAxis() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString();
		int rc = cell.GetAxis(value.getAddress());
		cell.Release();
		return string(rc, value);
	}

	public void setAxis(String axis) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString(axis);
		int rc = cell.SetAxis(value.getAddress());
		cell.Release();
		check(rc, value);
	}

	public String getBgColor() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString();
		int rc = cell.GetBgColor(value.getAddress());
		cell.Release();
		return string(rc, value);
	}

	public void setBgColor(String bgColor) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString(bgColor);
		int rc = cell.SetBgColor(value.getAddress());
		cell.Release();
		check(rc, value);
	}

	public String getCh() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString();
		int rc = cell.GetCh(value.getAddress());
		cell.Release();
		return string(rc, value);
	}

	public void setCh(String ch) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString(ch);
		int rc = cell.SetCh(value.getAddress());
		cell.Release();
		check(rc, value);
	}

	public String getChOff() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString();
		int rc = cell.GetChOff(value.getAddress());
		cell.Release();
		return string(rc, value);
	}

	public void setChOff(String chOff) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString(chOff);
		int rc = cell.SetChOff(value.getAddress());
		cell.Release();
		check(rc, value);
	}

	public String getHeaders() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString();
		int rc = cell.GetHeaders(value.getAddress());
		cell.Release();
		return string(rc, value);
	}

	public void setHeaders(String headers) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString(headers);
		int rc = cell.SetHeaders(value.getAddress());
		cell.Release();
		check(rc, value);
	}

	public String getHeight() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString();
		int rc = cell.GetHeight(value.getAddress());
		cell.Release();
		return string(rc, value);
	}

	public void setHeight(String height) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString(height);
		int rc = cell.SetHeight(value.getAddress());
		cell.Release();
		check(rc, value);
	}

	public String getScope() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString();
		int rc = cell.GetScope(value.getAddress());
		cell.Release();
		return string(rc, value);
	}

	public void setScope(String scope) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString(scope);
		int rc = cell.SetScope(value.getAddress());
		cell.Release();
		check(rc, value);
	}

	public String getVAlign() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString();
		int rc = cell.GetVAlign(value.getAddress());
		cell.Release();
		return string(rc, value);
	}

	public void setVAlign(String vAlign) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString(vAlign);
		int rc = cell.SetVAlign(value.getAddress());
		cell.Release();
		check(rc, value);
	}

	public String getWidth() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString();
		int rc = cell.GetWidth(value.getAddress());
		cell.Release();
		return string(rc, value);
	}

	public void setWidth(String width) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		DOMString value = new DOMString(width);
		int rc = cell.SetWidth(value.getAddress());
		cell.Release();
		check(rc, value);
	}

	public int getColSpan() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		int[] value = new int[1];
		int rc = cell.GetColSpan(value);
		cell.Release();
		return number(rc, value);
	}

	public void setColSpan(int colSpan) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		// The span passes straight through as an int with no range check here; a rejected value
		// shows up only as a nonzero result code.
		int rc = cell.SetColSpan(colSpan);
		cell.Release();
		if (rc != 0) throw new JDOMException(rc);
	}

	public int getRowSpan() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		int[] value = new int[1];
		int rc = cell.GetRowSpan(value);
		cell.Release();
		return number(rc, value);
	}

	public void setRowSpan(int rowSpan) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		int rc = cell.SetRowSpan(rowSpan);
		cell.Release();
		if (rc != 0) throw new JDOMException(rc);
	}

	public boolean getNoWrap() {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		int[] value = new int[1];
		int rc = cell.GetNoWrap(value);
		cell.Release();
		// The native boolean arrives as an int and any nonzero value reads as true, so 1 gives
		// true and 0 gives false.
		return number(rc, value) != 0;
	}

	public void setNoWrap(boolean noWrap) {
		checkThreadAccess();
		nsIDOMHTMLTableCellElement cell = getCell();
		// Booleans go to the native side as 1 or 0.
		int rc = cell.SetNoWrap(noWrap ? 1 : 0);
		cell.Release();
		if (rc != 0) throw new JDOMException(rc);
	}
}
