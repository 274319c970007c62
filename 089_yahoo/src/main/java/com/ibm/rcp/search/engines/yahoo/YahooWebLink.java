package com.ibm.rcp.search.engines.yahoo;

import com.ibm.rcp.search.ui.engines.WebLinkEngine;

public class YahooWebLink
	extends WebLinkEngine
{

  public YahooWebLink() {
        super();
        
		// Calls super directly, because this class's own setData discards every value.
		super.setData("http://search.yahoo.com/search?ei=UTF-8&fr=ibm-lotus&p="); 
    }
	//Force override of setData method to maintain header
    @Override
    public void setData(String _header) {
        //nothing
    }
}
