/*
 * Receives the outcome of a request: a parsed entity or a RequestError.
 */
package com.vivo.unionsdk.network;

public interface RequestListener {
    void onResponse(ResponseEntity entity);
}
