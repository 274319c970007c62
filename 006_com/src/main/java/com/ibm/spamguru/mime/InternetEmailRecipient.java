package com.ibm.spamguru.mime;

/**
 * Represents an internet email recipient.
 */
public class InternetEmailRecipient implements EmailRecipient {

    /** Prefix to represent id when there is no address available */
    private static String ADDRESSHASH_PREFIX = "addresshash";

    /** Email address */
    private String address;
    /** Recipient id */
    private long id;

    /**
     * Creates a new internet email recipient
     */
    public InternetEmailRecipient() {
        // Empty address and id 0, so the address is not null here.
        address = "";
    }

    public static InternetEmailRecipient newGlobal() {
        // Id 1 with no address, so the address becomes "addresshash1".
        return new InternetEmailRecipient(1, null);
    }
    
    /**
     * Create an email recipient object based on the email address.
     * Generate the unique ID used based on the address string's hashcode.
     * @param email The recipient's email address
     */
    public InternetEmailRecipient(String email) {
        address = email;

        // The mask clears the sign bit, giving an id from 0 to 2147483647; a hash of -1 gives
        // 2147483647. A null email throws NullPointerException here.
        id = (long) address.hashCode() & 0x7FFFFFFFL;
    }

    /**
     * Create a new email recipient object with the a unique identifier and address.
     * If the address is null then generate the address that will be used using the id.
     * @param tag Unique identifier for the email recipient
     * @param email The recipient's email address (can be null)
     */
    public InternetEmailRecipient(long tag, String email) {
        // A null email becomes the prefix plus the tag, so tag 42 gives "addresshash42" and the
        // address is never null.
        address = (email != null) ? email : ADDRESSHASH_PREFIX + tag;
        id = tag;
    }

    public String getEmailAddress() {
        return address;
    }

    public long getID() {
        return id;
    }

    /**
     * Compares if two restricted email recipients are the same.
     * (Take in consideration only the address)
     * @param obj Object that is to be compared to
     * @return Interpretation of this's equality to obj.
     */
    public boolean equals(Object obj) {
        if (obj instanceof InternetEmailRecipient) {
            InternetEmailRecipient r = (InternetEmailRecipient) obj;

            // Only the address is compared, ignoring case; ids play no part.
            return address.equalsIgnoreCase(r.address);
        } else {
            // Any other type falls back to identity equality.
            return super.equals(obj);
        }
    }

    /**
     * Hash code of the recipient.
     * (only address is taken into account since it is the unique identifier)
     * @return Hash code of the address
     */
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < address.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(address.charAt(i)));
        }
        return h;
    }

    /**
     * Returns a human-readable string representation of this email recipient.
     * This field returns only the address.
     * @return Email address
     */
    public String toString() {
        return address;
    }
}
