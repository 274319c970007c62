package com.ibm.rcp.accounts;

import java.util.EventObject;

/**
 * An event that is passed if an account object is changed.
 */
public class AccountEvent extends EventObject {
    
    private static final long serialVersionUID = 1324476428192387555L;
	
	/**
	 * Codes returned by getEvent. The constructor does not check that the value passed is one of
	 * these.
	 */
	public static final int ADD_EVENT = 100;
	public static final int UPDATE_EVENT = 102;
	public static final int REMOVE_EVENT = 104;
	public static final int PASSWORD_CHANGED_EVENT = 108;
	
	private int event;
	
	public AccountEvent(Account account, int event){
		super(account);
		this.event = event;
	}
	
	/**
	 * Returns the account that is involved in this event
	 *  
	 * @return Account the account involved in this event
	 */
	public Account getAccount(){
		// The cast cannot fail: the only constructor accepts an Account as the source.
		return (Account)super.getSource();
	}
	
	/**
	 * Returns the event that was fired
	 * 
	 * @return the event that was fired
	 */
	public int getEvent(){
		return event;
	}
}
