package com.obrivio.impl.request;

import java.util.Map;

/**
 * A form POST: the URL and its parameters.
 */
public interface HttpRequest {
    /**
     * The target of the POST.
     */
    String getUrl();

    /**
     * The form fields to send; raw Map, so key and value types are not checked.
     */
    Map getParams();
}
