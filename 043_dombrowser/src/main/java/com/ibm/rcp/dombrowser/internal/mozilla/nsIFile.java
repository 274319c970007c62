/*
 * Wraps a native file object whose address is held by the nsISupports base. Every method does the
 * same thing: it passes a fixed integer index, getAddress() and its own arguments to
 * XPCOM.VtblCall, then returns the int that call gives back. Nothing is computed, checked or
 * cached in Java, so the indexes written in each method are what tie a Java method to its native
 * counterpart. Values that come back arrive through the array parameters or through the int
 * handles the getters receive. The returned int is kept apart from those values. The only state is
 * the address, so the class itself puts no order on calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFile extends nsISupports {
	
	/**
	 * None of the methods below read this constant, because each writes its index as a literal.
	 * Its value, 68, equals the highest index in use, the one SetRelativePath passes. Editing it
	 * moves no call here.
	 */
	static final int LAST_METHOD_ID = 68;	
	/**
	 * NS_IFILE_IID is parsed from this exact text when the class loads, so the string and the nsID
	 * cannot drift apart.
	 */
	public static final String NS_IFILE_IID_STRING = "2fa6884a-ae65-412a-9d4c-ce6e34544ba1"; //$NON-NLS-1$
	public static final nsID NS_IFILE_IID = new nsID(NS_IFILE_IID_STRING);

	/**
	 * Create and CreateUnique pass their type argument straight through. Java does not check that
	 * a caller uses 0 or 1.
	 */
	public static final int NORMAL_FILE_TYPE = 0;
	public static final int DIRECTORY_TYPE = 1;
	
	/**
	 * 1 << 30 is 0x40000000. 1 << 31 overflows a Java int to 0x80000000, which is
	 * Integer.MIN_VALUE (-2147483648), so DELETE_ON_CLOSE is negative. Its bit pattern still
	 * combines correctly with |.
	 */
	public static final int OS_READAHEAD = 1 << 30;
	public static final int DELETE_ON_CLOSE = 1 << 31;
	
	/**
	 * The address is handed to the base class, and every call below reads it back through
	 * getAddress().
	 */
	public nsIFile(long /*int*/ address) {
		super(address);
	}

	/**
	 * Indexes here start at 3, as they do in the other nsISupports subclasses in this package,
	 * whose one own method also sits at 3. node is an int handle passed on as it is.
	 */
	public int /*long*/ Append(int /*long*/ node) {
		return XPCOM.VtblCall(3, getAddress(), node);
	}

	public int /*long*/ AppendNative(int /*long*/ fragment) {
		return XPCOM.VtblCall(4, getAddress(), fragment);
	}

	public int /*long*/ Normalize() {
		return XPCOM.VtblCall(5, getAddress());
	}

	/**
	 * type and permissions are passed through without any range or sign check. Java adds no
	 * validation.
	 */
	public int /*long*/ Create(int /*long*/ type, int /*long*/ permissions) {
		return XPCOM.VtblCall(6, getAddress(), type, permissions);
	}

	/**
	 * aLeafName is a handle that the callee fills. This getter and its setter below share the same
	 * parameter kind and differ only in index, 7 against 8.
	 */
	public int /*long*/ GetLeafName(int /*long*/ aLeafName) {
		return XPCOM.VtblCall(7, getAddress(), aLeafName);
	}

	public int /*long*/ SetLeafName(int /*long*/ aLeafName) {
		return XPCOM.VtblCall(8, getAddress(), aLeafName);
	}

	public int /*long*/ GetNativeLeafName(int /*long*/ aLeafName) {
		return XPCOM.VtblCall(9, getAddress(), aLeafName);
	}

	public int /*long*/ SetNativeLeafName(int /*long*/ aLeafName) {
		return XPCOM.VtblCall(10, getAddress(), aLeafName);
	}

	/**
	 * Each copy, move and rename variant takes the same pair, destination directory handle then
	 * new name handle. Only the index chooses the operation, from 11 through 18, so swapping two
	 * literals would silently swap behaviour.
	 */
	public int /*long*/ CopyTo(int /*long*/ newParentDir, int /*long*/ newName) {
		return XPCOM.VtblCall(11, getAddress(), newParentDir, newName);
	}

	public int /*long*/ CopyToNative(int /*long*/ newParentDir, int /*long*/ newName) {
		return XPCOM.VtblCall(12, getAddress(), newParentDir, newName);
	}

	public int /*long*/ CopyToFollowingLinks(int /*long*/ newParentDir, int /*long*/ newName) {
		return XPCOM.VtblCall(13, getAddress(), newParentDir, newName);
	}

	public int /*long*/ CopyToFollowingLinksNative(int /*long*/ newParentDir, int /*long*/ newName) {
		return XPCOM.VtblCall(14, getAddress(), newParentDir, newName);
	}

	public int /*long*/ MoveTo(int /*long*/ newParentDir, int /*long*/ newName) {
		return XPCOM.VtblCall(15, getAddress(), newParentDir, newName);
	}

	public int /*long*/ MoveToNative(int /*long*/ newParentDir, int /*long*/ newName) {
		return XPCOM.VtblCall(16, getAddress(), newParentDir, newName);
	}

	public int /*long*/ RenameTo(int /*long*/ newParentDir, int /*long*/ newName) {
		return XPCOM.VtblCall(17, getAddress(), newParentDir, newName);
	}

	public int /*long*/ RenameToNative(int /*long*/ newParentDir, int /*long*/ newName) {
		return XPCOM.VtblCall(18, getAddress(), newParentDir, newName);
	}

	/**
	 * recursive is an int passed on unchanged. Java does not turn it into a boolean.
	 */
	public int /*long*/ Remove(int /*long*/ recursive) {
		return XPCOM.VtblCall(19, getAddress(), recursive);
	}

	/**
	 * The permission value comes back in aPermissions, while the method's own return is the
	 * VtblCall result.
	 */
	public int /*long*/ GetPermissions(int [] /*long*/ aPermissions) {
		return XPCOM.VtblCall(20, getAddress(), aPermissions);
	}

	public int /*long*/ SetPermissions(int /*long*/ aPermissions) {
		return XPCOM.VtblCall(21, getAddress(), aPermissions);
	}

	public int /*long*/ GetPermissionsOfLink(int [] /*long*/ aPermissionsOfLink) {
		return XPCOM.VtblCall(22, getAddress(), aPermissionsOfLink);
	}

	public int /*long*/ SetPermissionsOfLink(int /*long*/ aPermissionsOfLink) {
		return XPCOM.VtblCall(23, getAddress(), aPermissionsOfLink);
	}


	/**
	 * aLastModifiedTime is a Java long, so all 64 bits reach the call without being narrowed to
	 * int. The same holds for the link variant at index 27 and SetFileSize at 29.
	 */
	public int /*long*/ SetLastModifiedTime(long /*long*/ aLastModifiedTime) {
		return XPCOM.VtblCall(25, getAddress(), aLastModifiedTime);
	}

	public int /*long*/ SetLastModifiedTimeOfLink(long /*long*/ aLastModifiedTimeOfLink) {
		return XPCOM.VtblCall(27, getAddress(), aLastModifiedTimeOfLink);
	}

	public int /*long*/ SetFileSize(long /*long*/ aFileSize) {
		return XPCOM.VtblCall(29, getAddress(), aFileSize);
	}

	/**
	 * GetTarget through GetNativePath (31 to 34) all take a single int handle that receives the
	 * result.
	 */
	public int /*long*/ GetTarget(int /*long*/ aTarget) {
		return XPCOM.VtblCall(31, getAddress(), aTarget);
	}

	public int /*long*/ GetNativeTarget(int /*long*/ aNativeTarget) {
		return XPCOM.VtblCall(32, getAddress(), aNativeTarget);
	}

	public int /*long*/ GetPath(int /*long*/ aPath) {
		return XPCOM.VtblCall(33, getAddress(), aPath);
	}

	public int /*long*/ GetNativePath(int /*long*/ aNativePath) {
		return XPCOM.VtblCall(34, getAddress(), aNativePath);
	}

	/**
	 * Each Is/Exists query at indexes 35 to 43 hands its answer back through _retval. The int the
	 * method returns is a separate value.
	 */
	public int /*long*/ Exists(int [] /*long*/ _retval) {
		return XPCOM.VtblCall(35, getAddress(), _retval);
	}

	public int /*long*/ IsWritable(int [] /*long*/ _retval) {
		return XPCOM.VtblCall(36, getAddress(), _retval);
	}

	public int /*long*/ IsReadable(int [] /*long*/ _retval) {
		return XPCOM.VtblCall(37, getAddress(), _retval);
	}

	public int /*long*/ IsExecutable(int [] /*long*/ _retval) {
		return XPCOM.VtblCall(38, getAddress(), _retval);
	}

	public int /*long*/ IsHidden(int [] /*long*/ _retval) {
		return XPCOM.VtblCall(39, getAddress(), _retval);
	}

	public int /*long*/ IsDirectory(int [] /*long*/ _retval) {
		return XPCOM.VtblCall(40, getAddress(), _retval);
	}

	public int /*long*/ IsFile(int [] /*long*/ _retval) {
		return XPCOM.VtblCall(41, getAddress(), _retval);
	}

	public int /*long*/ IsSymlink(int [] /*long*/ _retval) {
		return XPCOM.VtblCall(42, getAddress(), _retval);
	}

	public int /*long*/ IsSpecial(int [] /*long*/ _retval) {
		return XPCOM.VtblCall(43, getAddress(), _retval);
	}

	/**
	 * Same argument shape as Create but index 44. As with Create, type and permissions go through
	 * untouched.
	 */
	public int /*long*/ CreateUnique(int /*long*/ type, int /*long*/ permissions) {
		return XPCOM.VtblCall(44, getAddress(), type, permissions);
	}

	/**
	 * _retval receives the handle of the object produced. Wrapping it in a Java object is left to
	 * the caller.
	 */
	public int /*long*/ Clone(int [] /*long*/ _retval) {
		return XPCOM.VtblCall(45, getAddress(), _retval);
	}

	/**
	 * inFile is the handle of the other file. The comparison result lands in _retval. Contains at
	 * 47 uses the same shape.
	 */
	public int /*long*/ Equals(int /*long*/ inFile, int [] /*long*/ _retval) {
		return XPCOM.VtblCall(46, getAddress(), inFile, _retval);
	}

	public int /*long*/ Contains(int /*long*/ inFile, int [] /*long*/ _retval) {
		return XPCOM.VtblCall(47, getAddress(), inFile, _retval);
	}

	public int /*long*/ GetParent(int [] /*long*/ aParent) {
		return XPCOM.VtblCall(48, getAddress(), aParent);
	}

	public int /*long*/ GetDirectoryEntries(int [] /*long*/ aDirectoryEntries) {
		return XPCOM.VtblCall(49, getAddress(), aDirectoryEntries);
	}

	public int /*long*/ InitWithPath(int /*long*/ filePath) {
		return XPCOM.VtblCall(50, getAddress(), filePath);
	}

	public int /*long*/ InitWithNativePath(int /*long*/ filePath) {
		return XPCOM.VtblCall(51, getAddress(), filePath);
	}

	public int /*long*/ InitWithFile(int /*long*/ aFile) {
		return XPCOM.VtblCall(52, getAddress(), aFile);
	}

	public int /*long*/ GetFollowLinks(int [] /*long*/ aFollowLinks) {
		return XPCOM.VtblCall(53, getAddress(), aFollowLinks);
	}

	public int /*long*/ SetFollowLinks(int /*long*/ aFollowLinks) {
		return XPCOM.VtblCall(54, getAddress(), aFollowLinks);
	}

	/**
	 * flags and mode are plain ints passed through. Any combination of bit constants is built by
	 * the caller with |.
	 */
	public int /*long*/ OpenNSPRFileDesc(int /*long*/ flags, int /*long*/ mode, int [] /*long*/ _retval) {
		return XPCOM.VtblCall(55, getAddress(), flags, mode, _retval);
	}

	/**
	 * The mode bytes are passed exactly as given. Java adds no terminator, so the array must
	 * already hold whatever the native side reads.
	 */
	public int /*long*/ OpenANSIFileDesc(byte [] mode, int [] /*long*/ _retval) {
		return XPCOM.VtblCall(56, getAddress(), mode, _retval);
	}

	/**
	 * Load is the last query before the relative-path helpers. Its result comes back in _retval.
	 */
	public int /*long*/ Load(int [] /*long*/ _retval) {
		return XPCOM.VtblCall(57, getAddress(), _retval);
	}

	/**
	 * relativeFilePath is an int handle. The native and non-native variants differ only in index,
	 * 59 against 60.
	 */
	public int /*long*/ AppendRelativePath(int /*long*/ relativeFilePath) {
		return XPCOM.VtblCall(59, getAddress(), relativeFilePath);
	}

	public int /*long*/ AppendRelativeNativePath(int /*long*/ relativeFilePath) {
		return XPCOM.VtblCall(60, getAddress(), relativeFilePath);
	}

	public int /*long*/ GetPersistentDescriptor(int /*long*/ aPersistentDescriptor) {
		return XPCOM.VtblCall(61, getAddress(), aPersistentDescriptor);
	}

	public int /*long*/ SetPersistentDescriptor(int /*long*/ aPersistentDescriptor) {
		return XPCOM.VtblCall(62, getAddress(), aPersistentDescriptor);
	}

	public int /*long*/ Reveal() {
		return XPCOM.VtblCall(63, getAddress());
	}

	public int /*long*/ Launch() {
		return XPCOM.VtblCall(64, getAddress());
	}

	/**
	 * fromFile comes first and the handle receiving the descriptor comes second. The set variant
	 * at 66 takes the same order.
	 */
	public int /*long*/ GetRelativeDescriptor(int /*long*/ fromFile, int /*long*/ aRelativeDescriptor) {
		return XPCOM.VtblCall(65, getAddress(), fromFile, aRelativeDescriptor);
	}

	public int /*long*/ SetRelativeDescriptor(int /*long*/ fromFile, int /*long*/ aRelativeDescriptor) {
		return XPCOM.VtblCall(66, getAddress(), fromFile, aRelativeDescriptor);
	}

	public int /*long*/ GetRelativePath(int /*long*/ fromFile, int /*long*/ aRelativePath) {
		return XPCOM.VtblCall(67, getAddress(), fromFile, aRelativePath);
	}

	/**
	 * Index 68 is the largest used here and the value LAST_METHOD_ID holds.
	 */
	public int /*long*/ SetRelativePath(int /*long*/ fromFile, int /*long*/ aRelativePath) {
		return XPCOM.VtblCall(68, getAddress(), fromFile, aRelativePath);
	}
}
