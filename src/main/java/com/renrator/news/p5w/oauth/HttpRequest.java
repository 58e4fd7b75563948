/*
 * Abstraction over an HTTP request for the oauth package. It exposes the method, URL, content
 * type, headers and body stream, lets the URL and headers be changed, and unwrap returns the
 * underlying request object.
 */
package com.renrator.news.p5w.oauth;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Associates a method, URL and set of message parameters, with an underlying HTTP request message
 * of the appropriate type.  
 * 
 *
 */
public interface HttpRequest {
    
    public String getMethod();

    public String getRequestUrl();

    
    public void setRequestUrl(String url);
    
    public String getContentType();
    
    
    public String getHeader(String name);
    
    public Map<String, String> getAllHeaders();
    
    public void setHeader(String name, String value);
    
    
    public InputStream getMessagePayload () throws IOException;
    
    
    public Object unwrap();
}
