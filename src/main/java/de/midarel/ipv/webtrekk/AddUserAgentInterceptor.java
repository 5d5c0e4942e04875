package de.midarel.ipv.webtrekk;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets the given User-Agent on each request, replacing OkHttp's own.
 */
public class AddUserAgentInterceptor implements Interceptor {

    private final String userAgent;

    public AddUserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
