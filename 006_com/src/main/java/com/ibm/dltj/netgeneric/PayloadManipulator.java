package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;

/**
 * Manipulate the payload values at terminal nodes of automatons that have them.
 *
 *
 */
public interface PayloadManipulator {
    static final String COPYRIGHT =
        "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";

    /** The total reference count has reached zero.  No longer need to store the payload internally. */
    void dereference( int value );

    /** There is an external reference to the payload now. Must store the payload value internally. */
    int reference( int value );

    /** Merge these payloads together when a tail merger has been performed. */
    int mergeInternal( int payloadA, int payloadB )
        throws DLTException;

    /**
     * Counterparts of intersect and subtract that take two internal payloads instead of a payload
     * object.
     */
    int intersectInternal( int payloadA, int payloadB )
        throws DLTException;

    int subtractInternal( int payloadA, int payloadB )
        throws DLTException;

    /** Merge the specified payloadObjects with the internally-stored payload and return the new one. */
    int merge( int internalPayload, Object payloadObjects )
        throws DLTException;

    /** Intersect the specified payloadObjects with the internally-stored payload and return the new one. */
    int intersect( int internalPayload, Object payloadObjects )
        throws DLTException;

    /**
     * Subtract the specified payloadObjects with the internally-stored payload and return the new one.
     * The internally-stored payload object is removed if it was at all present in payloadObjects.
     */
    int subtract( int internalPayload, Object payloadObjects )
        throws DLTException;

    /** Transform an internally-stored payload back into the original payload object. */
    Object getObject( int internalPayload )
        throws DLTException;

    /**
     * Undefined is for automata without payloads. Every payload operation throws DLTException, and
     * reference and dereference only assert.
     */
    static final PayloadManipulator Undefined = new UndefinedManipulator();
    static final PayloadManipulator SimpleInteger = new SimpleIntegerManipulator();



    static class UndefinedManipulator implements PayloadManipulator {
        public void dereference( int internalPayload ) {
            assert false;
        }

        public Object getObject( int internalPayload )
            throws DLTException
        {
            throw new DLTException(Messages.getString("payload.undefined"));
        }

        public int merge( int internalPayload, Object payloadObject )
            throws DLTException
        {
            throw new DLTException(Messages.getString("payload.undefined"));
        }

        public int mergeInternal( int payloadA, int payloadB )
            throws DLTException
        {
            throw new DLTException(Messages.getString("payload.undefined"));
        }

        /**
         * With assertions disabled, the value is returned unchanged.
         */
        public int reference( int internalPayload ) {
            assert false;
            return internalPayload;
        }

        public int intersect( int internalPayload, Object payloadObject )
            throws DLTException
        {
            throw new DLTException(Messages.getString("payload.undefined"));
        }

        public int intersectInternal( int payloadA, int payloadB )
            throws DLTException
        {
            throw new DLTException(Messages.getString("payload.undefined"));
        }

        public int subtract( int internalPayload, Object payloadObject )
            throws DLTException
        {
            throw new DLTException(Messages.getString("payload.undefined"));
        }

        public int subtractInternal( int payloadA, int payloadB )
            throws DLTException
        {
            throw new DLTException(Messages.getString("payload.undefined"));
        }
    }



    /**
     * The internal payload is the integer value itself, so reference and dereference keep nothing.
     * The value -1 means no payload. A node holds at most one value, and combining two different
     * values that are both present throws payload.conflict.
     */
    static class SimpleIntegerManipulator implements PayloadManipulator {
        public void dereference( int internalPayload ) {
        }

        public Object getObject( int internalPayload )
            throws DLTException
        {
            return internalPayload;
        }

        public int merge( int internalPayload, Object payloadObject )
            throws DLTException
        {
            // payloadObject must be an Integer. For example, merge(-1, 5) and merge(5, 5) give 5,
            // while merge(4, 5) throws.
            if (internalPayload != -1 && internalPayload != (Integer)payloadObject)
                throw new DLTException(Messages.getString("payload.conflict"));
            return (Integer)payloadObject;
        }

        public int mergeInternal(int payloadA, int payloadB) throws DLTException
        {
            // Only payloadA may be absent. (-1, 7) and (7, 7) give 7, while (7, -1) and (7, 8)
            // throw.
            if (payloadA != -1 && payloadA != payloadB)
                throw new DLTException(Messages.getString("payload.conflict"));
            return payloadB;
        }

        public int reference( int internalPayload ) {
            return internalPayload;
        }

        public int intersect( int internalPayload, Object payloadObject )
            throws DLTException
        {
            // A null object is an empty set, so the intersection is empty.
            if (payloadObject == null)
                return -1;
            int value = (Integer)payloadObject;
            // If we're intersecting with a set we already have, keep it.
            if (internalPayload == value)
                return value;
            // Don't try to handle situations where multiple different payloads exist.
            if (internalPayload != -1 && value != -1)
                throw new DLTException(Messages.getString("payload.conflict"));
            // At this point exactly one side is -1, so the result is absent. For example,
            // intersect(-1, 5) gives -1.
            return -1;
        }

        public int intersectInternal(int payloadA, int payloadB) throws DLTException
        {
            // If we're intersecting with a set we already have, keep it.
            if (payloadA == payloadB)
                return payloadB;
            if (payloadA != -1 && payloadB != -1)
                throw new DLTException(Messages.getString("payload.conflict"));
            return -1;
        }

        public int subtract( int internalPayload, Object payloadObject )
            throws DLTException
        {
            // Subtracting nothing leaves the payload as it was.
            if (payloadObject == null)
                return internalPayload;

            int value = (Integer)payloadObject;
            // If we're subtracting with the only payload we have, remove it.
            if ((internalPayload == value) || (internalPayload == -1))
                return -1;
            throw new DLTException(Messages.getString("payload.conflict"));
        }

        public int subtractInternal(int payloadA, int payloadB) throws DLTException
        {
            // If we're subtracting with the only payload we have, remove it.
            if ((payloadA == payloadB) || (payloadA == -1))
                return -1;
            // Don't try to handle situations where multiple different payloads exist.
            if (payloadB != -1)
                throw new DLTException(Messages.getString("payload.conflict"));
            // payloadB is -1 here, so nothing is removed. For example, (5, -1) gives 5.
            return payloadA;
        }
    }

}
