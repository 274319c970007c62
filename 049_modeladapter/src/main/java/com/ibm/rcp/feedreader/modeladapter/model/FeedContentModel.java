package com.ibm.rcp.feedreader.modeladapter.model;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPurgedFeedItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentModel;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class implements the IFeedContentModel interface. This model is used by
 * the content tables viewer to provide the set of content items to be displayed
 * to the user.
 *
 */
public class FeedContentModel implements IFeedContentModel
{
   private final static String CLASS_NAME = FeedContentModel.class.getName();
   
   private static LoggingHelper _loggingHelper = null;
   
   private LoggingHelper getLogger()
   {
      if( _loggingHelper == null )
      {
         _loggingHelper = new LoggingHelper( FeedContentModel.class.getPackage().getName() );
      }
      
      return _loggingHelper;
   }
   
   private IFeedSubscriptionKey[] _selectedSubscriptions = null;

   private HashMap _subscriptionItems = new HashMap( 10 );

   private IModelAdapter _ma = null;
   
   public FeedContentModel( IModelAdapter ma )
   {
      this._ma = ma;
   }

   private IModelAdapter getModelAdapter()
   {
      return _ma;
   }

/*
(non-Javadoc)
* @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentModel#clearContentCache()
*/   
   public void clearContentCache()
   {
      try
      {
         getLogger().logTraceEnter( CLASS_NAME, "clearContentCache" );
         
		 _selectedSubscriptions = null;
         getSubscriptionItems().clear();
      }
      catch( Exception e )
      {
         getLogger().printStackTrace( CLASS_NAME, "clearContentCache", e );
      }
      finally
      {
         getLogger().logTraceExit( CLASS_NAME, "clearContentCache" );
      }
   }
   
/*
(non-Javadoc)
* @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentModel#getUneadCountBySubscription(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey)
*/   
   public synchronized int getUneadCountBySubscription( IFeedSubscriptionKey key )
   {
   	  HashMap contentItems = null;
   	  IFeedContentViewItem viewItem = null;
   	  int count = 0;
   	  
      try
      {
         getLogger().logTraceEnter( CLASS_NAME, "getUneadCountBySubscription" );
         
         if( _subscriptionItems.containsKey( key ) )
         {
         	contentItems = ((HashMap)_subscriptionItems.get( key ) );
         	
         	if( contentItems != null )
         	{
	         	Iterator it = contentItems.keySet().iterator();
	         	while( it.hasNext() )
	         	{
	         		viewItem = (IFeedContentViewItem) contentItems.get( it.next() );
					if( ! viewItem.getFeedItem().getItemRead() )
					{
						count++;
					}
	         	}
         	}
         }
      }
      catch( Exception e )
      {
         getLogger().printStackTrace( CLASS_NAME, "getUneadCountBySubscription", e );
      }
      finally
      {
         getLogger().logTraceExit( CLASS_NAME, "getUneadCountBySubscription" );
      }
   	
   	return count;
   }

/*
(non-Javadoc)
* @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentModel#addFeedViewItem(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem)
*/   
   public synchronized void addFeedViewItem( IFeedContentViewItem item )
   {
      HashMap items = null;
      
      try
      {
         if( _subscriptionItems.containsKey( item.getSubscriptionKey() ) )
         {
            items = (HashMap) _subscriptionItems.get( item.getSubscriptionKey() );
            
            items.put( item.getFeedItem().getFeedItemKey(),
                     item );
            
         }
         else
         {
            //doesn't have the subscription yet
            items = new HashMap();
            items.put( item.getFeedItem().getFeedItemKey(), item );
            _subscriptionItems.put( item.getSubscriptionKey(), items );
         }
      }
      catch( Exception e )
      {
         getLogger().printStackTrace( CLASS_NAME, "addFeedViewItem", e );
      }
   }
   
   public synchronized void removeItemsbySubscriptionKey( IFeedSubscriptionKey key )
   {
      if( _subscriptionItems.containsKey( key ) )
      {
         _subscriptionItems.remove( key );
      }
   }
   
/*   
(non-Javadoc)
* @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentModel#refreshSubscriptionContent(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey[], boolean)
*/
   public void refreshSubscriptionContent( IFeedSubscriptionKey[] keys,
                                           boolean useOfflineContent )
   {
      try
      {
         getLogger().logTraceEnter( CLASS_NAME, "refreshSubscriptionContent" );
         _ma.getJobManager().refreshSubscriptionContent( keys, useOfflineContent );
      }
      catch( Exception e )
      {
         getLogger().printStackTrace( CLASS_NAME, "refreshSubscriptionContent", e );
      }
      finally
      {
         getLogger().logTraceExit( CLASS_NAME, "refreshSubscriptionContent" );
      }
   }

/*   
(non-Javadoc)
* @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentModel#refreshAllSubscriptionContent(boolean)
*/
   public void refreshAllSubscriptionContent( boolean useOfflineContent )
   {
      try
      {
         getLogger().logTraceEnter( CLASS_NAME, "refreshAllSubscriptionContent" );      	
         _ma.getJobManager().refreshAllSubscriptionContent( useOfflineContent );
      }
      catch( Exception e )
      {
         getLogger().printStackTrace( CLASS_NAME, "refreshAllSubscriptionContent", e );
      }
      finally
      {
         getLogger().logTraceExit( CLASS_NAME, "refreshAllSubscriptionContent" );
      }
   }

/*   
(non-Javadoc)
* @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentModel#getSelectedSubscriptions()
*/   
   public IFeedSubscriptionKey[] getSelectedSubscriptions()
   {
      return _selectedSubscriptions;
   }
      
/*      
(non-Javadoc)
* @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentModel#getSubscriptionItems()
*/
   public synchronized HashMap getSubscriptionItems()
   {
      return this._subscriptionItems;
   }
      
/*      
(non-Javadoc)
* @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentModel#updateItems(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem[])
*/
   public void updateItems( IFeedContentViewItem[] items )
   {
      if( items.length > 0 )
      {
         for( int i = 0; i < items.length; i ++ )
         {
            this.addFeedViewItem( items[i] );
         }      	
      }
   }

/**
 * If the selected subscriptions in the model have not yet been loaded,
 * the content will be refreshed.
 * 
 * @param changed
 */   
   public void handleSelectionChanged( ISelectionChanged changed )
   {
      IFeedSubscriptionKey[] subscriptions = null;
      Vector v = new Vector(10);
      
      try
      {
         IModelAdapter ma = getModelAdapter();
         
         //set the all subscriptions selected flag so we know which options were selected
         ma.setIsAllSubscriptionsSelected( changed.getAllSelected() );
         
         //set the selected subscriptions
         if( changed.getAllSelected() )
         {
         	_selectedSubscriptions = ma.getAllSubscriptionKeys();
         }
         else
         {
            _selectedSubscriptions = changed.getSubscriptionKeys();

            //save the selected subscriptions
            if( changed.getSubscriptionKeys() != null )
            {
               ma.saveSelectedSubscriptions( changed.getSubscriptionKeys() );

               //set the all subscriptions selected flag so we know which options were selected
               ma.setIsAllSubscriptionsSelected( false );
            }
         }
         
         if( _selectedSubscriptions != null )
         {
            //if no items have been loaded for the
            //subscription, new content will need to be retrieved
            for( int i = 0; i < _selectedSubscriptions.length; i++ )
            {
               if( !_subscriptionItems.containsKey( _selectedSubscriptions[i] ) )
               {
                  v.add( _selectedSubscriptions[i] );
               }
            }
            
            if( v.size() > 0 )
            {
               subscriptions = new IFeedSubscriptionKey[v.size()];
               
               v.copyInto( subscriptions );
               
               //pull new content
               refreshSubscriptionContent( subscriptions, changed.useOfflineContent() );
            }
         }
         
      }
      catch( Exception e )
      {
         getLogger().printStackTrace( CLASS_NAME, "handleSelectionChanged", e );
      }      
   }

   public void purgeContent( IPurgedFeedItem[] purgedItems )
   {
      HashMap items = null;
      
      try
      {
         getLogger().logTraceEnter( CLASS_NAME, "purgeContent" );
      	   
         if( purgedItems != null )
         {
         	if( getLogger().isLoggable( Level.FINEST ) )
         	{
         		Object[] msgArgs = new Object[]{ Integer.toString( purgedItems.length ) };
         		getLogger().logFinest( CLASS_NAME, "purgeContent", "Purging {0} items from the in memory model", msgArgs );
         	}
         	
	        for( int i = 0; i < purgedItems.length; i++ )
	        {
	           if( _subscriptionItems.containsKey( purgedItems[i].getSubscriptionKey() ) )
	           {
	              items = (HashMap) _subscriptionItems.get( purgedItems[i].getSubscriptionKey() );
	              
	              if( items.containsKey( purgedItems[i].getFeedItemKey() ) )
	              {
	                 items.remove( purgedItems[i].getFeedItemKey() );
	              }
	           }
	        }
         }
      }
      catch( Exception e )
      {
         getLogger().printStackTrace( CLASS_NAME, "purgeContent", e );
      }      
      finally
      {
         getLogger().logTraceExit( CLASS_NAME, "purgeContent" );
      }
   }
}
