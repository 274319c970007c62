package com.ibm.amw.rme.impl.analyzer;

import com.ibm.amw.rme.Copyright;
import com.ibm.jscript.IFormula;
import com.ibm.jscript.IValue;
import com.ibm.jscript.JavaScriptEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** This class is a helper for interpreting the ibm-js scripting language.
 * It loads a script and calls its functions.
 */
class JSInterpreter {
    
    static {
        // Initializes the IBM-JS options when this class is loaded,
        // before any script is compiled.
        IBMJSOptions.init();
    }
    
    
    /**
    * Set the script file to be queried
    **/
    public void setScript(File scriptPathName) throws IOException, JSInterpreterException
    {
        // Both start null so the finally block closes only what was opened.
        FileReader fileReader = null;
        BufferedReader inBuff = null;
        
        try {
            fileReader = new FileReader( scriptPathName );
            inBuff = new BufferedReader( fileReader );
            StringBuffer strBuf = new StringBuffer( BUFSIZE );
            char[] buf = new char[BUFSIZE];
            int nRead;

            // Reads the whole file into memory in 4 KB chunks until read returns -1; FileReader
            // decodes with the platform default charset.
            while( ( nRead = inBuff.read( buf, 0, BUFSIZE ) ) != -1 ) {
                strBuf.append( buf, 0, nRead );
            }
            String scpt = strBuf.toString();
            // Set before compiling so that a compile error message can name the file.
            scriptName = scriptPathName.getName();

            this.verifyScriptMethods( scpt );
            // If compiling fails, any previously compiled script stays in use.
            this.initializeScriptContext( scpt );
        }
        finally {
            // Closing the BufferedReader also closes the FileReader; closing that again has no
            // effect.
            if( inBuff != null )
                inBuff.close();
            if( fileReader != null )
                fileReader.close();
        }
    }
    
    /**
     * This method invokes a function in the interpreter.
     * @param functionName The name of the function to call.
     * @param functionArgs A list of the args to pass to the function, or null
     *                                     for none.
     * @return The return value converted to an int
     */
    public int invoke(String functionName, Object[] functionArgs) throws JSInterpreterException 
    {
        // setScript must have succeeded first; otherwise the call fails inside callFunction and
        // surfaces as JSInterpreterException.
        IValue objResult = callFunction(functionName, functionArgs);        
        int result = this.getInt(objResult);
        return(result);
    }

    /**
     * Hook for checking the script's functions; it performs no check.
     */
    private void verifyScriptMethods(String script) 
    {
    }

    /**
     * This method compiles the script text into a cached expression.
     */
    private void initializeScriptContext(String text)     throws JSInterpreterException {
        try {
            ibmjsInterp = JavaScriptEngine.getCachedExpression( text );
        }
        catch( Throwable e) {
            // Every Throwable becomes a JSInterpreterException. An Error is first turned into a
            // plain Exception carrying its toString, so the target is always an Exception. The
            // script name is appended to the message.
            if (e instanceof Exception) {
                Exception ex = (Exception) e;
                throw new JSInterpreterException(ex, ex.getMessage()+" : "+scriptName);
            }
            Exception ex = new Exception(e.toString());
            throw new JSInterpreterException(ex,ex.getMessage()+" : "+scriptName);
        }
    }

    /**
     * This method actually invokes a function in the interpreter.
     * @param functionName The name of the function to call.
     * @param argsObj A list of the args to pass to the function, each one
     *                                     wrapped by the engine, or null for none.
     * @return The return value (as an IBM-JS IValue).
     */
    private IValue callFunction(String functionName, Object[] argsObj) throws JSInterpreterException 
    {
        try {
            IValue[] args = null;
            // A null argument list uses the no-argument call; an empty array still goes through
            // the array form.
            if( argsObj != null ) {
                args = new IValue[argsObj.length];
                for( int i = 0; i < argsObj.length; i++ ) {
                    args[i] = JavaScriptEngine.wrap( argsObj[i] );
                }
            }
            if( args == null )
                return( ibmjsInterp.callFunction( functionName ) );
            else
                return( ibmjsInterp.callFunction( functionName, args ) );
        }
        catch( Throwable e)  {
            if (e instanceof Exception) {
                Exception ex = (Exception) e;
                throw new JSInterpreterException(ex, ex.getMessage()+" : "+scriptName);
            }
            Exception ex = new Exception(e.toString());
            throw new JSInterpreterException(ex,ex.getMessage()+" : "+scriptName);
        }
    }

    /**
     * This method extracts a Java int from a scripting return value object.
     * @param obj An ibm-js IValue object
     * @return An int of the data in the object.
     */
    private int getInt(IValue obj) 
    {
        // Outside the try in callFunction, so an exception here reaches the caller of invoke
        // unwrapped.
        return( obj.intValue() );
    }

    
    private String scriptName = "";
    private IFormula ibmjsInterp;
    private static final int BUFSIZE = 1024*4;
    private static final String COPYRIGHT = Copyright.str;
}
