/*
 * Content location for web resources whose only working role is to hand out introspectors:
 * getIntrospector builds a new WWWContentIntrospector for each request, while getType, getId and
 * getAttributes return null.
 */
package com.ibm.rcp.ui.browser.content.locations;

import com.ibm.content.operations.registry.spi.ContentLocation;
import com.ibm.content.operations.registry.spi.Introspector;

import java.net.URI;
import java.util.Properties;

public class WWWContentLocation implements ContentLocation
{
   /*
    * @see com.ibm.content.operations.registry.spi.ContentLocation#getType()
    */
   public String getType()
   {
        return null;
   }
    
   /*
    * @see com.ibm.content.operations.registry.spi.ContentLocation#getId() 
    */
   public String getId()
   {
        return null;
   }
   
   /*
    * @see com.ibm.content.operations.registry.spi.ContentLocation#getIntrospector(java.net.URI)  
    */
   public Introspector getIntrospector(URI resource)
   {  	
  		// A fresh introspector per call means its cached content type and title field belong to
  		// that one request.
  		return new WWWContentIntrospector();
   }
   
   /*
    * @see com.ibm.content.operations.registry.spi.ContentLocation#getIntrospectors(java.net.URI[]) 
    */
   public Introspector[] getIntrospectors(URI[] resources)
   {
   		return new WWWContentIntrospector[resources.length];
   }	

   /*
    * @see com.ibm.content.operations.registry.spi.ContentLocation#getAttributes() 
    */
   public Properties getAttributes() 
   {
  		return null;
   }
}
