package com.ibm.amw.rme.impl.aggregator;

import java.io.Serializable;

/**
 * <p>The data that persists an instance of managed resource. This class is immutable.</p>
 */

public class InstancePersistentData implements Serializable {

    /**
     * Both fields are private and set only in the constructor, which keeps the class immutable.
     */
    private String instKey;
    private long timeStamp;

    /**
     * Constructs instance persistent data on the managed resource with the specified key
     * instKey and arrival time timeStamp.
     * @param instKey The key property fields of the managed resource instance.
     * @param timeStamp The message's arrival time.
     */

    public InstancePersistentData(String instKey, long timeStamp) {
        this.instKey = instKey;
        this.timeStamp = timeStamp;
    }

    public String getKey() { return instKey; }

    public long getTime() { return timeStamp; }

    /**
     * Indicates whether some other object is equal to this one. Two instances of this
     * class are equal iff their managed resource keys are equal and they occur at the
     * same time.
     * @param obj the reference object with which to compare.
     * @return {@code true} if this object is the same as the obj argument; {@code false}
     * otherwise.
     */

    public boolean equals(Object obj) {
        // A null instKey makes equals and hashCode throw NullPointerException. Equality needs both
        // the same key text and the exact same timestamp.
        if (obj instanceof InstancePersistentData) {
            InstancePersistentData instData = (InstancePersistentData)obj;
            return (instData.instKey.equals(instKey) &&
                    instData.timeStamp == timeStamp);
        } else return false;
    }

    /**
     * Returns a hash code for this object, combining the hash code of the managed resource
     * key with the high and low parts of the time stamp.
     * @return A hash code.
     */

    public int hashCode() {
        // timeStamp & ~0L is the whole timestamp, so the time term is the high 32 bits times
        // 1000003 plus the full timestamp, then cut to int. For time 1068557628327 the high part
        // is 248, giving 248000744 + 1068557628327 = 1068805629071 before the cast.
        return 1000003*instKey.hashCode() + (int)
        (1000003L*(timeStamp>>>32) + (timeStamp & ~0L));
    }

    /**
     * Returns the string representation of this instance data. The exact details of the
     * representation are unspecified and subject to change, but the following may be regarded
     * as typical:
     * <pre>
     *     {key={property=value}, time=1068557628327}
     * </pre>
     * @return The string representation of this object.
     */

    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("{");
        strBuf.append("key=" + this.instKey + ", ");
        strBuf.append("time=" + this.timeStamp);
        strBuf.append("}");

        return strBuf.toString();
    }
}
