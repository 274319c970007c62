// Stand-in for the realtime (chat) client API: the sign-in information of a session on the realtime
// server (another product's, a host). The program only passes it on.
package com.ibm.collaboration.realtime;

public class SigninInfo {
}
