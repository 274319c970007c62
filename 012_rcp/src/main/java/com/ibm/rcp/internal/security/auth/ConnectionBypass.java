package com.ibm.rcp.internal.security.auth;

/*
 * Per-thread bypass flag, false unless set for the current thread.
 */
public class ConnectionBypass {
	
		private static final ThreadLocal<Boolean> threadLocal = new ThreadLocal<Boolean>(){
			@Override
			protected synchronized Boolean initialValue()
			{
				return false;
			}
		};
		
		public static Boolean get() {
			return threadLocal.get();
		}
		/**
		 * The value stays on a pooled thread until remove is called. set(null) makes get return
		 * null, not false.
		 */
		public static void set(Boolean b) {
			 threadLocal.set(b);
		}
		public static void remove() {
			threadLocal.remove();
		}

	

}
