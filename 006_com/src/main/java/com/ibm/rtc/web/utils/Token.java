package com.ibm.rtc.web.utils;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

public class Token{
	private static final Logger mLogger = Logger.getLogger(Token.class
			.getName());
	
	private static final long TEN_MINUTES = 10 * 60 * 1000; // 10 minutes
	private static long lastUpdateTime = 0;
	private static String token = null;
	private static String mUserName = null;
	private static String mTokenKey = null;
	
	/**
	 * Gets the LTPA token for the community. The token is taken from the current user,
	 * otherwise from the LtpaToken cookie of a names.nsf login, otherwise from the
	 * community's login token.
	 * 
	 * This method caches the token for ten minutes.
	 * 
	 * @param viewId
	 *            The viewId.
	 * @param moduleId
	 *            The moduleId.
	 * @param portletServletName
	 *            The portletServletName.
	 * @param communityKey
	 *            The community key which allows to search the proper community.
	 * @return the LTPA token
	 */
	public static synchronized String getLtpaToken(String viewId, String moduleId, String portletServletName, String communityKey){
		
		long time = (new Date()).getTime();
		String key = communityKey + "|" + mUserName;
		if (token!=null && key.equals(mTokenKey) && time < (lastUpdateTime + TEN_MINUTES)){
			if (mLogger.isLoggable(Level.FINE))
				mLogger.log(Level.FINE,"getLtpaToken using cached token");
			return token;
		}
		
		CommunityInternal community = LoginUtil.getCommunity(communityKey);
		token = HTTPUtils.getUserLtpaToken();
		if (mLogger.isLoggable(Level.FINE))
			mLogger.log(Level.FINE,"getLtpaToken from community: "+(token != null && token.length() > 0 ? "found" : "none"));
		
		if (token == null || token.length() == 0 ) {			
			token = getLtpaTokenFromNamesNSF(community);
			if (token == null || token.length() == 0)
				token = community.getLoginToken(); 
		}
		lastUpdateTime = time;
		mTokenKey = key;
		return token;
	}
	
	/**
	 * Logs in to names.nsf on the community host and reads the LtpaToken cookie
	 * from the response headers.
	 * @param community
	 */
	private static String getLtpaTokenFromNamesNSF(CommunityInternal community) {
		
		String newToken = null;		
		String serverIP = community.getHost();
		String httpUsername = community.getUsername();
		if (mUserName != null)
			httpUsername = mUserName;
		
		String httpPass = community.getPassword();
		String loginUrl = "http://"+serverIP+"/names.nsf?Login";
		String redirectURL = "http://"+serverIP;
		
	    CloseableHttpClient httpclient = HttpClients.createDefault();
	    HttpPost httppost = new HttpPost(loginUrl);
	    Header[] responseHeaders = null ;
	    String userhttppass = httpUsername+":"+httpPass;
	    httppost.addHeader("Authorization", "Basic " + new String( Base64.encodeBase64(userhttppass.getBytes())));
	    List <NameValuePair> nvps = new ArrayList <NameValuePair>();
	    nvps.add(new BasicNameValuePair("Username", httpUsername));
	    nvps.add(new BasicNameValuePair("Password", httpPass));
	    nvps.add(new BasicNameValuePair("RedirectTo", redirectURL));
	    try {
			httppost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	    
	    CloseableHttpResponse response = null;
		try {
			if (mLogger.isLoggable(Level.FINE))
				mLogger.log(Level.FINE,"getLtpaToken using url: "+loginUrl);
			
			response = httpclient.execute(httppost);
			int responseCode = response.getStatusLine().getStatusCode();
			if (mLogger.isLoggable(Level.FINE))
				mLogger.log(Level.FINE,"getLtpaToken: responseCode = "+responseCode);
			 
			responseHeaders = response.getAllHeaders();
			for(int i=0;i<responseHeaders.length; i++)
			{
				//strip the LtpaToken from the cookie from the login response
				String name = "LtpaToken=";
				int start = responseHeaders[i].getValue().indexOf(name);
				if (start >= 0) {
					int end = responseHeaders[i].getValue().indexOf(";",start);
					if (end < 0)
						end = responseHeaders[i].getValue().length();
					newToken = responseHeaders[i].getValue().substring(start + name.length(), end);
					break;
				}
			}
				
		} catch (IOException e) {
			mLogger.log(Level.INFO,"getLtpaToken ioexception: ", e); 
		} finally {
			try {
				if (response != null)
					response.close();
				httpclient.close();
			} catch (IOException e) {
				mLogger.log(Level.INFO,"getLtpaToken ioexception: ", e);
			}
		}		
		
		if (mLogger.isLoggable(Level.FINE))
			mLogger.log(Level.FINE,"getLtpaToken newtoken: "+(newToken != null ? "found" : "none"));

		return newToken;
	}
	
	
	public static synchronized void setUserName(String name){
		mUserName = name;
	}
}
