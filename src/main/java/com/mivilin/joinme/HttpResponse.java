/*
 * Immutable result of an HttpCall: the final status code and reason message after redirects. No
 * headers or body are kept.
 */
package com.mivilin.joinme;

/**
 * The status of a response to an HttpRequest.
 */
public final class HttpResponse {

    private final HttpRequest request;
    private final int code;
    private final String message;

    HttpResponse(HttpRequest request, int code, String message) {
        this.request = request;
        this.code = code;
        this.message = message;
    }

    public HttpRequest request() {
        return request;
    }

    public int code() {
        return code;
    }

    /**
     * May be null when the server sends no reason phrase.
     */
    public String message() {
        return message;
    }

    /**
     * A 2xx status.
     */
    public boolean isSuccessful() {
        // 1xx, 3xx (such as a redirect that was not followed), 4xx and 5xx all give false.
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", message=" + message + ", url=" + request.url() + '}';
    }
}
