package com.ibm.directoryservices.ldap;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.naming.Context;
import javax.naming.InterruptedNamingException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/* Thread for opening an LDAP connection in a separate thread. This Thread is used
 * for interruptable and timeboxable opens.
 *
 */
public class LdapOpen extends Thread {
    private String m_host = null;
    private int m_port = -1;
    private boolean m_ssl = false;
    private boolean m_sslSiteCerts = false;
    private String m_username = null;
    private String m_password = null;
    private String m_factoryClassName = null;
    private String m_timeoutPropName = null;
    private int m_timeout = -1;

    private DirContext m_ctx = null;
    private NamingException m_exception = null;

    public static String getSpecificationVersion() {
        return "1.1";
    }

    private class Timeout extends TimerTask {
        private Thread m_thread = null;

        public Timeout(Thread object) {
            m_thread = object;
        }

        @Override
        public void run() {
            // Tell the thread that created this timeout to kick itself.
            if (m_thread != null && m_thread.isAlive())
                m_thread.interrupt();
        }
    }

    // Opens an ldap connection.
    // It can be interrupted.
    // timeout is in milliseconds.
    public static DirContext open(String host, int port, boolean ssl, String username, String password,
            String factoryClassName, String timeoutPropertyName, int timeout)
            throws NamingException {
        return open(host, port, ssl, false, username, password, factoryClassName, timeoutPropertyName, timeout);
    }

    public static DirContext open(String host, int port, boolean ssl, boolean sslSiteCerts, String username,
            String password, String factoryClassName, String timeoutPropertyName, int timeout)
            throws NamingException {
        LdapOpen r = new LdapOpen(host, port, ssl, sslSiteCerts, username, password, factoryClassName,
                timeoutPropertyName, timeout);

        r.start();
        try {
            r.join(); // Wait for it to finish.
        } catch (java.lang.InterruptedException bogus) {
            r.interrupt();
            Thread.currentThread().interrupt();
            throw new InterruptedNamingException("Interrupted while opening LDAP connection");
        }

        if (r.m_exception != null) {
            throw r.m_exception;
        }

        return r.m_ctx;
    }

    // Creates a new LdapOpen Thread.
    private LdapOpen(String host, int port, boolean ssl, boolean sslSiteCerts, String username, String password,
            String factoryClassName, String timeoutPropertyName, int timeout) {
        m_host = host;
        m_port = port;
        m_ssl = ssl;
        m_sslSiteCerts = sslSiteCerts;
        m_username = username;
        m_password = password;
        m_factoryClassName = factoryClassName;
        m_timeoutPropName = timeoutPropertyName;
        m_timeout = timeout;
        m_ctx = null;
        m_exception = null;
    }

    public void run() {
        final Timeout timeout = new Timeout(this);
        final Timer timer = new Timer(true);

        try {
            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put(Context.INITIAL_CONTEXT_FACTORY, m_factoryClassName);
            env.put(Context.PROVIDER_URL, "ldap://" + m_host + ":" + m_port);
            if (m_timeoutPropName != null) {
                env.put(m_timeoutPropName, Integer.toString(m_timeout));
            }
            if (m_ssl) {
                env.put(Context.SECURITY_PROTOCOL, "ssl");
                if (m_sslSiteCerts) {
                    env.put("java.naming.ldap.factory.socket", LdapSSLSocketFactory.class.getName());
                }
            }
            if (m_username != null && m_username.length() > 0) {
                env.put(Context.SECURITY_AUTHENTICATION, "simple");
                env.put(Context.SECURITY_PRINCIPAL, m_username);
                env.put(Context.SECURITY_CREDENTIALS, m_password);
            }
            env.put(Context.REFERRAL, "follow");

            // Set up a timer to make sure we don't take too long.
            timer.schedule(timeout, (long) m_timeout);

            // Try to open the connection.
            m_ctx = new InitialDirContext(env);
        } catch (InterruptedNamingException e) {
            // The open was interrupted by the timeout.
            m_exception = e;
        } catch (NamingException e) {
            // We end up here because the connection failed.
            m_exception = e;
        } finally {
            // Make sure that we don't get interrupted accidentally.
            timeout.cancel();
            timer.cancel();
        }
    }
}
