/*
 * Pairs a status string with an optional name, owner flag and date. The date may be given as a
 * preformatted string, as a Date, or as both.
 */
package com.ibm.rcp.csiviews.card.data;

import java.util.Date;

/**
 * Binds together status with date information.
 * 
 */
public class CardStatus {
    /**
     * The fields are package-private, so code in this package can set them without the setters.
     */
    String _status;
    String _dateString;
    String _name;
    Date _date;
    boolean _isOwner;
    
    public String getStatus() {
        return _status;
    }
    public void setStatus(String status) {
        this._status = status;
    }
    /**
     * An explicit date string wins; otherwise the Date's toString is used; if neither is set, null
     * is returned.
     */
    public String getDateString() {
    	String rc = this._dateString;
    	if ((rc == null) && (this._date != null)) {
    		rc = this._date.toString();
    	}
        return rc;
    }
    public void setDateString(String dateString) {
        this._dateString = dateString;
    }
    public String getName() {
        return _name;
    }
    public void setName(String name) {
        this._name = name;
    }
    public Date getDate() {
        return _date;
    }
    public void setDate(Date date) {
        this._date = date;
    }
    public boolean isOwner() {
        return _isOwner;
    }
    public void setIsOwner(boolean isOwner) {
        this._isOwner = isOwner;
    }
}
