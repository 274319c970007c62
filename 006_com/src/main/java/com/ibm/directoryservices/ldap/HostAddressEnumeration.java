/*
 * Enumerates the usable host addresses of the IPv4 subnet that contains a given address, as dotted
 * strings. The constructor turns the address and mask into a numeric range from m_first to m_last
 * that leaves out the network and broadcast addresses. next() walks that range with the m_curr
 * cursor, while next(String) steps on from any given address without moving the cursor. Addresses
 * are handled as unsigned longs built from their octets and are converted back through exactly
 * four octets.
 */
package com.ibm.directoryservices.ldap;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class HostAddressEnumeration implements Enumeration {
   private long m_curr  = 0L;
   private long m_first = 0L;
   private long m_last  = 0L;
   
   public static String getSpecificationVersion() {
      return "1.0";
   }
   
   public HostAddressEnumeration(String s, int[] imask) {
      // ex: ip = 10.30.4.123
      //     mask =  255.255.255.0
      // first = 10.30.4.1
      // last = 10.30.4.254
      byte[] ip = parseBytes(s);
      byte[] mask = new byte[ip.length];
      for (int i=0; i<mask.length; i++) {
         // Octets above 127 are stored as negative bytes, but ANDing with an int mask octet of at
         // most 255 keeps only the low eight bits, so the cast back restores the octet.
         mask[i] = (byte)(ip[i] & imask[i]);
      }
      m_first = toLong(mask) + 1L;
      int numHosts = 1;
      long nmask = toLong(imask);
      while (nmask % 2 == 0) {
         numHosts = numHosts * 2;
         nmask = nmask / 2;
      }
      numHosts = numHosts - 2;
      m_last = m_first + numHosts - 1;
      m_curr = m_first;
   }

   public boolean hasMoreElements() {
      return hasMore();
   }

   public boolean hasMore() {
      return m_curr <= m_last;
   }

   public Object nextElement() {
      return next();
   }

   public String next() {
      String s = null;
      if (hasMoreElements()) {
         s = toString(m_curr);
         m_curr = m_curr + 1L;
      }
      return s;
   }

   public String next(String prev) {
      String s = null;
      // Leaves m_curr untouched and returns null when the successor lies outside the range, for
      // example after the last host.
      long prevLong = toLong(prev);
      prevLong = prevLong + 1L;
      if ((prevLong >= m_first) && (prevLong <= m_last)) {
         s = toString(prevLong);
      }
      return s;
   }
   
   public int remainingElements() {
      return (int)(m_last - m_curr) + 1;
   }

   public static String getHostName(String ipAddr) {
      String name = null;
      try {
         InetAddress addr = InetAddress.getByName(ipAddr);
         name = addr.getHostName();
      } catch (UnknownHostException ex) {
         name = null;
      }
      return name;
   }


   private static long toLong(int[] ip) {
      long l = 0L;
      for (int i=0; i<ip.length; i++) {
         l = l * 256L + (long)ip[i];
      }
      return l;
   }
   
   
   private static long toLong(byte[] ip) {
      long l = 0L;
      for (int i=0; i<ip.length; i++) {
         // Masking with 0xFF makes octets stored as negative bytes count as 0 to 255.
         l = l * 256L + (long)(ip[i] & 0xFF);
      }
      return l;
   }
   
   private static long toLong(String s) {
      long l = 0L;
      StringTokenizer tk = new StringTokenizer(s, ".");
      while (tk.hasMoreTokens()) {
         l = l * 256L + (long)Integer.parseInt(tk.nextToken());
      }
      return l;
   }
   
   private static byte[] parseBytes(String s) {
      StringTokenizer tk = new StringTokenizer(s,".");
      byte[] by = new byte[tk.countTokens()];
      for (int i=0; i<by.length; i++) {
         by[i] = (byte)Integer.parseInt(tk.nextToken());
      }
      return by;
   }
   
   public static int[] parseInts(String s) {
      StringTokenizer tk = new StringTokenizer(s,".");
      int[] ints = new int[tk.countTokens()];
      for (int i=0; i<ints.length; i++) {
         ints[i] = Integer.parseInt(tk.nextToken());
      }
      return ints;
   }

   private static int[] toInts(long l) {
      long ll = l;
      // Always produces four octets, so only IPv4 values convert back correctly.
      int[] ints = new int[4];
      for (int i=ints.length-1; i>=0; i--) {
         ints[i] = (int)(ll % 256L);
         ll = ll / 256L;
      }
      return ints;
   }
   
   public static String toString(int[] ipInts) {
      StringBuffer sb = new StringBuffer();
      sb.append(ipInts[0]);
      for (int i=1; i<ipInts.length; i++) {
         sb.append("." + ipInts[i]);
      }
      return sb.toString();
   }
   
   private static String toString(long l) {
      return toString(toInts(l));
   }
   
   public String toString() {
      StringBuffer sb = new StringBuffer();
      long l = m_first;
      while (l <= m_last) {
         sb.append(toString(l) + " ");
         l++;
      }
      return sb.toString();
   }
}
