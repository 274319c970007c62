package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;

/**
 * Interface for a preset subscription object resulting from
 * an OPML file export or similar.
 * <br><br>
 * An IFeed Subscription whose state is modified with nay relevant information
 * post import.
 * <br><br>
 * The implementers of this interface should be provided by the
 * IOPMLParser implementers.
 */
public interface IPresetSubscription
{
	/**
	 * Gets an template title for the
	 * preset subscription.
	 *
	 * @return The preset template title, not the title of the feed.
	 */
	public String getTitle();

	/**
	 * Gets the URL used in the preset subscription.
	 *
	 * @return The preset subscriptions source URl
	 */
	public URL getUrl();

	/**
	 * Retrieves a boolean error flag for the preset subscription.
	 *
	 * @return true if there is an available error message/exception or the subscription
	 * was otherwise unable to be retrieved from the OPML file.
	 * Unable to be retrieved means any unexpected result during the processing of the OPML file.
	 */
	public boolean getError();
	
	/**
	 * Set the error flag.
	 * <p>
	 * <em>Note:</em>Implementers should understand that this sets an
	 * availability and presence of a Throwable and/or error string.
	 * </p>
	 */
	public void setError();
	
	/**
	 * Get the error message or the message associated with the Throwable.
	 * @return an error message or the message associated with the Throwable
	 */
	public String getErrorMessage();
	
	/**
	 * Sets an error message associated with this OPML setting.
	 * <p>
	 * <em>Note:</em>This should be called once by the implementers setting.
	 * </p>
	 * @param newErrorMessage The error message to set
	 */
	public void setErrorMessage(String newErrorMessage);
	
	/**
	 * Retrieves an exception when necessary. This is only if there was an 
	 * internal error.
	 *
	 * @return The exception that originated the error
	 */
	public Throwable getException();
	
	/**
	 * Sets the exception causing an error in the parsing of the OPML file.
	 * <p>
	 * <em>Note:</em>This should be called once by the implementers setting.
	 * </p>
	 * @param exception The causing exception of the parsing error to set
	 */
	public void setException(Throwable exception);

	/**
	 * Sets the feed subscription of the line that was parsed in the
	 * OPML file.
	 *
	 * @param feedSubscription Representing the feed associated
	 *        with this template.
	 */
	public void setFeedSubscription(IFeedSubscription feedSubscription);

	/**
	 * Gets the feed subscription of the line that was parsed in the
	 * OPML file.
	 *
	 * @return the feed Subscription associated
	 *         with this template.
	 */
	public IFeedSubscription getFeedSubscription();
}
