/*
 * Registers an OSGi console command provider for the accounts bundle and answers the "acc" command
 * with diagnostic subcommands. The constructor registers the instance as a CommandProvider
 * service, and shutdown withdraws it. The console calls _acc, which reads the first argument and
 * hands off to one private handler per subcommand. Each handler pulls its own further arguments
 * from the same interpreter, so arguments are consumed strictly left to right. Handlers read
 * accounts through the accounts manager factory and cookies through the default cookie handler
 * singleton, and print straight to the console.
 */
package com.ibm.rcp.accounts.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.DefaultCookieHandler;
import com.ibm.rcp.security.auth.HttpCookie;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.security.auth.login.LoginException;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

public class AccountsConsoleCommands implements CommandProvider
{

	// Console Strings

	public static final String NEW_LINE = System.getProperty("line.separator",
			"\n");

	/**
	 * Kept so shutdown can withdraw the service; it is null after shutdown.
	 */
	private ServiceRegistration registration = null;

	public AccountsConsoleCommands(BundleContext ctx)
	{
		Dictionary properties = new Hashtable();
		// A service ranking just below the integer maximum places this provider high when command
		// provider services are ordered by ranking.
		Integer ranking = new Integer(Integer.MAX_VALUE - 200);
		properties.put(Constants.SERVICE_RANKING, ranking);
		// Registration happens in the constructor, so the console can reach _acc as soon as the
		// object exists.
		registration = ctx.registerService(
				CommandProvider.class.getName(), this, properties);
	}

	public void shutdown()
	{
		// Clearing the field after unregistering turns a second shutdown into a no-op. Without it,
		// a second call would unregister again, which OSGi rejects with IllegalStateException.
		if (registration != null)
		{
			registration.unregister();
			registration = null;
		}
	}

	public String getHelp()
	{
		// Built on each call for the console's help listing, and reused by _acc when no subcommand
		// is given. Each entry ends with the platform line separator.
		StringBuffer help = new StringBuffer();
		help.append(NEW_LINE);
		help.append("---");
		help.append("Accounts Commands");
		help.append("---");
		help.append(NEW_LINE);

		help.append("\tacc l  - List all Accounts");
		help.append(NEW_LINE);

		help.append("\tacc p <Account_Name> - List all persistent properties for given account");
		help.append(NEW_LINE);

		help.append("\tacc p [temp] <Account_Name> - List all in memory properties for given account");
		help.append(NEW_LINE);

		help.append("\tacc li <Account_Name> - Log into account with given name");
		help.append(NEW_LINE);

		help.append("\tacc cl - List all HTTP Cookies in cookie store");
		help.append(NEW_LINE);

		help.append("\tacc cl <URI> - List all HTTP Cookies in cookie store for given URI");
		help.append(NEW_LINE);

		help.append("\tacc conn <URL> - Connect to given URL");
		help.append(NEW_LINE);

		help.append("\tacc rc - Remove all cookies");
		help.append(NEW_LINE);

		
		return help.toString();
	}

	/**
	 * Equinox treats public methods named with a leading underscore as console commands, so this
	 * method serves "acc". Subcommands match ignoring case, and an unrecognized subcommand prints
	 * nothing at all.
	 */
	public void _acc(CommandInterpreter interpreter)
	{
		String cmd = interpreter.nextArgument();
		if (cmd == null)
		{
			interpreter.println(getHelp());
			return;
		}
		if (cmd.equalsIgnoreCase("cl"))
		{
			acc_cl(interpreter);
		}
		else if (cmd.equalsIgnoreCase("l"))
		{
			acc_l(interpreter);
		}
		else if (cmd.equalsIgnoreCase("li"))
		{
			acc_li(interpreter);
		}
		else if (cmd.equalsIgnoreCase("p"))
		{
			acc_p(interpreter);
		}
		else if (cmd.equalsIgnoreCase("conn"))
		{
			acc_conn(interpreter);
		}
		else if (cmd.equalsIgnoreCase("rc"))
		{
			acc_rc(interpreter);
		}
	}

	/*************************************************************************
	 * 
	 * Lists HTTP cookies in the cookie store, optionally for a given URI.
	 */
	private void acc_cl(CommandInterpreter coi)
	{
		URI uri = null;
		// The URI argument is optional: "acc cl" lists every cookie, while "acc cl <URI>" lists
		// only the cookies the store returns for that URI.
		String uriStr = coi.nextArgument(); // optional
		if (uriStr != null)
		{
			try
			{
				uri = new URI(uriStr);
			}
			catch (URISyntaxException e)
			{
				// A malformed URI only prints the trace. uri stays null, so the code below falls
				// back to listing every cookie.
				coi.printStackTrace(e);
			}
		}
		DefaultCookieHandler handler = DefaultCookieHandler.getInstance();
		List<HttpCookie> cookies = null;
		if (uri == null)
		{
			cookies = handler.getCookieStore().getCookies();
			displayCookies(coi, cookies, null); // display all cookies
		}
		else
		{
			cookies = handler.getCookieStore().get(uri);
			displayCookies(coi, cookies, uri); // display cookies for URI
		}
	}

	/*************************************************************************
	 * 
	 * Removes all HTTP cookies in the cookie store.
	 */
	private void acc_rc(CommandInterpreter coi)
	{
		DefaultCookieHandler handler = DefaultCookieHandler.getInstance();
		// Clears the whole store and prints nothing to confirm it.
		handler.removeAll();
	}

	/*************************************************************************
	 * 
	 * Display the list of available accounts.
	 */
	private void acc_l(CommandInterpreter coi)
	{
		List<Account> accounts = AccountsManagerFactory.getAccountsManager()
				.getAllAccounts();

		coi.println("------------------------------------------------");
		coi.println("  Accounts: Existing accounts  ");
		coi.println("------------------------------------------------");
		coi.println("");

		// With no accounts, only the header is printed.
		Iterator<Account> iter = accounts.iterator();
		Account account;

		while (iter.hasNext())
		{
			account = iter.next();
			coi.println("Account name: " + account.getName() + " -- ID: "
					+ account.getUID());
		}
	}

	/*************************************************************************
	 * 
	 * Logs in to the account with the given name and reports the result.
	 */
	private void acc_li(CommandInterpreter coi)
	{
		String acct = coi.nextArgument();

		if (acct == null)
		{
			coi.println("Syntax is -- acc li <Account_Name>");
			return;
		}

		Account account = AccountsManagerFactory.getAccountsManager()
				.getAccountByName(acct);

		if (account == null)
		{
			coi.println("Account: " + acct + " does not exist");
			return;
		}

		coi.println("------------------------------------------------");
		coi.println("  Account Login  ");
		coi.println("------------------------------------------------");
		coi.println("");
		/*
		 * Login to the account
		 */
		try
		{
			// Only LoginException is caught, and its message is not shown, so the console reports
			// just FAILED. Any other exception from the login goes back to the console.
			account.getLoginContext().login();
		}
		catch (LoginException le)
		{
			coi.println("Login for Account: " + acct + " FAILED!");
			return;
		}
		coi.println("Login for Account: " + acct + " SUCCEEDED!");
	}

	/*************************************************************************
	 * 
	 * Display persistent or in memory properties for an account
	 */
	private void acc_p(CommandInterpreter coi)
	{
		boolean print_persistent = true;
		Properties props = null;

		String acctArg = coi.nextArgument();
		if (acctArg == null)
		{
			coi.println("Syntax is -- acc p <Account_Name>");
			return;
		}

		String acctName;
		// "temp" is a keyword matched ignoring case. So "acc p temp X" shows X's in-memory
		// properties, and "acc p temp" on its own is a syntax error rather than a lookup of an
		// account named temp.
		if (acctArg.equalsIgnoreCase("temp"))
		{
			acctName = coi.nextArgument();
			print_persistent = false;
			if (acctName == null)
			{
				coi.println("Syntax is -- acc p temp <Account_Name>");
				return;
			}
		}
		else
		{
			acctName = acctArg;
		}

		Account account = AccountsManagerFactory.getAccountsManager()
				.getAccountByName(acctName);

		if (account == null)
		{
			coi.println("Account: " + acctName + " does not exist");
			return;
		}

		coi.println("Account Name: " + acctName);
		if (print_persistent)
		{
			coi.println("------------------------------------------------");
			coi.println("  Persistent Account Properties  ");
			coi.println("------------------------------------------------");
			coi.println("");

			props = account.getProperties(true);
		}
		else
		{
			coi.println("------------------------------------------------");
			coi.println("  In Memory Account Properties  ");
			coi.println("------------------------------------------------");
			coi.println("");

			props = account.getProperties(false);
		}

		String next;
		// keySet lists only entries stored directly in this Properties object, so keys held only
		// in a defaults table are not printed. The cast assumes every key is a String.
		for (Iterator iter = props.keySet().iterator(); iter.hasNext();)
		{
			next = (String) iter.next();
			coi.println("PROPERTY: " + next + " -- VALUE: "
					+ props.getProperty(next));
		}
	}

	/*************************************************************************
	 * 
	 * Try connecting to the given URL using java.net.HttpURLConnection.
	 */
	private void acc_conn(CommandInterpreter coi)
	{

		String urlString = coi.nextArgument();

		if (urlString == null)
		{
			coi.println("Syntax is -- acc conn <URL>");
			return;
		}

		coi.println("------------------------------------------------");
		coi.println("  Accounts: Connection through URLHandler  ");
		coi.println("------------------------------------------------");
		coi.println("");

		URL url = null;
		HttpURLConnection huc = null;

		/*
		 * Now try to connect to given URL using generic URL connection class
		 */
		try
		{
			url = new URL(urlString);
			// The cast fails for non-HTTP URLs such as file:, and that ClassCastException reaches
			// the Throwable handler, which reports FAILED. getResponseCode is the call that
			// actually connects.
			huc = (HttpURLConnection) url.openConnection();
			int httpRet = huc.getResponseCode();

			// Only status 200 prints a message. Any other code, for example 302 or 404, leaves the
			// console silent.
			if (httpRet == 200)
			{
				coi.println("Connection to: " + url + " SUCCEEDED");
			}
		}
		catch (Throwable e)
		{
			// url is still null if the URL constructor threw, and the message then shows "null".
			coi.println("Connections to + " + url + " FAILED");
		}
		finally
		{
			// Runs on success and on failure alike, but only once a connection object exists.
			if (huc != null)
			{
				huc.disconnect();
			}
		}
	}

	/*************************************************************************
	 * 
	 * Display cookies in the cookie store.
	 */
	private void displayCookies(CommandInterpreter coi,
			List<HttpCookie> cookies, URI acct)
	{
		String title = null;
		// cookies must not be null, because its iterator is taken right away.
		Iterator<HttpCookie> iter = cookies.iterator();
		HttpCookie next = null;

		// The URI only chooses the title. Any filtering was already done by the caller.
		if (acct != null)
		{
			title = "Accounts: Current HttpCookies in CookieStore for URI: "
					+ acct;
		}
		else
		{
			title = "  Accounts: Current HttpCookies in CookieStore ";
		}

		coi.println("------------------------------------------------");
		coi.println(title);
		coi.println("------------------------------------------------");
		coi.println("");

		while (iter.hasNext())
		{
			next = iter.next();
			// Each cookie prints through println(Object), so its toString decides the format.
			coi.println(next);
		}
	}
}
