/*
 * Sends documents to a learning server as spam (PUTBAD) or white (PUTGOOD) votes over a persistent
 * connection. It returns the server's status line or an ERROR_S_ string. Every public send method
 * ends in the byte-array _sendXXDoc, which adds the vote headers and calls askServer. askServer
 * frames the request and, on first use, builds a GenericPersistentClient from the current
 * ServerList. That client lasts until close, so setServer, setServers and setLogPrintStream reach
 * it only after close.
 */
package com.ibm.watson.mailguru;

import com.ibm.spamguru.util.io.NullPrintStream;
import com.ibm.spamguru.util.net.GenericClientResponse;
import com.ibm.spamguru.util.net.GenericPersistentClient;
import com.ibm.spamguru.util.net.ServerList;

import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class W2MailGuruClient
{
	/**
	 * Created by askServer on the first request and dropped by close. It keeps the ServerList and
	 * log stream it was given when it was created.
	 */
	GenericPersistentClient gpc=null;
	String[] mailguru_servernames=null;
	ServerList slInstance=null;
	PrintStream psLog=System.out;
	boolean boolPropagate=true;
	static final int portDefault=MGServerConstants.PORT_DEFAULT_LEARNING_SERVER;
	private static final String PUTBADCMD ="PUTBAD";
	private static final String PUTGOODCMD ="PUTGOOD";

	/**
	 * Static, so every instance sends this one token.
	 */
	private static String strAuthenticationToken="hey";

	private String strUserAgent="";

	//posted strings
	public static final String ERROR_S_NOTMIME="ERROR_S_NOTMIME";
	public static final String ERROR_S_NULLBODY="ERROR_S_NULLBODY";
	public static final String ERROR_S_NULLDOC="ERROR_S_NULLDOC";
	public static final String ERROR_S_TOOLONG="ERROR_S_TOOLONG";
	public static final String ERROR_S_INTERNALSENDER="ERROR_S_INTERNALSENDER";
	public static final String ERROR_S_SSIDE_INTERNAL=" 21 Invalid content-length";
	public static final String ERROR_S_CHARCONVERSION="ERROR_S_CHARCONVERSION";
	/**
	 * Counts as success only when GenericClientResponse accepts the string, it starts with
	 * "MailGuru/" and " 0 OK" appears after that. "MailGuru/0.2 0 OK" passes, while "MailGuru/0.2
	 * 41 Busy" is an error.
	 */
	public static boolean isErrorString(String s){
		if(GenericClientResponse.isErrorString(s))return true;
		if(s.startsWith("MailGuru/")){
			if(s.indexOf(" 0 OK")>0){
				//ok status
			}else{
				return true;
			}
		}else{
			return true;
		}
		return false;
	}	


	/**
	* set server.
	@param a server ip or fqdn
	*/
	public void setServer(String a){
		mailguru_servernames=new String[1];
		mailguru_servernames[0]=a;
		slInstance=new ServerList(mailguru_servernames);

	}
	/**
	* setservers
	@param sa string array of server ips or fqdns.
	*/
	public void setServers(String[] sa){
		mailguru_servernames=sa.clone();
		slInstance=new ServerList(mailguru_servernames);
	}


	public void close(){
		if(gpc!=null){
			gpc.closeServer();
			gpc=null;
		}
	}

	/**
	@param command the command: PUTBAD etc.
	@param headers anything to be crammed into header between request-line and content-length
	@param requestBody the request body, sent after the header
	@exception ConnectException server deaf or server dead.
	 socket exception. (deaf, dead or broken pipe)
	 IOException: eof or whatev
	@return the server's response.
	*/
	private GenericClientResponse askServer(String command,String headers,byte[] requestBody) 
		throws ConnectException, SocketException, IOException{
		GenericClientResponse ret=null;
		// The request line and the UserAgent, Authentication-Token, Content-Length and caller
		// headers each end in CRLF, and a final CRLF leaves an empty line before the body. headers
		// must therefore be empty or end in CRLF.
		byte[] requestLine=(command
			+" MAILGURUC/0.2\r\n"
			+"UserAgent: "+strUserAgent+"\r\n"
			+"Authentication-Token: "+strAuthenticationToken+"\r\n"
			+"Content-Length: "+requestBody.length+"\r\n"
			+headers+"\r\n"
			).getBytes();
		byte[] request=new byte[requestLine.length+requestBody.length] ;
		System.arraycopy(requestLine,0,request,0,requestLine.length);
		System.arraycopy(requestBody,0,request,requestLine.length
			,requestBody.length);		
		if(gpc==null){
			gpc=new GenericPersistentClient();
			gpc.setServers(slInstance);
			gpc.setDefaultPort(MGServerConstants.PORT_DEFAULT_LEARNING_SERVER);
			gpc.setDefaultPort(MGServerConstants.PORT_DEFAULT_LEARNING_SERVER,"mgclass");
			gpc.setDefaultPort(7794,"tls");
			gpc.setDefaultPort(7794,"tlsmgclass");
			gpc.setLogPrintStream(psLog);
		}
		GenericClientResponse gcr=
			gpc.askServerPersistent(request);
		String z=gcr.getStatus();
		//busy server: move on to the next one
		if(z!=null && z.indexOf(MGServerConstants.STATUS_BUSY)>=0  ){
			slInstance.nextServer(MGServerConstants.PORT_DEFAULT_LEARNING_SERVER);
		}
	return gcr;	

	}


	/**
	 * In this form and in the two- and three-argument forms, the second argument is passed on as
	 * the tracking token and sent as SGTrackingID. Only the last argument of the four-argument
	 * forms can set the Aliases header.
	 */
	public String sendSpamDoc(String s,String aliases){
		return _sendXXDoc(PUTBADCMD,s,aliases,System.currentTimeMillis(),null);
	}

	public String sendWhiteDoc(String s,String aliases){
		return _sendXXDoc(PUTGOODCMD,s,aliases,System.currentTimeMillis(),null);
	}

	private String _sendXXDoc(String i, String s,String aliases,long votetimemillis,String x){
		Object p=null;
		String z;
		try{
			// An InternalError raised here is reported as ERROR_S_CHARCONVERSION instead of being
			// thrown.
			z=_sendXXDoc(i,s.getBytes(),aliases,votetimemillis,x);
		}catch(InternalError ie){
			//whatever kind of error we have..
			z=ERROR_S_CHARCONVERSION;
		}
	return z;
	}


	//////////////////////////////
	public String sendSpamDoc(byte[] doc,String aliases){
		return sendSpamDoc(doc,aliases,System.currentTimeMillis());
	}
	public String sendSpamDoc(byte[] doc,String aliases,
		long votetimemillis){
			return sendSpamDoc(doc,aliases,votetimemillis,null);
	}
	public String sendSpamDoc(byte[] doc,String trackingtoken,
		long votetimemillis,String aliases_OBSOLETE_DO_NOT_USE)
	{
		return _sendXXDoc(PUTBADCMD,doc,trackingtoken,votetimemillis,
			aliases_OBSOLETE_DO_NOT_USE);
	}


	public String sendWhiteDoc(byte[] doc,String aliases){
		return sendWhiteDoc(doc,aliases,System.currentTimeMillis());
	}
	public String sendWhiteDoc(byte[] doc,String aliases,
		long votetimemillis){
			return sendWhiteDoc(doc,aliases,votetimemillis,null);
	}
	public String sendWhiteDoc(byte[] doc,String trackingtoken,
		long votetimemillis,String aliases_OBSOLETE_DO_NOT_USE)
	{
		return _sendXXDoc(PUTGOODCMD,doc,trackingtoken,votetimemillis,
			aliases_OBSOLETE_DO_NOT_USE);
	}




	private String _sendXXDoc(String command,byte[] b,String trackingtoken,
		long votetimemillis,
		String x /*aliasstring*/)
	{
		String sRet=null;
		String sHeader="";
		GenericClientResponse gcr=null;
		try{
			// SGVoteTime is always sent. SGTrackingID and Aliases are sent only when non-null, and
			// Propagate: 0 only after setPropagate(false).
			if(trackingtoken!=null)sHeader+="SGTrackingID: "+trackingtoken+"\r\n";
			if(x!=null){ sHeader+="Aliases: "+x+"\r\n"; }

			sHeader+="SGVoteTime: "+votetimemillis+"\r\n";
			if(!boolPropagate){
				sHeader+="Propagate: 0\r\n";
			}
			gcr=askServer(command,sHeader,b);
			// Compared by identity with the library's sentinel for an empty reply.
			if(gcr==GenericClientResponse.ERROR_GCR_NULLRESPONSE){
				psLog.println("**zero length response, assumed NETIO error**");
				return "ERROR_S_NETIO";
			}

			Hashtable h=gcr.getHeaders();	//db messages.
			if(h!=null && (h.get("Message") instanceof String) ){
				psLog.println("ServerMsg: "+h.get("Message"));
			}else if(h!=null &&  (h.get("Message") instanceof List) ){
				//list messages are ignored
			}
			sRet=gcr.getStatus();
		}catch(ConnectException e){
			sRet="ERROR_S_CONNECT";
		}catch(IOException e){
			psLog.println(e);
			e.printStackTrace(psLog);
			sRet="ERROR_S_NETIO";
		} 
		return sRet;	
	}
	public void setPropagate(boolean p){
			boolPropagate=p;
	}
	public void setUserAgent(String ua){
			// A null agent is stored unchanged and goes out as "UserAgent: null". Otherwise
			// leading blanks are dropped, so "  abc" becomes "abc", and a non-empty value that is
			// all blanks becomes a single blank.
			strUserAgent=ua;
			if(ua==null)return;		
			//skip leading blanks
			int stx;
			for(stx=0;stx<ua.length() && ua.charAt(stx)==' ';stx++){
			}
		if(stx==0){ 
		}else if (stx==ua.length()){
			strUserAgent=" ";
		}else{
			strUserAgent=ua.substring(stx);
		}
		return;	
	}
	public void setLogPrintStream(PrintStream ps){
		// A null argument is replaced by a stream that discards all output.
		psLog=(ps!=null)?ps:NullPrintStream.getNullPrintStream();
		return;	
	}

//////////////security section
public static void setAuthenticationToken(String a){
	// The token is written into a header line, so a CR or LF in it would end that line early.
	if(a.indexOf('\r')>=0)	throw new IllegalArgumentException("token can't contain line terminators");
	if(a.indexOf('\n')>=0)	throw new IllegalArgumentException("token can't contain line terminators");
	strAuthenticationToken=a;
}

	public static String[] checkServers(String usercookie,PrintStream outCmdLine,List serverNamesList){
			// Four slots per server: the name, the default port 7793 as text, the first line of
			// the spam vote's status, and half the milliseconds measured around the two votes.
			String[] returnAA=new String[serverNamesList.size()*4];            
			int returnAAx=0;
			W2MailGuruClient creature=new W2MailGuruClient();
			Iterator qq=serverNamesList.iterator();
			creature.setUserAgent(usercookie);
			while(qq.hasNext()){
				String simip=(String)qq.next();
				creature.setServer(simip);
				String sRet=null;
				outCmdLine.println("starting learning at "+simip+"  time="+System.currentTimeMillis());
				long trt=System.currentTimeMillis();
				// Appending the current time makes each test document differ from earlier ones.
				// The status of this vote is overwritten by the spam vote's status.
				sRet=creature.sendWhiteDoc
					(" ishkibibblewhit  ishkibibblewhit2  ishkibibblewhit3  & ishkibibblewhit4  ishkibibblewhit5  ishkibibblewhit6  ishkibibblewhit7 "+System.currentTimeMillis()
					,null);	//unique each time.
				sRet=creature.sendSpamDoc(
					(" ishkibibblespam  ishkibibblespam2  ishkibibblespam3  & ishkibibblespam4  ishkibibblespam5  ishkibibblespam6  ishkibibblespam7 "+System.currentTimeMillis() )
					,null);
						long trt2=System.currentTimeMillis();
				outCmdLine.println("  time="+System.currentTimeMillis());
				int si=sRet.indexOf('\n');	//keep only the first line of the result
				if(si<0)si=sRet.length();
				sRet=(sRet.substring(0,si)).trim();
				// Closing drops the persistent client, so the next iteration builds a new one from
				// the ServerList that setServer just made.
				creature.close();
				returnAA[returnAAx*4]=simip;
				returnAA[returnAAx*4+1]=""+portDefault;
				returnAA[returnAAx*4+2]=sRet;
				returnAA[returnAAx*4+3]=""+((trt2-trt)/2);
				returnAAx++;
			}
			
		return returnAA;
	}



};
