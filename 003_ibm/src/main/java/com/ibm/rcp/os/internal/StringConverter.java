/*
 * Converts between strings and byte arrays using the encoding of an InputStreamReader on
 * System.in, which is looked up once and cached. The array versions map element by element through
 * the single-value ones. Every method returns null for a null input, and a failed conversion is
 * logged and yields an empty string or an empty byte array instead.
 */
package com.ibm.rcp.os.internal;

import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class StringConverter {
    private static final String CLAZZ_NAME = com.ibm.rcp.os.internal.StringConverter.class.getName();
    private static final String PKG = com.ibm.rcp.os.internal.StringConverter.class.getPackage().getName();

    
    // Logging
    private static Logger _logger = Logger.getLogger( PKG );

    // Cached encoding
    private static String _systemEncoding = null;
    
    // Returns the default encoding of the running RCP
    public static String getSystemEncoding(){
        // The value is cached only on success; if the lookup fails, null is returned and the next
        // call tries again. The reader is left open, since closing it would also close System.in.
        if( _systemEncoding == null ){
            InputStreamReader reader = null;
            try{
                reader = new InputStreamReader(System.in);
                _systemEncoding = reader.getEncoding();
            }catch( Exception e ){
                _logger.logp(Level.WARNING, CLAZZ_NAME, "getSystemEncoding", Messages.StringConverter_systemEncodingError, e);  //$NON-NLS-1$//$NON-NLS-2$
            }
        }
        return _systemEncoding;
    }

    public static String jniByteArrayToString(byte[] src){
        String result = null;
        String encoding;
        
        if( src != null ){
            encoding = StringConverter.getSystemEncoding();
            try{
                // A null encoding makes this constructor throw; the catch then logs the error and
                // returns an empty string.
                result = new String( src, encoding);
            }catch(Exception e){
                _logger.logp(Level.WARNING, CLAZZ_NAME, "jniByteArrayToString", NLS.bind(Messages.StringConverter_jniByteArrayToStringError, new Object[]{src, encoding}) , e);  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                result = ""; //$NON-NLS-1$
            }
        }
        return result;
    }

    public static String[] jniByteArraysToStringArray(Object[] src){
        String[] result = null;
        
        if( src != null ){
            result = new String[src.length];
            for( int inx=0; inx < src.length; inx++ ){
                // Each element must be a byte[] or null; a null element gives a null string, and
                // any other type throws ClassCastException out of this method.
                result[inx] = StringConverter.jniByteArrayToString( (byte[])src[inx] );
            }
        }
        return result;
    }
    
    public static byte[] jniStringToByteArray( String src ){
        byte[] result = null;
        String encoding;
        
        if( src != null ){
            encoding = StringConverter.getSystemEncoding();
            try{
                // A null or unknown encoding makes getBytes throw; the catch then logs the error
                // and returns a zero-length array.
                result = src.getBytes( encoding);
            }catch(Exception e){
                _logger.logp(Level.WARNING, CLAZZ_NAME, "jniStringToByteArray", NLS.bind(Messages.StringConverter_jniStringToByteArray, new Object[]{src, encoding}) , e);  //$NON-NLS-1$//$NON-NLS-2$
                result = new byte[0];
            }
        }
        return result;
    }
    
    public static Object[] jniStringArrayToByteArrays(String[] src){
        Object[] result = null;
        
        if( src != null ){
            result = new Object[src.length];
            // A null element stays null in the result, so {"a", null} gives {the bytes of "a",
            // null}.
            for( int inx=0; inx < result.length; inx++ ){
                result[inx] = StringConverter.jniStringToByteArray( src[inx] );
            }
        }
        return result;
    }

}
