package com.ibm.watson.tokenizer;

/**
 * Pull-style token source; callers loop on nextWord until it returns null.
 */
public interface DocumentTokenIterator
{
  /** return next n-gram. return null if there are no more */
  public String nextWord();

}
