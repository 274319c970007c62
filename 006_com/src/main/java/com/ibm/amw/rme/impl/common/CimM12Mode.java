/*
 * Declares a contract that is initialised with a service, a namespace and a path. It defines and
 * removes classes with key, numeric and string properties, links parameters to classes or class
 * properties, and collects data for every class or for one class. Each method except interrupt and
 * end may throw ModeException.
 */
package com.ibm.amw.rme.impl.common;

public interface CimM12Mode {

  public void init(RMService svc, String nspace, String path) throws ModeException;

  public void DefineClass(String className, String superClassName, String keyPropName,
                          String keyPropDescription, String numPropName, String numPropDescription,
                          String strPropName, String strPropDescription,
                          int numPropDepth, int strPropDepth) throws ModeException;

  public void RemoveClass(String className) throws ModeException;

  public void AssociateParameterToClass(String className, String parameterName) throws ModeException;

  public void AssociateParameterToClassProperty(String className, String propertyName, String parameterName) throws ModeException;

  public void CollectData() throws ModeException;

  public void CollectClassData(String moClassName) throws ModeException ;

  public int GetNumOfInst(String className) throws ModeException;

  /**
   * Instances are picked by an int index within the named class, and the count from GetNumOfInst
   * gives how many there are to read.
   */
  public double GetNumProperty(String className, int numOfInstance, String numPropName) throws ModeException;

  public String GetStrProperty(String className, int numOfInstance, String strPropName) throws ModeException;

  public void interrupt();

  public void end();

}
