/*
 * Sends a new-account request to the server off the UI thread and reports the outcome back on the
 * UI thread. api() queues a task on CCThreadPool that builds a JSON body from the form values and
 * posts it with the shared HTTP client from CCApp to SERVER_HOST plus URL. The task turns the
 * reply into a Respone. Every path, including HTTP errors and thrown exceptions, ends in one call
 * to the private callback helper, which hands the result to the caller's Callback through
 * CCHandler.
 */
package com.quabevex.gyt2.api;

import com.google.gson.Gson;
import com.quabevex.gyt2.util.CCApp;
import com.cc.push.util.CCHandler;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.CCThreadPool;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class RegisterApi {

    public interface Callback {
        void callback(Respone respone);
    }

    /**
     * Returns at once and the result arrives later through callback. A null argument leaves its
     * key out of the body, since org.json drops a mapping when put is given null.
     */
    public void api(final String name,
                    final String email,
                    final String telPhone,
                    final String veriCode,
                    final String userPassword,
                    final Callback callback) {

        CCThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = CCApp.SERVER_HOST + RegisterApi.URL;
                    JSONObject json = new JSONObject();
                    json.put("userName", name);
                    json.put("telPhone", telPhone);
                    json.put("email", email);
                    json.put("userPassword", userPassword);
                    json.put("veriCode", veriCode);

                    // Log a copy without the password
                    JSONObject logJson = new JSONObject(json.toString());
                    logJson.put("userPassword", "***");
                    CCLog.i("param: " + logJson.toString());
                    StringEntity entity;
                    entity = new StringEntity(json.toString(), "UTF-8");
                    entity.setContentType("application/json");

                    HttpClient httpClient = CCApp.getDefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setEntity(entity);
                    HttpResponse response;
                    response = httpClient.execute(httpPost);
                    // The body is read before the status check so that failed requests are logged
                    // too. Reading it fully also lets the pooled connection be reused.
                    String data = EntityUtils.toString(response.getEntity(), "UTF-8");
                    CCLog.i2("DONE: " + data);
                    // Only status 200 is parsed; any other status yields an empty Respone with
                    // result 0 and data null. Gson returns null for an empty body, so the callback
                    // can receive null here.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        Respone respone = new Gson().fromJson(data, Respone.class);
                        callback(respone);
                    } else {
                        callback(new Respone());
                    }
                } catch (Throwable e) {
                    CCLog.e(e);
                    callback(new Respone());
                }
            }

            // Posts delivery to the UI thread so Callback code can touch views. With a null
            // callback the result is dropped.
            private void callback(final Respone respone) {
                if (callback != null) {
                    CCHandler.handlerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(respone);
                        }
                    });
                }
            }

        });
    }

    public final static String URL = "/app/addUser.html";

    /**
     * Reply shape read by Gson: result stays 0 and data stays null when the JSON lacks them.
     */
    public final static class Respone {
        public int result;
        public String data;

        @Override
        public String toString() {
            return "Respone [result=" + result
                    + ", data=" + data + "]";
        }
    }

}
