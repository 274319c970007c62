/*
 * Plain holder for one JWT string, read and written through a getter and setter.
 */
package com.ibm.collaboration.realtime.ui.webchatrouting;

public class STProxyJwtToken {
    private String sametimeJwt;

    public String getSametimeJwt() {
        return sametimeJwt;
    }

    public void setSametimeJwt(String sametimeJwt) {
        this.sametimeJwt = sametimeJwt;
    }
}
