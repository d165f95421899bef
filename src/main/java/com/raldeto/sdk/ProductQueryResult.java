package com.raldeto.sdk;

/**
 * One product of a channel's product query. No plugin here queries products.
 */
public class ProductQueryResult {
}
