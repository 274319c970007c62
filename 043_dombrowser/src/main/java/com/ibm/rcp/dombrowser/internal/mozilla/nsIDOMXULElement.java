/*
 * Wraps a native XUL element, adding layout attributes, visibility, menus and tooltips, size
 * limits, position, template data, focus and click actions, and attribute lookup to the element
 * wrapper it extends. Attribute accessors come in Get/Set pairs on consecutive slots from 89 to
 * 153, with the getter first. Most getters take a plain int that is passed through unchanged,
 * while hidden, collapsed, allowEvents, database, builder, resource, controllers and the box
 * object use an int[] that receives the value. Every method returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULElement extends nsIDOMElement {

	/**
	 * Matches the slot of GetElementsByAttributeNS, the last method declared.
	 */
	static final int LAST_METHOD_ID = 153;
	public static final String NS_IDOMXULELEMENT_IID_STRING = "75435ab3-6863-42a1-ade3-025393d9e80e"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULELEMENT_IID =
		new nsID(NS_IDOMXULELEMENT_IID_STRING);

public nsIDOMXULElement(int address) {
	super(address);
}

/**
 * GetAlign hands its int straight to the native call; with no Java array to fill, any result goes
 * through whatever that int addresses.
 */
public int GetAlign(int aAlign) {
	return XPCOM.VtblCall(89, getAddress(), aAlign);
}

public int SetAlign(int aAlign) {
	return XPCOM.VtblCall(90, getAddress(), aAlign);
}

public int GetDir(int aDir) {
	return XPCOM.VtblCall(91, getAddress(), aDir);
}

public int SetDir(int aDir) {
	return XPCOM.VtblCall(92, getAddress(), aDir);
}

public int GetFlex(int aFlex) {
	return XPCOM.VtblCall(93, getAddress(), aFlex);
}

public int SetFlex(int aFlex) {
	return XPCOM.VtblCall(94, getAddress(), aFlex);
}

public int GetFlexGroup(int aFlexGroup) {
	return XPCOM.VtblCall(95, getAddress(), aFlexGroup);
}

public int SetFlexGroup(int aFlexGroup) {
	return XPCOM.VtblCall(96, getAddress(), aFlexGroup);
}

public int GetOrdinal(int aOrdinal) {
	return XPCOM.VtblCall(97, getAddress(), aOrdinal);
}

public int SetOrdinal(int aOrdinal) {
	return XPCOM.VtblCall(98, getAddress(), aOrdinal);
}

public int GetOrient(int aOrient) {
	return XPCOM.VtblCall(99, getAddress(), aOrient);
}

public int SetOrient(int aOrient) {
	return XPCOM.VtblCall(100, getAddress(), aOrient);
}

public int GetPack(int aPack) {
	return XPCOM.VtblCall(101, getAddress(), aPack);
}

public int SetPack(int aPack) {
	return XPCOM.VtblCall(102, getAddress(), aPack);
}

/**
 * GetHidden and GetCollapsed take int[] arguments, so their values come back in the array, unlike
 * the layout getters above.
 */
public int GetHidden(int[] aHidden) {
	return XPCOM.VtblCall(103, getAddress(), aHidden);
}

/**
 * Setters such as SetHidden pass a plain int value straight through.
 */
public int SetHidden(int aHidden) {
	return XPCOM.VtblCall(104, getAddress(), aHidden);
}

public int GetCollapsed(int[] aCollapsed) {
	return XPCOM.VtblCall(105, getAddress(), aCollapsed);
}

public int SetCollapsed(int aCollapsed) {
	return XPCOM.VtblCall(106, getAddress(), aCollapsed);
}

/**
 * The observes, menu, context menu and tooltip pairs follow the same plain-int pattern on slots
 * 107 to 114.
 */
public int GetObserves(int aObserves) {
	return XPCOM.VtblCall(107, getAddress(), aObserves);
}

public int SetObserves(int aObserves) {
	return XPCOM.VtblCall(108, getAddress(), aObserves);
}

public int GetMenu(int aMenu) {
	return XPCOM.VtblCall(109, getAddress(), aMenu);
}

public int SetMenu(int aMenu) {
	return XPCOM.VtblCall(110, getAddress(), aMenu);
}

public int GetContextMenu(int aContextMenu) {
	return XPCOM.VtblCall(111, getAddress(), aContextMenu);
}

public int SetContextMenu(int aContextMenu) {
	return XPCOM.VtblCall(112, getAddress(), aContextMenu);
}

public int GetTooltip(int aTooltip) {
	return XPCOM.VtblCall(113, getAddress(), aTooltip);
}

public int SetTooltip(int aTooltip) {
	return XPCOM.VtblCall(114, getAddress(), aTooltip);
}

/**
 * These width and height accessors sit at slots 115 to 118 and take a plain int, whereas
 * nsIDOMXULDocument's GetWidth and GetHeight fill an int[].
 */
public int GetWidth(int aWidth) {
	return XPCOM.VtblCall(115, getAddress(), aWidth);
}

public int SetWidth(int aWidth) {
	return XPCOM.VtblCall(116, getAddress(), aWidth);
}

public int GetHeight(int aHeight) {
	return XPCOM.VtblCall(117, getAddress(), aHeight);
}

public int SetHeight(int aHeight) {
	return XPCOM.VtblCall(118, getAddress(), aHeight);
}

/**
 * Minimum and maximum sizes continue the pairs on slots 119 to 126, and no Java-side check keeps a
 * minimum below its maximum.
 */
public int GetMinWidth(int aMinWidth) {
	return XPCOM.VtblCall(119, getAddress(), aMinWidth);
}

public int SetMinWidth(int aMinWidth) {
	return XPCOM.VtblCall(120, getAddress(), aMinWidth);
}

public int GetMinHeight(int aMinHeight) {
	return XPCOM.VtblCall(121, getAddress(), aMinHeight);
}

public int SetMinHeight(int aMinHeight) {
	return XPCOM.VtblCall(122, getAddress(), aMinHeight);
}

public int GetMaxWidth(int aMaxWidth) {
	return XPCOM.VtblCall(123, getAddress(), aMaxWidth);
}

public int SetMaxWidth(int aMaxWidth) {
	return XPCOM.VtblCall(124, getAddress(), aMaxWidth);
}

public int GetMaxHeight(int aMaxHeight) {
	return XPCOM.VtblCall(125, getAddress(), aMaxHeight);
}

public int SetMaxHeight(int aMaxHeight) {
	return XPCOM.VtblCall(126, getAddress(), aMaxHeight);
}

/**
 * The persist, left, top, datasources, ref, tooltip text and status text pairs run on slots 127 to
 * 140.
 */
public int GetPersist(int aPersist) {
	return XPCOM.VtblCall(127, getAddress(), aPersist);
}

public int SetPersist(int aPersist) {
	return XPCOM.VtblCall(128, getAddress(), aPersist);
}

public int GetLeft(int aLeft) {
	return XPCOM.VtblCall(129, getAddress(), aLeft);
}

public int SetLeft(int aLeft) {
	return XPCOM.VtblCall(130, getAddress(), aLeft);
}

public int GetTop(int aTop) {
	return XPCOM.VtblCall(131, getAddress(), aTop);
}

public int SetTop(int aTop) {
	return XPCOM.VtblCall(132, getAddress(), aTop);
}

public int GetDatasources(int aDatasources) {
	return XPCOM.VtblCall(133, getAddress(), aDatasources);
}

public int SetDatasources(int aDatasources) {
	return XPCOM.VtblCall(134, getAddress(), aDatasources);
}

public int GetRef(int aRef) {
	return XPCOM.VtblCall(135, getAddress(), aRef);
}

public int SetRef(int aRef) {
	return XPCOM.VtblCall(136, getAddress(), aRef);
}

public int GetTooltipText(int aTooltipText) {
	return XPCOM.VtblCall(137, getAddress(), aTooltipText);
}

public int SetTooltipText(int aTooltipText) {
	return XPCOM.VtblCall(138, getAddress(), aTooltipText);
}

public int GetStatusText(int aStatusText) {
	return XPCOM.VtblCall(139, getAddress(), aStatusText);
}

public int SetStatusText(int aStatusText) {
	return XPCOM.VtblCall(140, getAddress(), aStatusText);
}

/**
 * From here the getters take int[] outputs; database, builder and resource at slots 143 to 145
 * have no setters.
 */
public int GetAllowEvents(int[] aAllowEvents) {
	return XPCOM.VtblCall(141, getAddress(), aAllowEvents);
}

public int SetAllowEvents(int aAllowEvents) {
	return XPCOM.VtblCall(142, getAddress(), aAllowEvents);
}

public int GetDatabase(int[] aDatabase) {
	return XPCOM.VtblCall(143, getAddress(), aDatabase);
}

public int GetBuilder(int[] aBuilder) {
	return XPCOM.VtblCall(144, getAddress(), aBuilder);
}

public int GetResource(int[] aResource) {
	return XPCOM.VtblCall(145, getAddress(), aResource);
}

public int GetControllers(int[] controllers) {
	return XPCOM.VtblCall(146, getAddress(), controllers);
}

public int GetBoxObject(int[] aBoxObject) {
	return XPCOM.VtblCall(147, getAddress(), aBoxObject);
}

/**
 * Focus, Blur, Click and DoCommand take no arguments beyond the address and return only the status
 * code.
 */
public int Focus() {
	return XPCOM.VtblCall(148, getAddress());
}

public int Blur() {
	return XPCOM.VtblCall(149, getAddress());
}

public int Click() {
	return XPCOM.VtblCall(150, getAddress());
}

public int DoCommand() {
	return XPCOM.VtblCall(151, getAddress());
}

/**
 * The same lookup nsIDOMXULDocument offers, but run on this element at slots 152 and 153.
 */
public int GetElementsByAttribute(int aName, int aValue, int[] _retval) {
	return XPCOM.VtblCall(152, getAddress(), aName, aValue, _retval);
}

public int GetElementsByAttributeNS(int aNameSpaceURI, int aName, int aValue, int[] _retval) {
	return XPCOM.VtblCall(153, getAddress(), aNameSpaceURI, aName, aValue, _retval);
}

}
