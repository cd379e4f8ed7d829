/*
 * Holds two mutable static server base addresses, both set identically.
 */
package com.drarimex.HttpClientClass;

public class HttpConfig {
	 public static String server_d = "http://www.app-server.example";
	 
	 public static String server_h5_web = "http://www.app-server.example";
	 
}
