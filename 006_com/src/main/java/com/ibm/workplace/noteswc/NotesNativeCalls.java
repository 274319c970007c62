package com.ibm.workplace.noteswc;

import com.ibm.workplace.navigator.notes.Replica;

import java.security.cert.X509Certificate;

/**
 * NotesNativeCalls is the purely internal Java wrapper of the native calls.
 * <p>Several wrappers pick the native entry point according to the preferred
 * Notes version returned by <code>NoteswcPlugin.getPreferredVersion()</code>.
 */
public class NotesNativeCalls
{
	/**
	 * Delegates to NoteswcPlugin and makes no native call itself.
	 */
	public static final boolean isCorrectNotesVersion()
	{
		return NoteswcPlugin.isCorrectNotesVersion();
	}


	//////////////////////////////////////////////////////////////////////////////////////
	// Native IPC Methods
	//

    /**
     * call to determine if there are child menus associated with a given file
     * @param nativeHandle the native wait file handle
     * @param isExpanded whether the menu is expanded
     * @param id the parent id
     * @param idtype id type
	 * @param genericList A list of integers, with length 4. The first is filled in with the number of menus returned to the caller. The rest of the values are set to 0.
	 * @param rdxGenericIdList A list of integers for the Redux ID. The number of items in this list is returned by the first value of genericList. 
	 * @param menuItems An array of children menu item label strings
     * @return (-1 on failure 0 on success with children, 1 on success without children)
     * */
	public static final native int getChildMenusEx(long nativeHandle, boolean isExpanded, int id, int idtype,
						int[] genericList, int[] rdxGenericIdList, Object menuItems);

	/**
	 * At preferred version 182 or later the Ex entry point is used, which also takes isExpanded;
	 * older versions drop isExpanded. The Ex form can also return 1 for success without children,
	 * while the older form returns only -1 or 0.
	 */
	public static int getChildMenus(long nativeHandle, boolean isExpanded, int id, int idtype,
						int[] genericList, int[] rdxGenericIdList, Object menuItems) {
		// The initial -1 is always overwritten; the result is whatever the chosen native call
		// returns.
		int res = -1;
		if (NoteswcPlugin.getPreferredVersion() >= 182) {
			res = getChildMenusEx(nativeHandle, isExpanded, id, idtype, genericList, rdxGenericIdList, menuItems);
		}
		else { 
			// This resolves to the native overload without isExpanded, not to this method, because
			// the argument lists differ. Keeping the two signatures distinct is what prevents
			// recursion.
			res = getChildMenus(nativeHandle, id, idtype, genericList, rdxGenericIdList, menuItems);
		}
		return res;
	}

    /**
     * call to get child menus associated with a given file
     * @param nativeHandle the native wait file handle
     * @param id the parent id
     * @param idtype id type
	 * @param genericList A list of integers, with length 4. The first is filled in with the number of menus returned to the caller. The rest of the values are set to 0.
	 * @param rdxGenericIdList A list of integers for the Redux ID. The number of items in this list is returned by the first value of genericList. 
	 * @param menuItems An array of children menu item label strings
     * @return (-1 on failure 0 on success)
     * */
	public static final native int getChildMenus(long nativeHandle, int id, int idtype,
						int[] genericList, int[] rdxGenericIdList, Object menuItems);


    /**
     * This method return Top level menus based on the windows type.
     * It lists menus of plugins and menus of Standard client items.The UI has to pickup the list
     * and show in the UI.
     * @param nativeHandle the native wait file handle
     * @param isExpanded whether the menu is expanded
     * @param menuPtr out array to hold TopLevelMenu Objects
     * @return (-1 on failure 0 on success)
     * */
	public static final native int getTopMenusEx(long nativeHandle,boolean isExpanded, Object menuPtr);

	/**
	 * Same split as getChildMenus: version 182 or later passes isExpanded, and older versions
	 * ignore it.
	 */
	public static int getTopMenus(long nativeHandle,boolean isExpanded, Object menuPtr) {
		int res = -1;
		if (NoteswcPlugin.getPreferredVersion() >= 182) {
			res = getTopMenusEx(nativeHandle, isExpanded, menuPtr);
		}
		else {
			// Resolves to the two-argument native overload, not to this method.
			res = getTopMenus(nativeHandle, menuPtr);
		}
		return res;
	}

    /**
     * This method return Top level menus based on the windows type.
     * It lists menus of plugins and menus of Standard client items.The UI has to pickup the list
     * and show in the UI.
     * @param nativeHandle the native wait file handle
     * @param menuPtr out array to hold TopLevelMenu Objects
     * @return (-1 on failure 0 on success)
     * */
	public static final native int getTopMenus(long nativeHandle, Object menuPtr);

    /**
     * set the network status.
     * @param status true = online.
     * @return (-1 on failure,  0 on success)
     * */
	public static final native int setNetworkStatus(boolean status,Class jniClass);
	
    /**
     * execute a Domino command
     * @param cmd a number representing the internal Domino command.
     * @return (-1 on failure,  0 on success)
     * */
	public static final native int executeCmd(int cmd,Class jniClass);

    /**
     * invoke native code to initialize Notes environment
     * @return (-1 on failure,  0 on success)
     * */
	public static final native int initEnv(Class jniClass);

    /**
     * negotiates the proper Notes local IPC version number between this requestor and Notes client.
     * @param wanted which version are we expecting, whether the native params are multibyte or not
     * @param lower low protocol version
     * @param higher high protocol version
     * @param negotiated returned value of version after negotiation
     * @return (-1 on failure,  0 on success)
     * */
	public static final native int negotiateVersion(String wanted, int lower, int higher, int[] negotiated,Class jniClass);

    /**
     * initialize native Domino listener and establish connection to Domino client
     * @param pid the processID to be included in this object for packet networking.
     * @param waitFileHandle target file handle name (e.g. domino request file).
     * @param minVersion minimum version required
     * @param maxVersion maximum version allowed
     * @param version once negotiated this is the version.
     * @param proc this is the native procedure to be invoked once IPC listener receives an event
     * @param useUnicodeNotesPath whether this application is using unicode path/file as notes.ini name.
     * @param callerId to Identify the Eclipse Application.
     * @return (-1 , 0, or >100 on error, otherwise the expected ipc version number)
     * */
	public static final native int init(long pid,
					String waitFileHandle,
					int minVersion,
					int maxVersion,
					int[] version,
					byte[] proc,
					boolean useUnicodeNotesPath,
					byte[] callerId,
					Class jniClass);

    /**
     * Get Lotus Notes resource strings
     * @param id desired id
     * @return (0 on failure or not found, otherwise string)
     */
	public static final native String getNotesResourceString(int id,Class jniClass);

    /**
     * re-init the Notes Environment
     */
	public static final native void reLaunchNotes(Class jniClass);

	/**
	 * Get an array of objects representing the items at this level and their
	 * properties. Only called if FLAGS_CONTENT is set in the Start request.
	 * the "target" item is included in this array as the last item.
	 * 
	 * @param directoryId We want the marked items directly below this id.
	 * @return An array of InternalImage objects (one for each item), followed
	 *         by the "target" InternalImage. For replicas only (and only if
	 *         appropriate) a replicas object is tacked on the end
	 */
	public static final native Object[] populate(int directoryId,Class jniClass);

    /**
     * add a new notes design element
     * @param driverId the desdriver id
     * @param title the title
     * @param fileType the type of object to add (e.g. NOTE_CLASS_VIEW, NOTE_CLASS_FORM)
     * @param the_template_type the template type
     * @param the_Mode the mode
     */
	public static final native int addNew(String driverId, String title,
	                                      int fileType, int the_template_type,
	                                      int the_Mode,Class jniClass);

    /**
     * copy a notes resource
     * @param copyMode the copy mode
     * @param windowFlags window flags
     * @param resourceType the resource type
     * @param targetId the target id
     * @return nonzero value on failure, else zero (0)
     */
	public static final native int makeCopy(int copyMode, 
											 int windowFlags,
											 int resourceType,
										    int targetId,Class jniClass);
	

	/**
	 * delete one or more items from the db or marked document list.
	 * @param pDriverIds an array of items to delete.
	 * @return nonzero error on failure, else zero (0)
	 */
	public static final native int delete(int[] pDriverIds, Class jniClass);

	/**
	 * This function controls moving, copying and linking objects. 
	 * Move, copy, or link the given list of invocations to the specified target, depending on the flags.
	 * @param items is the list of invocations.
	 * @param target is the invocation of the target to place context objects.
	 * @param flags the move flags.
	 * @return non-zero error on failure, else zero(0);
	 */
	public static final native int move(int[] items,
	                                    int target,
	                                    int flags,
	                                    Class jniClass);

	/**
	 * rename/retitle an existing item.
	 * @param resourceId the id to be renamed
	 * @param title the new title
	 * @return nonzero value on failure, else zero (0)
	 */
	public static final native int rename(int resourceId,
	                                      String title,
	                                      Class jniClass);

	/**
	 * return icon in a PNG format. Don't use background color since SWT, if configured to use default
	 * <code>[Color {51,000,000}]: each short number 51*8 = 256</code>
	 * and notes 8.0 client uses following: <code>COLOR(205/255,242/255,253/255}</code>.
	 * @param driverId the id.
	 * @param viewId the id.
	 * @return the icon.
	 */
	public static final native String getIcon(int driverId,int viewId,Class jniClass);
	
	/**
	 * obtains replicas for the repository based on the given id.
	 * @return an array of Replica objects that collectively represent the replication relationships for the ID.
	 */
	public static final native Replica[] getReplicas(int id,Class jniClass);

	/**
	 * Tells the UI if an external editor (e.g. MS Word 97 client) is installed.
	 * @param attachInstalled if true, the external Attach option will be visible.
	 * @return Notes error/status code.
	 */
	public static final native int setExternalAttachInstalled(boolean attachInstalled, Class jniClass);

	/**
	 * Tells the UI if an external editor (e.g. MS Word 97 client) is installed.
	 * @param saveInstalled if true, third level menu for external Save option will be visible.
	 * @return Notes error/status code.
	 */
	public static final native int setExternalSaveInstalled(boolean saveInstalled, Class jniClass);

	/**
	 * Create a fresh Notes control window (for embedding). The notesHandleObj
	 * is a way of putting additional Notes context on the control and
	 * is later used when calling getTitle().
	 * @param parent the Eclipse parent control handle
	 * @param notesIniLoc the notes.ini location
	 * @param modeFlags the mode flags
     * @param notesHandleObj, this is out variable, set to null or PtrVal of the
     * NotesHandleObj.
     */
	public static final native int createControl(long parent,
	                                             String notesIniLoc,
	                                             int modeFlags,
	                                             long[] notesHandleObj, Class jniClass);

    
    /**
     * Creates the loopback socket for Notes to listen to.
     * @param portNumber the IP port number to expose.
     */
    public static final native int createSocket(int portNumber);
    
    /**
     * Resize the control with the specific wndHandle, x, y, width and height
     * @param wndHandle window handle
     * @param x position x
     * @param y position y
     * @param width
     * @param height
     * @return nonzero value on failure, else zero (0)
     */
    public static final native int resizeControl(long wndHandle, int x,int y,
												 int width,int height, Class jniClass);
    
    /**
     * Calling this tells the bridge that the default activate was called from 
     * the menu or, for DB2 items, the user double clicked.
     * @param parentHandle parent handle
     * @return (-1 on failure, 0 on success)
     */
	public static final native int activate(long parentHandle, Class jniClass);

    /**
     * Calling this tells the bridge that the current activate was called from the 
     * menu or, for DB2 items, the user double clicked.
     * @param parentHandle parent handle
     * @param replicaWinHandle replica window handle
     * @param restoredWorkbench whether the workbench was restored
     * @return (-1 on failure 0 on success)
     */
	public static final int activate(long parentHandle, long replicaWinHandle,  boolean restoredWorkbench, Class jniClass)
	{
		int res = -1;
		// The version is read once, so both comparisons below see the same value.
		int version = NoteswcPlugin.getPreferredVersion(); 
		// Three tiers. Version 182 or later passes both replicaWinHandle and restoredWorkbench.
		// Versions 177 to 181 pass replicaWinHandle only. Anything older passes just parentHandle.
		// The thresholds must stay in descending order, or a newer version would fall into an
		// older branch.
		if (version >= 182) {
			res = activateEx2(parentHandle, replicaWinHandle, restoredWorkbench, jniClass);
		}
		else if (version >= 177) {
			res = activateEx(parentHandle, replicaWinHandle, jniClass);
		}
		else {
			// Calls the two-argument native activate declared above.
			res = activate(parentHandle, jniClass);
		}
		return res;
	}
	
	/**
	 * Native methods bind by JNI names built from this class's full name, the method name and, for
	 * overloads, the parameter types. Renaming, moving or retyping a native declaration here
	 * breaks that binding and fails with UnsatisfiedLinkError at the first call. The wrapper
	 * reaches this entry point only at version 182 or later.
	 */
	public static final native int activateEx2(long parentHandle, long replicaWinHandle,  boolean restoredWorkbench, Class jniClass);
    /**
     * The wrapper reaches this entry point only for preferred versions 177 to 181; a direct call
     * skips that check.
     */
    public static final native int activateEx(long parentHandle, long replicaWinHandle, Class jniClass);

    /**
     * Calling this tells the bridge that the current window is about to be replaced
     * @param parentHandle parent handle
     * @return (-1 on failure, 0 on success)
     */
    public static final int deactivate(long parentHandle, boolean fShuttingDown,  Class jniClass) {
    	// At version 182 or later fShuttingDown is passed on; older versions lose it and receive
    	// only parentHandle.
    	int res = -1;
		if (NoteswcPlugin.getPreferredVersion() >= 182) {
			res = deactivateEx(parentHandle, fShuttingDown, jniClass);
		}
		else {
			res = deactivate(parentHandle, jniClass);
		}
		return res;
    }
	/**
	 * Reached from the wrapper only at preferred version 182 or later.
	 */
	public static final native int deactivateEx(long parentHandle, boolean fShuttingDown,  Class jniClass);
	/**
	 * The older native form, used by the wrapper below version 182. The overload with
	 * fShuttingDown is a different method because its argument list differs.
	 */
	public static final native int deactivate(long parentHandle, Class jniClass);

    /**
     * This signals Notes that focus is being set to the Notes client.
     * @param parentHandle parent handle
     * @return (-1 on failure and 0 on success)
     */
	public static final native int isFocusControl(long parentHandle, Class jniClass);

    /**
     * closes the control
     * @param controlHandle the control handle
     * @return (-1 on failure and 0 on success)
     */
	public static final native int close(long controlHandle, Class jniClass);

    /**
     * gets the title of the resource being currently edited.
     * @param controlHandle this is the control handle.
     * @return the resource title.
     * @param jniClass the object of the class calling this method
     */
	public static final native String getTitle(long controlHandle, Class jniClass);

    /**
     * start listening for events.
     * @param jniClass the jni Class that called this method.
     * @return (-1 for failure and 0 for success)
     */
	public static final native int listen(Class jniClass);

    /**
     * sets whether the Notes credential set is empty.
     * @return (-1 on failure, 0 on success)
     */
	public static final native int setNotesCredSetEmpty(boolean login, Class jniClass);
	/**
	 * This and the entry points below are called directly, with no version dispatch in Java, and
	 * return the native status code unchanged.
	 */
	public static final native int sendCredentialSlotValue(String SlotName, String strSlotValue, Class jniClass);
	/**
	 * The short parameters carry 16-bit values, so callers converting from int must keep them
	 * within -32768 to 32767.
	 */
	public static final native int setIMAwarenessStatus(String strDialogTitle, String strBannerTitle, short sDialogFlags, 
											   short sInitialIndex, Class jniClass);
	public static final native int setIMLoginStatus(boolean login, Class jniClass);
	public static final native int setWCTOnlineStatus(boolean connected, Class jniClass);
	public static final native int cancelProgress(int nId, Class jniClass);
	public static final native int setIMPolicy(boolean fDisable, Class jniClass);
	public static final native int promptNotesLogon(Class jniClass);
	public static final native int canWorkbenchShutdown(Class jniClass);
    /**
     * This function is used by the packaging to specify that the inventory files are under a unique
     * directory.
     * @param inventoryDir the custom location of the inventory
     * @return (-1 on failure, 0 on success)
     */
	public static final native int setISAInventoryDirectory(String inventoryDir, Class jniClass);

    /**
     * set whether external editors are installed.
     * @param externalEditorsInstalled the external editors state
     * @return (-1 on failure, 0 on success)
     */
	public static final native int setExternalEditorsInstalled(int externalEditorsInstalled);
	
    /**
     * This function is used by the packaging to modify the menu state with pre-defined constant values.
     * @param menuState the menu state
     * @return (-1 on failure, 0 on success)
     */
	public static final native int setNotesMenuStatus(int menuState);

	/**
	 * gets details of the ID file.
	 */
	public static final native String getTitle(String getIDFileHandleName, Class jniClass);
	public static final native String getPeople(String getIDFileHandleName, Class jniClass);
	/**
	 * Returned as char[] rather than String so that a caller can overwrite the contents after use.
	 */
	public static final native char[] getPassword(String getIDFileHandleName, Class jniClass);
	public static final native String getNotesIniString(String getIniDetailsNameStr, Class jniClass);
	/**
	 * post a message.
	 * @param messageID the message
	 * @param localize must be true for Notes defined string table, otherwise not localized and for use with Java to determine if can be cached.
	 */
	public static final native int postMessage(String messageID, boolean localize);
	/**
	 * Adds a severity to postMessage; no Java wrapper chooses between the two.
	 */
	public static final native int postMessageExt(String messageID, boolean localize, int severity);
	/**
	 * The dialog entry point is used only when usingNotesMessageHandler is true and the preferred
	 * version is 190 or later; otherwise isWarning is dropped.
	 */
	public static int sendMessage(String message,byte[][] msgaraySpecStrBuf, boolean usingNotesMessageHandler, boolean isWarning){
		int result = 0;
		
		if(usingNotesMessageHandler && NoteswcPlugin.getPreferredVersion() >= 190){
			result = sendMessageDlg(message,msgaraySpecStrBuf, usingNotesMessageHandler, isWarning);
		}
		else{
			// Resolves to the three-argument native overload below, not to this method.
			result = sendMessage(message,msgaraySpecStrBuf, usingNotesMessageHandler);
		}
		
		return result;
	}
	
	public static final native int sendMessage(String message,byte[][] msgaraySpecStrBuf, boolean usingNotesMessageHandler);
	public static final native int sendMessageDlg(String message,byte[][] msgaraySpecStrBuf, boolean usingNotesMessageHandler, boolean isWarning);
	/**
	 * Unlike sendMessage, this variant takes recipients and has no Java wrapper or version
	 * dispatch.
	 */
	public static final native int sendMessageExt(String message,byte[] recipients, byte[][] msgaraySpecStrBuf, boolean usingNotesMessageHandler);
	/**
	 * Start domino DXL streaming.
	 * @param fileHandleName DXL Stream file handle name
	 * @return bytesread from wait file otherwise status.
	 */
	public static final native long startStreamingData(String fileHandleName);
	
	/**
	 * get domino DXL streaming data.
	 * @param requestFileHandleName DXL Stream file handle name
	 * @param bytesRead return from LWF
	 * @param requestXML the request XML string
	 * @return bytesread from wait file otherwise status.
	 */
	public static final native byte[] readStreamingData(String requestFileHandleName, int bytesRead, String requestXML);
	
	/**
	 * close domino DXL streaming resources.
	 * @param fileHandleName DXL Stream file handle name
	 * @return bytesread from wait file otherwise status.
	 */
	public static final native long closeStreamingData(String fileHandleName);

	/**
	 * call native to check server trusted with the given server certificate chain, 
	 * auth type and authentication method.
	 * @param serverChain the server certificates
	 * @param authType the String value indicate the authentication algorithm.
	 * @param LWFtimeLen the LWF waiting milliseconds.
	 * @param readFileInterval the read interval.
	 * @param authenticated the authentication state.
	 */
	public static final native int checkServerTrusted(X509Certificate[] serverChain, String authType, int LWFtimeLen, int readFileInterval,
													 int authenticated);
	
	/**
	 * do an initial Domino logon.
	 */
	public static final native void doInitialLogon(Class jniClass);

	/**
	 * call native to update last SWT event time.
	 */
	public static final native void updateLastSWTEventTime();
	
	/**
	 * add native focus listener for native handle for browsers.
	 */
	public static final native int addFocusListenerForNativeBrowser(long directParentWinhandle, Object caller);
	
	/**
	 * remove native focus listener for the native handle for browsers.
	 */	
	public static final native int removeFocusListenerForNativeBrowser(long directParentWinhandle, Object caller);
	
	/**
	 * removes the attached listener on Notes resources (waitfiles), etc.
	 */	
	public static final native void terminateListener(Class jniClass);

	/**
	 * replies data to Domino.
	 */	
	public static final native int replyDataToNotes(byte[] requestID, byte[] dataID);
	
	/**
	 * release the bridge DLL
	 */	
	public static final native void freebridgeDLL(Class jniClass);

	/**
	 * save a document as an .eml file to a local file
	 */
	public static final native int saveasEMLfile(String requestID, int finalDirSize, String finalDir, Class jniClass, String sender, String fmtEMLFilenamePattern);

	public static final native int popupEMLorURLDlg(Class jniClass);

}
