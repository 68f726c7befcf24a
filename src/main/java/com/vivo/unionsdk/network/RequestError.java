/*
 * Carries its failure code as a ResponseEntity, so listeners get success and failure through one
 * onResponse.
 */
package com.vivo.unionsdk.network;

/**
 * A failed request: 0 the request failed, 1 the reply could not be parsed, 2 a non-200
 * status or no parser.
 */
public class RequestError extends ResponseEntity {
    private final int code;

    public RequestError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
