package com.ibm.iopes.annotation;

import java.util.Properties;

/** 
 * This interface represents an annotation. It specifies the types of annotations other parts of the platform know how to understand.
 */
public interface IAnnotation {
  /**
   * @return the begin position of the annotation (inclusive)
   */
  public int getBegin();
  /**
   * @return the end position of the annotation (non-inclusive)
   */
  public int getEnd();
  /**
   * @return the text that represents the annotation
   */
  public String getAnnotatedText(); 
  /**
   * @return the type of this annotation.
   */
  public String getEngineType();
  /**
   * The attributes associated with this annotation are returned as a set of name-value pairs. 
   * The namespace for the properties is completely under the control of the engine. 
   * @return the attributes of the annotation
   */
  public Properties getAttributes(); 
}
