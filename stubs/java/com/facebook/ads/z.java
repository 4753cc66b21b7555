package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's native ad (shrunk name z); only the type,
 * as far as com.galtanix.model.RecommendItem holds one.
 */
public class z {
}
