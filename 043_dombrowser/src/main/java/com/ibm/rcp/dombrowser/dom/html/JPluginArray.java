/*
 * Wraps the native nsIDOMPluginArray as the list of plugins. getLength gives the count, and item
 * and namedItem turn a returned native pointer into a JPlugin that shares this object's wrapper.
 * refresh forwards a reload flag to the native Refresh call. Every method checks thread access
 * first and maps a nonzero return code to a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMPlugin;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMPluginArray;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

public final class JPluginArray extends JDOMBase {

	public JPluginArray(nsISupportsWrapper objectWrapper) {
		super(objectWrapper);
	}

	private nsIDOMPluginArray getPluginArray() {
		return (nsIDOMPluginArray)wrapper.getnsISupports();
	}

	/**
	 * get the Length
	
	 */
	public int getLength(){
		checkThreadAccess();
		
		int[] aLength = new int[1];
		int rc = getPluginArray().GetLength(aLength);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return aLength[0];
	}

	/**
	 * get the plugin at the given index, or null if there is none
	 */
	public JPlugin item(int index){
		checkThreadAccess();
		
		int[] aNode = new int[1];
		int rc = getPluginArray().Item(index, aNode);
		if (rc != 0){
			throw new JDOMException(rc);
		}
		// A zero pointer on success means no plugin at this index, reported as null.
		if(aNode[0] == 0){
			return null;
		}

		nsIDOMPlugin plugin=new nsIDOMPlugin(aNode[0]);
		JPlugin jplugin= new JPlugin(new nsISupportsWrapper(wrapper, plugin));
		plugin.Release();
		
		return jplugin;
	}

	/**
	 * get the plugin with the given name, or null if there is none
	 */
	public JPlugin namedItem(String name){
		checkThreadAccess();
		
		DOMString localName=new DOMString(name);
		int[] aNode = new int[1];
		int rc = getPluginArray().NamedItem(localName.getAddress(), aNode);
		localName.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// As in item, a zero pointer here means no plugin has this name, so null is returned.
		if (aNode[0] == 0) return null;
		nsIDOMPlugin plugin = new nsIDOMPlugin(aNode[0]);
	    JPlugin jplugin = new JPlugin (new nsISupportsWrapper(wrapper, plugin)) ;
	    plugin.Release();
		
		return jplugin;
	}

	/**
	 * refresh the plugin list
	 */
	public void refresh(boolean reloadDocuments){
		checkThreadAccess();
		// The boolean is passed to the native side as an int: 1 for true, 0 for false.
		int rc = getPluginArray().Refresh(reloadDocuments?1:0);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

}
