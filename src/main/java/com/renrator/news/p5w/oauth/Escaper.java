/*
 * Contract for escaping text, either as a String or through an Appendable.
 */
package com.renrator.news.p5w.oauth;

/**
 * Escaping functionality.
 * 
 *
 */
public interface Escaper {
    
    public Appendable escape(Appendable buf);
    
    public String escape(String raw);
}
