package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.aggregator.ContentAggregatorFactory;
import com.ibm.rcp.bizcard.data.BCDataImpl;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.BusinessCardCache;
import com.ibm.rcp.bizcard.internal.BusinessCardCore;
import com.ibm.rcp.bizcard.internal.CardProcessor;
import com.ibm.rcp.bizcard.internal.CardProcessorFactory;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class represents an entry point for business card objects.
 * 
 *
 */
public class BusinessCardService
{
	/**
	 * Get the BusinessCardPart object. 
	 *
	 * @param parent the parent composite object
	 * @param style int style value
	 * @param id The contact view.
	 * @param config Configuration of object
	 * @return The new business card part
	 */
	public static BusinessCardPart getPart(Composite parent, int style, IBCPersonId id, BusinessCardConfig config)
	{
		//For NPE we get a null object.
		try
		{
			// A person without a display name or any id gets no part. A null id throws here and
			// the catch below turns it into a null return.
			if((id.getDisplayName()==null)||(id.getFirstAvailableID()==null))
			{
				return null;
			}
			
			long tstart = System.currentTimeMillis();
			BusinessCardPart part = Activator.getDefault().getBusinessCardFactory().getPart(parent,style);
			// The processor is created before init because init takes the processor's initial
			// data.
			CardProcessor cardProcessor = CardProcessorFactory.create(part,id,config);
			part.init(id, cardProcessor.getData(), config);
			
			// The processor is started only after the part has been initialised with its data.
			cardProcessor.start();

			int configStyle = config.getStyle();
			// The default menu is attached only when CUSTOM_MENU is clear; with it set, the caller
			// provides the menu.
			if((configStyle & BusinessCardConfig.CUSTOM_MENU) == 0)
			{
				Menu menu = Activator.getDefault().getBusinessCardMenu().getMenu(part, cardProcessor);
				part.setMenu(menu);
			}
			
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.FINE))
			{
				long tend = System.currentTimeMillis() - tstart;
				logger.fine("Time for BusinessCardService::getPart" + tend + "ms");
			}
			return part;
		}
		catch (Throwable e)
		{
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.SEVERE))
			{
				logger.log(Level.SEVERE, "err.getcard", e);
			}
			// Every failure, including Errors, is logged and becomes null, so callers must check
			// the result.
			return null;
		}

	}
	
	/**
	 * Initializes the given BusinessCard with the person's content. 
	 *
	 * @param card the business card to fill
	 * @param id The contact view.
	 * @param config Configuration of object
	 * @return The contact view
	 */
	public static BusinessCard getCard(BusinessCard card, IBCPersonId id, BusinessCardConfig config)
	{		
		// Unlike the other factory methods, this one has no catch, so exceptions reach the caller.
		CardProcessor cardProcessor = CardProcessorFactory.create(card, id, config);

		// show blank content first, then the processor's data
		card.updateContent(getBlankContent(id));
		
		// Replaces the blank content shown on the line above. Keep this order so the processor's
		// data is the last content set.
		card.updateContent(cardProcessor.getData());
		cardProcessor.start();		
		return card;		
	}
	
	
	/**
	 * return the BusinessCard object. 
	 * 
	 * @param parent the parent shell
	 * @param id The contact view.
	 * @param config Configuration of object
	 * @return The contact view object.
	 */
	public static BusinessCard getCard(Shell parent, IBCPersonId id, BusinessCardConfig config)
	{
		try
		{			
			// returning a null object for hover presence if preference is not set or
			// if the card is not enabled

			Plugin plugin = null;
			// The imhub preference takes priority when that plugin is loaded as a UI plugin.
			// Otherwise this plugin's "show.hover.card" preference decides.
			plugin = Platform.getPlugin("com.ibm.collaboration.realtime.imhub");
			boolean showHover;
			if (plugin != null && plugin instanceof AbstractUIPlugin)
			{
				showHover = ((AbstractUIPlugin)plugin).getPreferenceStore().getBoolean("showHoverBizCard");
			}			
			else
			{
				showHover = Activator.getDefault().getPreferenceStore().getBoolean("show.hover.card");
			}
			// Returns null without error when hover cards are switched off or the card is
			// disabled. Callers cannot tell this apart from a failure.
			if (!showHover || !Activator.getDefault().isCardEnabled())
			{
				return null;
			}

			long tstart = System.currentTimeMillis();
			
			BusinessCard card = Activator.getDefault().getBusinessCardFactory().getCard(parent);
			CardProcessor cardProcessor = CardProcessorFactory.create(card, id, config);
			card.init(id, cardProcessor.getData(), config);
			cardProcessor.start();
			// Sets the content again after start, using the processor's data.
			card.updateContent(cardProcessor.getData());

			int configStyle = config.getStyle();
			if((configStyle & BusinessCardConfig.CUSTOM_MENU) == 0)
			{
				Menu menu = Activator.getDefault().getBusinessCardMenu().getMenu(card.getShell(), cardProcessor);
				card.setMenu(menu);
			}
			
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.FINE))
			{
				long tend = System.currentTimeMillis() - tstart;
				logger.fine("Time for BusinessCardService::getCard" + tend + "ms");
			}
			
			return card;
		}
		catch (Throwable e)
		{
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.SEVERE))
			{
				logger.log(Level.SEVERE, "err.getcard", e);
			}
			return null;
		}
	}
	
	
	/**
	 * This returns the card with a content that is always constant. The card
	 * processor is not started.
	 * 
	 * @param richshell the parent shell
	 * @param id The contact view.
	 * @param content The BusinessCard content
	 * @param config Configuration of object
	 * @return The contact view object.
	 */
	public static BusinessCard getCard(Shell richshell, IBCPersonId id, IBusinessCardContent content, BusinessCardConfig config)
	{
		try
		{			
			BusinessCard card = Activator.getDefault().getBusinessCardFactory().getCard(richshell);

			card.init(id, content, config);
			// Never started, so the content passed in stays fixed. The processor only feeds the
			// menu below.
			CardProcessor cardProcessor = CardProcessorFactory.create(card, id, config);
			
			int configStyle = config.getStyle();
			if((configStyle & BusinessCardConfig.CUSTOM_MENU) == 0)
			{
				Menu menu = Activator.getDefault().getBusinessCardMenu().getMenu(card.getShell(), cardProcessor);
				card.setMenu(menu);
			}
			
			return card;
		}
		catch (Throwable e)
		{
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.SEVERE))
			{
				logger.log(Level.SEVERE, "err.getcard", e);
			}
			return null;
		}

	}
	
	/**
	 * Does nothing.
	 * 
	 * @param id      The contact view.
	 * @param core The contact view object.
	 */
	public static void close( IBCPersonId id, BusinessCardCore core )
	{
	}
	
	/**
	 * return the BusinessCard object. 
	 * 
	 * @param parent the parent shell
	 * @return The contact view object.
	 */
	public static BusinessCard getCard(Shell parent)
	{
		try
		{			
			return Activator.getDefault().getBusinessCardFactory().getCard(parent);
		}
		catch (Throwable e)
		{
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.SEVERE))
			{
				logger.log(Level.SEVERE, "err.getcard", e);
			}
			return null;
		}

	}
	
	public static BusinessCardPart getPart(Composite parent, int style)
	{
		try
		{			
			return Activator.getDefault().getBusinessCardFactory().getPart(parent,style);
		}
		catch (Throwable e)
		{
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.SEVERE))
			{
				logger.log(Level.SEVERE, "err.getcard", e);
			}
			return null;
		}

	}
	
	/**
	 * Set a person to the card or part. The calling application must ensure
	 * the part or card is visible.
	 * 
	 * @param businessCardCore The part or card.
	 * @param person The contact view object.
	 * @param config The attributes of the display..
	 * @return BusinessCardCore Part or card with content.
	 */
	public static BusinessCardCore initPerson(BusinessCardCore businessCardCore, IBCPersonId person, BusinessCardConfig config)
	{
		try
		{			
			// A null businessCardCore throws here and ends up as a null return.
			CardProcessor cardProcessor = CardProcessorFactory.create(businessCardCore, person, config);
			businessCardCore.init(person, cardProcessor.getData(), config);
			cardProcessor.start();
			int configStyle = config.getStyle();
			if((configStyle & BusinessCardConfig.CUSTOM_MENU) == 0)
			{
				Menu menu = Activator.getDefault().getBusinessCardMenu().getMenu(businessCardCore.getShell(), cardProcessor);
				businessCardCore.setMenu(menu);
			}
			return businessCardCore;
		}
		catch (Throwable e)
		{
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.SEVERE))
			{
				logger.log(Level.SEVERE, "err.getcard", e);
			}
			return null;
		}

	}
	
	/**
	 * Builds a default content holding only the name, email and Notes id of the
	 * given person.
	 * 
	 * @param id the contact identity
	 * @return IBusinessCardContent, the blank content
	 */
	public static IBusinessCardContent getBlankContent(IBCPersonId id) 
	{
		char[] chars1 = new char[300];
		Arrays.fill(chars1, ' ');
		String name1 = new String(chars1, 0,60)+"\n"+new String(chars1, 0,60)+"\n" +new String(chars1, 0,60);
		String id1 = new String(chars1, 0,100);
		String dept = new String(chars1, 0,20);
		
		String name = (String)id.get("name");
		String email = (String)id.get("email");

		String status = new String(chars1, 0,5);
		String title = new String(chars1, 0,5);
		
		String notesId = (String)id.get("notesId");
		// Name fallback: if a notesId exists, its parsed name is used only when it starts with
		// "CN="; otherwise the name stays null even if an email is known. The email is used only
		// when there is no notesId.
		if (name == null)
		{
			if (notesId != null)
			{
				if (isNotesName(notesId))
				{
					name = parseNotesName(notesId);
				}
			} 
			else
			{
				if (email != null) name = email;
			}
		}
		
		BCDataImpl fast = new BCDataImpl();
		fast.set("name", name);
		fast.set("email", email);
		fast.set("notesId", notesId);
		
		return new BusinessCardContentImpl(fast, null);
	}
	
	private static boolean isNotesName(String name)
	{
		// e.g. "CN=<common name>/O=<organization>"
		// for now, only support CN
		boolean retval = false;

		if (name != null)
		{
			// Case-sensitive; only the CN prefix is recognised.
			retval = name.startsWith("CN=");
		}
		return retval;
	}

	private static String parseNotesName(String str)
	{
		String retval = null;
		StringBuffer sb = new StringBuffer();

		// Index 2 is the '=' of "CN=". Each pass keeps the value after the '=' up to and including
		// the next '/'. For example, "CN=Ann/OU=Dev/O=Org" becomes "Ann/Dev/Org".
		int start = 2;
		int end = 0;
		while ((end = str.indexOf('/',start)) > 0)
		{ // take only the first elements of all OUs
			sb.append(str.substring(start+1,end+1)); // gobble up the '/' too
			start = str.indexOf('=',end);
			if(start == -1)
			{
				break;
			}
		}
		// Appends the value after the last '=' found.
		sb.append(str.substring(start+1)); //take only last OU
		retval = sb.toString();
		
		return retval;
	}
	
	/**
	 * Clears the business card cache.
	 */
	public static void clearCache()
	{
		BusinessCardCache.getInstance().clearCache();
		// Clearing the whole cache also resets the aggregator factory; the per-person overload
		// below does not.
		resetContentAggregatorFactory();
	}
	
	/**
	 * Clears the correspondent business card cache for a specified person id.
	 * @param id the given person
	 */
    public static void clearCache(IBCPersonId id)
    {
        BusinessCardCache.getInstance().clearCache(id);
    }
    
    /**
     * Checks if cache currently has any contents
     * @return true if cache has contents
     */
    public static boolean cacheHasContents()
    {
        return BusinessCardCache.getInstance().cacheHasContents();
    }
    
	/**
	 * Reset the Content Aggregator Factory.
	 */
	public static void resetContentAggregatorFactory()
	{
		ContentAggregatorFactory.resetInstance();
	}

}
