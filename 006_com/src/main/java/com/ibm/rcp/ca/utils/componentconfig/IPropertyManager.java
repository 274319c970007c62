package com.ibm.rcp.ca.utils.componentconfig;

/**
 * <p>
 * This interface is the callback to the property management mechanisms.
 * </p><p>
 * </p>
 */


public interface IPropertyManager
{

  /**
   * update a Property
   * @param ref[in] name of property to update
   * @param value[in] new property value
   */
    public void setProperty( String ref,
                             String value );
    
    
  /**
   * Delete a Property 
   * @param ref[in] property name
   */
    public void deleteProperty( String ref );

  /**
   * get the current value of the property 
   * @param ref[in] name of property to return
   * @return String - propery value
   */
    public String getProperty( String ref );

  /**
   * returns a list of Property names
   * @return String[] - list of property names
   */
    public String[] getProperties( );

}
