/*
 * Exposes a native editor object to Java by forwarding each method to a fixed vtable slot via
 * XPCOM.VtblCall, covering selection, document state, undo and transactions, clipboard,
 * attributes, node edits, output and listener registration. Every method returns the native call's
 * int result as is, and values come back through the arrays or addresses the caller passes. The
 * literal slot number, not the method's place in this file, picks the native function, so each
 * number must match the native interface layout, from 3 up to LAST_METHOD_ID with no gaps. The
 * wrapper holds only the constructor's address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEditor extends nsISupports {

	/**
	 * Equals the highest slot number used below; change it together with any added slot.
	 */
	static final int LAST_METHOD_ID = 85;
	public static final String NS_IEDITOR_IID_STRING = "094be624-f0bf-400f-89e2-6a84baab9474"; //$NON-NLS-1$
	public static final nsID NS_IEDITOR_IID = new nsID(NS_IEDITOR_IID_STRING);
	/**
	 * Values for DeleteSelection's aAction.
	 */
	public static final short eNone = 0;
	public static final short eNext = 1;
	public static final short ePrevious = 2;
	public static final short eNextWord = 3;
	public static final short ePreviousWord = 4;
	public static final short eToBeginningOfLine = 5;
	public static final short eToEndOfLine = 6;
	/**
	 * Values for DeleteSelection's aStripWrappers; both groups are shorts and reuse 0 and 1, so
	 * passing a value from the wrong group compiles and is not caught here.
	 */
	public static final short eStrip = 0;
	public static final short eNoStrip = 1;

	public nsIEditor(int address){ 
		super(address);
	}

	public int GetSelection(int[] aSelection) {
		return XPCOM.VtblCall(3, getAddress(), aSelection);
	}

	public int FinalizeSelection() {
		return XPCOM.VtblCall(4, getAddress());
	}

	/**
	 * Every argument is an address or flag passed as an int; none is checked or converted before
	 * the native call.
	 */
	public int Init(int aDoc, int aRoot, int aSelCon, int aFlags, int aInitialText) {
		return XPCOM.VtblCall(5, getAddress(), aDoc, aRoot, aSelCon, aFlags, aInitialText);
	}

	public int SetAttributeOrEquivalent(int aElement, int aattribute, int aValue, int aSuppressTransaction) {
		return XPCOM.VtblCall(6, getAddress(), aElement, aattribute, aValue, aSuppressTransaction);
	}

	public int RemoveAttributeOrEquivalent(int aElement, int aattribute, int aSuppressTransaction) {
		return XPCOM.VtblCall(7, getAddress(), aElement, aattribute, aSuppressTransaction);
	}

	public int PostCreate() {
		return XPCOM.VtblCall(8, getAddress());
	}

	public int PreDestroy(int aDestroyingFrames) {
		return XPCOM.VtblCall(9, getAddress(), aDestroyingFrames);
	}

	public int GetFlags(int[] aFlags) {
		return XPCOM.VtblCall(10, getAddress(), aFlags);
	}

	public int SetFlags(int aFlags) {
		return XPCOM.VtblCall(11, getAddress(), aFlags);
	}

	public int GetContentsMIMEType(int[] aContentsMIMEType) {
		return XPCOM.VtblCall(12, getAddress(), aContentsMIMEType);
	}

	public int SetContentsMIMEType(byte[] aContentsMIMEType) {
		return XPCOM.VtblCall(13, getAddress(), aContentsMIMEType);
	}

	public int GetIsDocumentEditable(int[] aIsDocumentEditable) {
		return XPCOM.VtblCall(14, getAddress(), aIsDocumentEditable);
	}

	public int GetIsSelectionEditable(int[] aIsSelectionEditable) {
		return XPCOM.VtblCall(15, getAddress(), aIsSelectionEditable);
	}

	public int GetDocument(int[] aDoc) {
		return XPCOM.VtblCall(16, getAddress(), aDoc);
	}

	public int GetRootElement(int[] aRootElement) {
		return XPCOM.VtblCall(17, getAddress(), aRootElement);
	}

	public int GetSelectionController(int[] aSelCon) {
		return XPCOM.VtblCall(18, getAddress(), aSelCon);
	}

	/**
	 * Both arguments go to the native slot as shorts; for example eNextWord with eStrip passes 3
	 * and 0.
	 */
	public int DeleteSelection(short aAction, short aStripWrappers) {
		return XPCOM.VtblCall(19, getAddress(), aAction, aStripWrappers);
	}

	public int GetDocumentIsEmpty(int[] aDocumentIsEmpty) {
		return XPCOM.VtblCall(20, getAddress(), aDocumentIsEmpty);
	}

	public int GetDocumentModified(int[] aDocModified) {
		return XPCOM.VtblCall(21, getAddress(), aDocModified);
	}

	/**
	 * Unlike most getters here, the result target is a plain int address rather than an array, so
	 * the caller must supply the object the native side fills; GetAttributeValue and
	 * OutputToString use the same form.
	 */
	public int GetDocumentCharacterSet(int aCharset) {
		return XPCOM.VtblCall(22, getAddress(), aCharset);
	}

	public int SetDocumentCharacterSet(int aCharacterSet) {
		return XPCOM.VtblCall(23, getAddress(), aCharacterSet);
	}

	public int ResetModificationCount() {
		return XPCOM.VtblCall(24, getAddress());
	}

	public int GetModificationCount(int[] aModCount) {
		return XPCOM.VtblCall(25, getAddress(), aModCount);
	}

	/**
	 * aModCount is passed by value here, unlike GetModificationCount, which takes an array for its
	 * result.
	 */
	public int IncrementModificationCount(int aModCount) {
		return XPCOM.VtblCall(26, getAddress(), aModCount);
	}

	public int GetTransactionManager(int[] aTxnManager) {
		return XPCOM.VtblCall(27, getAddress(), aTxnManager);
	}

	public int SetTransactionManager(int aTxnManager) {
		return XPCOM.VtblCall(28, getAddress(), aTxnManager);
	}

	public int DoTransaction(int aTxn) {
		return XPCOM.VtblCall(29, getAddress(), aTxn);
	}

	public int EnableUndo(int aEnable) {
		return XPCOM.VtblCall(30, getAddress(), aEnable);
	}

	public int GetNumberOfUndoItems(int[] aNumItems) {
		return XPCOM.VtblCall(31, getAddress(), aNumItems);
	}

	public int GetNumberOfRedoItems(int[] aNumItems) {
		return XPCOM.VtblCall(32, getAddress(), aNumItems);
	}

	/**
	 * aCount is handed over unchanged; no range check happens on this side, so zero or negative
	 * counts reach the native method as given.
	 */
	public int Undo(int aCount) {
		return XPCOM.VtblCall(33, getAddress(), aCount);
	}

	/**
	 * Takes two result arrays, aIsEnabled then aCanUndo; their order must match the native
	 * signature, as in CanRedo.
	 */
	public int CanUndo(int[] aIsEnabled, int[] aCanUndo) {
		return XPCOM.VtblCall(34, getAddress(), aIsEnabled, aCanUndo);
	}

	public int Redo(int aCount) {
		return XPCOM.VtblCall(35, getAddress(), aCount);
	}

	public int CanRedo(int[] aIsEnabled, int[] aCanRedo) {
		return XPCOM.VtblCall(36, getAddress(), aIsEnabled, aCanRedo);
	}

	/**
	 * Nothing here pairs BeginTransaction with EndTransaction, so matching each begin with an end,
	 * including on error paths, is the caller's job.
	 */
	public int BeginTransaction() {
		return XPCOM.VtblCall(37, getAddress());
	}

	public int EndTransaction() {
		return XPCOM.VtblCall(38, getAddress());
	}

	public int BeginPlaceHolderTransaction(int aName) {
		return XPCOM.VtblCall(39, getAddress(), aName);
	}

	public int EndPlaceHolderTransaction() {
		return XPCOM.VtblCall(40, getAddress());
	}

	public int ShouldTxnSetSelection(int[] aShould) {
		return XPCOM.VtblCall(41, getAddress(), aShould);
	}

	public int SetShouldTxnSetSelection(int aShould) {
		return XPCOM.VtblCall(42, getAddress(), aShould);
	}

	/**
	 * aAutoCreate is a flag passed as an int before the result array; argument order follows the
	 * native signature.
	 */
	public int GetInlineSpellChecker(int aAutoCreate, int[] aInlineSpellChecker) {
		return XPCOM.VtblCall(43, getAddress(), aAutoCreate, aInlineSpellChecker);
	}

	public int SyncRealTimeSpell() {
		return XPCOM.VtblCall(44, getAddress());
	}

	public int SetSpellcheckUserOverride(int enable) {
		return XPCOM.VtblCall(45, getAddress(), enable);
	}

	public int Cut() {
		return XPCOM.VtblCall(46, getAddress());
	}

	public int CanCut(int[] aIsEnabled) {
		return XPCOM.VtblCall(47, getAddress(), aIsEnabled);
	}

	public int Copy() {
		return XPCOM.VtblCall(48, getAddress());
	}

	public int CanCopy(int[] aIsEnabled) {
		return XPCOM.VtblCall(49, getAddress(), aIsEnabled);
	}

	public int CanDelete(int[] aIsEnabled) {
		return XPCOM.VtblCall(50, getAddress(), aIsEnabled);
	}

	/**
	 * Paste and CanPaste take the same aSelectionType value, so a caller can test with CanPaste
	 * before calling Paste with the identical argument.
	 */
	public int Paste(int aSelectionType) {
		return XPCOM.VtblCall(51, getAddress(), aSelectionType);
	}

	public int PasteTransferable(int aTransferable) {
		return XPCOM.VtblCall(52, getAddress(), aTransferable);
	}

	public int CanPaste(int aSelectionType, int[] aCanPaste) {
		return XPCOM.VtblCall(53, getAddress(), aSelectionType, aCanPaste);
	}

	public int CanPasteTransferable(int aTransferable, int[] aCanPaste) {
		return XPCOM.VtblCall(54, getAddress(), aTransferable, aCanPaste);
	}

	public int SelectAll() {
		return XPCOM.VtblCall(55, getAddress());
	}

	public int BeginningOfDocument() {
		return XPCOM.VtblCall(56, getAddress());
	}

	public int EndOfDocument() {
		return XPCOM.VtblCall(57, getAddress());
	}

	public int SetAttribute(int aelement, int aattribute, int avalue) {
		return XPCOM.VtblCall(58, getAddress(), aelement, aattribute, avalue);
	}

	/**
	 * aResultAttrValue is an address that receives the value, while aResultIsSet is an array; the
	 * mixed forms follow the native signature.
	 */
	public int GetAttributeValue(int aelement, int aattribute, int aResultAttrValue, int[] aResultIsSet) {
		return XPCOM.VtblCall(59, getAddress(), aelement, aattribute, aResultAttrValue, aResultIsSet);
	}

	public int RemoveAttribute(int aelement, int aattribute) {
		return XPCOM.VtblCall(60, getAddress(), aelement, aattribute);
	}

	public int CloneAttribute(int aattribute, int adestElement, int asourceElement) {
		return XPCOM.VtblCall(61, getAddress(), aattribute, adestElement, asourceElement);
	}

	public int CloneAttributes(int adestElement, int asourceElement) {
		return XPCOM.VtblCall(62, getAddress(), adestElement, asourceElement);
	}

	/**
	 * aPosition is passed as given; the new node comes back through aNewNode.
	 */
	public int CreateNode(int aTag, int aParent, int aPosition, int[] aNewNode) {
		return XPCOM.VtblCall(63, getAddress(), aTag, aParent, aPosition, aNewNode);
	}

	public int InsertNode(int aNode, int aParent, int aPosition) {
		return XPCOM.VtblCall(64, getAddress(), aNode, aParent, aPosition);
	}

	/**
	 * SplitNode returns the new left part through aNewLeftNode; JoinNodes below takes the left
	 * node, the right node and their parent in that order.
	 */
	public int SplitNode(int aNode, int aOffset, int[] aNewLeftNode) {
		return XPCOM.VtblCall(65, getAddress(), aNode, aOffset, aNewLeftNode);
	}

	public int JoinNodes(int aLeftNode, int aRightNode, int aParent) {
		return XPCOM.VtblCall(66, getAddress(), aLeftNode, aRightNode, aParent);
	}

	public int DeleteNode(int aNode) {
		return XPCOM.VtblCall(67, getAddress(), aNode);
	}

	public int OutputsMozDirty() {
		return XPCOM.VtblCall(68, getAddress());
	}

	public int MarkNodeDirty(int aNode) {
		return XPCOM.VtblCall(69, getAddress(), aNode);
	}

	public int SwitchTextDirection() {
		return XPCOM.VtblCall(70, getAddress());
	}

	public int OutputToString(int aFormatType, int aFlags, int aOutputString) {
		return XPCOM.VtblCall(71, getAddress(), aFormatType, aFlags, aOutputString);
	}

	/**
	 * aCharsetOverride comes third and aFlags last here, while OutputToString takes aFlags second;
	 * callers must follow each method's own order.
	 */
	public int OutputToStream(int aStream, int aFormatType, int aCharsetOverride, int aFlags) {
		return XPCOM.VtblCall(72, getAddress(), aStream, aFormatType, aCharsetOverride, aFlags);
	}

	/**
	 * Each Add has a matching Remove in the next slot, slots 73 to 78, and both take the
	 * observer's or listener's address as a plain int.
	 */
	public int AddEditorObserver(int aObserver) {
		return XPCOM.VtblCall(73, getAddress(), aObserver);
	}

	public int RemoveEditorObserver(int aObserver) {
		return XPCOM.VtblCall(74, getAddress(), aObserver);
	}

	public int AddEditActionListener(int aListener) {
		return XPCOM.VtblCall(75, getAddress(), aListener);
	}

	public int RemoveEditActionListener(int aListener) {
		return XPCOM.VtblCall(76, getAddress(), aListener);
	}

	public int AddDocumentStateListener(int aListener) {
		return XPCOM.VtblCall(77, getAddress(), aListener);
	}

	public int RemoveDocumentStateListener(int aListener) {
		return XPCOM.VtblCall(78, getAddress(), aListener);
	}

	/**
	 * Slots 79 to 81 are debug entry points; DebugUnitTests returns two counts through two arrays,
	 * tests run then tests failed.
	 */
	public int DumpContentTree() {
		return XPCOM.VtblCall(79, getAddress());
	}

	public int DebugDumpContent() {
		return XPCOM.VtblCall(80, getAddress());
	}

	public int DebugUnitTests(int[] outNumTests, int[] outNumTestsFailed) {
		return XPCOM.VtblCall(81, getAddress(), outNumTests, outNumTestsFailed);
	}

	/**
	 * Unlike the other queries, the answer here is only the returned int, since no result array is
	 * passed.
	 */
	public int IsModifiableNode(int aNode) {
		return XPCOM.VtblCall(82, getAddress(), aNode);
	}

	public int GetSuppressDispatchingInputEvent(int[] aSuppressDispatchingInputEvent) {
		return XPCOM.VtblCall(83, getAddress(), aSuppressDispatchingInputEvent);
	}

	public int SetSuppressDispatchingInputEvent(int aSuppressDispatchingInputEvent) {
		return XPCOM.VtblCall(84, getAddress(), aSuppressDispatchingInputEvent);
	}

	public int GetIsInEditAction(int[] aIsInEditAction) {
		return XPCOM.VtblCall(85, getAddress(), aIsInEditAction);
	}
}
