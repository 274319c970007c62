/*
 * Wraps a native object, known only by the address given to the constructor, with one Java method
 * per entry of its method table from slot 3 up to slot 472. Each property name gets a pair of
 * methods: a Get on an odd slot and a Set on the even slot just above it. Every method sends its
 * own fixed slot number, the address read back through getAddress(), and its single int argument
 * to XPCOM.VtblCall, then returns that call's int result unchanged. The class holds no fields
 * besides constants and adds no locking, so it puts no order on calls; only the slot numbers tie
 * each Java name to native behaviour. The interface identity is published both as text and as an
 * nsID built from that text.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Slots 0 to 2 are not used in this class and belong to the nsISupports layer it extends, which in
 * XPCOM has three entries. Numbering here resumes at 3 and rises by one per method with no gaps or
 * repeats, so the property pair at position k, counting from 0 in source order, always uses slots
 * 3 + 2k for Get and 4 + 2k for Set. For example BackgroundColor is the third pair, k = 2, so it
 * uses 3 + 4 = 7 and 8, which is what its two methods pass.
 */
public class nsIDOMCSS2Properties extends nsISupports {

	/**
	 * Equals the highest slot passed anywhere below, the 472 used by SetMozAnimation. Slots 3
	 * through 472 make 472 - 3 + 1 = 470 methods, which is 235 Get/Set pairs. If a pair is
	 * appended or removed at the end of the list, this value has to change by 2 to stay equal to
	 * the last slot used.
	 */
	static final int LAST_METHOD_ID = 472;
	/**
	 * Text form of the interface identifier; the trailing NON-NLS marker keeps Eclipse string
	 * externalisation from treating it as translatable. Because it is public, other code can read
	 * or compare it without building an nsID.
	 */
	public static final String NS_IDOMCSS2PROPERTIES_IID_STRING = "519ae4fa-0fee-4aaa-bcb9-34b503236801"; //$NON-NLS-1$
	/**
	 * Built once, when the class is initialised, from the string just above. Both constants are
	 * public, so editing one without the other would leave the two describing different
	 * identifiers.
	 */
	public static final nsID NS_IDOMCSS2PROPERTIES_IID = new nsID(NS_IDOMCSS2PROPERTIES_IID_STRING);

	/**
	 * This class does no check on the address before handing it to nsISupports; every method below
	 * fetches it back with getAddress() on each call, so one wrapper instance always targets the
	 * object at that single address.
	 */
	public nsIDOMCSS2Properties(long address) {
		super(address);
	}

	/**
	 * First pair, k = 0, so the getter slot is 3 + 2 * 0 = 3. The int argument reaches VtblCall
	 * exactly as given, with no range check, conversion or zero test in this class, and the int
	 * returned by VtblCall is passed back to the caller without inspection.
	 */
	public int GetBackground(int aBackground) {
		return XPCOM.VtblCall(3, getAddress(), aBackground);
	}

	/**
	 * A setter's slot is always its getter's slot plus one, 4 here. The compiler cannot catch a
	 * swap of the two numbers, since both methods have the same signature, so a swap would send a
	 * set to the get entry and the reverse.
	 */
	public int SetBackground(int aBackground) {
		return XPCOM.VtblCall(4, getAddress(), aBackground);
	}

	/**
	 * k = 1 gives 3 + 2 = 5. From here on each method's slot follows from the pair's position in
	 * the list and not from its name, so renaming a method leaves its behaviour unchanged, while
	 * inserting a pair above it moves every later number.
	 */
	public int GetBackgroundAttachment(int aBackgroundAttachment) {
		return XPCOM.VtblCall(5, getAddress(), aBackgroundAttachment);
	}

	/**
	 * Setter of the k = 1 pair, so 4 + 2 = 6. Like every setter here it returns the raw int from
	 * VtblCall instead of void, so any status the native side reports reaches the caller only
	 * through this return value.
	 */
	public int SetBackgroundAttachment(int aBackgroundAttachment) {
		return XPCOM.VtblCall(6, getAddress(), aBackgroundAttachment);
	}

	public int GetBackgroundColor(int aBackgroundColor) {
		return XPCOM.VtblCall(7, getAddress(), aBackgroundColor);
	}

	public int SetBackgroundColor(int aBackgroundColor) {
		return XPCOM.VtblCall(8, getAddress(), aBackgroundColor);
	}

	public int GetBackgroundImage(int aBackgroundImage) {
		return XPCOM.VtblCall(9, getAddress(), aBackgroundImage);
	}

	public int SetBackgroundImage(int aBackgroundImage) {
		return XPCOM.VtblCall(10, getAddress(), aBackgroundImage);
	}

	/**
	 * Position k = 4 gives 3 + 8 = 11, and the setter below uses 12. The six background pairs fill
	 * slots 3 to 14 without a gap before the border pairs begin.
	 */
	public int GetBackgroundPosition(int aBackgroundPosition) {
		return XPCOM.VtblCall(11, getAddress(), aBackgroundPosition);
	}

	public int SetBackgroundPosition(int aBackgroundPosition) {
		return XPCOM.VtblCall(12, getAddress(), aBackgroundPosition);
	}

	public int GetBackgroundRepeat(int aBackgroundRepeat) {
		return XPCOM.VtblCall(13, getAddress(), aBackgroundRepeat);
	}

	public int SetBackgroundRepeat(int aBackgroundRepeat) {
		return XPCOM.VtblCall(14, getAddress(), aBackgroundRepeat);
	}

	/**
	 * The border group opens with this pair at k = 6, slots 15 and 16, and runs on through the
	 * four corner radius pairs that end at slot 68, a span of 27 consecutive pairs.
	 */
	public int GetBorder(int aBorder) {
		return XPCOM.VtblCall(15, getAddress(), aBorder);
	}

	public int SetBorder(int aBorder) {
		return XPCOM.VtblCall(16, getAddress(), aBorder);
	}

	/**
	 * k = 7, so 3 + 14 = 17. This pair sits between the Border shorthand and BorderColor in source
	 * order. Moving it there changes nothing in Java, but its numbers must move with it, because
	 * the numbers alone decide what is called.
	 */
	public int GetBorderCollapse(int aBorderCollapse) {
		return XPCOM.VtblCall(17, getAddress(), aBorderCollapse);
	}

	public int SetBorderCollapse(int aBorderCollapse) {
		return XPCOM.VtblCall(18, getAddress(), aBorderCollapse);
	}

	public int GetBorderColor(int aBorderColor) {
		return XPCOM.VtblCall(19, getAddress(), aBorderColor);
	}

	public int SetBorderColor(int aBorderColor) {
		return XPCOM.VtblCall(20, getAddress(), aBorderColor);
	}

	public int GetBorderSpacing(int aBorderSpacing) {
		return XPCOM.VtblCall(21, getAddress(), aBorderSpacing);
	}

	public int SetBorderSpacing(int aBorderSpacing) {
		return XPCOM.VtblCall(22, getAddress(), aBorderSpacing);
	}

	public int GetBorderStyle(int aBorderStyle) {
		return XPCOM.VtblCall(23, getAddress(), aBorderStyle);
	}

	public int SetBorderStyle(int aBorderStyle) {
		return XPCOM.VtblCall(24, getAddress(), aBorderStyle);
	}

	/**
	 * The four per-side pairs follow in top, right, bottom, left order at k = 11 to 14, slots 25
	 * to 32. The same top, right, bottom, left order repeats in the colour, style and width runs
	 * below, each run taking eight consecutive slots.
	 */
	public int GetBorderTop(int aBorderTop) {
		return XPCOM.VtblCall(25, getAddress(), aBorderTop);
	}

	public int SetBorderTop(int aBorderTop) {
		return XPCOM.VtblCall(26, getAddress(), aBorderTop);
	}

	public int GetBorderRight(int aBorderRight) {
		return XPCOM.VtblCall(27, getAddress(), aBorderRight);
	}

	public int SetBorderRight(int aBorderRight) {
		return XPCOM.VtblCall(28, getAddress(), aBorderRight);
	}

	public int GetBorderBottom(int aBorderBottom) {
		return XPCOM.VtblCall(29, getAddress(), aBorderBottom);
	}

	public int SetBorderBottom(int aBorderBottom) {
		return XPCOM.VtblCall(30, getAddress(), aBorderBottom);
	}

	public int GetBorderLeft(int aBorderLeft) {
		return XPCOM.VtblCall(31, getAddress(), aBorderLeft);
	}

	public int SetBorderLeft(int aBorderLeft) {
		return XPCOM.VtblCall(32, getAddress(), aBorderLeft);
	}

	/**
	 * First of the per-side colour pairs: k = 15, so 3 + 30 = 33. The run ends with
	 * SetBorderLeftColor at 40, and the style run then begins at 41.
	 */
	public int GetBorderTopColor(int aBorderTopColor) {
		return XPCOM.VtblCall(33, getAddress(), aBorderTopColor);
	}

	public int SetBorderTopColor(int aBorderTopColor) {
		return XPCOM.VtblCall(34, getAddress(), aBorderTopColor);
	}

	public int GetBorderRightColor(int aBorderRightColor) {
		return XPCOM.VtblCall(35, getAddress(), aBorderRightColor);
	}

	public int SetBorderRightColor(int aBorderRightColor) {
		return XPCOM.VtblCall(36, getAddress(), aBorderRightColor);
	}

	public int GetBorderBottomColor(int aBorderBottomColor) {
		return XPCOM.VtblCall(37, getAddress(), aBorderBottomColor);
	}

	public int SetBorderBottomColor(int aBorderBottomColor) {
		return XPCOM.VtblCall(38, getAddress(), aBorderBottomColor);
	}

	public int GetBorderLeftColor(int aBorderLeftColor) {
		return XPCOM.VtblCall(39, getAddress(), aBorderLeftColor);
	}

	public int SetBorderLeftColor(int aBorderLeftColor) {
		return XPCOM.VtblCall(40, getAddress(), aBorderLeftColor);
	}

	/**
	 * k = 19 gives 3 + 38 = 41. Top style through left style take slots 41 to 48, so each side
	 * keeps the same offset inside its run as in the colour run above, top first at offset 0.
	 */
	public int GetBorderTopStyle(int aBorderTopStyle) {
		return XPCOM.VtblCall(41, getAddress(), aBorderTopStyle);
	}

	public int SetBorderTopStyle(int aBorderTopStyle) {
		return XPCOM.VtblCall(42, getAddress(), aBorderTopStyle);
	}

	public int GetBorderRightStyle(int aBorderRightStyle) {
		return XPCOM.VtblCall(43, getAddress(), aBorderRightStyle);
	}

	public int SetBorderRightStyle(int aBorderRightStyle) {
		return XPCOM.VtblCall(44, getAddress(), aBorderRightStyle);
	}

	public int GetBorderBottomStyle(int aBorderBottomStyle) {
		return XPCOM.VtblCall(45, getAddress(), aBorderBottomStyle);
	}

	public int SetBorderBottomStyle(int aBorderBottomStyle) {
		return XPCOM.VtblCall(46, getAddress(), aBorderBottomStyle);
	}

	public int GetBorderLeftStyle(int aBorderLeftStyle) {
		return XPCOM.VtblCall(47, getAddress(), aBorderLeftStyle);
	}

	public int SetBorderLeftStyle(int aBorderLeftStyle) {
		return XPCOM.VtblCall(48, getAddress(), aBorderLeftStyle);
	}

	/**
	 * Per-side width run at k = 23, so 3 + 46 = 49. It ends at 56 with SetBorderLeftWidth, just
	 * before the all-sides width pair.
	 */
	public int GetBorderTopWidth(int aBorderTopWidth) {
		return XPCOM.VtblCall(49, getAddress(), aBorderTopWidth);
	}

	public int SetBorderTopWidth(int aBorderTopWidth) {
		return XPCOM.VtblCall(50, getAddress(), aBorderTopWidth);
	}

	public int GetBorderRightWidth(int aBorderRightWidth) {
		return XPCOM.VtblCall(51, getAddress(), aBorderRightWidth);
	}

	public int SetBorderRightWidth(int aBorderRightWidth) {
		return XPCOM.VtblCall(52, getAddress(), aBorderRightWidth);
	}

	public int GetBorderBottomWidth(int aBorderBottomWidth) {
		return XPCOM.VtblCall(53, getAddress(), aBorderBottomWidth);
	}

	public int SetBorderBottomWidth(int aBorderBottomWidth) {
		return XPCOM.VtblCall(54, getAddress(), aBorderBottomWidth);
	}

	public int GetBorderLeftWidth(int aBorderLeftWidth) {
		return XPCOM.VtblCall(55, getAddress(), aBorderLeftWidth);
	}

	public int SetBorderLeftWidth(int aBorderLeftWidth) {
		return XPCOM.VtblCall(56, getAddress(), aBorderLeftWidth);
	}

	/**
	 * The all-sides width pair comes after its per-side pairs, at k = 27, slots 57 and 58, while
	 * BorderColor and BorderStyle come before theirs. Only position counts, so this mixed order
	 * has to be kept exactly as written.
	 */
	public int GetBorderWidth(int aBorderWidth) {
		return XPCOM.VtblCall(57, getAddress(), aBorderWidth);
	}

	public int SetBorderWidth(int aBorderWidth) {
		return XPCOM.VtblCall(58, getAddress(), aBorderWidth);
	}

	/**
	 * k = 28, slot 59. The radius shorthand is followed by four corner pairs in top-left,
	 * top-right, bottom-left, bottom-right order, which differs from the top, right, bottom, left
	 * order used for the sides.
	 */
	public int GetBorderRadius(int aBorderRadius) {
		return XPCOM.VtblCall(59, getAddress(), aBorderRadius);
	}

	public int SetBorderRadius(int aBorderRadius) {
		return XPCOM.VtblCall(60, getAddress(), aBorderRadius);
	}

	public int GetBorderTopLeftRadius(int aBorderTopLeftRadius) {
		return XPCOM.VtblCall(61, getAddress(), aBorderTopLeftRadius);
	}

	public int SetBorderTopLeftRadius(int aBorderTopLeftRadius) {
		return XPCOM.VtblCall(62, getAddress(), aBorderTopLeftRadius);
	}

	public int GetBorderTopRightRadius(int aBorderTopRightRadius) {
		return XPCOM.VtblCall(63, getAddress(), aBorderTopRightRadius);
	}

	public int SetBorderTopRightRadius(int aBorderTopRightRadius) {
		return XPCOM.VtblCall(64, getAddress(), aBorderTopRightRadius);
	}

	public int GetBorderBottomLeftRadius(int aBorderBottomLeftRadius) {
		return XPCOM.VtblCall(65, getAddress(), aBorderBottomLeftRadius);
	}

	public int SetBorderBottomLeftRadius(int aBorderBottomLeftRadius) {
		return XPCOM.VtblCall(66, getAddress(), aBorderBottomLeftRadius);
	}

	/**
	 * Last pair of the border group: k = 32, so 3 + 64 = 67, and its setter at 68 closes the run
	 * that began at 15.
	 */
	public int GetBorderBottomRightRadius(int aBorderBottomRightRadius) {
		return XPCOM.VtblCall(67, getAddress(), aBorderBottomRightRadius);
	}

	public int SetBorderBottomRightRadius(int aBorderBottomRightRadius) {
		return XPCOM.VtblCall(68, getAddress(), aBorderBottomRightRadius);
	}

	/**
	 * k = 33 gives 69. After the border group the list follows the spelling of the names roughly
	 * in alphabetical order, Bottom, BoxShadow, CaptionSide, Clear and so on, each pair simply
	 * taking the next two slots.
	 */
	public int GetBottom(int aBottom) {
		return XPCOM.VtblCall(69, getAddress(), aBottom);
	}

	public int SetBottom(int aBottom) {
		return XPCOM.VtblCall(70, getAddress(), aBottom);
	}

	public int GetBoxShadow(int aBoxShadow) {
		return XPCOM.VtblCall(71, getAddress(), aBoxShadow);
	}

	public int SetBoxShadow(int aBoxShadow) {
		return XPCOM.VtblCall(72, getAddress(), aBoxShadow);
	}

	public int GetCaptionSide(int aCaptionSide) {
		return XPCOM.VtblCall(73, getAddress(), aCaptionSide);
	}

	public int SetCaptionSide(int aCaptionSide) {
		return XPCOM.VtblCall(74, getAddress(), aCaptionSide);
	}

	public int GetClear(int aClear) {
		return XPCOM.VtblCall(75, getAddress(), aClear);
	}

	public int SetClear(int aClear) {
		return XPCOM.VtblCall(76, getAddress(), aClear);
	}

	/**
	 * Clip sits at k = 37, slots 77 and 78. A separate ClipPath pair, with unrelated slots 221 and
	 * 222, appears much later, so the two names must not be confused when editing by search.
	 */
	public int GetClip(int aClip) {
		return XPCOM.VtblCall(77, getAddress(), aClip);
	}

	public int SetClip(int aClip) {
		return XPCOM.VtblCall(78, getAddress(), aClip);
	}

	/**
	 * k = 38, so 3 + 76 = 79. Color is followed by Content, CounterIncrement and CounterReset at
	 * 81, 83 and 85.
	 */
	public int GetColor(int aColor) {
		return XPCOM.VtblCall(79, getAddress(), aColor);
	}

	public int SetColor(int aColor) {
		return XPCOM.VtblCall(80, getAddress(), aColor);
	}

	public int GetContent(int aContent) {
		return XPCOM.VtblCall(81, getAddress(), aContent);
	}

	public int SetContent(int aContent) {
		return XPCOM.VtblCall(82, getAddress(), aContent);
	}

	public int GetCounterIncrement(int aCounterIncrement) {
		return XPCOM.VtblCall(83, getAddress(), aCounterIncrement);
	}

	public int SetCounterIncrement(int aCounterIncrement) {
		return XPCOM.VtblCall(84, getAddress(), aCounterIncrement);
	}

	public int GetCounterReset(int aCounterReset) {
		return XPCOM.VtblCall(85, getAddress(), aCounterReset);
	}

	public int SetCounterReset(int aCounterReset) {
		return XPCOM.VtblCall(86, getAddress(), aCounterReset);
	}

	/**
	 * k = 42 gives 3 + 84 = 87, and the setter below uses 88. The int argument is forwarded as is,
	 * so whatever value the caller puts there is what the native entry receives.
	 */
	public int GetCursor(int aCursor) {
		return XPCOM.VtblCall(87, getAddress(), aCursor);
	}

	public int SetCursor(int aCursor) {
		return XPCOM.VtblCall(88, getAddress(), aCursor);
	}

	public int GetDirection(int aDirection) {
		return XPCOM.VtblCall(89, getAddress(), aDirection);
	}

	public int SetDirection(int aDirection) {
		return XPCOM.VtblCall(90, getAddress(), aDirection);
	}

	public int GetDisplay(int aDisplay) {
		return XPCOM.VtblCall(91, getAddress(), aDisplay);
	}

	public int SetDisplay(int aDisplay) {
		return XPCOM.VtblCall(92, getAddress(), aDisplay);
	}

	public int GetEmptyCells(int aEmptyCells) {
		return XPCOM.VtblCall(93, getAddress(), aEmptyCells);
	}

	public int SetEmptyCells(int aEmptyCells) {
		return XPCOM.VtblCall(94, getAddress(), aEmptyCells);
	}

	/**
	 * The pair is named CssFloat, not Float. As with every other method, only its slot, 95 at k =
	 * 46, decides what runs on the native side.
	 */
	public int GetCssFloat(int aCssFloat) {
		return XPCOM.VtblCall(95, getAddress(), aCssFloat);
	}

	public int SetCssFloat(int aCssFloat) {
		return XPCOM.VtblCall(96, getAddress(), aCssFloat);
	}

	/**
	 * Font shorthand at k = 47, slot 97, followed by seven font pairs, FontFamily through
	 * FontWeight, at 99 to 111, ending with the setter at 112.
	 */
	public int GetFont(int aFont) {
		return XPCOM.VtblCall(97, getAddress(), aFont);
	}

	public int SetFont(int aFont) {
		return XPCOM.VtblCall(98, getAddress(), aFont);
	}

	public int GetFontFamily(int aFontFamily) {
		return XPCOM.VtblCall(99, getAddress(), aFontFamily);
	}

	public int SetFontFamily(int aFontFamily) {
		return XPCOM.VtblCall(100, getAddress(), aFontFamily);
	}

	public int GetFontSize(int aFontSize) {
		return XPCOM.VtblCall(101, getAddress(), aFontSize);
	}

	public int SetFontSize(int aFontSize) {
		return XPCOM.VtblCall(102, getAddress(), aFontSize);
	}

	public int GetFontSizeAdjust(int aFontSizeAdjust) {
		return XPCOM.VtblCall(103, getAddress(), aFontSizeAdjust);
	}

	public int SetFontSizeAdjust(int aFontSizeAdjust) {
		return XPCOM.VtblCall(104, getAddress(), aFontSizeAdjust);
	}

	public int GetFontStretch(int aFontStretch) {
		return XPCOM.VtblCall(105, getAddress(), aFontStretch);
	}

	public int SetFontStretch(int aFontStretch) {
		return XPCOM.VtblCall(106, getAddress(), aFontStretch);
	}

	public int GetFontStyle(int aFontStyle) {
		return XPCOM.VtblCall(107, getAddress(), aFontStyle);
	}

	public int SetFontStyle(int aFontStyle) {
		return XPCOM.VtblCall(108, getAddress(), aFontStyle);
	}

	public int GetFontVariant(int aFontVariant) {
		return XPCOM.VtblCall(109, getAddress(), aFontVariant);
	}

	public int SetFontVariant(int aFontVariant) {
		return XPCOM.VtblCall(110, getAddress(), aFontVariant);
	}

	public int GetFontWeight(int aFontWeight) {
		return XPCOM.VtblCall(111, getAddress(), aFontWeight);
	}

	public int SetFontWeight(int aFontWeight) {
		return XPCOM.VtblCall(112, getAddress(), aFontWeight);
	}

	/**
	 * k = 55 gives 113. Height here and Width at 215 are far apart in the table even though they
	 * are related by name, because their position follows the name ordering of this list.
	 */
	public int GetHeight(int aHeight) {
		return XPCOM.VtblCall(113, getAddress(), aHeight);
	}

	public int SetHeight(int aHeight) {
		return XPCOM.VtblCall(114, getAddress(), aHeight);
	}

	public int GetLeft(int aLeft) {
		return XPCOM.VtblCall(115, getAddress(), aLeft);
	}

	public int SetLeft(int aLeft) {
		return XPCOM.VtblCall(116, getAddress(), aLeft);
	}

	public int GetLetterSpacing(int aLetterSpacing) {
		return XPCOM.VtblCall(117, getAddress(), aLetterSpacing);
	}

	public int SetLetterSpacing(int aLetterSpacing) {
		return XPCOM.VtblCall(118, getAddress(), aLetterSpacing);
	}

	public int GetLineHeight(int aLineHeight) {
		return XPCOM.VtblCall(119, getAddress(), aLineHeight);
	}

	public int SetLineHeight(int aLineHeight) {
		return XPCOM.VtblCall(120, getAddress(), aLineHeight);
	}

	public int GetListStyle(int aListStyle) {
		return XPCOM.VtblCall(121, getAddress(), aListStyle);
	}

	public int SetListStyle(int aListStyle) {
		return XPCOM.VtblCall(122, getAddress(), aListStyle);
	}

	public int GetListStyleImage(int aListStyleImage) {
		return XPCOM.VtblCall(123, getAddress(), aListStyleImage);
	}

	public int SetListStyleImage(int aListStyleImage) {
		return XPCOM.VtblCall(124, getAddress(), aListStyleImage);
	}

	public int GetListStylePosition(int aListStylePosition) {
		return XPCOM.VtblCall(125, getAddress(), aListStylePosition);
	}

	public int SetListStylePosition(int aListStylePosition) {
		return XPCOM.VtblCall(126, getAddress(), aListStylePosition);
	}

	public int GetListStyleType(int aListStyleType) {
		return XPCOM.VtblCall(127, getAddress(), aListStyleType);
	}

	public int SetListStyleType(int aListStyleType) {
		return XPCOM.VtblCall(128, getAddress(), aListStyleType);
	}

	/**
	 * Margin shorthand at k = 63, slot 129, then the four sides top, right, bottom, left at 131 to
	 * 137. The later MozMarginEnd and MozMarginStart pairs sit separately at 331 and 333.
	 */
	public int GetMargin(int aMargin) {
		return XPCOM.VtblCall(129, getAddress(), aMargin);
	}

	public int SetMargin(int aMargin) {
		return XPCOM.VtblCall(130, getAddress(), aMargin);
	}

	public int GetMarginTop(int aMarginTop) {
		return XPCOM.VtblCall(131, getAddress(), aMarginTop);
	}

	public int SetMarginTop(int aMarginTop) {
		return XPCOM.VtblCall(132, getAddress(), aMarginTop);
	}

	public int GetMarginRight(int aMarginRight) {
		return XPCOM.VtblCall(133, getAddress(), aMarginRight);
	}

	public int SetMarginRight(int aMarginRight) {
		return XPCOM.VtblCall(134, getAddress(), aMarginRight);
	}

	public int GetMarginBottom(int aMarginBottom) {
		return XPCOM.VtblCall(135, getAddress(), aMarginBottom);
	}

	public int SetMarginBottom(int aMarginBottom) {
		return XPCOM.VtblCall(136, getAddress(), aMarginBottom);
	}

	public int GetMarginLeft(int aMarginLeft) {
		return XPCOM.VtblCall(137, getAddress(), aMarginLeft);
	}

	public int SetMarginLeft(int aMarginLeft) {
		return XPCOM.VtblCall(138, getAddress(), aMarginLeft);
	}

	/**
	 * k = 68, so 3 + 136 = 139. MarkerOffset is a different pair from the later Marker, MarkerEnd,
	 * MarkerMid and MarkerStart group starting at 247.
	 */
	public int GetMarkerOffset(int aMarkerOffset) {
		return XPCOM.VtblCall(139, getAddress(), aMarkerOffset);
	}

	public int SetMarkerOffset(int aMarkerOffset) {
		return XPCOM.VtblCall(140, getAddress(), aMarkerOffset);
	}

	public int GetMarks(int aMarks) {
		return XPCOM.VtblCall(141, getAddress(), aMarks);
	}

	public int SetMarks(int aMarks) {
		return XPCOM.VtblCall(142, getAddress(), aMarks);
	}

	/**
	 * Max and Min size pairs follow in MaxHeight, MaxWidth, MinHeight, MinWidth order at slots
	 * 143, 145, 147 and 149, each setter one above its getter.
	 */
	public int GetMaxHeight(int aMaxHeight) {
		return XPCOM.VtblCall(143, getAddress(), aMaxHeight);
	}

	public int SetMaxHeight(int aMaxHeight) {
		return XPCOM.VtblCall(144, getAddress(), aMaxHeight);
	}

	public int GetMaxWidth(int aMaxWidth) {
		return XPCOM.VtblCall(145, getAddress(), aMaxWidth);
	}

	public int SetMaxWidth(int aMaxWidth) {
		return XPCOM.VtblCall(146, getAddress(), aMaxWidth);
	}

	public int GetMinHeight(int aMinHeight) {
		return XPCOM.VtblCall(147, getAddress(), aMinHeight);
	}

	public int SetMinHeight(int aMinHeight) {
		return XPCOM.VtblCall(148, getAddress(), aMinHeight);
	}

	public int GetMinWidth(int aMinWidth) {
		return XPCOM.VtblCall(149, getAddress(), aMinWidth);
	}

	public int SetMinWidth(int aMinWidth) {
		return XPCOM.VtblCall(150, getAddress(), aMinWidth);
	}

	/**
	 * k = 74 gives 151. Orphans here and Widows at 213 are separated by the name ordering of the
	 * list, not grouped together.
	 */
	public int GetOrphans(int aOrphans) {
		return XPCOM.VtblCall(151, getAddress(), aOrphans);
	}

	public int SetOrphans(int aOrphans) {
		return XPCOM.VtblCall(152, getAddress(), aOrphans);
	}

	/**
	 * Outline shorthand at k = 75, slot 153, then Color, Style and Width at 155, 157 and 159.
	 * OutlineOffset comes much later at 373 and MozOutline at 339, so outline pairs are split
	 * across three places.
	 */
	public int GetOutline(int aOutline) {
		return XPCOM.VtblCall(153, getAddress(), aOutline);
	}

	public int SetOutline(int aOutline) {
		return XPCOM.VtblCall(154, getAddress(), aOutline);
	}

	public int GetOutlineColor(int aOutlineColor) {
		return XPCOM.VtblCall(155, getAddress(), aOutlineColor);
	}

	public int SetOutlineColor(int aOutlineColor) {
		return XPCOM.VtblCall(156, getAddress(), aOutlineColor);
	}

	public int GetOutlineStyle(int aOutlineStyle) {
		return XPCOM.VtblCall(157, getAddress(), aOutlineStyle);
	}

	public int SetOutlineStyle(int aOutlineStyle) {
		return XPCOM.VtblCall(158, getAddress(), aOutlineStyle);
	}

	public int GetOutlineWidth(int aOutlineWidth) {
		return XPCOM.VtblCall(159, getAddress(), aOutlineWidth);
	}

	public int SetOutlineWidth(int aOutlineWidth) {
		return XPCOM.VtblCall(160, getAddress(), aOutlineWidth);
	}

	/**
	 * k = 79, so 3 + 158 = 161. The related OverflowX and OverflowY pairs live at 375 and 377.
	 */
	public int GetOverflow(int aOverflow) {
		return XPCOM.VtblCall(161, getAddress(), aOverflow);
	}

	public int SetOverflow(int aOverflow) {
		return XPCOM.VtblCall(162, getAddress(), aOverflow);
	}

	/**
	 * Padding shorthand at k = 80, slot 163, followed by top, right, bottom and left at 165 to
	 * 171, the same side order as the margin pairs.
	 */
	public int GetPadding(int aPadding) {
		return XPCOM.VtblCall(163, getAddress(), aPadding);
	}

	public int SetPadding(int aPadding) {
		return XPCOM.VtblCall(164, getAddress(), aPadding);
	}

	public int GetPaddingTop(int aPaddingTop) {
		return XPCOM.VtblCall(165, getAddress(), aPaddingTop);
	}

	public int SetPaddingTop(int aPaddingTop) {
		return XPCOM.VtblCall(166, getAddress(), aPaddingTop);
	}

	public int GetPaddingRight(int aPaddingRight) {
		return XPCOM.VtblCall(167, getAddress(), aPaddingRight);
	}

	public int SetPaddingRight(int aPaddingRight) {
		return XPCOM.VtblCall(168, getAddress(), aPaddingRight);
	}

	public int GetPaddingBottom(int aPaddingBottom) {
		return XPCOM.VtblCall(169, getAddress(), aPaddingBottom);
	}

	public int SetPaddingBottom(int aPaddingBottom) {
		return XPCOM.VtblCall(170, getAddress(), aPaddingBottom);
	}

	public int GetPaddingLeft(int aPaddingLeft) {
		return XPCOM.VtblCall(171, getAddress(), aPaddingLeft);
	}

	public int SetPaddingLeft(int aPaddingLeft) {
		return XPCOM.VtblCall(172, getAddress(), aPaddingLeft);
	}

	/**
	 * k = 85 gives 173. Page is followed by PageBreakAfter, PageBreakBefore and PageBreakInside at
	 * 175, 177 and 179.
	 */
	public int GetPage(int aPage) {
		return XPCOM.VtblCall(173, getAddress(), aPage);
	}

	public int SetPage(int aPage) {
		return XPCOM.VtblCall(174, getAddress(), aPage);
	}

	public int GetPageBreakAfter(int aPageBreakAfter) {
		return XPCOM.VtblCall(175, getAddress(), aPageBreakAfter);
	}

	public int SetPageBreakAfter(int aPageBreakAfter) {
		return XPCOM.VtblCall(176, getAddress(), aPageBreakAfter);
	}

	public int GetPageBreakBefore(int aPageBreakBefore) {
		return XPCOM.VtblCall(177, getAddress(), aPageBreakBefore);
	}

	public int SetPageBreakBefore(int aPageBreakBefore) {
		return XPCOM.VtblCall(178, getAddress(), aPageBreakBefore);
	}

	public int GetPageBreakInside(int aPageBreakInside) {
		return XPCOM.VtblCall(179, getAddress(), aPageBreakInside);
	}

	public int SetPageBreakInside(int aPageBreakInside) {
		return XPCOM.VtblCall(180, getAddress(), aPageBreakInside);
	}

	/**
	 * k = 89, so 3 + 178 = 181, with the setter at 182.
	 */
	public int GetPosition(int aPosition) {
		return XPCOM.VtblCall(181, getAddress(), aPosition);
	}

	public int SetPosition(int aPosition) {
		return XPCOM.VtblCall(182, getAddress(), aPosition);
	}

	public int GetQuotes(int aQuotes) {
		return XPCOM.VtblCall(183, getAddress(), aQuotes);
	}

	public int SetQuotes(int aQuotes) {
		return XPCOM.VtblCall(184, getAddress(), aQuotes);
	}

	public int GetRight(int aRight) {
		return XPCOM.VtblCall(185, getAddress(), aRight);
	}

	public int SetRight(int aRight) {
		return XPCOM.VtblCall(186, getAddress(), aRight);
	}

	/**
	 * k = 92 gives 3 + 184 = 187. The name Size is also used for method names elsewhere in the
	 * list, such as FontSize and BackgroundSize, but here it stands for its own pair with its own
	 * two slots.
	 */
	public int GetSize(int aSize) {
		return XPCOM.VtblCall(187, getAddress(), aSize);
	}

	public int SetSize(int aSize) {
		return XPCOM.VtblCall(188, getAddress(), aSize);
	}

	public int GetTableLayout(int aTableLayout) {
		return XPCOM.VtblCall(189, getAddress(), aTableLayout);
	}

	public int SetTableLayout(int aTableLayout) {
		return XPCOM.VtblCall(190, getAddress(), aTableLayout);
	}

	/**
	 * Text pairs run from TextAlign at k = 94, slot 191, through TextTransform at 201, in Align,
	 * Decoration, Indent, Overflow, Shadow, Transform order.
	 */
	public int GetTextAlign(int aTextAlign) {
		return XPCOM.VtblCall(191, getAddress(), aTextAlign);
	}

	public int SetTextAlign(int aTextAlign) {
		return XPCOM.VtblCall(192, getAddress(), aTextAlign);
	}

	public int GetTextDecoration(int aTextDecoration) {
		return XPCOM.VtblCall(193, getAddress(), aTextDecoration);
	}

	public int SetTextDecoration(int aTextDecoration) {
		return XPCOM.VtblCall(194, getAddress(), aTextDecoration);
	}

	public int GetTextIndent(int aTextIndent) {
		return XPCOM.VtblCall(195, getAddress(), aTextIndent);
	}

	public int SetTextIndent(int aTextIndent) {
		return XPCOM.VtblCall(196, getAddress(), aTextIndent);
	}

	public int GetTextOverflow(int aTextOverflow) {
		return XPCOM.VtblCall(197, getAddress(), aTextOverflow);
	}

	public int SetTextOverflow(int aTextOverflow) {
		return XPCOM.VtblCall(198, getAddress(), aTextOverflow);
	}

	public int GetTextShadow(int aTextShadow) {
		return XPCOM.VtblCall(199, getAddress(), aTextShadow);
	}

	public int SetTextShadow(int aTextShadow) {
		return XPCOM.VtblCall(200, getAddress(), aTextShadow);
	}

	public int GetTextTransform(int aTextTransform) {
		return XPCOM.VtblCall(201, getAddress(), aTextTransform);
	}

	public int SetTextTransform(int aTextTransform) {
		return XPCOM.VtblCall(202, getAddress(), aTextTransform);
	}

	/**
	 * k = 100 gives 3 + 200 = 203, a convenient check point: the hundred pairs before this one
	 * fill slots 3 to 202.
	 */
	public int GetTop(int aTop) {
		return XPCOM.VtblCall(203, getAddress(), aTop);
	}

	public int SetTop(int aTop) {
		return XPCOM.VtblCall(204, getAddress(), aTop);
	}

	public int GetUnicodeBidi(int aUnicodeBidi) {
		return XPCOM.VtblCall(205, getAddress(), aUnicodeBidi);
	}

	public int SetUnicodeBidi(int aUnicodeBidi) {
		return XPCOM.VtblCall(206, getAddress(), aUnicodeBidi);
	}

	public int GetVerticalAlign(int aVerticalAlign) {
		return XPCOM.VtblCall(207, getAddress(), aVerticalAlign);
	}

	public int SetVerticalAlign(int aVerticalAlign) {
		return XPCOM.VtblCall(208, getAddress(), aVerticalAlign);
	}

	public int GetVisibility(int aVisibility) {
		return XPCOM.VtblCall(209, getAddress(), aVisibility);
	}

	public int SetVisibility(int aVisibility) {
		return XPCOM.VtblCall(210, getAddress(), aVisibility);
	}

	public int GetWhiteSpace(int aWhiteSpace) {
		return XPCOM.VtblCall(211, getAddress(), aWhiteSpace);
	}

	public int SetWhiteSpace(int aWhiteSpace) {
		return XPCOM.VtblCall(212, getAddress(), aWhiteSpace);
	}

	public int GetWidows(int aWidows) {
		return XPCOM.VtblCall(213, getAddress(), aWidows);
	}

	public int SetWidows(int aWidows) {
		return XPCOM.VtblCall(214, getAddress(), aWidows);
	}

	/**
	 * k = 106, so 215. Width is the last of the per-name pairs before WordSpacing at 217 and
	 * ZIndex at 219.
	 */
	public int GetWidth(int aWidth) {
		return XPCOM.VtblCall(215, getAddress(), aWidth);
	}

	public int SetWidth(int aWidth) {
		return XPCOM.VtblCall(216, getAddress(), aWidth);
	}

	public int GetWordSpacing(int aWordSpacing) {
		return XPCOM.VtblCall(217, getAddress(), aWordSpacing);
	}

	public int SetWordSpacing(int aWordSpacing) {
		return XPCOM.VtblCall(218, getAddress(), aWordSpacing);
	}

	/**
	 * k = 108 gives 219, with the setter at 220, which ends the first name-ordered run of pairs.
	 */
	public int GetZIndex(int aZIndex) {
		return XPCOM.VtblCall(219, getAddress(), aZIndex);
	}

	public int SetZIndex(int aZIndex) {
		return XPCOM.VtblCall(220, getAddress(), aZIndex);
	}

	/**
	 * Slots 221 to 282 hold a second run of 31 pairs, from ClipPath to TextRendering, again in
	 * name order and starting over from C after ZIndex; (282 - 221 + 1) / 2 = 31.
	 */
	public int GetClipPath(int aClipPath) {
		return XPCOM.VtblCall(221, getAddress(), aClipPath);
	}

	public int SetClipPath(int aClipPath) {
		return XPCOM.VtblCall(222, getAddress(), aClipPath);
	}

	public int GetClipRule(int aClipRule) {
		return XPCOM.VtblCall(223, getAddress(), aClipRule);
	}

	public int SetClipRule(int aClipRule) {
		return XPCOM.VtblCall(224, getAddress(), aClipRule);
	}

	public int GetColorInterpolation(int aColorInterpolation) {
		return XPCOM.VtblCall(225, getAddress(), aColorInterpolation);
	}

	public int SetColorInterpolation(int aColorInterpolation) {
		return XPCOM.VtblCall(226, getAddress(), aColorInterpolation);
	}

	public int GetColorInterpolationFilters(int aColorInterpolationFilters) {
		return XPCOM.VtblCall(227, getAddress(), aColorInterpolationFilters);
	}

	public int SetColorInterpolationFilters(int aColorInterpolationFilters) {
		return XPCOM.VtblCall(228, getAddress(), aColorInterpolationFilters);
	}

	public int GetDominantBaseline(int aDominantBaseline) {
		return XPCOM.VtblCall(229, getAddress(), aDominantBaseline);
	}

	public int SetDominantBaseline(int aDominantBaseline) {
		return XPCOM.VtblCall(230, getAddress(), aDominantBaseline);
	}

	/**
	 * k = 114, so 3 + 228 = 231. Fill, FillOpacity and FillRule use 231, 233 and 235, then Filter
	 * at 237.
	 */
	public int GetFill(int aFill) {
		return XPCOM.VtblCall(231, getAddress(), aFill);
	}

	public int SetFill(int aFill) {
		return XPCOM.VtblCall(232, getAddress(), aFill);
	}

	public int GetFillOpacity(int aFillOpacity) {
		return XPCOM.VtblCall(233, getAddress(), aFillOpacity);
	}

	public int SetFillOpacity(int aFillOpacity) {
		return XPCOM.VtblCall(234, getAddress(), aFillOpacity);
	}

	public int GetFillRule(int aFillRule) {
		return XPCOM.VtblCall(235, getAddress(), aFillRule);
	}

	public int SetFillRule(int aFillRule) {
		return XPCOM.VtblCall(236, getAddress(), aFillRule);
	}

	public int GetFilter(int aFilter) {
		return XPCOM.VtblCall(237, getAddress(), aFilter);
	}

	public int SetFilter(int aFilter) {
		return XPCOM.VtblCall(238, getAddress(), aFilter);
	}

	public int GetFloodColor(int aFloodColor) {
		return XPCOM.VtblCall(239, getAddress(), aFloodColor);
	}

	public int SetFloodColor(int aFloodColor) {
		return XPCOM.VtblCall(240, getAddress(), aFloodColor);
	}

	public int GetFloodOpacity(int aFloodOpacity) {
		return XPCOM.VtblCall(241, getAddress(), aFloodOpacity);
	}

	public int SetFloodOpacity(int aFloodOpacity) {
		return XPCOM.VtblCall(242, getAddress(), aFloodOpacity);
	}

	public int GetImageRendering(int aImageRendering) {
		return XPCOM.VtblCall(243, getAddress(), aImageRendering);
	}

	public int SetImageRendering(int aImageRendering) {
		return XPCOM.VtblCall(244, getAddress(), aImageRendering);
	}

	public int GetLightingColor(int aLightingColor) {
		return XPCOM.VtblCall(245, getAddress(), aLightingColor);
	}

	public int SetLightingColor(int aLightingColor) {
		return XPCOM.VtblCall(246, getAddress(), aLightingColor);
	}

	/**
	 * k = 122 gives 247. Marker, MarkerEnd, MarkerMid and MarkerStart take 247 to 253, separate
	 * from MarkerOffset at 139.
	 */
	public int GetMarker(int aMarker) {
		return XPCOM.VtblCall(247, getAddress(), aMarker);
	}

	public int SetMarker(int aMarker) {
		return XPCOM.VtblCall(248, getAddress(), aMarker);
	}

	public int GetMarkerEnd(int aMarkerEnd) {
		return XPCOM.VtblCall(249, getAddress(), aMarkerEnd);
	}

	public int SetMarkerEnd(int aMarkerEnd) {
		return XPCOM.VtblCall(250, getAddress(), aMarkerEnd);
	}

	public int GetMarkerMid(int aMarkerMid) {
		return XPCOM.VtblCall(251, getAddress(), aMarkerMid);
	}

	public int SetMarkerMid(int aMarkerMid) {
		return XPCOM.VtblCall(252, getAddress(), aMarkerMid);
	}

	public int GetMarkerStart(int aMarkerStart) {
		return XPCOM.VtblCall(253, getAddress(), aMarkerStart);
	}

	public int SetMarkerStart(int aMarkerStart) {
		return XPCOM.VtblCall(254, getAddress(), aMarkerStart);
	}

	/**
	 * k = 126, so 3 + 252 = 255, with the setter at 256.
	 */
	public int GetMask(int aMask) {
		return XPCOM.VtblCall(255, getAddress(), aMask);
	}

	public int SetMask(int aMask) {
		return XPCOM.VtblCall(256, getAddress(), aMask);
	}

	public int GetShapeRendering(int aShapeRendering) {
		return XPCOM.VtblCall(257, getAddress(), aShapeRendering);
	}

	public int SetShapeRendering(int aShapeRendering) {
		return XPCOM.VtblCall(258, getAddress(), aShapeRendering);
	}

	public int GetStopColor(int aStopColor) {
		return XPCOM.VtblCall(259, getAddress(), aStopColor);
	}

	public int SetStopColor(int aStopColor) {
		return XPCOM.VtblCall(260, getAddress(), aStopColor);
	}

	public int GetStopOpacity(int aStopOpacity) {
		return XPCOM.VtblCall(261, getAddress(), aStopOpacity);
	}

	public int SetStopOpacity(int aStopOpacity) {
		return XPCOM.VtblCall(262, getAddress(), aStopOpacity);
	}

	/**
	 * Stroke at k = 130, slot 263, followed by eight stroke pairs, Dasharray through Width, at 265
	 * to 277.
	 */
	public int GetStroke(int aStroke) {
		return XPCOM.VtblCall(263, getAddress(), aStroke);
	}

	public int SetStroke(int aStroke) {
		return XPCOM.VtblCall(264, getAddress(), aStroke);
	}

	public int GetStrokeDasharray(int aStrokeDasharray) {
		return XPCOM.VtblCall(265, getAddress(), aStrokeDasharray);
	}

	public int SetStrokeDasharray(int aStrokeDasharray) {
		return XPCOM.VtblCall(266, getAddress(), aStrokeDasharray);
	}

	public int GetStrokeDashoffset(int aStrokeDashoffset) {
		return XPCOM.VtblCall(267, getAddress(), aStrokeDashoffset);
	}

	public int SetStrokeDashoffset(int aStrokeDashoffset) {
		return XPCOM.VtblCall(268, getAddress(), aStrokeDashoffset);
	}

	public int GetStrokeLinecap(int aStrokeLinecap) {
		return XPCOM.VtblCall(269, getAddress(), aStrokeLinecap);
	}

	public int SetStrokeLinecap(int aStrokeLinecap) {
		return XPCOM.VtblCall(270, getAddress(), aStrokeLinecap);
	}

	public int GetStrokeLinejoin(int aStrokeLinejoin) {
		return XPCOM.VtblCall(271, getAddress(), aStrokeLinejoin);
	}

	public int SetStrokeLinejoin(int aStrokeLinejoin) {
		return XPCOM.VtblCall(272, getAddress(), aStrokeLinejoin);
	}

	public int GetStrokeMiterlimit(int aStrokeMiterlimit) {
		return XPCOM.VtblCall(273, getAddress(), aStrokeMiterlimit);
	}

	public int SetStrokeMiterlimit(int aStrokeMiterlimit) {
		return XPCOM.VtblCall(274, getAddress(), aStrokeMiterlimit);
	}

	public int GetStrokeOpacity(int aStrokeOpacity) {
		return XPCOM.VtblCall(275, getAddress(), aStrokeOpacity);
	}

	public int SetStrokeOpacity(int aStrokeOpacity) {
		return XPCOM.VtblCall(276, getAddress(), aStrokeOpacity);
	}

	public int GetStrokeWidth(int aStrokeWidth) {
		return XPCOM.VtblCall(277, getAddress(), aStrokeWidth);
	}

	public int SetStrokeWidth(int aStrokeWidth) {
		return XPCOM.VtblCall(278, getAddress(), aStrokeWidth);
	}

	public int GetTextAnchor(int aTextAnchor) {
		return XPCOM.VtblCall(279, getAddress(), aTextAnchor);
	}

	public int SetTextAnchor(int aTextAnchor) {
		return XPCOM.VtblCall(280, getAddress(), aTextAnchor);
	}

	/**
	 * Last pair of the second run: k = 139, so 3 + 278 = 281, and the setter at 282 closes it.
	 */
	public int GetTextRendering(int aTextRendering) {
		return XPCOM.VtblCall(281, getAddress(), aTextRendering);
	}

	public int SetTextRendering(int aTextRendering) {
		return XPCOM.VtblCall(282, getAddress(), aTextRendering);
	}

	/**
	 * Slot 283, k = 140, begins a third run in which Moz-prefixed pairs are mixed with unprefixed
	 * ones such as BackgroundClip at 285, Opacity at 371 and WordWrap at 411, so no prefix or name
	 * tells where a method sits.
	 */
	public int GetMozAppearance(int aMozAppearance) {
		return XPCOM.VtblCall(283, getAddress(), aMozAppearance);
	}

	public int SetMozAppearance(int aMozAppearance) {
		return XPCOM.VtblCall(284, getAddress(), aMozAppearance);
	}

	/**
	 * Although named like the background pairs at k = 0 to 5, BackgroundClip sits at k = 141,
	 * slots 285 and 286. Moving it next to them in the source is harmless only if these numbers
	 * move with it.
	 */
	public int GetBackgroundClip(int aBackgroundClip) {
		return XPCOM.VtblCall(285, getAddress(), aBackgroundClip);
	}

	public int SetBackgroundClip(int aBackgroundClip) {
		return XPCOM.VtblCall(286, getAddress(), aBackgroundClip);
	}

	public int GetMozBackgroundInlinePolicy(int aMozBackgroundInlinePolicy) {
		return XPCOM.VtblCall(287, getAddress(), aMozBackgroundInlinePolicy);
	}

	public int SetMozBackgroundInlinePolicy(int aMozBackgroundInlinePolicy) {
		return XPCOM.VtblCall(288, getAddress(), aMozBackgroundInlinePolicy);
	}

	public int GetBackgroundOrigin(int aBackgroundOrigin) {
		return XPCOM.VtblCall(289, getAddress(), aBackgroundOrigin);
	}

	public int SetBackgroundOrigin(int aBackgroundOrigin) {
		return XPCOM.VtblCall(290, getAddress(), aBackgroundOrigin);
	}

	public int GetMozBinding(int aMozBinding) {
		return XPCOM.VtblCall(291, getAddress(), aMozBinding);
	}

	public int SetMozBinding(int aMozBinding) {
		return XPCOM.VtblCall(292, getAddress(), aMozBinding);
	}

	/**
	 * k = 145 gives 293. The four Moz border colour-list pairs follow bottom, left, right, top
	 * order at 293 to 299, which differs from the top, right, bottom, left order of the
	 * BorderTopColor run.
	 */
	public int GetMozBorderBottomColors(int aMozBorderBottomColors) {
		return XPCOM.VtblCall(293, getAddress(), aMozBorderBottomColors);
	}

	public int SetMozBorderBottomColors(int aMozBorderBottomColors) {
		return XPCOM.VtblCall(294, getAddress(), aMozBorderBottomColors);
	}

	public int GetMozBorderLeftColors(int aMozBorderLeftColors) {
		return XPCOM.VtblCall(295, getAddress(), aMozBorderLeftColors);
	}

	public int SetMozBorderLeftColors(int aMozBorderLeftColors) {
		return XPCOM.VtblCall(296, getAddress(), aMozBorderLeftColors);
	}

	public int GetMozBorderRightColors(int aMozBorderRightColors) {
		return XPCOM.VtblCall(297, getAddress(), aMozBorderRightColors);
	}

	public int SetMozBorderRightColors(int aMozBorderRightColors) {
		return XPCOM.VtblCall(298, getAddress(), aMozBorderRightColors);
	}

	public int GetMozBorderTopColors(int aMozBorderTopColors) {
		return XPCOM.VtblCall(299, getAddress(), aMozBorderTopColors);
	}

	public int SetMozBorderTopColors(int aMozBorderTopColors) {
		return XPCOM.VtblCall(300, getAddress(), aMozBorderTopColors);
	}

	/**
	 * Seven MozBox pairs run from Align at k = 149, slot 301, through Sizing at 313, in Align,
	 * Direction, Flex, Orient, OrdinalGroup, Pack, Sizing order, which is not strictly
	 * alphabetical.
	 */
	public int GetMozBoxAlign(int aMozBoxAlign) {
		return XPCOM.VtblCall(301, getAddress(), aMozBoxAlign);
	}

	public int SetMozBoxAlign(int aMozBoxAlign) {
		return XPCOM.VtblCall(302, getAddress(), aMozBoxAlign);
	}

	public int GetMozBoxDirection(int aMozBoxDirection) {
		return XPCOM.VtblCall(303, getAddress(), aMozBoxDirection);
	}

	public int SetMozBoxDirection(int aMozBoxDirection) {
		return XPCOM.VtblCall(304, getAddress(), aMozBoxDirection);
	}

	public int GetMozBoxFlex(int aMozBoxFlex) {
		return XPCOM.VtblCall(305, getAddress(), aMozBoxFlex);
	}

	public int SetMozBoxFlex(int aMozBoxFlex) {
		return XPCOM.VtblCall(306, getAddress(), aMozBoxFlex);
	}

	public int GetMozBoxOrient(int aMozBoxOrient) {
		return XPCOM.VtblCall(307, getAddress(), aMozBoxOrient);
	}

	public int SetMozBoxOrient(int aMozBoxOrient) {
		return XPCOM.VtblCall(308, getAddress(), aMozBoxOrient);
	}

	public int GetMozBoxOrdinalGroup(int aMozBoxOrdinalGroup) {
		return XPCOM.VtblCall(309, getAddress(), aMozBoxOrdinalGroup);
	}

	public int SetMozBoxOrdinalGroup(int aMozBoxOrdinalGroup) {
		return XPCOM.VtblCall(310, getAddress(), aMozBoxOrdinalGroup);
	}

	public int GetMozBoxPack(int aMozBoxPack) {
		return XPCOM.VtblCall(311, getAddress(), aMozBoxPack);
	}

	public int SetMozBoxPack(int aMozBoxPack) {
		return XPCOM.VtblCall(312, getAddress(), aMozBoxPack);
	}

	public int GetMozBoxSizing(int aMozBoxSizing) {
		return XPCOM.VtblCall(313, getAddress(), aMozBoxSizing);
	}

	public int SetMozBoxSizing(int aMozBoxSizing) {
		return XPCOM.VtblCall(314, getAddress(), aMozBoxSizing);
	}

	/**
	 * k = 156, so 3 + 312 = 315. Count, Width and Gap take 315, 317 and 319, while the other
	 * MozColumn pairs appear later, from 401 to 409.
	 */
	public int GetMozColumnCount(int aMozColumnCount) {
		return XPCOM.VtblCall(315, getAddress(), aMozColumnCount);
	}

	public int SetMozColumnCount(int aMozColumnCount) {
		return XPCOM.VtblCall(316, getAddress(), aMozColumnCount);
	}

	public int GetMozColumnWidth(int aMozColumnWidth) {
		return XPCOM.VtblCall(317, getAddress(), aMozColumnWidth);
	}

	public int SetMozColumnWidth(int aMozColumnWidth) {
		return XPCOM.VtblCall(318, getAddress(), aMozColumnWidth);
	}

	public int GetMozColumnGap(int aMozColumnGap) {
		return XPCOM.VtblCall(319, getAddress(), aMozColumnGap);
	}

	public int SetMozColumnGap(int aMozColumnGap) {
		return XPCOM.VtblCall(320, getAddress(), aMozColumnGap);
	}

	public int GetMozFloatEdge(int aMozFloatEdge) {
		return XPCOM.VtblCall(321, getAddress(), aMozFloatEdge);
	}

	public int SetMozFloatEdge(int aMozFloatEdge) {
		return XPCOM.VtblCall(322, getAddress(), aMozFloatEdge);
	}

	public int GetMozFontFeatureSettings(int aMozFontFeatureSettings) {
		return XPCOM.VtblCall(323, getAddress(), aMozFontFeatureSettings);
	}

	public int SetMozFontFeatureSettings(int aMozFontFeatureSettings) {
		return XPCOM.VtblCall(324, getAddress(), aMozFontFeatureSettings);
	}

	public int GetMozFontLanguageOverride(int aMozFontLanguageOverride) {
		return XPCOM.VtblCall(325, getAddress(), aMozFontLanguageOverride);
	}

	public int SetMozFontLanguageOverride(int aMozFontLanguageOverride) {
		return XPCOM.VtblCall(326, getAddress(), aMozFontLanguageOverride);
	}

	public int GetMozForceBrokenImageIcon(int aMozForceBrokenImageIcon) {
		return XPCOM.VtblCall(327, getAddress(), aMozForceBrokenImageIcon);
	}

	public int SetMozForceBrokenImageIcon(int aMozForceBrokenImageIcon) {
		return XPCOM.VtblCall(328, getAddress(), aMozForceBrokenImageIcon);
	}

	public int GetMozImageRegion(int aMozImageRegion) {
		return XPCOM.VtblCall(329, getAddress(), aMozImageRegion);
	}

	public int SetMozImageRegion(int aMozImageRegion) {
		return XPCOM.VtblCall(330, getAddress(), aMozImageRegion);
	}

	public int GetMozMarginEnd(int aMozMarginEnd) {
		return XPCOM.VtblCall(331, getAddress(), aMozMarginEnd);
	}

	public int SetMozMarginEnd(int aMozMarginEnd) {
		return XPCOM.VtblCall(332, getAddress(), aMozMarginEnd);
	}

	public int GetMozMarginStart(int aMozMarginStart) {
		return XPCOM.VtblCall(333, getAddress(), aMozMarginStart);
	}

	public int SetMozMarginStart(int aMozMarginStart) {
		return XPCOM.VtblCall(334, getAddress(), aMozMarginStart);
	}

	/**
	 * MozOpacity at k = 166, slot 335, is a separate pair from Opacity at 371; calling one never
	 * reaches the other's slot.
	 */
	public int GetMozOpacity(int aMozOpacity) {
		return XPCOM.VtblCall(335, getAddress(), aMozOpacity);
	}

	public int SetMozOpacity(int aMozOpacity) {
		return XPCOM.VtblCall(336, getAddress(), aMozOpacity);
	}

	public int GetMozOrient(int aMozOrient) {
		return XPCOM.VtblCall(337, getAddress(), aMozOrient);
	}

	public int SetMozOrient(int aMozOrient) {
		return XPCOM.VtblCall(338, getAddress(), aMozOrient);
	}

	public int GetMozOutline(int aMozOutline) {
		return XPCOM.VtblCall(339, getAddress(), aMozOutline);
	}

	public int SetMozOutline(int aMozOutline) {
		return XPCOM.VtblCall(340, getAddress(), aMozOutline);
	}

	public int GetMozOutlineColor(int aMozOutlineColor) {
		return XPCOM.VtblCall(341, getAddress(), aMozOutlineColor);
	}

	public int SetMozOutlineColor(int aMozOutlineColor) {
		return XPCOM.VtblCall(342, getAddress(), aMozOutlineColor);
	}

	/**
	 * k = 170 gives 343. The four corner pairs after it, TopLeft, TopRight, BottomLeft and
	 * BottomRight, run 345 to 351 in the same corner order as the border radius pairs.
	 */
	public int GetMozOutlineRadius(int aMozOutlineRadius) {
		return XPCOM.VtblCall(343, getAddress(), aMozOutlineRadius);
	}

	public int SetMozOutlineRadius(int aMozOutlineRadius) {
		return XPCOM.VtblCall(344, getAddress(), aMozOutlineRadius);
	}

	public int GetMozOutlineRadiusTopleft(int aMozOutlineRadiusTopleft) {
		return XPCOM.VtblCall(345, getAddress(), aMozOutlineRadiusTopleft);
	}

	public int SetMozOutlineRadiusTopleft(int aMozOutlineRadiusTopleft) {
		return XPCOM.VtblCall(346, getAddress(), aMozOutlineRadiusTopleft);
	}

	public int GetMozOutlineRadiusTopright(int aMozOutlineRadiusTopright) {
		return XPCOM.VtblCall(347, getAddress(), aMozOutlineRadiusTopright);
	}

	public int SetMozOutlineRadiusTopright(int aMozOutlineRadiusTopright) {
		return XPCOM.VtblCall(348, getAddress(), aMozOutlineRadiusTopright);
	}

	public int GetMozOutlineRadiusBottomleft(int aMozOutlineRadiusBottomleft) {
		return XPCOM.VtblCall(349, getAddress(), aMozOutlineRadiusBottomleft);
	}

	public int SetMozOutlineRadiusBottomleft(int aMozOutlineRadiusBottomleft) {
		return XPCOM.VtblCall(350, getAddress(), aMozOutlineRadiusBottomleft);
	}

	public int GetMozOutlineRadiusBottomright(int aMozOutlineRadiusBottomright) {
		return XPCOM.VtblCall(351, getAddress(), aMozOutlineRadiusBottomright);
	}

	public int SetMozOutlineRadiusBottomright(int aMozOutlineRadiusBottomright) {
		return XPCOM.VtblCall(352, getAddress(), aMozOutlineRadiusBottomright);
	}

	public int GetMozOutlineStyle(int aMozOutlineStyle) {
		return XPCOM.VtblCall(353, getAddress(), aMozOutlineStyle);
	}

	public int SetMozOutlineStyle(int aMozOutlineStyle) {
		return XPCOM.VtblCall(354, getAddress(), aMozOutlineStyle);
	}

	public int GetMozOutlineWidth(int aMozOutlineWidth) {
		return XPCOM.VtblCall(355, getAddress(), aMozOutlineWidth);
	}

	public int SetMozOutlineWidth(int aMozOutlineWidth) {
		return XPCOM.VtblCall(356, getAddress(), aMozOutlineWidth);
	}

	public int GetMozOutlineOffset(int aMozOutlineOffset) {
		return XPCOM.VtblCall(357, getAddress(), aMozOutlineOffset);
	}

	public int SetMozOutlineOffset(int aMozOutlineOffset) {
		return XPCOM.VtblCall(358, getAddress(), aMozOutlineOffset);
	}

	/**
	 * k = 179, so 3 + 358 = 361 for the getter below and 359 here for MozPaddingEnd, which
	 * precedes MozPaddingStart; End before Start also holds for the margin and border pairs at 331
	 * and 381.
	 */
	public int GetMozPaddingEnd(int aMozPaddingEnd) {
		return XPCOM.VtblCall(359, getAddress(), aMozPaddingEnd);
	}

	public int SetMozPaddingEnd(int aMozPaddingEnd) {
		return XPCOM.VtblCall(360, getAddress(), aMozPaddingEnd);
	}

	public int GetMozPaddingStart(int aMozPaddingStart) {
		return XPCOM.VtblCall(361, getAddress(), aMozPaddingStart);
	}

	public int SetMozPaddingStart(int aMozPaddingStart) {
		return XPCOM.VtblCall(362, getAddress(), aMozPaddingStart);
	}

	public int GetMozUserFocus(int aMozUserFocus) {
		return XPCOM.VtblCall(363, getAddress(), aMozUserFocus);
	}

	public int SetMozUserFocus(int aMozUserFocus) {
		return XPCOM.VtblCall(364, getAddress(), aMozUserFocus);
	}

	public int GetMozUserInput(int aMozUserInput) {
		return XPCOM.VtblCall(365, getAddress(), aMozUserInput);
	}

	public int SetMozUserInput(int aMozUserInput) {
		return XPCOM.VtblCall(366, getAddress(), aMozUserInput);
	}

	public int GetMozUserModify(int aMozUserModify) {
		return XPCOM.VtblCall(367, getAddress(), aMozUserModify);
	}

	public int SetMozUserModify(int aMozUserModify) {
		return XPCOM.VtblCall(368, getAddress(), aMozUserModify);
	}

	public int GetMozUserSelect(int aMozUserSelect) {
		return XPCOM.VtblCall(369, getAddress(), aMozUserSelect);
	}

	public int SetMozUserSelect(int aMozUserSelect) {
		return XPCOM.VtblCall(370, getAddress(), aMozUserSelect);
	}

	/**
	 * k = 184 gives 371. This is the unprefixed Opacity pair, distinct from MozOpacity at 335.
	 */
	public int GetOpacity(int aOpacity) {
		return XPCOM.VtblCall(371, getAddress(), aOpacity);
	}

	public int SetOpacity(int aOpacity) {
		return XPCOM.VtblCall(372, getAddress(), aOpacity);
	}

	public int GetOutlineOffset(int aOutlineOffset) {
		return XPCOM.VtblCall(373, getAddress(), aOutlineOffset);
	}

	public int SetOutlineOffset(int aOutlineOffset) {
		return XPCOM.VtblCall(374, getAddress(), aOutlineOffset);
	}

	/**
	 * OverflowX at k = 186, slot 375, and OverflowY at 377, separate from the plain Overflow pair
	 * at 161.
	 */
	public int GetOverflowX(int aOverflowX) {
		return XPCOM.VtblCall(375, getAddress(), aOverflowX);
	}

	public int SetOverflowX(int aOverflowX) {
		return XPCOM.VtblCall(376, getAddress(), aOverflowX);
	}

	public int GetOverflowY(int aOverflowY) {
		return XPCOM.VtblCall(377, getAddress(), aOverflowY);
	}

	public int SetOverflowY(int aOverflowY) {
		return XPCOM.VtblCall(378, getAddress(), aOverflowY);
	}

	/**
	 * k = 188, so 3 + 376 = 379, with the setter at 380.
	 */
	public int GetImeMode(int aImeMode) {
		return XPCOM.VtblCall(379, getAddress(), aImeMode);
	}

	public int SetImeMode(int aImeMode) {
		return XPCOM.VtblCall(380, getAddress(), aImeMode);
	}

	/**
	 * MozBorderEnd group at k = 189, slot 381, with Color, Style and Width at 383 to 387, then the
	 * matching MozBorderStart group at 389 to 395.
	 */
	public int GetMozBorderEnd(int aMozBorderEnd) {
		return XPCOM.VtblCall(381, getAddress(), aMozBorderEnd);
	}

	public int SetMozBorderEnd(int aMozBorderEnd) {
		return XPCOM.VtblCall(382, getAddress(), aMozBorderEnd);
	}

	public int GetMozBorderEndColor(int aMozBorderEndColor) {
		return XPCOM.VtblCall(383, getAddress(), aMozBorderEndColor);
	}

	public int SetMozBorderEndColor(int aMozBorderEndColor) {
		return XPCOM.VtblCall(384, getAddress(), aMozBorderEndColor);
	}

	public int GetMozBorderEndStyle(int aMozBorderEndStyle) {
		return XPCOM.VtblCall(385, getAddress(), aMozBorderEndStyle);
	}

	public int SetMozBorderEndStyle(int aMozBorderEndStyle) {
		return XPCOM.VtblCall(386, getAddress(), aMozBorderEndStyle);
	}

	public int GetMozBorderEndWidth(int aMozBorderEndWidth) {
		return XPCOM.VtblCall(387, getAddress(), aMozBorderEndWidth);
	}

	public int SetMozBorderEndWidth(int aMozBorderEndWidth) {
		return XPCOM.VtblCall(388, getAddress(), aMozBorderEndWidth);
	}

	public int GetMozBorderStart(int aMozBorderStart) {
		return XPCOM.VtblCall(389, getAddress(), aMozBorderStart);
	}

	public int SetMozBorderStart(int aMozBorderStart) {
		return XPCOM.VtblCall(390, getAddress(), aMozBorderStart);
	}

	public int GetMozBorderStartColor(int aMozBorderStartColor) {
		return XPCOM.VtblCall(391, getAddress(), aMozBorderStartColor);
	}

	public int SetMozBorderStartColor(int aMozBorderStartColor) {
		return XPCOM.VtblCall(392, getAddress(), aMozBorderStartColor);
	}

	public int GetMozBorderStartStyle(int aMozBorderStartStyle) {
		return XPCOM.VtblCall(393, getAddress(), aMozBorderStartStyle);
	}

	public int SetMozBorderStartStyle(int aMozBorderStartStyle) {
		return XPCOM.VtblCall(394, getAddress(), aMozBorderStartStyle);
	}

	public int GetMozBorderStartWidth(int aMozBorderStartWidth) {
		return XPCOM.VtblCall(395, getAddress(), aMozBorderStartWidth);
	}

	public int SetMozBorderStartWidth(int aMozBorderStartWidth) {
		return XPCOM.VtblCall(396, getAddress(), aMozBorderStartWidth);
	}

	public int GetMozStackSizing(int aMozStackSizing) {
		return XPCOM.VtblCall(397, getAddress(), aMozStackSizing);
	}

	public int SetMozStackSizing(int aMozStackSizing) {
		return XPCOM.VtblCall(398, getAddress(), aMozStackSizing);
	}

	/**
	 * k = 198 gives 399. The MozColumns shorthand follows at 401, then the MozColumnRule pairs at
	 * 403 to 409.
	 */
	public int GetMozBorderImage(int aMozBorderImage) {
		return XPCOM.VtblCall(399, getAddress(), aMozBorderImage);
	}

	public int SetMozBorderImage(int aMozBorderImage) {
		return XPCOM.VtblCall(400, getAddress(), aMozBorderImage);
	}

	public int GetMozColumns(int aMozColumns) {
		return XPCOM.VtblCall(401, getAddress(), aMozColumns);
	}

	public int SetMozColumns(int aMozColumns) {
		return XPCOM.VtblCall(402, getAddress(), aMozColumns);
	}

	public int GetMozColumnRule(int aMozColumnRule) {
		return XPCOM.VtblCall(403, getAddress(), aMozColumnRule);
	}

	public int SetMozColumnRule(int aMozColumnRule) {
		return XPCOM.VtblCall(404, getAddress(), aMozColumnRule);
	}

	public int GetMozColumnRuleWidth(int aMozColumnRuleWidth) {
		return XPCOM.VtblCall(405, getAddress(), aMozColumnRuleWidth);
	}

	public int SetMozColumnRuleWidth(int aMozColumnRuleWidth) {
		return XPCOM.VtblCall(406, getAddress(), aMozColumnRuleWidth);
	}

	public int GetMozColumnRuleStyle(int aMozColumnRuleStyle) {
		return XPCOM.VtblCall(407, getAddress(), aMozColumnRuleStyle);
	}

	public int SetMozColumnRuleStyle(int aMozColumnRuleStyle) {
		return XPCOM.VtblCall(408, getAddress(), aMozColumnRuleStyle);
	}

	public int GetMozColumnRuleColor(int aMozColumnRuleColor) {
		return XPCOM.VtblCall(409, getAddress(), aMozColumnRuleColor);
	}

	public int SetMozColumnRuleColor(int aMozColumnRuleColor) {
		return XPCOM.VtblCall(410, getAddress(), aMozColumnRuleColor);
	}

	/**
	 * k = 204, so 3 + 408 = 411. WordWrap is unprefixed even though it lies among the Moz pairs.
	 */
	public int GetWordWrap(int aWordWrap) {
		return XPCOM.VtblCall(411, getAddress(), aWordWrap);
	}

	public int SetWordWrap(int aWordWrap) {
		return XPCOM.VtblCall(412, getAddress(), aWordWrap);
	}

	public int GetMozHyphens(int aMozHyphens) {
		return XPCOM.VtblCall(413, getAddress(), aMozHyphens);
	}

	public int SetMozHyphens(int aMozHyphens) {
		return XPCOM.VtblCall(414, getAddress(), aMozHyphens);
	}

	/**
	 * MozTransform at k = 206, slot 415, followed by origin, perspective, backface and
	 * transform-style pairs up to 425.
	 */
	public int GetMozTransform(int aMozTransform) {
		return XPCOM.VtblCall(415, getAddress(), aMozTransform);
	}

	public int SetMozTransform(int aMozTransform) {
		return XPCOM.VtblCall(416, getAddress(), aMozTransform);
	}

	public int GetMozTransformOrigin(int aMozTransformOrigin) {
		return XPCOM.VtblCall(417, getAddress(), aMozTransformOrigin);
	}

	public int SetMozTransformOrigin(int aMozTransformOrigin) {
		return XPCOM.VtblCall(418, getAddress(), aMozTransformOrigin);
	}

	public int GetMozPerspective(int aMozPerspective) {
		return XPCOM.VtblCall(419, getAddress(), aMozPerspective);
	}

	public int SetMozPerspective(int aMozPerspective) {
		return XPCOM.VtblCall(420, getAddress(), aMozPerspective);
	}

	public int GetMozPerspectiveOrigin(int aMozPerspectiveOrigin) {
		return XPCOM.VtblCall(421, getAddress(), aMozPerspectiveOrigin);
	}

	public int SetMozPerspectiveOrigin(int aMozPerspectiveOrigin) {
		return XPCOM.VtblCall(422, getAddress(), aMozPerspectiveOrigin);
	}

	public int GetMozBackfaceVisibility(int aMozBackfaceVisibility) {
		return XPCOM.VtblCall(423, getAddress(), aMozBackfaceVisibility);
	}

	public int SetMozBackfaceVisibility(int aMozBackfaceVisibility) {
		return XPCOM.VtblCall(424, getAddress(), aMozBackfaceVisibility);
	}

	public int GetMozTransformStyle(int aMozTransformStyle) {
		return XPCOM.VtblCall(425, getAddress(), aMozTransformStyle);
	}

	public int SetMozTransformStyle(int aMozTransformStyle) {
		return XPCOM.VtblCall(426, getAddress(), aMozTransformStyle);
	}

	public int GetMozWindowShadow(int aMozWindowShadow) {
		return XPCOM.VtblCall(427, getAddress(), aMozWindowShadow);
	}

	public int SetMozWindowShadow(int aMozWindowShadow) {
		return XPCOM.VtblCall(428, getAddress(), aMozWindowShadow);
	}

	/**
	 * k = 213 gives 429. This unprefixed BackgroundSize pair is the last background-named pair,
	 * after Background at 3, BackgroundClip at 285 and BackgroundOrigin at 289.
	 */
	public int GetBackgroundSize(int aBackgroundSize) {
		return XPCOM.VtblCall(429, getAddress(), aBackgroundSize);
	}

	public int SetBackgroundSize(int aBackgroundSize) {
		return XPCOM.VtblCall(430, getAddress(), aBackgroundSize);
	}

	public int GetMozTextBlink(int aMozTextBlink) {
		return XPCOM.VtblCall(431, getAddress(), aMozTextBlink);
	}

	public int SetMozTextBlink(int aMozTextBlink) {
		return XPCOM.VtblCall(432, getAddress(), aMozTextBlink);
	}

	public int GetMozTextDecorationColor(int aMozTextDecorationColor) {
		return XPCOM.VtblCall(433, getAddress(), aMozTextDecorationColor);
	}

	public int SetMozTextDecorationColor(int aMozTextDecorationColor) {
		return XPCOM.VtblCall(434, getAddress(), aMozTextDecorationColor);
	}

	public int GetMozTextDecorationLine(int aMozTextDecorationLine) {
		return XPCOM.VtblCall(435, getAddress(), aMozTextDecorationLine);
	}

	public int SetMozTextDecorationLine(int aMozTextDecorationLine) {
		return XPCOM.VtblCall(436, getAddress(), aMozTextDecorationLine);
	}

	public int GetMozTextDecorationStyle(int aMozTextDecorationStyle) {
		return XPCOM.VtblCall(437, getAddress(), aMozTextDecorationStyle);
	}

	public int SetMozTextDecorationStyle(int aMozTextDecorationStyle) {
		return XPCOM.VtblCall(438, getAddress(), aMozTextDecorationStyle);
	}

	/**
	 * k = 218, slot 439. The four MozTransition part pairs at 439 to 445 come before the
	 * MozTransition shorthand at 447, while Border, Margin and Padding put their shorthand first.
	 */
	public int GetMozTransitionProperty(int aMozTransitionProperty) {
		return XPCOM.VtblCall(439, getAddress(), aMozTransitionProperty);
	}

	public int SetMozTransitionProperty(int aMozTransitionProperty) {
		return XPCOM.VtblCall(440, getAddress(), aMozTransitionProperty);
	}

	public int GetMozTransitionDuration(int aMozTransitionDuration) {
		return XPCOM.VtblCall(441, getAddress(), aMozTransitionDuration);
	}

	public int SetMozTransitionDuration(int aMozTransitionDuration) {
		return XPCOM.VtblCall(442, getAddress(), aMozTransitionDuration);
	}

	public int GetMozTransitionDelay(int aMozTransitionDelay) {
		return XPCOM.VtblCall(443, getAddress(), aMozTransitionDelay);
	}

	public int SetMozTransitionDelay(int aMozTransitionDelay) {
		return XPCOM.VtblCall(444, getAddress(), aMozTransitionDelay);
	}

	public int GetMozTransitionTimingFunction(int aMozTransitionTimingFunction) {
		return XPCOM.VtblCall(445, getAddress(), aMozTransitionTimingFunction);
	}

	public int SetMozTransitionTimingFunction(int aMozTransitionTimingFunction) {
		return XPCOM.VtblCall(446, getAddress(), aMozTransitionTimingFunction);
	}

	/**
	 * k = 222 gives 3 + 444 = 447; the shorthand comes after its parts here, so its numbers cannot
	 * be inferred from where the Border or Margin shorthands sit.
	 */
	public int GetMozTransition(int aMozTransition) {
		return XPCOM.VtblCall(447, getAddress(), aMozTransition);
	}

	public int SetMozTransition(int aMozTransition) {
		return XPCOM.VtblCall(448, getAddress(), aMozTransition);
	}

	/**
	 * k = 223, slot 449, with MozTabSize at 451 and Resize at 453 following before the animation
	 * pairs.
	 */
	public int GetPointerEvents(int aPointerEvents) {
		return XPCOM.VtblCall(449, getAddress(), aPointerEvents);
	}

	public int SetPointerEvents(int aPointerEvents) {
		return XPCOM.VtblCall(450, getAddress(), aPointerEvents);
	}

	public int GetMozTabSize(int aMozTabSize) {
		return XPCOM.VtblCall(451, getAddress(), aMozTabSize);
	}

	public int SetMozTabSize(int aMozTabSize) {
		return XPCOM.VtblCall(452, getAddress(), aMozTabSize);
	}

	public int GetResize(int aResize) {
		return XPCOM.VtblCall(453, getAddress(), aResize);
	}

	public int SetResize(int aResize) {
		return XPCOM.VtblCall(454, getAddress(), aResize);
	}

	/**
	 * MozAnimation part pairs start at k = 226, slot 455, and run through PlayState at 469, eight
	 * pairs in all, before the shorthand.
	 */
	public int GetMozAnimationName(int aMozAnimationName) {
		return XPCOM.VtblCall(455, getAddress(), aMozAnimationName);
	}

	public int SetMozAnimationName(int aMozAnimationName) {
		return XPCOM.VtblCall(456, getAddress(), aMozAnimationName);
	}

	public int GetMozAnimationDuration(int aMozAnimationDuration) {
		return XPCOM.VtblCall(457, getAddress(), aMozAnimationDuration);
	}

	public int SetMozAnimationDuration(int aMozAnimationDuration) {
		return XPCOM.VtblCall(458, getAddress(), aMozAnimationDuration);
	}

	public int GetMozAnimationDelay(int aMozAnimationDelay) {
		return XPCOM.VtblCall(459, getAddress(), aMozAnimationDelay);
	}

	public int SetMozAnimationDelay(int aMozAnimationDelay) {
		return XPCOM.VtblCall(460, getAddress(), aMozAnimationDelay);
	}

	public int GetMozAnimationTimingFunction(int aMozAnimationTimingFunction) {
		return XPCOM.VtblCall(461, getAddress(), aMozAnimationTimingFunction);
	}

	public int SetMozAnimationTimingFunction(int aMozAnimationTimingFunction) {
		return XPCOM.VtblCall(462, getAddress(), aMozAnimationTimingFunction);
	}

	public int GetMozAnimationDirection(int aMozAnimationDirection) {
		return XPCOM.VtblCall(463, getAddress(), aMozAnimationDirection);
	}

	public int SetMozAnimationDirection(int aMozAnimationDirection) {
		return XPCOM.VtblCall(464, getAddress(), aMozAnimationDirection);
	}

	public int GetMozAnimationFillMode(int aMozAnimationFillMode) {
		return XPCOM.VtblCall(465, getAddress(), aMozAnimationFillMode);
	}

	public int SetMozAnimationFillMode(int aMozAnimationFillMode) {
		return XPCOM.VtblCall(466, getAddress(), aMozAnimationFillMode);
	}

	/**
	 * k = 233, so 3 + 466 = 467, with the setter at 468.
	 */
	public int GetMozAnimationIterationCount(int aMozAnimationIterationCount) {
		return XPCOM.VtblCall(467, getAddress(), aMozAnimationIterationCount);
	}

	public int SetMozAnimationIterationCount(int aMozAnimationIterationCount) {
		return XPCOM.VtblCall(468, getAddress(), aMozAnimationIterationCount);
	}

	public int GetMozAnimationPlayState(int aMozAnimationPlayState) {
		return XPCOM.VtblCall(469, getAddress(), aMozAnimationPlayState);
	}

	public int SetMozAnimationPlayState(int aMozAnimationPlayState) {
		return XPCOM.VtblCall(470, getAddress(), aMozAnimationPlayState);
	}

	/**
	 * Last pair: k = 234, so 3 + 468 = 471. Any pair added after it would take 473 and 474.
	 */
	public int GetMozAnimation(int aMozAnimation) {
		return XPCOM.VtblCall(471, getAddress(), aMozAnimation);
	}

	/**
	 * Highest slot in the class, 4 + 2 * 234 = 472, the same value as LAST_METHOD_ID; the two must
	 * stay equal if the list is extended.
	 */
	public int SetMozAnimation(int aMozAnimation) {
		return XPCOM.VtblCall(472, getAddress(), aMozAnimation);
	}

}
