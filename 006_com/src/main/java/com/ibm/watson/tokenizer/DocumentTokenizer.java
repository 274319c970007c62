package com.ibm.watson.tokenizer;

/** implement this interface to tell me how to tokenize documents */
public interface DocumentTokenizer
{
  /**
   * Same as the StringBuffer form, for a plain String message; implementations here wrap it in a
   * new buffer before tokenizing.
   */
  public DocumentTokenIterator getTokenIterator(String sgMessage);

  /** call this to retrieve an iterator that will serve you up a succession of strings delimiting the document into words */
  public DocumentTokenIterator getTokenIterator(StringBuffer sgbufMessage);

  /** call this to retrieve an iterator that will serve you up a succession of strings delimiting the document into words
      @param sgbufMessage is the source document
      @param sgContext optional context, may be null
      @param boolChanged flag for the tokenizer
    */
  public DocumentTokenIterator getTokenIterator(StringBuffer sgbufMessage, String sgContext, boolean boolChanged);
}
