package com.ixdelin.huokexia.bean;

/**
 * The answer of ApiService.getPrice, which nothing reads.
 */
public class PriceBean {
}
