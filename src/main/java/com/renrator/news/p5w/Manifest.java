/*
 * Holds a custom permission name as a string constant for code to reference.
 */
package com.renrator.news.p5w;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.renrator.news.p5w.permission.JPUSH_MESSAGE";
    }
}
