/*
 * Holds the values a config request sends, which RequestBuilder reads.
 */
package com.obrivio.impl.config;

/**
 * 配置请求参数
 */
public final class RequestParams {

    String placement;
    boolean enabled;
    String[] types;

    int mode;

    public RequestParams(String placement) {
        this.placement = placement;
    }

    public final String joinTypes() {
        StringBuilder builder = new StringBuilder();
        if (types != null && types.length > 0) {
            for (String type : types) {
                builder.append(',').append(type);
            }
            // Drops the leading comma, so {"a","b"} gives "a,b". Null or empty types give an empty
            // string.
            builder.deleteCharAt(0);
        }
        return builder.toString();
    }

}
