/*
 * Finds LDAP servers one step at a time, first through DNS SRV records for the state's domain and
 * then by probing addresses in the state's subnet. Progress is kept in the op string of the
 * caller's LdapLocatorState: INIT, DNS (resume the SRV list after the saved record), /DNS (SRV
 * phase over), SUB (scanning addresses) and /SUB (finished). Each nextHost call returns at most
 * one result and leaves the state ready for the next call.
 */
package com.ibm.directoryservices.ldap;

import javax.naming.NamingException;

public class LdapLocator {
   
   public static String getSpecificationVersion() {
      return "1.0";
   }
   
   /**
     * <p>Return the next LdapLocatorResult found through DNS SRV records for the state specified.</p>
     * 
     */

   private static LdapLocatorResult nextDnsSrvHost(LdapLocatorState state) {
      LdapLocatorResult result = null;
      
      try {
         // The SRV list is fetched again on every call, so resuming depends on finding the saved
         // record string in the fresh list.
         DnsSrvEnumeration dnsSrvEnum = new DnsSrvEnumeration(DnsSrvEnumeration.LDAP_SERVICE, DnsSrvEnumeration.TCP_PROTO, state.getDomain(), state.getTimeout(), 1);
         DnsSrv dnsSrv = null;
         LdapLocatorResult prevResult = null;
         if (state.getOp().equals("DNS")) {
            dnsSrv = dnsSrvEnum.next(state.getSrv());
         } else {
            dnsSrv = dnsSrvEnum.next();
         }
         if (dnsSrv != null) {
            state.setSrv(dnsSrv.toString());
            result = LdapWizardPing.ping(dnsSrv.getTarget(), dnsSrv.getPort(), state.getTimeout());
            if (result != null) {
               state.setOp("DNS");   // Need to come back here
            } else {
               state.setOp("/DNS");    // Try next DNS SRV host
            }
         } else {
            state.setOp("/DNS");       // Done with DNS SRV
         }
      } catch (NamingException ne) {
         state.setOp("/DNS");          // DNS SRV lookup failed, go on to subnet
      }
      
      return result;
   }
   
   private static LdapLocatorResult nextSubnetHost(LdapLocatorState state) {
      LdapLocatorResult result = null;
      
      try {
         if (state.getOp().equals("SUB")) {
            HostAddressEnumeration hostAddr = new HostAddressEnumeration(state.getHost(), state.getMask());
            // Moves to the address after the saved host within its subnet. A null past the last
            // usable host sets /SUB below and ends the scan.
            state.setHost(hostAddr.next(state.getHost()));
         } else {
            // On entry from the DNS phase, the state's own host is probed first, without stepping
            // to the next address.
            state.setOp("SUB");
         }
         if (state.getHost() != null) {
            // Ping the port
            result = new LdapLocatorResult(state.getHost(), state.getPort());
            LdapWizardPing ping = new LdapWizardPing(state.getHost(), state.getPort(), state.getTimeout(), result);
            // Calling start and then join runs the probe to completion before this method returns.
            // A result is returned for every probed address, whether or not a server answered.
            ping.start();
            ping.join();
         } else {
            state.setOp("/SUB");
         }
      } catch (InterruptedException ex) {
      } catch (NullPointerException ex) {
      }
      
      return result;
   }
   
   public static LdapLocatorResult nextHost(LdapLocatorState state) {
      LdapLocatorResult result = null;
      
      if (state.getOp().equals("INIT")) {
         result = nextDnsSrvHost(state);
      }
      if (result == null) {
         if        (state.getOp().equals("DNS")) {
            result = nextDnsSrvHost(state);
         }
         if        (result == null && state.getOp().equals("/DNS")) {
            result = nextSubnetHost(state);
         }
         if        (result == null && state.getOp().equals("SUB")) {
            result = nextSubnetHost(state);
         } 
         if        (state.getOp().equals("/SUB")) {
            result = null;
         }
      }
      
      return result;
   }
}
