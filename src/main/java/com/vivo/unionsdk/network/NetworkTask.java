/*
 * Posts a parameter map to a URL on an AsyncTask worker thread and hands the listener either a
 * parsed ResponseEntity or a RequestError. doInBackground signs the parameters and writes them as
 * a URL-encoded form body. When the status is 200 it reads the whole response and passes the JSON
 * to the parser. The return value is null on every path, so results arrive only through the
 * listener, on the background thread.
 */
package com.vivo.unionsdk.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.unionsdk.config.SdkConfig;
import com.vivo.unionsdk.utils.LogUtils;
import com.vivo.unionsdk.utils.SignUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one POST request and reports the outcome only through the listener. RequestError 0 means
 * the request failed or the network is disabled, 1 means the response could not be parsed, and 2
 * means a non-200 status or no parser.
 */
public class NetworkTask extends AsyncTask{
    private String url;
    private RequestListener listener;
    private ResponseParser parser;
    /**
     * Held by reference, so the signature entry added in doInBackground also lands in the caller's
     * map.
     */
    private HashMap params;
    private boolean jsonBody = false;

    public NetworkTask(HashMap params,String url,RequestListener listener,ResponseParser parser){
        this.params = params;
        this.url = url;
        this.listener = listener;
        this.parser = parser;
    }


    /**
     * Builds key=value pairs, each followed by '&', so {a="1", b=null} becomes "a=1&b=&" with
     * pairs in the map's iteration order; a null value becomes empty, and an unsupported charset
     * yields null.
     */
    private String encodeParams(Map params,String encode) {
        StringBuilder encodedParams = new StringBuilder();

        try {
            Iterator iterator = params.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> param = (Map.Entry)iterator.next();
                encodedParams.append(URLEncoder.encode(param.getKey(), encode));
                encodedParams.append('=');
                String value = param.getValue();
                encodedParams.append(value == null ? "" : URLEncoder.encode(value, encode));
                encodedParams.append('&');
            }

            return encodedParams.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // With the network disabled, the task reports error 0 without a request.
        if(!SdkConfig.getInstance().isNetworkEnabled()){
            if(listener != null){
                listener.onResponse(new RequestError(0));
            }
            return null;
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            URL httpUrl = new URL(url);
            connection = (HttpURLConnection) httpUrl.openConnection();
            connection.setRequestMethod("POST");
            // A connect that takes longer than 5000 ms throws and ends in the outer catch as error
            // 0.
            connection.setConnectTimeout(5000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            if(jsonBody){
                connection.setRequestProperty("Content-Type", "application/json; utf-8");
            }

            // With null params no body is written.
            if(params != null){
                String[] signature = SignUtils.sign(params);
                String key = null;
                String value = null;
                // The signature is used only when SignUtils returns at least two elements and both
                // key and value are non-empty; otherwise the parameters go unsigned.
                if(signature.length > 1){
                    key = signature[0];
                    value = signature[1];
                }
                if((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(value))){
                    // Added after signing, so the pair goes into the body but was not in the map
                    // when it was passed to sign.
                    params.put(key, value);
                }
                PrintWriter pw = new PrintWriter(connection.getOutputStream());
                if(jsonBody){

                    JSONObject obj = new JSONObject(params);
                    pw.write(obj.toString());
                }
                else{
                    String param = encodeParams(params,"utf-8");
                    pw.write(param);
                }

                pw.flush();
                pw.close();
            }

            // A null parser still sends the request; the response is then reported as error 2
            // without being read.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && parser != null) {
                is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    // Line breaks are put back as CRLF, which JSON parsing treats as whitespace.
                    buffer.append("\r\n");
                }
                ResponseEntity result;
                boolean answered = false;
                try {
                    JSONObject json = new JSONObject(buffer.toString());
                    result = parser.parse(json);
                    if(listener != null){
                        answered = true;
                        listener.onResponse(result);
                    }
                }
                catch (Exception e){
                    // An exception thrown by listener.onResponse is only logged.
                    if(listener != null && !answered){
                        listener.onResponse(new RequestError(1));
                    }
                    LogUtils.logError("NetworkTask","parse exception",e);
                }
            }
            else{
                if(listener != null){
                    listener.onResponse(new RequestError(2));
                }
            }
        }
        catch (Exception e){
            // Covers a bad URL, connection or write failures and a failed status read; an
            // exception thrown by the listener for error 2 also lands here and causes a second
            // call, with error 0.
            if(listener != null){
                listener.onResponse(new RequestError(0));
            }
            LogUtils.logError("NetworkTask","req exception",e);
        }
        finally {
            // The stream is closed and the connection disconnected on every path, after the
            // listener has already been called.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtils.logError("NetworkTask","close exception",e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }


        return null;
    }
}
