/*
 * Maps lookup keys to tags through a Properties table read from a stream. load replaces the table,
 * save writes it back with a header naming the concrete class, and toTag reads one entry. The
 * table starts out null and close sets it back to null, so load must run before save, clear or
 * toTag.
 */
package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.tagger.impl.DefaultResource;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;

public class DefaultInterpreter<V, T> extends DefaultResource implements Interpreter<V, T> {

    protected Properties properties;
    protected static final String ID = "tag-map.lst";

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    public DefaultInterpreter() { this( ID ); }

    public DefaultInterpreter( String resourceId ) {
        super( resourceId );
    }

    public void load( DataInputStream din ) throws IOException {
        properties = new Properties();
        properties.load( din );
    }

    public void save( DataOutputStream dout ) throws IOException {
        properties.store( dout, CLASS_NAME_HEADER + this.getClass().toString() );
    }

    public void close() throws IOException {
        properties = null;
    }

    public void clear() {
        properties.clear();
    }

    @SuppressWarnings( "unchecked" )
    public T toTag( String word, V vc ) {
        // vc must be a String key. A key that is not in the table returns null, and the cast to T
        // is unchecked.
        return (T)properties.getProperty( (String)vc );
    }

}
