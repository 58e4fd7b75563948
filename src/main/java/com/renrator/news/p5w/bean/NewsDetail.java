package com.renrator.news.p5w.bean;

/**
 * An article detail.
 */
public class NewsDetail {
}
