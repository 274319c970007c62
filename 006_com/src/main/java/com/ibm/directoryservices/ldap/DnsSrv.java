package com.ibm.directoryservices.ldap;

import java.util.StringTokenizer;

/**
 * One DNS SRV record, parsed from its text form "priority weight port target".
 */
public class DnsSrv {
   private final String m_record;
   private final int m_priority;
   private final int m_weight;
   private final int m_port;
   private final String m_target;

   /**
    * @param record the SRV record text, e.g. "0 100 389 ldap1.example.com"
    * @throws NumberFormatException if a number field is not numeric
    * @throws java.util.NoSuchElementException if a field is missing
    */
   public DnsSrv(String record) {
      StringTokenizer st = new StringTokenizer(record);
      m_priority = Integer.parseInt(st.nextToken());
      m_weight = Integer.parseInt(st.nextToken());
      m_port = Integer.parseInt(st.nextToken());
      m_target = st.nextToken();
      m_record = record;
   }

   public int getPriority() {
      return m_priority;
   }

   public int getWeight() {
      return m_weight;
   }

   public int getPort() {
      return m_port;
   }

   public String getTarget() {
      return m_target;
   }

   /** The record text this was parsed from. */
   public String toString() {
      return m_record;
   }
}
