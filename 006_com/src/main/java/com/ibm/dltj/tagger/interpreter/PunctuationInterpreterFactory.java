/*
 * Builds a punctuation interpreter for a language by wrapping the matching token interpreter in
 * AbstractPunctuationInterpreter. newInstance makes a new factory on each call, and each
 * createInterpreter call returns a new interpreter, so no state is shared between callers.
 */
package com.ibm.dltj.tagger.interpreter;

public class PunctuationInterpreterFactory {

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    protected PunctuationInterpreterFactory() { super(); }

    /**
     * Returns a new instance of a PunctuationInterpreterFactory
     */
    public static PunctuationInterpreterFactory newInstance() { return new PunctuationInterpreterFactory(); }

    public PunctuationInterpreter createInterpreter( PunctuationInterpreterType type ) {
        // PENN maps to TokenInterpreterType.EN and every other handled constant keeps its own
        // name. SIMPLIFIED has no case and reaches default, and a null type throws
        // NullPointerException from the switch.
        switch( type ) {
        case AR:
            return new AbstractPunctuationInterpreter<>( TokenInterpreterType.AR );
        case DA:
            return new AbstractPunctuationInterpreter<>( TokenInterpreterType.DA );
        case DE:
            return new AbstractPunctuationInterpreter<>( TokenInterpreterType.DE );
        case ES:
            return new AbstractPunctuationInterpreter<>( TokenInterpreterType.ES );
        case FR:
            return new AbstractPunctuationInterpreter<>( TokenInterpreterType.FR );
        case IT:
            return new AbstractPunctuationInterpreter<>( TokenInterpreterType.IT );
        case NL:
            return new AbstractPunctuationInterpreter<>( TokenInterpreterType.NL );
        case PENN:
            return new AbstractPunctuationInterpreter<>( TokenInterpreterType.EN );
        case PT:
            return new AbstractPunctuationInterpreter<>( TokenInterpreterType.PT );
        default:
            // The message names the rejected type, for example SIMPLIFIED, by passing it as the
            // format argument.
            throw new UnsupportedOperationException( Messages.getString( "error.factory.unsupported", type ) ); //$NON-NLS-1$
        }
    }

}
