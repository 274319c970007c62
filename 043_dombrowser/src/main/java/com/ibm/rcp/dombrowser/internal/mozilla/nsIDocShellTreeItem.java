/*
 * Wrapper for a native tree item reached by address. Each method forwards to a fixed vtable slot
 * through XPCOM.VtblCall and returns its int result, using int arrays as out arguments and char
 * arrays for names. Slots run 3 to 22 in declaration order, except slot 20: FindChildWithName
 * skips it by returning an error code without a native call. Unlike most sibling wrappers, the
 * constructor takes a long address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDocShellTreeItem extends nsISupports
{
  /**
   * Highest slot used, matching GetWindow at 22.
   */
  static final int LAST_METHOD_ID = 22;

  public static final String NS_IDOCSHELLTREEITEM_IID_STRING = "edb99640-8378-4106-8673-e701a086eb1c";
  public static final nsID NS_IDOCSHELLTREEITEM_IID = new nsID(
      NS_IDOCSHELLTREEITEM_IID_STRING);

  /**
   * Item type codes are 0 to 3. typeAll is 0x7fffffff, the largest int, so it cannot collide with
   * the small codes.
   */
  public static final int typeChrome = 0;
  public static final int typeContent = 1;
  public static final int typeContentWrapper = 2;
  public static final int typeChromeWrapper = 3;
  public static final int typeAll = 0x7fffffff;  
  
  /**
   * Takes a long address, passed unchanged to nsISupports.
   */
  public nsIDocShellTreeItem(long address)
  {
    super(address);
  }

  public int GetName(int name)
  {
    return XPCOM.VtblCall(3, getAddress(), name);
  }

  public int SetName(int name)
  {
    return XPCOM.VtblCall(4, getAddress(), name);
  }

  public int NameEquals(char[] name, int[] result)
  {
    return XPCOM.VtblCall(5, getAddress(), name, result);
  }

  public int GetItemType(int[] itemType)
  {
    return XPCOM.VtblCall(6, getAddress(), itemType);
  }

  public int SetItemType(int itemType)
  {
    return XPCOM.VtblCall(7, getAddress(), itemType);
  }

  /**
   * Overload with no out array: slot 8 is called with the object address only, and its int return
   * is handed back directly.
   */
  public int GetItemType()
  {
    return XPCOM.VtblCall(8, getAddress());
  }
  
  public int GetParent(int[] parent)
  {
    return XPCOM.VtblCall(9, getAddress(), parent);
  }

  public int GetSameTypeParent(int[] sameTypeParent)
  {
    return XPCOM.VtblCall(10, getAddress(), sameTypeParent);
  }

  public int GetRootTreeItem(int[] rootTreeItem)
  {
    return XPCOM.VtblCall(11, getAddress(), rootTreeItem);
  }

  public int GetSameTypeRootTreeItem(int[] sameTypeRootTreeItem)
  {
    return XPCOM.VtblCall(12, getAddress(), sameTypeRootTreeItem);
  }

  /**
   * The name goes in as chars, requestor and originalRequestor as raw int pointers, and result is
   * the out array.
   */
  public int FindItemWithName(char[] name, int requestor, int originalRequestor, int[] result)
  {
    return XPCOM.VtblCall(13, getAddress(), name, requestor, originalRequestor, result);
  }
  
  public int GetTreeOwner(int[] treeOwner)
  {
    return XPCOM.VtblCall(14, getAddress(), treeOwner);
  }

  public int SetTreeOwner(int treeOwner)
  {
    return XPCOM.VtblCall(15, getAddress(), treeOwner);
  }

  public int GetChildCount(int[] childCount)
  {
    return XPCOM.VtblCall(16, getAddress(), childCount);
  }
  
  public int AddChild(int child)
  {
    return XPCOM.VtblCall(17, getAddress(), child);
  }

  public int RemoveChild(int child)
  {
    return XPCOM.VtblCall(18, getAddress(), child);
  }

  public int GetChildAt(int index, int[] child)
  {
    return XPCOM.VtblCall(19, getAddress(), index, child);
  }

  public int FindChildWithName(char[] name, int requestor, int originalRequestor, int flags, int index, int[] result)
  {
    // Not supported: always answers NS_ERROR_NOT_IMPLEMENTED
    return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
  }
  
  /**
   * GetDocument and GetWindow pass no out argument, so what they return is whatever int slots 21
   * and 22 yield.
   */
  public int GetDocument()
  {
    return XPCOM.VtblCall(21, getAddress());
  }
  
  public int GetWindow()
  {
    return XPCOM.VtblCall(22, getAddress());
  }
}
