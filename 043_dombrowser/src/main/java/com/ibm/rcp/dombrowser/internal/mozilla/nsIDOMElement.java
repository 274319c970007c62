/*
 * Wraps a native DOM element at an address and exposes its attribute, child, geometry, scrolling,
 * capture and selector calls. Each method passes getAddress() and its arguments to XPCOM.VtblCall
 * at one fixed vtable slot, numbered consecutively from 37 to 88 in declaration order, and returns
 * the int that call yields without checking it. Output holders differ by method: long arrays for
 * most node and collection lookups, int arrays for the Has flags, counts and metrics, and plain
 * long values for the string getters. The class keeps no fields of its own beyond constants.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMElement extends nsIDOMNode {
	/**
	 * Matches the highest slot used below, 88.
	 */
	static final int LAST_METHOD_ID = 88;

	public static final String	NS_IDOMELEMENT_IID_STRING	= "6289999b-1008-4269-b42a-413ec5a9d3f4";

	public static final nsID	NS_IDOMELEMENT_IID			= new nsID(NS_IDOMELEMENT_IID_STRING);

	public nsIDOMElement(final long /* int */address) {
		super(address);
	}

	/**
	 * String getters such as this take the result holder as a plain long address rather than an
	 * array, so the caller passes a holder it already owns.
	 */
	public int GetTagName(final long /* int */aTagName) {
		return XPCOM.VtblCall(37, getAddress(), aTagName);
	}

	public int GetId(final long /* int */aId) {
		return XPCOM.VtblCall(38, getAddress(), aId);
	}

	public int SetId(final long /* int */aId) {
		return XPCOM.VtblCall(39, getAddress(), aId);
	}

	public int GetClassName(final long /* int */aClassName) {
		return XPCOM.VtblCall(40, getAddress(), aClassName);
	}

	public int SetClassName(final long /* int */aClassName) {
		return XPCOM.VtblCall(41, getAddress(), aClassName);
	}

	/**
	 * Unlike GetClassName at slot 40, this goes through a long array, here named aClassName, at
	 * slot 42.
	 */
	public int GetClassList(final long /* int */[] aClassName) {
		return XPCOM.VtblCall(42, getAddress(), aClassName);
	}

	public int GetAttributes(final long /* int*/[] attributes) {
		return XPCOM.VtblCall(43, getAddress(), attributes);
	}

	public int GetAttribute(final long /* int*/name, final long /* int */aReturn) {
		return XPCOM.VtblCall(44, getAddress(), name, aReturn);
	}

	/**
	 * Sits at slot 45, directly after GetAttribute at 44.
	 */
	public int GetAttributeNS(final long /* int*/namespaceURI, final long /* int */localName,
			final long /* int */aReturn) {
		return XPCOM.VtblCall(45, getAddress(), namespaceURI, localName, aReturn);
	}

	public int SetAttribute(final long /* int*/name, final long /* int */value) {
		return XPCOM.VtblCall(46, getAddress(), name, value);
	}

	public int SetAttributeNS(final long /* int*/namespaceURI, final long /* int */qualifiedName,
			final long /* int */value) {
		return XPCOM.VtblCall(47, getAddress(), namespaceURI, qualifiedName, value);
	}

	public int RemoveAttribute(final long /* int*/name) {
		return XPCOM.VtblCall(48, getAddress(), name);
	}

	public int RemoveAttributeNS(final long /* int*/namespaceURI, final long /* int */localName) {
		return XPCOM.VtblCall(49, getAddress(), namespaceURI, localName);
	}

	/**
	 * Flag results here use int arrays rather than long arrays; HasAttribute, HasAttributeNS and
	 * HasAttributes occupy slots 50 to 52.
	 */
	public int HasAttribute(final long /* int*/name, final int[] aReturn) {
		return XPCOM.VtblCall(50, getAddress(), name, aReturn);
	}

	public int HasAttributeNS(final long /* int*/namespaceURI, final long /* int */localName,
			final int[] aReturn) {
		return XPCOM.VtblCall(51, getAddress(), namespaceURI, localName, aReturn);
	}

	public int HasAttributes(final int[] aReturn) {
		return XPCOM.VtblCall(52, getAddress(), aReturn);
	}

	/**
	 * The attribute-node calls occupy slots 53 to 57, and each takes a long array for its result.
	 */
	public int GetAttributeNode(final long /* int*/name, final long /* int */[] aReturn) {
		return XPCOM.VtblCall(53, getAddress(), name, aReturn);
	}

	public int SetAttributeNode(final long /* int*/newAttr, final long /* int */[] aReturn) {
		return XPCOM.VtblCall(54, getAddress(), newAttr, aReturn);
	}

	public int RemoveAttributeNode(final long /* int*/oldAttr, final long /* int */[] aReturn) {
		return XPCOM.VtblCall(55, getAddress(), oldAttr, aReturn);
	}

	public int GetAttributeNodeNS(final long /* int*/namespaceURI, final long /* int */localName,
			final long /* int */[] aReturn) {
		return XPCOM.VtblCall(56, getAddress(), namespaceURI, localName, aReturn);
	}

	public int SetAttributeNodeNS(final long /* int*/newAttr, final long /* int */[] aReturn) {
		return XPCOM.VtblCall(57, getAddress(), newAttr, aReturn);
	}

	/**
	 * The single name argument, namespaceURI, goes to slot 58 ahead of the result array.
	 */
	public int GetElementsByTagName(final long /* int*/namespaceURI, final long /* int */[] aReturn) {
		return XPCOM.VtblCall(58, getAddress(), namespaceURI, aReturn);
	}

	public int GetElementsByTagNameNS(final long /* int*/namespaceURI, final long /* int */localName,
			final long /* int */[] aReturn) {
		return XPCOM.VtblCall(59, getAddress(), namespaceURI, localName, aReturn);
	}

	public int GetElementsByClassName(final long /* int*/classNames, final long /* int */[] aReturn) {
		return XPCOM.VtblCall(60, getAddress(), classNames, aReturn);
	}

	/**
	 * Child and sibling navigation uses slots 61 to 65, each with a long array;
	 * GetChildElementCount then uses an int array at 66.
	 */
	public int GetChildren(final long /* int */[] aChildList) {
		return XPCOM.VtblCall(61, getAddress(), aChildList);
	}

	public int GetFirstElementChild(final long /* int */[] ChildNode) {
		return XPCOM.VtblCall(62, getAddress(), ChildNode);
	}

	public int GetLastElementChild(final long /* int */[] ChildNode) {
		return XPCOM.VtblCall(63, getAddress(), ChildNode);
	}

	public int GetPreviousElementSibling(final long /* int */[] ChildNode) {
		return XPCOM.VtblCall(64, getAddress(), ChildNode);
	}

	public int GetNextElementSibling(final long /* int */[] ChildNode) {
		return XPCOM.VtblCall(65, getAddress(), ChildNode);
	}

	public int GetChildElementCount(final int[] ChildElementCount) {
		return XPCOM.VtblCall(66, getAddress(), ChildElementCount);
	}

	/**
	 * Shares its name with nsIDOMDocumentType.Remove, but the slot is 67 here and 41 there.
	 */
	public int Remove() {
		return XPCOM.VtblCall(67, getAddress());
	}

	public int GetClientRects(final long /* int */[] aClientRects) {
		return XPCOM.VtblCall(68, getAddress(), aClientRects);
	}

	public int GetBoundingClientRect(final long /* int */[] aRects) {
		return XPCOM.VtblCall(69, getAddress(), aRects);
	}

	/**
	 * Scroll and client metrics sit at slots 70 to 81; getters take int arrays while setters pass
	 * the int directly, so SetScrollTop(10) sends 10 to slot 71.
	 */
	public int GetScrollTop(final int[] scrollTop) {
		return XPCOM.VtblCall(70, getAddress(), scrollTop);
	}

	public int SetScrollTop(final int scrollTop) {
		return XPCOM.VtblCall(71, getAddress(), scrollTop);
	}

	public int GetScrollLeft(final int[] scrollLeft) {
		return XPCOM.VtblCall(72, getAddress(), scrollLeft);
	}

	public int SetScrollLeft(final int scrollLeft) {
		return XPCOM.VtblCall(73, getAddress(), scrollLeft);
	}

	public int GetScrollWidth(final int[] scrollWidth) {
		return XPCOM.VtblCall(74, getAddress(), scrollWidth);
	}

	public int GetScrollHeight(final int[] scrollHeight) {
		return XPCOM.VtblCall(75, getAddress(), scrollHeight);
	}

	public int GetClientTop(final int[] clientTop) {
		return XPCOM.VtblCall(76, getAddress(), clientTop);
	}

	public int GetClientLeft(final int[] clientLeft) {
		return XPCOM.VtblCall(77, getAddress(), clientLeft);
	}

	public int GetClientWidth(final int[] clientWidth) {
		return XPCOM.VtblCall(78, getAddress(), clientWidth);
	}

	public int GetClientHeight(final int[] clientHeight) {
		return XPCOM.VtblCall(79, getAddress(), clientHeight);
	}

	public int GetScrollLeftMax(final int[] scrollLeftMax) {
		return XPCOM.VtblCall(80, getAddress(), scrollLeftMax);
	}

	public int GetScrollTopMax(final int[] scrollTopMax) {
		return XPCOM.VtblCall(81, getAddress(), scrollTopMax);
	}

	/**
	 * Matching answers through an int array, unlike QuerySelector, whose result array is long.
	 */
	public int MozMatchesSelector(final long /* int */selectors, final int[] aReturn) {
		return XPCOM.VtblCall(82, getAddress(), selectors, aReturn);
	}

	public int SetCapture(final int retargetToElement) {
		return XPCOM.VtblCall(83, getAddress(), retargetToElement);
	}

	/**
	 * ReleaseCapture, MozRequestFullScreen and MozRequestPointerLock pass only the address, at
	 * slots 84 to 86.
	 */
	public int ReleaseCapture() {
		return XPCOM.VtblCall(84, getAddress());
	}

	public int MozRequestFullScreen() {
		return XPCOM.VtblCall(85, getAddress());
	}

	public int MozRequestPointerLock() {
		return XPCOM.VtblCall(86, getAddress());
	}

	/**
	 * Same call shape as nsIDOMDocumentFragment.QuerySelector, but slot 87 here versus 37 there,
	 * so slot numbers are not interchangeable between these wrappers.
	 */
	public int QuerySelector(final long /* int */selectors, final long /* int */[] aReturn) {
		return XPCOM.VtblCall(87, getAddress(), selectors, aReturn);
	}

	public int QuerySelectorAll(final long /* int */selectors, final long /* int */[] aReturn) {
		return XPCOM.VtblCall(88, getAddress(), selectors, aReturn);
	}

}
