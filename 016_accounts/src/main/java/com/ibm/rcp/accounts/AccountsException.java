package com.ibm.rcp.accounts;

import com.ibm.rcp.accounts.internal.Messages;

/**
 * Represents an exception thrown by the accounts
 * framework
 *
 */
public class AccountsException extends Exception {

	private static final long serialVersionUID = 5860538548316437796L;

	/** 
	 * Cannot set the same property on an element
	 * more than once
	 */
	public static final int PROPERTY_DUPLICATION = 101;
	
	/** 
	 * The adapter specified in the adapterForID field
	 * of the account definition does not exist
	 */
	public static final int ADAPTER_DOES_NOT_EXIST = 103;
	
	/** 
	 * The name property given matches one of the
	 * existing accounts
	 */
	public static final int NAME_ALREADY_EXISTS = 105;
	
	/** 
	 * The uniqueID property given matches one of the
	 * existing accounts
	 */
	public static final int UID_ALREADY_EXISTS = 107;
	
	/** 
	 * A requested DOM element must have a name attribute
	 */
	public static final int NAME_VALUE_REQUIRED = 109;
	
	/** 
	 * A requested DOM element must have a type attribute
	 */
	public static final int TYPE_VALUE_REQUIRED = 111;
	
	/** 
	 * Request to delete a non-existent account
	 */
	public static final int ACCOUNT_DOES_NOT_EXIST = 113;
	
	/** 
	 * Request to delete an account that has child or slave accounts that exist
	 */
	public static final int SLAVE_ACCOUNTS_EXIST = 115;
	
	/** 
	 * Request to delete an account that has child or slave accounts that exist
	 */
	public static final int CHILD_ACCOUNTS_EXIST = 115;
	
	/** 
	 * Request to rename the Element for an account that has a read-only Name
	 */
	public static final int NAME_READ_ONLY = 117;
	
	/** 
	 * Cannot save the account details
	 */
	public static final int CANNOT_SAVE_ACCOUNT = 119;

	/**
	 * Use this error code constant to indicate that there is no error.  This code should
	 * never be interpreted as an error.
	 */
	public static final int NO_ERROR_CODE_SPECIFIED = 0;
	
	private int errorCode = NO_ERROR_CODE_SPECIFIED;

	/**
	 * Creates an empty AccountsException
	 */
	public AccountsException() {
	}

	/**
	 * Creates an AccountsException with an error message
	 * @param message error message
	 */
	public AccountsException(String message) {
		super(message);
	}
	
	/**
	 * Creates an AccountsException with an error message
	 * and an underlying exception
	 * @param message error message
	 * @param t underlying exception
	 */
	public AccountsException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Creates an AccountsException with an underlying exception
	 * @param t underlying exception
	 */
	public AccountsException(Throwable t) {
		super(t);
	}

    /**
     * Create an instance of this exception with the error code specified.
     * @param errorCode the error code for this exception
     */
    public AccountsException(int errorCode) {
        super(getErrorString(errorCode));
        this.errorCode = errorCode;
    }
	
	/**
	 * Creates an AccountsException with an error message
	 * and an error code
	 * @param message error message
	 * @param errorCode
	 */
	public AccountsException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}
	
	/**
	 * Creates an AccountsException with an error message,
	 * an underlying exception and an error code
	 * @param message error message
	 * @param t underlying exception
	 * @param errorCode
	 */
	public AccountsException(String message, Throwable t, int errorCode) {
		super(message, t);
		this.errorCode = errorCode;
	}

    /**
     * Return the error code for this exception.
     * Return 0 if no error code is set.
     * 
     * @return error code
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Set the error code for this exception.
     * 
     * @param errorCode error code
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private static String getErrorString(int errorCode ) {

        String errorString = null;
        
        /*
         * Each message string is referenced explicitly; entries are kept in alphabetical order.
         */
        if ( errorCode == ACCOUNT_DOES_NOT_EXIST ) {
            errorString = Messages.ERROR_ACCOUNT_DOES_NOT_EXIST;
        } else if ( errorCode == ADAPTER_DOES_NOT_EXIST ) {
            errorString = Messages.ERROR_ADAPTER_DOES_NOT_EXIST;
        } else if ( errorCode == CANNOT_SAVE_ACCOUNT ) {
            errorString = Messages.ERROR_CANNOT_SAVE_ACCOUNT;
        } else if ( errorCode == CHILD_ACCOUNTS_EXIST ) {
            errorString = Messages.ERROR_CHILD_ACCOUNTS_EXIST;
        } else if ( errorCode == NAME_ALREADY_EXISTS ) {
            errorString = Messages.ERROR_NAME_ALREADY_EXISTS;
        } else if ( errorCode == NAME_READ_ONLY ) {
            errorString = Messages.ERROR_NAME_READ_ONLY;
        } else if ( errorCode == NAME_VALUE_REQUIRED ) {
            errorString = Messages.ERROR_NAME_VALUE_REQUIRED;
        } else if ( errorCode == PROPERTY_DUPLICATION ) {
            errorString = Messages.ERROR_PROPERTY_DUPLICATION;
        } else if ( errorCode == TYPE_VALUE_REQUIRED ) {
            errorString = Messages.ERROR_TYPE_VALUE_REQUIRED;
        } else if ( errorCode == UID_ALREADY_EXISTS ) {
            errorString = Messages.ERROR_UID_ALREADY_EXISTS;
        } else {
            errorString = Messages.ERROR_NO_ERROR_CODE_SPECIFIED;
        }

        return errorString;
    }

}
