package com.ibm.rcp.search.engines.google;

import com.ibm.rcp.search.ui.engines.WebLinkEngine;

public class GoogleWebLink extends WebLinkEngine
{

    public GoogleWebLink()
    {
        // Calls super directly because this class's own setData discards its argument.
        super.setData("http://www.google.com/search?&q=");
    }

    // The search URL is fixed; externally supplied link data is ignored.
    @Override
    public void setData(String webLink)
    {

    }

}
