package com.ibm.amw.touchpoint.cimom;

/**
 * This interface represents the tracing support available to a Toolkit sourced TouchPoint. 
 */
public interface TSLTrace
{
    /** The severity is the most severe error */
    int FATAL = -4;
    
    /** the severity is of error level*/
    int ERROR = -3;
    
    /** the severity is of Warning level*/
    int WARNING = -2;
    
    /** the severity is of Information level*/
    int INFO = -1;
    
    /** the severity is of minimum debug level*/
    int DEBUG_MIN = 0;
    
    /** the severity is of medium debug level*/
    int DEBUG_MID = 1;
    
    /** the severity is of maximum debug level*/
    int DEBUG_MAX = 2;
    
    /**
     * This method logs a trace point to indicate an entry to a method with no input parameters.
     *   @param severity The 'severity' level for tracing.
     *   @param thisClass  the current object
     *   @param methodName the method being entered
     */
    public void entry(int severity, Object thisClass, String methodName);
    
    /**
     * This method logs a trace point to indicate an entry to a method with one input parameter.
     *  @param severity The 'severity' level for tracing.
     *  @param thisClass  the current object
     *  @param methodName the method being entered
     *  @param param the instruction object
     */
    public void entry(int severity, Object thisClass, String methodName, Object param);

    /**
     * This method logs a trace point to indicate an entry to a method with two input parameters.
     *  @param severity The 'severity' level for tracing.
     *  @param thisClass  the current object
     *  @param methodName the method being entered
     *  @param param1 the instruction object
     *  @param param2 the instruction object
     */
    public void entry(int severity, Object thisClass, String methodName, Object param1, Object param2);

    /**
     * This method logs a trace point to indicate an entry to a method with an array of input parameters.
     *  @param severity The 'severity' level for tracing.
     *  @param thisClass  the current object
     *  @param methodName the method being entered
     *  @param objectsToLog array of objects to be logged.
     */
    public void entry(int severity, Object thisClass, String methodName, Object[] objectsToLog);
    
   
    /**
     * This method logs a trace point to indicate a debugging statement.
     *  @param severity The 'severity' level for tracing.
     *  @param thisClass  the current object
     *  @param methodName the method being called.
     *  @param msg the trace message to be written.
     */
    public void traceMsg(int severity, Object thisClass, String methodName, String msg);
    
    /**
     * This method logs a trace point to indicate a debugging statement with replaceable items.
     *  @param severity The 'severity' level for tracing.
     *  @param thisClass  the current object
     *  @param methodName the method being entered
     *  @param msg the trace message to be written.
     *  @param obj the object to be written with the trace message.
     */
    public void traceMsg(int severity, Object thisClass, String methodName, String msg, Object obj);
    
    /**
     * This method logs a trace point to indicate a debugging statement with replaceable items.
     *  @param severity The 'severity' level for tracing.
     *  @param thisClass  the current object
     *  @param methodName the method being entered
     *  @param msg the trace message to be written.
     *  @param obj1 the first object to be written with the trace message.
     *  @param obj2 the second object to be written with the trace message.
     */
    public void traceMsg(int severity, Object thisClass, String methodName, String msg, Object obj1, Object obj2);
    
    /**
     * This method logs a trace point to indicate a debugging statement with multiple replaceable items.
     *  @param severity The 'severity' level for tracing.
     *  @param thisClass  the current object
     *  @param methodName the method being entered
     *  @param msg the trace message to be written.
     *  @param objectsToLog an array of objects to replace in the 'msg'.
     */
    public void traceMsg(int severity, Object thisClass, String methodName, String msg, Object objectsToLog[]);
    
    /**
     * This method logs exception details.
     *  @param thisClass  the current object
     *  @param methodName the method being entered
     *  @param msg the trace message to be written.
     *  @param exception the exception object
     */
    public void traceException(Object thisClass, String methodName, String msg, Throwable exception);
    
    /**
     * This method logs a trace point to indicate exiting a method with no return value.
     *  @param severity The 'severity' level for tracing.
     *  @param thisClass  the current object
     *  @param methodName the method being exited.
     */
    public void exit(int severity, Object thisClass, String methodName);
    
    /**
     * This method logs a trace point to indicate exiting a method with a return value.
     *  @param severity The 'severity' level for tracing.
     *  @param thisClass  the current object
     *  @param methodName the method being exited.
     *  @param msg the returned object.
     */
    public void exit(int severity, Object thisClass, String methodName, Object msg);
    
    /**
     * This method writes a log message.
     *  @param severity The 'severity' level.
     *  @param thisClass  the current object
     *  @param methodName the method name
     *  @param msg the message to be written.
     */
    public void logMsg(int severity, Object thisClass, String methodName, String msg);
    
    /**
     * This method writes a log message with a replaceable item.
     *  @param severity The 'severity' level.
     *  @param thisClass  the current object
     *  @param methodName the method name
     *  @param msg the message to be written.
     *  @param obj the object to be written with the message.
     */
    public void logMsg(int severity, Object thisClass, String methodName, String msg, Object obj);
    
    /**
     * This method writes a log message with two replaceable items.
     *  @param severity The 'severity' level.
     *  @param thisClass  the current object
     *  @param methodName the method name
     *  @param msg the message to be written.
     *  @param obj1 the first object to be written with the message.
     *  @param obj2 the second object to be written with the message.
     */
    public void logMsg(int severity, Object thisClass, String methodName, String msg, Object obj1, Object obj2);
    
    /**
     * This method writes a log message with multiple replaceable items.
     *  @param severity The 'severity' level.
     *  @param thisClass  the current object
     *  @param methodName the method name
     *  @param msg the message to be written.
     *  @param objectsToLog an array of objects to replace in the 'msg'.
     */
    public void logMsg(int severity, Object thisClass, String methodName, String msg, Object objectsToLog[]);
    
    /**
     * This method logs a trace message for a class.
     *  @param severity The 'severity' level for tracing.
     *  @param className the class name
     *  @param msg the trace message to be written.
     */
    public void traceMsg(int severity, String className, String msg);
    
    /**
     * This method logs exception details for a class.
     *  @param className the class name
     *  @param msg the trace message to be written.
     *  @param exception the exception object
     */
    public void traceException(String className, String msg, Exception exception);
    
}
