/*
 * Builds an RBBI interpreter for a language by wrapping the matching token interpreter in
 * AbstractRBBIInterpreter. newInstance and createInterpreter each build a new object on every
 * call, so nothing is shared between callers.
 */
package com.ibm.dltj.tagger.interpreter;

public class RBBIInterpreterFactory {

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    protected RBBIInterpreterFactory() { super(); }

    /**
     * Returns a new instance of a RBBIInterpreterFactory
     */
    public static RBBIInterpreterFactory newInstance() { return new RBBIInterpreterFactory(); }

    public RBBIInterpreter createInterpreter( RBBIInterpreterType type ) {
        // PENN maps to TokenInterpreterType.EN, while the other handled constants keep their
        // names. SIMPLIFIED reaches default and throws UnsupportedOperationException, and a null
        // type throws NullPointerException.
        switch( type ) {
        case AR:
            return new AbstractRBBIInterpreter<>( TokenInterpreterType.AR );
        case DA:
            return new AbstractRBBIInterpreter<>( TokenInterpreterType.DA );
        case DE:
            return new AbstractRBBIInterpreter<>( TokenInterpreterType.DE );
        case ES:
            return new AbstractRBBIInterpreter<>( TokenInterpreterType.ES );
        case FR:
            return new AbstractRBBIInterpreter<>( TokenInterpreterType.FR );
        case IT:
            return new AbstractRBBIInterpreter<>( TokenInterpreterType.IT );
        case NL:
            return new AbstractRBBIInterpreter<>( TokenInterpreterType.NL );
        case PENN:
            return new AbstractRBBIInterpreter<>( TokenInterpreterType.EN );
        case PT:
            return new AbstractRBBIInterpreter<>( TokenInterpreterType.PT );
        default:
            throw new UnsupportedOperationException( Messages.getString( "error.factory.unsupported", type ) ); //$NON-NLS-1$
        }
    }

}
