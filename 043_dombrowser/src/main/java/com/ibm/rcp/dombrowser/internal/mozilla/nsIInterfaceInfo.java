package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIInterfaceInfo provides access to reflection level information about a
 * interface to xpconnect and other interested parties.
 * <p>
 * <b>IDL:</b>
 * 
 * <pre>
 * {@code interface nsIInterfaceInfo : nsISupports 
 * {  
 *   void getName(out string name);  
 *   void getInterfaceIID(out nsIIDPtr iid);  
 *   void isScriptable(out boolean scriptable);  
 *   void isBuiltinClass(out boolean builtinClass);  
 *   void getParent(out nsIInterfaceInfo parent);  
 *   void getMethodCount(out uint16_t methodCount);  
 *   void getConstantCount(out uint16_t constantCount);  
 *   void getMethodInfo(in uint16_t index, out nsXPTMethodInfo info);  
 *   void getMethodInfoForName(in string name, out uint16_t index, out nsXPTMethodInfo info);  
 *   void getConstant(in uint16_t index, out JSValPtr constant, out string name);  
 *   void getInfoForParam(in uint16_t methodIndex, in nsXPTParamInfoPtr param, out nsXPTParamInfo info);  
 *   void getIIDForParam(in uint16_t methodIndex, in nsXPTParamInfoPtr param, out nsIIDPtr iid);  
 *   void getTypeForParam(in uint16_t methodIndex, in nsXPTParamInfoPtr param, in uint16_t dimension, out nsXPTTypePtr type);  
 *   void getSizeIsArgNumberForParam(in uint16_t methodIndex, in nsXPTParamInfoPtr param, in uint16_t dimension, out uint8_t argnum);  
 *   void getInterfaceIsArgNumberForParam(in uint16_t methodIndex, in nsXPTParamInfoPtr param, out uint8_t argnum);  
 *   void isIID(in nsIIDPtr iid, out boolean is);  
 *   void getNameShared(out string name);  
 *   void getIIDShared(out nsIIDPtr iid);  
 *   void isFunction(out boolean isFunction);  
 *   void hasAncestor(in nsIIDPtr iid, out boolean hasAncestor); 
 *   void getIIDForParamNoAlloc(in uint16_t methodIndex, in nsXPTParamInfoPtr param, out nsIID iid); 
 *   void isMainProcessScriptableOnly(out boolean aIsMainProcessScriptableOnly);
 * };
 * }
 * </pre>
 * 
 */
public class nsIInterfaceInfo extends nsISupports {
	public static final String NS_IINTERFACEINFO_IID_STRING = "3820e663-8e22-4789-b470-56bcf7083f2b";
	public static final nsID NS_IINTERFACEINFO_IID = new nsID(NS_IINTERFACEINFO_IID_STRING);

	public nsIInterfaceInfo(int address) {
		super(address);
	}
	
	/**
	 * name[0] receives a pointer to the interface name. Slots 3-24 follow the IDL order above one
	 * for one.
	 */
	public int GetName(int[] aName) {
		return XPCOM.VtblCall(3, getAddress(), aName);
	}

	public int GetInterfaceIID(int aIID) {
		return XPCOM.VtblCall(4, getAddress(), aIID);
	}

	public int IsScriptable(int[] aScriptable) {
		return XPCOM.VtblCall(5, getAddress(), aScriptable);
	}

	public int IsBuiltinClass(int[] aBuiltinClass) {
		return XPCOM.VtblCall(6, getAddress(), aBuiltinClass);
	}

	public int GetParent(int[] aParent) {
		return XPCOM.VtblCall(7, getAddress(), aParent);
	}

	/**
	 * The uint16_t count comes back in a Java short, so values above 32767 read as negative. Mask
	 * with 0xFFFF; for example, 40000 reads as -25536.
	 */
	public int GetMethodCount(short[] aMethodCount) {
		return XPCOM.VtblCall(8, getAddress(), aMethodCount);
	}

	public int GetConstantCount(short[] aConstantCount) {
		return XPCOM.VtblCall(9, getAddress(), aConstantCount);
	}

	/**
	 * index is the IDL uint16_t passed as a short, so indexes from 32768 up must be given as their
	 * negative short value.
	 */
	public int GetMethodInfo(short index, int[] info) {
		return XPCOM.VtblCall(10, getAddress(), index, info);
	}

	/**
	 * index[0] and result[0] receive the found method's index and its method info.
	 */
	public int GetMethodInfoForName(byte[] methodName, short[] index, int[] result) {
		return XPCOM.VtblCall(11, getAddress(), methodName, index, result);
	}

	/**
	 * constant[0] and cString[0] receive the value pointer and the name pointer for the constant
	 * at index.
	 */
	public int GetConstant(short index, int[] constant, int[] cString) {
		return XPCOM.VtblCall(12, getAddress(), index, constant, cString);
	}

	public int GetInfoForParam(short methodIndex, int param, int[] paramInfo) {
		return XPCOM.VtblCall(13, getAddress(), methodIndex, param, paramInfo);
	}

	public int GetIIDForParam(short methodIndex, int param, int iid) {
		return XPCOM.VtblCall(14, getAddress(), methodIndex, param, iid);
	}

	/**
	 * methodIndex and dimension travel as shorts alongside the param pointer. type[0] receives the
	 * type pointer.
	 */
	public int GetTypeForParam(short methodIndex, int param, short dimension, int[] type) {
		return XPCOM.VtblCall(15, getAddress(), methodIndex, param, dimension, type);
	}

	public int GetSizeIsArgNumberForParam(short methodIndex, int param, short dimension, int[] argnum) {
		return XPCOM.VtblCall(16, getAddress(), methodIndex, param,dimension, argnum);
	}

	public int GetInterfaceIsArgNumberForParam(short methodIndex, int param, int[] argnum) {
		return XPCOM.VtblCall(17, getAddress(), methodIndex, param, argnum);
	}

	public int IsIID(int iid, int[] result) {
		return XPCOM.VtblCall(18, getAddress(), iid, result);
	}

	/**
	 * GetNameShared and GetIIDShared keep their own slots, 19 and 20, even though they return the
	 * same kinds of value as slots 3 and 4.
	 */
	public int GetNameShared(int[] name) {
		return XPCOM.VtblCall(19, getAddress(), name);
	}

	public int GetIIDShared(int iid) {
		return XPCOM.VtblCall(20, getAddress(), iid);
	}

	public int IsFunction(int[] isFunction) {
		return XPCOM.VtblCall(21, getAddress(), isFunction);
	}

	public int HasAncestor(int iid, int[] ancestor) {
		return XPCOM.VtblCall(22, getAddress(), iid, ancestor);
	}

	public int GetIIDForParamNoAlloc(short methodIndex, int param, int iid) {
		return XPCOM.VtblCall(23, getAddress(), methodIndex, param, iid);
	}

	public int IsMainProcessScriptableOnly(int[] aIsMainProcessScriptableOnly) {
		return XPCOM.VtblCall(24, getAddress(), aIsMainProcessScriptableOnly);
	}
	
	/**
	 * This is the highest slot this wrapper binds. There is one slot per IDL method from slot 3,
	 * so 22 methods end at 24.
	 */
	static final int LAST_METHOD_ID = 24;

}
