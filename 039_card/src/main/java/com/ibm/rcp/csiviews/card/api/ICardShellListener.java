/*
 * Declares one callback, onCloseable, which is handed the affected CardComposite.
 */
package com.ibm.rcp.csiviews.card.api;

import com.ibm.rcp.csiviews.card.ui.CardComposite;

public interface ICardShellListener {
    
    public void onCloseable(CardComposite card);
}
