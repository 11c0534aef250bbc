/*
 * Registers an attention entry for the current user by posting ship, voyage, bill, box and
 * attention type as JSON with the session token. The request runs on a pool thread, and the
 * callback is invoked on the UI thread. The reply is parsed first as `Respone` to read `result`.
 * It is then parsed as `Respone1`, whose integer `data` goes to `data2`, or as `Respone2`, whose
 * string `data` goes to `msg`. A non-200 status or any exception yields a default `Respone` with
 * `result` 0.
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

public final class AttentionAdd2Api {
  public static final String URL = "/app/addAttention2.html";

  public static interface Callback {
    void callback(Respone respone);
  }

  /**
   * If `CCApp.getUser()` returns null, the `userId` read throws, and the caller gets a default
   * `Respone`.
   */
  public void api(final String shipName, final String shipNo, final String billNo, final String boxNo, final String attType, final Callback callback) {
    CCThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        try {
          String url = CCApp.SERVER_HOST + URL + "?token=" + CCApp.getToken();

          JSONObject json = new JSONObject();
          // Concatenating with "" sends the id as a JSON string whatever its declared type.
          json.put("userId", "" + CCApp.getUser().userId);
          // `shipName` is sent under the key "shipNo", and `shipNo` under "voyage".
          json.put("shipNo", shipName);
          json.put("voyage", shipNo);
          json.put("billNo", billNo);
          json.put("boxNo", boxNo);
          json.put("attType", attType);
          CCLog.i("param: " + json.toString());
          StringEntity entity = new StringEntity(json.toString(), "UTF-8");
          entity.setContentType("application/json");

          HttpClient client = CCApp.getDefaultHttpClient();
          HttpPost post = new HttpPost(url);
          post.setEntity(entity);

          HttpResponse response = client.execute(post);

          String result = EntityUtils.toString(response.getEntity(), "UTF-8");
          CCLog.i2("DONE: " + result);

          if (response.getStatusLine().getStatusCode() == 200) {
            Gson gson = new Gson();
            // `Respone` has no `data` field, so this parse works whether `data` is a number or a
            // string.
            Respone stat = gson.fromJson(result, Respone.class);
            if (stat.isOK()) {
              Respone1 respone = gson.fromJson(result, Respone1.class);
              respone.init();
              callback(respone);
            } else {
              Respone2 respone = gson.fromJson(result, Respone2.class);
              respone.init();
              callback(respone);
            }

          } else {
            callback(new Respone());
          }

        } catch (Throwable e) {
          CCLog.e(e);
          callback(new Respone());
        }
      }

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

  public static class Respone {
    public int result;
    /**
     * Filled only by `Respone1.init` from the numeric `data` of a successful reply; otherwise it
     * stays 0.
     */
    public int data2;
    public String msg;


    public boolean isOK() {
      return result == 1;
    }
  }

  public static class Respone1 extends Respone {

    /**
     * A non-numeric `data` on an OK reply makes Gson throw, which ends in a default `Respone`.
     */
    public int data;

    public void init() {
      data2 = data;
    }
  }

  public static class Respone2 extends Respone {
    public String data;

    public void init() {
      // Replaces any server `msg` with the string carried in `data`.
      msg = data;
    }
  }



}
