/*
 * Single callback that receives each FetchEvent to serve.
 */
package com.ibm.rcp.swt.swidgets.table;

import java.util.EventListener;

public interface FetchListener extends EventListener
{
    public void fetchData(FetchEvent fe);
}
