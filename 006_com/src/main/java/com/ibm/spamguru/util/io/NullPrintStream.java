/*
 * A single shared PrintStream whose overridden write, print, println, flush and close methods do
 * nothing, so output sent through those overrides is dropped.
 */
package com.ibm.spamguru.util.io;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A PrintStream that discards all output.
 */
public class NullPrintStream extends PrintStream
{
  /** singleton */
  final static NullPrintStream instance;


  static
  {
    // The singleton is created when the class is initialized.
    instance = new NullPrintStream();
  }


  /** singleton */
  public static NullPrintStream getNullPrintStream()
  {
    return instance;
  }


  /** hidden new instance, singleton */
  private NullPrintStream()
  {
    // The overridden methods never forward to the System.out passed here.
    super( System.out);
  }


  public void flush()
  {
  }


  public void close()
  {
  }


  public void write( int intVal)
  {
  }


  public void write( byte[] baData, int offs, int count)
  {
  }


  public void print( char charVal)
  {
  }


  public void print( boolean boolVal)
  {
  }


  public void print( double dblVal)
  {
  }


  public void println( )
  {
  }


  public void print( int intVal)
  {
  }


  public void print( long longVal)
  {
  }


  public void print( float fltVal)
  {
  }


  public void println( long longVal)
  {
  }


  public void print( char[] chrArray)
  {
  }


  public void println( boolean boolVal)
  {
  }


  public void println( float fltVal)
  {
  }


  public void println( char charVal)
  {
  }


  public void println( int intVal)
  {
  }


  public void println( double dblVal)
  {
  }


  public void println( char[] charArray)
  {
  }


  public void write( byte[] baData)
    throws IOException
  {
  }


}
