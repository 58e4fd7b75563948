/*
 * Compile-time constants shared by the oauth and network code: consumer credentials, OAuth
 * endpoint URLs, a proxy address and port, network-type codes, and buffer and timeout sizes.
 */
package com.renrator.news.p5w.oauth;

public class NF_GlobalData {
	public final static String CONSUMER_KEY="YOUR_CONSUMER_KEY";
	public final static String CONSUMER_SECRET="YOUR_CONSUMER_SECRET";

	public final static String base_url = "https://auth.newsportal.example/gdsp-oauth/";
	/**
	 * The request, authorize and access-token URLs are all built from base_url, so changing
	 * base_url moves all three.
	 */
	public final static String REQUEST_TOKEN_URL    = base_url+"request_token";
	public final static String USER_AUTHORIZATION_URL   =base_url+"authorize";
	/**
	 * The two %s placeholders are filled by String.format with the username first and the password
	 * second, and the query also fixes x_auth_mode to client_auth.
	 */
	public final static String  ACCESS_TOKEN_URL =base_url+"access_token?x_auth_username=%s&x_auth_password=%s&x_auth_mode=client_auth";
	
	public final static String DEBUG_TAG="p5w_app";
	public final static String DUMMY_OAUTH_TOKEN = "***";
	
	
	//proxy setting and network names
	public final static String PROXY_IP = "10.0.0.172";
	public final static int PROXY_PORT = 80;
	public final static String NEWORK_WIFI_NAME = "WIFI";
	public final static String NEWORK_MOBILE_NAME = "MOBILE";
	
	public static final String NORMAL_BASE_URL = "http://api.newsportal.example/";
    public static final String HTTP_SCHEMA = "http";
   
    public static final int  DEFAULT_RECORD_ARRAY_LEN = 256;
    
    /**
     * The network types are numbered in sequence from 0x00 for wifi up to 0x09 for unknown, so
     * each code maps to exactly one type.
     */
    public static final int NETWORK_TYPE_WIFI      = 0x00;
    public static final int NETWORK_TYPE_CMWAP     = 0x01;
    public static final int NETWORK_TYPE_CMNET     = 0x02;
    public static final int NETWORK_TYPE_UNIWAP    = 0x03;
    public static final int NETWORK_TYPE_UNINET    = 0x04;
    public static final int NETWORK_TYPE_CTWAP     = 0x05;
    public static final int NETWORK_TYPE_CTNET     = 0x06;
    public static final int NETWORK_TYPE_3GWAP     = 0x07;
    public static final int NETWORK_TYPE_3GNET     = 0x08;
    public static final int NETWORK_TYPE_UNKNOWN     = 0x09;
    
    //default buffer size
    public static final int DEFAUTL_BUFFER_SIZE = 0x80;
    
    // default connection time out time,20s
    public static final int CONNECTED_TIME_OUT = 20000;
    
    //default socket time out time,50s
    public static final int SOCKET_TIME_OUT = 50000;
}
