/*
 * Streams warehouse elements to a writer as nested XML: a DataWareHouse root holding RM, Resource,
 * Context and Instance elements, with one Property element for each incoming element. Callers use
 * start once, then processElement for each element in order, then stop. A new open tag is written
 * whenever a key differs from the previous element's, so equal keys that are not adjacent produce
 * separate tags. processElement turns that difference into an event for the current state: process
 * writes an open tag and descends, and exit writes a close tag and then either reopens at its own
 * level or climbs to its parent. The states are inner classes that share the writer, the current
 * element, the current state and the recorded exception. start, processElement and stop return
 * false on failure, leaving the cause for getException.
 */
package com.ibm.amw.rme.impl.warehouse;

import com.ibm.amw.rme.rmdata.WHElement;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public class DefaultWHDataHandlerStateMachine {
  
  /**
   * Event codes are distinct, END is 0, and states only compare them for equality in switch cases.
   * A change event names the outermost level that differs: CONTEXT_CHANGED (7) means the RM key
   * and resource match but the context differs, so the Context and Instance tags must be closed
   * and reopened.
   */
  public static final int INIT=1 | 2 | 4 | 8 | 16 | 32 | 64 ;
  public static final int RESOURCEMODEL_CHANGED=1 | 2 | 4 | 8 | 16;
  public static final int RESOURCE_CHANGED=1 | 2 | 4 | 8; 
  public static final int CONTEXT_CHANGED=1 | 2 | 4;
  public static final int INSTANCE_CHANGED=1 | 2;
  public static final int PROPERTY_CHANGED =1;
  
  public static final int END=0;
  
  /**
   * Keys into the states map that the constructor fills.
   */
  public static String INITSTATE = "INIT";
  public static String PROFILESTATE = "PROFILE";
  public static String RESOURCEMODELSTATE = "RESOURCEMODEL";
  public static String RESOURCESTATE = "RESOURCESTATE";
  public static String CONTEXTSTATE = "CONTEXTSTATE";
  public static String INSTANCESTATE = "INSTANCESTATE";
  public static String PROPERTYSTATE = "PROPERTYSTATE";
  public static String ENDSTATE = "ENDSTATE";
  
  /**
   * Receives all output; only stop flushes it, and nothing here closes it.
   */
  private OutputStreamWriter osw;
  
  /**
   * Cause of the latest failure; a later failure overwrites it, and neither success nor start
   * clears it.
   */
  private Exception exception;
  
  /**
   * State that receives the next event, and null until start runs. States reassign it as they
   * move, so after an element is handled without error it is PropertyState.
   */
  private State currentState;
  
  /**
   * Element from the previous processElement call, compared with current to choose the event; null
   * means no element has arrived since start.
   */
  private WHElement previous;
  
  private WHElement current;
  
  /**
   * Maps each state key to one shared instance, which states look up to pass control to each
   * other.
   */
  private HashMap states;
  
  /**
   * When true, the State base methods and stop print traces to standard output; no method sets it.
   */
  private boolean debug = false;
  
  
  /**
   * Registers one instance of each state; nothing is written until start.
   */
  public DefaultWHDataHandlerStateMachine(OutputStreamWriter osw){
    this.osw = osw;
    
    states = new HashMap();
    
    states.put(INITSTATE, new InitState());
    states.put(RESOURCEMODELSTATE, new ResourceModelState());
    states.put(RESOURCESTATE, new ResourceState());
    states.put(CONTEXTSTATE, new ContextState());
    states.put(INSTANCESTATE, new InstanceState());
    states.put(PROPERTYSTATE, new PropertyState());
    states.put(ENDSTATE, new EndState());
  }
  
  public Exception getException(){
    return exception;
  }
  
  /**
   * Clears the element history so the first element counts as a new resource model, then has
   * InitState write the XML declaration, the DOCTYPE and the opening DataWareHouse tag.
   */
  public boolean start(){
    previous = null;
    current = null;
    currentState = (State) states.get(INITSTATE);
    return currentState.process(INIT);
  }
  
  /**
   * From PropertyState, END climbs through each exit, closing Instance, Context, Resource and RM
   * before EndState closes the root; straight after start, InitState hands END to EndState
   * directly. The flush runs even if END failed, and a flush error forces the result to false.
   */
  public boolean stop(){
    if(debug)System.out.println("CurrentState=" + currentState);
    boolean result = currentState.process(END);
    try {
      osw.flush();
    } catch (IOException ioe){
      exception = ioe;
      result = false;
    } 
    return result;
  }
  
  /**
   * History shifts before the event is computed, so this element is always compared with the one
   * passed last, even if that earlier call failed.
   */
  public boolean processElement(WHElement element){
    previous = current;
    current = element;
    int event = changeEvent();
    return currentState.process(event);
  }
  
  /**
   * Levels are tested from outermost to innermost and the first difference wins, so a new resource
   * under the same RM key gives RESOURCE_CHANGED whatever the inner fields are. When every key and
   * the time match, PROPERTY_CHANGED adds one more Property to the open Instance.
   */
  private int changeEvent(){
    if(previous == null) return RESOURCEMODEL_CHANGED;
    
    if(!previous.getRMIdentifierKey().equals(current.getRMIdentifierKey())) return RESOURCEMODEL_CHANGED;
    if(!previous.getResource().equals(current.getResource())) return RESOURCE_CHANGED;
    if(!previous.getContext().equals(current.getContext())) return CONTEXT_CHANGED;
    // A change in time alone also starts a new Instance, because Time is an attribute of the
    // Instance tag.
    if(!previous.getInstanceKey().equals(current.getInstanceKey()) || previous.getTime() != current.getTime()) return INSTANCE_CHANGED;
    return PROPERTY_CHANGED;
  }
  
  /**
   * Replaces &, < and double quotes with entities so the text can sit in a double-quoted
   * attribute; > and all other characters are copied unchanged, and null is returned as is. For
   * example, a<"b becomes a&lt;&quot;b.
   */
  private String escape(String s){
    if(s == null) return s;
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < s.length(); i++){
      char c = s.charAt(i);
      if(c == '&') sb.append("&amp;");
      else if(c == '<') sb.append("&lt;");
      else if(c == '"') sb.append("&quot;");
      else sb.append(c);
    }
    return sb.toString();
  }
  
  /**
   * Base of all states; its methods only print a trace when debug is set and return true, and each
   * subclass calls them first.
   */
  public abstract class State {
    public boolean process(int event){
      if(debug){
        System.out.println("ProcessEvent:");
        System.out.println("The current state is " + this.getClass().getName() + " and the event is " + event);
        System.out.println("The current element is " + current + " ");
      }
      return true;
    }
    
    public boolean exit(int event){
      if(debug){
        System.out.println("ProcessExit:");
        System.out.println("The current state is " + this.getClass().getName() + " and the event is " + event);
        System.out.println("The current element is " + current + " ");
      }
      return true;
    }
  }
  
  /**
   * Handles events before any element: INIT writes the header and keeps this state, while the
   * first element's RESOURCEMODEL_CHANGED or an immediate END passes control on.
   */
  public class InitState extends State {    
    public boolean process(int event){
      super.process(event);
      boolean success = true;
      switch(event){
      case INIT:
        try {
        osw.write("<?xml version='1.0'?>");
        osw.write("<!DOCTYPE DataWareHouse SYSTEM 'DataWareHouse.dtd'>");
        osw.write("<DataWareHouse>");
        success = true;
        } catch (IOException ioe){
          exception = ioe;
          success = false;
        }
        break;
      case RESOURCEMODEL_CHANGED:
        currentState = (State) states.get(RESOURCEMODELSTATE);
        success = currentState.process(RESOURCEMODEL_CHANGED);
        break;
      case END:
        currentState = (State) states.get(ENDSTATE);
        success = currentState.process(END);
        break;
      default:
        // Creating and catching the exception records a cause for getException without throwing to
        // the caller; every state uses this pattern.
        try {
          throw new IllegalStateException("Invalid event " + event);
        } catch (IllegalStateException e){
          exception = e;
          success = false;
          
        }
      }
      return success;
    }
    
    /**
     * No state calls exit on InitState; a call records an IllegalStateException and returns false.
     */
    public boolean exit(int event){
      super.exit(event);
      boolean success = true;
      try {
        throw new IllegalStateException("Unsupported operation for state " + this.getClass().getName());
      } catch (IllegalStateException e){
        exception = e;
        success = false;
        return success;
      }
    }
  }

  /**
   * Opens an RM element with the current element's key and category, then sends RESOURCE_CHANGED
   * to ResourceState so the first Resource opens in the same call.
   */
  public class ResourceModelState extends State {
    public boolean process(int event){
      super.process(event);
      boolean success = true;
      switch(event){
      case RESOURCEMODEL_CHANGED:
        try {
          osw.write("<RM key=\"" + current.getRMIdentifierKey() +
              "\" " + "category=\"" + current.getRMCategory() + "\">");
          currentState = (State) states.get(RESOURCESTATE);
          success = currentState.process(RESOURCE_CHANGED); 
        } catch (IOException ioe){
          exception = ioe;
          success = false;
        }
        break;
      default:
        try {
          throw new IllegalStateException("Invalid event " + event);
        } catch (IllegalStateException e){
          exception = e;
          success = false;
        }
      }
      return success;
    }

    /**
     * Always writes the RM close tag first. RESOURCEMODEL_CHANGED then reopens an RM for the
     * current element, and any other event goes to EndState, which accepts only END. A failed
     * close tag keeps the result false even if reopening succeeds.
     */
    public boolean exit(int event){
      super.exit(event);
      boolean success = true;
      try {
        osw.write("</RM>");
      } catch (IOException ioe){
        exception = ioe;
        success = false;
      }
      switch(event){
      case RESOURCEMODEL_CHANGED:
        // RM state will be entered because a new rm tag needs to be written. 
        currentState = this;
        success = this.process(event) && success;
        break;
      default:
        currentState = (State) states.get(ENDSTATE);
        success = currentState.process(event) && success;
     }
      return success;
    }
  }
  
  /**
   * Opens a Resource for the current element and descends to ContextState with CONTEXT_CHANGED.
   */
  public class ResourceState extends State {
    public boolean process(int event){
      super.process(event);
      boolean success = true;
      switch(event){
      case RESOURCE_CHANGED:
        try{
          osw.write("<Resource Name=\"" + current.getResource() +
              "\">");
            currentState = (State) states.get(CONTEXTSTATE);
            success = currentState.process(CONTEXT_CHANGED); 
         } catch (IOException ioe){
          exception = ioe;
          success = false;
        }
        break;
      default:
        try {
          throw new IllegalStateException("Invalid event " + event);
        } catch (IllegalStateException e){
          exception = e;
          success = false;
        }
      }
      
      return success;
    }
    
    /**
     * RESOURCE_CHANGED reopens a Resource for the new element, while a wider event such as
     * RESOURCEMODEL_CHANGED or END continues up to ResourceModelState.exit.
     */
    public boolean exit(int event){
      super.exit(event);
      boolean success = true;
      try {
        osw.write("</Resource>");
      } catch (IOException ioe){
        exception = ioe;
        success = false;
      }
      switch(event){
      case RESOURCE_CHANGED:
        // Resource state will be entered because a new resource tag needs to be written. 
        currentState = this;
        success = this.process(event) && success;
        break;
      default:
        currentState = (State) states.get(RESOURCEMODELSTATE);
        success = currentState.exit(event) && success;
      }
      return success;
    }
  }
  
  /**
   * Opens a Context for the current element and descends to InstanceState.
   */
  public class ContextState extends State {
    public boolean process(int event){
      boolean success = true;
      super.process(event);
      switch(event){
      case CONTEXT_CHANGED:
        try{
          osw.write("<Context Name=\"" + current.getContext() +
              "\">");
          currentState = (State) states.get(INSTANCESTATE);
          success = currentState.process(INSTANCE_CHANGED); 
         } catch (IOException ioe){
          exception = ioe;
          success = false;
        }
        break;
      default:
        try {
          throw new IllegalStateException("Invalid event " + event);
        } catch (IllegalStateException e){
          exception = e;
          success = false;
        }
      }
      return success;
    }
    /**
     * Example: elements that share an RM key and resource but differ in context give 7.
     * InstanceState.exit writes </Instance> and, since 7 is not INSTANCE_CHANGED, calls this
     * method, which writes </Context>, matches 7 and reprocesses to open a new Context, Instance
     * and Property.
     */
    public boolean exit(int event){
      super.exit(event);
      boolean success = true;
      try {
        osw.write("</Context>");
      } catch (IOException ioe){
        exception = ioe;
        success = false;
      }
      switch(event){
      case CONTEXT_CHANGED:
        // Context state will be entered because a new context tag needs to be written. 
        currentState = this;
        success = this.process(event) && success;
        break;
      default:
        currentState = (State) states.get(RESOURCESTATE);
        success = currentState.exit(event) && success;
       }
      return success;
    }
    
  }
  
  public class InstanceState extends State {
    public boolean process(int event){
      super.process(event);
      boolean success = true;
      switch(event){
      case INSTANCE_CHANGED:
        try{
          // Only the instance key goes through escape; Time is appended by string concatenation.
          osw.write("<Instance Key=\"" + escape(current.getInstanceKey()) +
              "\" Time=\"" + current.getTime() +
              "\">");
          currentState = (State) states.get(PROPERTYSTATE);
          success = currentState.process(PROPERTY_CHANGED); 
         } catch (IOException ioe){
          exception = ioe;
          success = false;
        }
        break;
      default:
        try {
          throw new IllegalStateException("Invalid event " + event);
        } catch (IllegalStateException e){
          exception = e;
          success = false;
        }
      }
      return success;
    }
    /**
     * Closes the Instance; INSTANCE_CHANGED opens a new one for the current element, and any wider
     * event passes up to ContextState.exit.
     */
    public boolean exit(int event){
      super.exit(event);
      boolean success = true;
      try {
        osw.write("</Instance>");
      } catch (IOException ioe){
        exception = ioe;
        success = false;
      }
      switch(event){
      case INSTANCE_CHANGED:
        // INSTANCE state will be entered because a new INSTANCE tag needs to be written. 
        currentState = this;
        success = this.process(event) && success;
        break;
      default:
        currentState = (State) states.get(CONTEXTSTATE);
        success = currentState.exit(event) && success;
       }
      return success;
    }
  }
  
  /**
   * Innermost state, current between elements. PROPERTY_CHANGED writes one self-contained Property
   * element; any other event means an outer level changed and starts the chain of exits.
   */
  public class PropertyState extends State {
    public boolean process(int event){
      super.process(event);
      boolean success = true;
      switch(event){
      case PROPERTY_CHANGED:
        // A metric wins when both a metric and a category are present; its name, value and type
        // are written as returned, with Type fixed as Numeric.
        if(current.getMetric()!=null){
          try{
            osw.write("<Property Name=\"" + current.getMetric().getName() +
            "\" Value=\"" + current.getMetric().getValue() +
            "\" Stat=\"" + current.getMetric().getType() +
            "\" Type=\"Numeric\"></Property>");
          } catch (IOException ioe){
            exception = ioe;
            success = false;
          }
        } else if (current.getCategory()!=null){
          try{
            String val = current.getCategory().getValue();
            // Double quotes become single quotes before escaping, so the value never contains
            // &quot;, while & and < are still escaped.
            val = escape(val.replace('"', '\''));
            osw.write("<Property Name=\"" + escape(current.getCategory().getName()) +
            "\" Value=\"" + val +
            "\" Type=\"String\"></Property>");
          } catch (IOException ioe){
            exception = ioe;
            success = false;
          }
        } else {
          // The state stays PropertyState, so the next element is still compared and handled
          // normally.
          exception = new IllegalStateException("No values available for the property");
          success = false;
        }
        break;
      default:
        // Each exit on the way up resets currentState, ending at PropertyState after a reopen or
        // at EndState on END.
        currentState = ((State)states.get(INSTANCESTATE));
        success = currentState.exit(event);
      }
      return success;
      
    }
    /**
     * Each Property closes where it is written, so no state calls this exit; it records an error
     * and returns false.
     */
    public boolean exit(int event){
      super.exit(event);
      boolean success = true;
      try {
        throw new IllegalStateException("Unsupported operation for state " + this.getClass().getName());
      } catch (IllegalStateException e){
        exception = e;
        success = false;
        return success;
      }
    }
  }
  
  /**
   * Terminal state: END writes the closing root tag and currentState stays here, so later
   * processElement calls are rejected, since changeEvent never returns END.
   */
  public class EndState extends State {
    public boolean process(int event){
      super.process(event);
      boolean success = true;
      switch(event){
      case END:
        try {
          osw.write("</DataWareHouse>");
        } catch (IOException ioe){
          exception = ioe;
          success = false;
        }
        break;
      default:
        try {
          throw new IllegalStateException("Invalid event " + event);
        } catch (IllegalStateException e){
          exception = e;
          success = false;
        }
      }
      return success;
    }
    /**
     * No state climbs past EndState; exit records an error and returns false.
     */
    public boolean exit(int event){
      super.exit(event);
      boolean success = true;
      try {
        throw new IllegalStateException("Unsupported operation for state " + this.getClass().getName());
      } catch (IllegalStateException e){
        exception = e;
        success = false;
        return success;
      }
    }
  }
}
