/*
 * Builds a gloss interpreter for a language by wrapping the matching token interpreter in
 * AbstractGlossInterpreter. newInstance makes a new factory on each call, and each
 * createInterpreter call builds a new interpreter, so no state is shared between them.
 */
package com.ibm.dltj.tagger.interpreter;

public class GlossInterpreterFactory {

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    protected GlossInterpreterFactory() { super(); }

    /**
     * Returns a new instance of a GlossInterpreterFactory
     */
    public static GlossInterpreterFactory newInstance() { return new GlossInterpreterFactory(); }

    /**
     * Needed because GlossInterpreter is marked deprecated.
     */
    @SuppressWarnings( "deprecation" )
    public GlossInterpreter createInterpreter( GlossInterpreterType type ) {
        // PENN is the one constant that maps to a different name, TokenInterpreterType.EN.
        // SIMPLIFIED has no case, so it reaches default. A null type throws NullPointerException
        // from the switch.
        switch( type ) {
        case AR:
            return new AbstractGlossInterpreter<>( TokenInterpreterType.AR );
        case DA:
            return new AbstractGlossInterpreter<>( TokenInterpreterType.DA );
        case DE:
            return new AbstractGlossInterpreter<>( TokenInterpreterType.DE );
        case ES:
            return new AbstractGlossInterpreter<>( TokenInterpreterType.ES );
        case FR:
            return new AbstractGlossInterpreter<>( TokenInterpreterType.FR );
        case IT:
            return new AbstractGlossInterpreter<>( TokenInterpreterType.IT );
        case NL:
            return new AbstractGlossInterpreter<>( TokenInterpreterType.NL );
        case PENN:
            return new AbstractGlossInterpreter<>( TokenInterpreterType.EN );
        case PT:
            return new AbstractGlossInterpreter<>( TokenInterpreterType.PT );
        default:
            throw new UnsupportedOperationException( Messages.getString( "error.factory.unsupported", type ) ); //$NON-NLS-1$
        }
    }

}
