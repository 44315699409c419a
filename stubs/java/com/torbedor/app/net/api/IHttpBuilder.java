// Stand-in for the host's network API: the request a caller fills in.
package com.torbedor.app.net.api;

import java.util.Map;

public interface IHttpBuilder {
    String getUrl();

    void setUrl(String url);

    Map<String, ?> getParams();

    void setParams(Map<String, ?> params);

    Method getMethod();

    void setMethod(Method method);

    void setPostBody(Map<String, String> body, String contentType);
}
