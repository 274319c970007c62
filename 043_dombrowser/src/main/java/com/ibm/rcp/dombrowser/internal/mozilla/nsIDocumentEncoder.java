/*
 * Wrapper for a native document encoder. Each method forwards to vtable slots 3 to 18 in
 * declaration order through XPCOM.VtblCall and returns the int result code. Int arguments carry
 * native pointers or plain values. The wrapper holds nothing but the address, so any order
 * required among Init, the setters and the Encode calls is enforced only by the native object.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDocumentEncoder extends nsISupports
{
  /**
   * Highest slot used, matching SetNodeFixup at 18.
   */
  static final int LAST_METHOD_ID = 18;

  public static final String NS_IDOCUMENTENCODER_IID_STRING = "21f112df-d96f-47da-bfcb-5331273003d1";
  public static final nsID NS_IDOCUMENTENCODER_IID = new nsID(
      NS_IDOCUMENTENCODER_IID_STRING);

  /**
   * Single-bit flags, each a distinct power of two from 0x01 to 0x8000000, so they combine by OR.
   * For example, OutputFormatted | OutputAbsoluteLinks gives 0x02 | 0x80 = 0x82. A new flag must
   * take an unused bit or it will merge with an existing one.
   */
  public static final int OutputSelectionOnly = 0x01;
  public static final int OutputFormatted = 0x02;
  public static final int OutputRaw = 0x04;
  public static final int OutputBodyOnly = 0x08;
  public static final int OutputPreformatted = 0x10;
  public static final int OutputWrap = 0x20;
  public static final int OutputFormatFlowed = 0x40;
  public static final int OutputAbsoluteLinks = 0x80;
  public static final int OutputEncodeW3CEntities = 0x100;
  public static final int OutputCRLineBreak = 0x200;
  public static final int OutputLFLineBreak = 0x400;
  public static final int OutputNoScriptContent = 0x800;
  public static final int OutputNoFramesContent = 0x1000;
  public static final int OutputNoFormattingInPre = 0x2000;
  public static final int OutputEncodeBasicEntities = 0x4000;
  public static final int OutputEncodeLatin1Entities = 0x8000;
  public static final int OutputEncodeHTMLEntities = 0x10000;
  public static final int OutputPersistNBSP = 0x20000;
  public static final int OutputDontRewriteEncodingDeclaration = 0x40000;
  public static final int SkipInvisibleContent = 0x80000;
  public static final int OutputFormatDelSp = 0x100000;
  public static final int OutputDropInvisibleBreak = 0x200000;
  public static final int OutputIgnoreMozDirty = 0x400000;
  public static final int OutputNonTextContentAsPlaceholder = 0x800000;
  public static final int OutputDontRemoveLineEndingSpaces = 0x1000000;
  public static final int OutputForPlainTextClipboardCopy = 0x2000000;
  public static final int OutputRubyAnnotation = 0x4000000;
  public static final int OutputDisallowLineBreaking = 0x8000000;    

  public nsIDocumentEncoder(int address)
  {
    super(address);
  }

  /**
   * document, mimeType and flags are passed unchanged as ints; flags takes any int, such as an OR
   * of the constants above.
   */
  public int Init(int document, int mimeType, int flags)
  {
    return XPCOM.VtblCall(3, getAddress(), document, mimeType, flags);
  }

  /**
   * Same three arguments as Init but at slot 4, so choosing between the two only changes which
   * native entry is reached.
   */
  public int NativeInit(int document, int mimeType, int flags)
  {
    return XPCOM.VtblCall(4, getAddress(), document, mimeType, flags);
  }

  public int SetSelection(int selection)
  {
    return XPCOM.VtblCall(5, getAddress(), selection);
  }

  public int SetRange(int range)
  {
    return XPCOM.VtblCall(6, getAddress(), range);
  }

  public int SetNode(int node)
  {
    return XPCOM.VtblCall(7, getAddress(), node);
  }

  public int SetNativeNode(int node)
  {
    return XPCOM.VtblCall(8, getAddress(), node);
  }

  public int SetContainerNode(int containerNode)
  {
    return XPCOM.VtblCall(9, getAddress(), containerNode);
  }

  public int SetNativeContainerNode(int containerNode)
  {
    return XPCOM.VtblCall(10, getAddress(), containerNode);
  }

  public int SetCharset(int charset)
  {
    return XPCOM.VtblCall(11, getAddress(), charset);
  }

  /**
   * wrapColumn goes in as a plain int value.
   */
  public int SetWrapColumn(int wrapColumn)
  {
    return XPCOM.VtblCall(12, getAddress(), wrapColumn);
  }

  public int GetMimeType(int mimeType)
  {
    return XPCOM.VtblCall(13, getAddress(), mimeType);
  }

  public int EncodeToStream(int stream)
  {
    return XPCOM.VtblCall(14, getAddress(), stream);
  }

  public int EncodeToString(int string)
  {
    return XPCOM.VtblCall(15, getAddress(), string);
  }

  public int EncodeToStringWithContext(int context, int info, int string)
  {
    return XPCOM.VtblCall(16, getAddress(), context, info, string);
  }

  /**
   * maxLength is passed by value ahead of string; swapping the two would hand the native call a
   * count where it expects the string argument.
   */
  public int EncodeToStringWithMaxLength(int maxLength, int string)
  {
    return XPCOM.VtblCall(17, getAddress(), maxLength, string);
  }

  /**
   * Last slot, equal to LAST_METHOD_ID; a new method after it needs that constant raised.
   */
  public int SetNodeFixup(int nodeFixup)
  {
    return XPCOM.VtblCall(18, getAddress(), nodeFixup);
  }
}
