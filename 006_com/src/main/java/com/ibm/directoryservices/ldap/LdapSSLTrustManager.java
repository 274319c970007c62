package com.ibm.directoryservices.ldap;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of LdapSSLSocketFactory: the wizard only probes whether a server answers on
 * an SSL port, so it accepts every server certificate.
 */
public class LdapSSLTrustManager implements X509TrustManager {

   public void checkClientTrusted(X509Certificate[] chain, String authType) {
   }

   public void checkServerTrusted(X509Certificate[] chain, String authType) {
   }

   public X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
   }
}
