package com.vivo.unionsdk.network;

/**
 * A parsed reply.
 */
public class ResponseEntity {
}
