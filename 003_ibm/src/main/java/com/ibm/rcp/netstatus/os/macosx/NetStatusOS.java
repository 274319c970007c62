/*
 * Reports whether the network is available on macOS by building one status record per network
 * interface that Java can see, then scanning those records. getNetAdapters pairs each interface's
 * name and addresses with a code from a native call. getStatus, which isNetAvailable also uses,
 * walks that result until it finds a linked adapter whose name is not lo0.
 */
package com.ibm.rcp.netstatus.os.macosx;

import com.ibm.rcp.netstatus.INetAdapterStatus;
import com.ibm.rcp.netstatus.INetStatus;
import com.ibm.rcp.netstatus.internal.NetAdapterStatus;
import com.ibm.rcp.os.internal.OS;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetStatusOS implements INetStatus 
{
	/**
	 * Runs once when the class is initialized, so it runs before any call to the native method
	 * below.
	 */
	static 
	{		 OS.initLibrary(); }
  
	  /**
	   * Returns a per-interface code; getNetAdapters treats 0 as not selectable and -1 as not
	   * IP-configured.
	   */
	  private final static native int getAdapterStatus(String nativeName);

	  public boolean isNetAvailable () 
	  {
	    return getStatus();  
	  }
		  
	  public boolean getStatus()
	  {
		// Stays false for an empty adapter array, which includes the case where interface
		// enumeration failed.
		boolean status = false;

		INetAdapterStatus[] adapters = getNetAdapters();
		for (int i = 0; i < adapters.length; i++)
		{				
		  INetAdapterStatus nas = adapters[i];
		  if (nas.hasLinkLevelConnection())
		  {
	          // The name test applies only to linked adapters; a match on lo0, ignoring case,
	          // moves on to the next adapter instead of counting it.
	          if (nas.getId().equalsIgnoreCase("lo0"))
	            continue;
	          
	          status = true;
	          
	          break;
		  }
		}

		return status;
	  }
	  
	  public INetAdapterStatus [] getNetAdapters ()
	  {
	    INetAdapterStatus [] adapterStatusArray = null;

	    Enumeration<NetworkInterface> netIntIter = null;  

	    try
	    {
	      netIntIter = NetworkInterface.getNetworkInterfaces();      
	    }
	    catch (SocketException e)
	    {
	      // A failed enumeration gives an empty array, so getStatus then reports false.
	      adapterStatusArray = new NetAdapterStatus[0];
	      return adapterStatusArray;
	    }
	    
	    ArrayList<NetAdapterStatus> adaptersList = new ArrayList<NetAdapterStatus>(3);
	    
	    NetworkInterface ni = null;
	    	
	    // The enumeration is read one element ahead, so ni becomes null once it is exhausted and
	    // the loop ends.
	    if (netIntIter.hasMoreElements())
	    {
	    	ni = netIntIter.nextElement();
	    }
	    
		while (ni != null)
        {  
			String nativeName = ni.getName();
           
			Enumeration<InetAddress> r = ni.getInetAddresses();

            // Copy the addresses of this interface into a list
            
            ArrayList<InetAddress> inetadds = new ArrayList<InetAddress>(1);
            
            InetAddress inetAddress = null;
  
            // Addresses use the same read-ahead pattern, so an interface with no addresses yields
            // an empty list.
            if (r.hasMoreElements()) 
            {
            	inetAddress = r.nextElement();
            }
  
            while (inetAddress != null) 
            {
              inetadds.add(inetAddress);
              
              if (r.hasMoreElements())
              {
            	 inetAddress = r.nextElement();  
              }
              else
              {
            	 inetAddress = null; 
              }
            }
           
            boolean ipConfigured = false;

            boolean selectable = true;
            
            int adapterStatus;
            // If the native method cannot be bound, the UnsatisfiedLinkError is mapped to -1 and
            // treated like an adapter that is not configured.
            try
            {
              adapterStatus = getAdapterStatus(nativeName);
            }
            catch (UnsatisfiedLinkError e)
            {
              adapterStatus = -1;
            }

            // For example, code 0 gives selectable false and ipConfigured true, and code -1 gives
            // selectable true and ipConfigured false. Any other code, such as 1, leaves both true.
            if (adapterStatus == 0)
              selectable = false;
              
            if (adapterStatus != -1)
              ipConfigured = true;
            
            int num = inetadds.size();
            
            boolean defaultConfigured = false;

            // True only when at least one address was found and the first is non-null.
            if ((num > 0) && (inetadds.get(0) != null))
              defaultConfigured = true;

            InetAddress [] addrArray = new InetAddress[num];

            for (int k=0; k<num; k++)
              addrArray[k] = inetadds.get(k);

            NetAdapterStatus nas = new NetAdapterStatus(nativeName, addrArray, ipConfigured, defaultConfigured, selectable);

            adaptersList.add(nas);
            
            if (netIntIter.hasMoreElements())
            {
            	ni = netIntIter.nextElement();
            }
            else
            {
            	ni = null;
            }
            
        }
		
		// The list is copied into the array in enumeration order.
		int adapterCount = adaptersList.size();
		
		adapterStatusArray = new NetAdapterStatus[adapterCount];
		
		for (int i = 0; i < adapterCount; i++)
		{
		   adapterStatusArray[i] = adaptersList.get(i);
		}
		
        return adapterStatusArray;
	  }
	}
