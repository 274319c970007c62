package com.ibm.workplace.util.exception;

/**
 * This exception is used when a query could potentially return a 
 * large numbers of results.  For example, in a query for documents
 * with the word 'the', this exception could be used to abandon the
 * search if a service decided to limit the number of results or
 * matches found to 1000 and that limit was exceeded.  When this
 * exception is thrown, a limit value can be attached to the 
 * exception object to indicate at what point the search was 
 * stopped.  This should always be a positive value.
 *
 */
public class TooManyMatchesException 
    extends ServiceException
{
  /**
   * 0 from the no-argument constructor means no limit was recorded.
   */
  long _limit;
  
  public TooManyMatchesException() 
  {
    super();
    _limit = 0;
  }
  
  public TooManyMatchesException(long limit) 
  {
    super();
    _limit = limit;
  }

  public long getLimit() 
  {
    return _limit;
  }
  
  /**
   * The class comment asks for a positive value, but neither the constructor nor this setter
   * checks it.
   */
  public void setLimit(long l) 
  {
    _limit = l;
  }
  
}
