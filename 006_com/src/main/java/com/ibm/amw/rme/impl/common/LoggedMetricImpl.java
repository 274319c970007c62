/*
 * Holds one logged metric reading: a name, a log time, a type string and a double value, all set
 * at construction and read through the LoggedMetric getters, with toString summarizing them.
 */
package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.LoggedMetric;

public class LoggedMetricImpl implements LoggedMetric {
   private String name = null;
   private long time = 0;
   private double value = 0;
   private String type = null;

   /**
    * The name-and-type form starts both time and value at 0.
    */
   public LoggedMetricImpl(String name, String type) {
       this.name = name;
       time = 0;
       this.type = type;
       value = 0;
    }

   public LoggedMetricImpl(String name, long time, String type, double value) {
       this.name = name;
       this.time = time;
       this.type = type;
       this.value = value;
    }

   public String getName() { 
       return name; 
    }

   public long getLogTime() { 
       return time; 
    }
    
   public String getType() { 
       return type; 
    }

   public double getValue() { 
       return value; 
    }

   /**
    * Prints the fields in the order name, type, time, value. For example, name "cpu", type "AVG",
    * time 10 and value 2.5 give "{name=cpu, type=AVG, time=10, value=2.5}".
    */
   public String toString() {
       StringBuffer result = new StringBuffer();

       result.append("{name=" + getName() + ", ");
       result.append("type=" + getType() + ", ");
       result.append("time=" + getLogTime() + ", ");
       result.append("value=" + getValue() + "}");

       return result.toString();
    }

   private static final String COPYRIGHT = 
       Copyright.str;
}
