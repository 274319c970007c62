/*
 * Maps each TokenInterpreterType to a new token interpreter. AR, ES, FR and EN each get their own
 * class, JA and ZH share TokenInterpreterCJ, and DA, DE, IT, NL and PT share
 * TokenInterpreterSimplified.
 */
package com.ibm.dltj.tagger.interpreter;

/**
 * An on-demand factory for token interpreters. 
 * @see TokenInterpreterType
 */
public class TokenInterpreterFactory {

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    protected TokenInterpreterFactory() { super(); }

    /**
     * Returns a new instance of a TokenInterpreterFactory
     */
    public static TokenInterpreterFactory newInstance() { return new TokenInterpreterFactory(); }

    /**
     * The cast is unchecked, so the caller's T must match what the class returns. JA and ZH return
     * String tags, so using them through TokenInterpreter<Tag> fails with ClassCastException where
     * a tag is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T> TokenInterpreter<T> createInterpreter( TokenInterpreterType type ) {
        switch( type ) {
        case AR:
            return (TokenInterpreter<T>) new TokenInterpreterAr();
        case DA:
            return (TokenInterpreter<T>) new TokenInterpreterSimplified();
        case DE:
            return (TokenInterpreter<T>) new TokenInterpreterSimplified();
        case EN:
            return (TokenInterpreter<T>) new TokenInterpreterPenn();
        case ES:
            return (TokenInterpreter<T>) new TokenInterpreterEs();
        case FR:
            return (TokenInterpreter<T>) new TokenInterpreterFr();
        case IT:
            return (TokenInterpreter<T>) new TokenInterpreterSimplified();
        case JA:
            return (TokenInterpreter<T>) new TokenInterpreterCJ();
        case NL:
            return (TokenInterpreter<T>) new TokenInterpreterSimplified();
        case PT:
            return (TokenInterpreter<T>) new TokenInterpreterSimplified();
        case ZH:
            return (TokenInterpreter<T>) new TokenInterpreterCJ();
        default:
            // Reached by constants without a case. The message passes the type as its format
            // argument.
            throw new UnsupportedOperationException( Messages.getString( "error.factory.unsupported", type ) ); //$NON-NLS-1$
        }
    }

}
