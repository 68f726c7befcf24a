/*
 * Turns a reply's JSON object into a ResponseEntity and may throw any exception.
 */
package com.vivo.unionsdk.network;

import org.json.JSONObject;

public interface ResponseParser {
    ResponseEntity parse(JSONObject json) throws Exception;
}
