/*
 * Fetches the details of one attention entry by posting user id, attention id and attention type,
 * then parses the reply according to that type. A first Gson parse into `Respone` checks `result`.
 * On success, `attType` is matched against `AttentionListApi` constants to pick the generic body
 * type. The reply is then parsed through a `TypeToken` into `Respone1<T>`, and `init` copies
 * `data` into `data2`. Failures go through `Respone2`, whose string `data` becomes `msg`. Non-200
 * statuses, exceptions and unmatched types give a default `Respone`. Every result is delivered on
 * the UI thread.
 */
package com.quabevex.gyt2.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quabevex.gyt2.util.CCApp;
import com.cc.push.util.CCHandler;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.CCThreadPool;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class AttentionDetailApi {
  public static final String URL = "/app/attentionAllDetails.html";

  public static interface Callback {
    void callback(Respone respone);
  }

  /**
   * Returns at once, and the work runs on a pool thread; a null `attType` fails every `equals`
   * check and ends in a default `Respone`.
   */
  public void api(final String attId, final String attType, final Callback callback) {
    CCThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        try {
          String url = CCApp.SERVER_HOST + URL + "?token=" + CCApp.getToken();
          JSONObject json = new JSONObject();
          json.put("userId", "" + CCApp.getUser().userId);
          json.put("attId", attId);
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
            // `Respone` has `data2` but no `data`, so this parse reads `result` whatever shape
            // `data` has.
            Respone stat = gson.fromJson(result, Respone.class);
            if (stat.isOK()) {
              // the attention type selects the shape of the "body" object
              if (AttentionListApi.BILLNO.equals(attType) || AttentionListApi.BOXNO.equals(attType)) {
                // A `TypeToken` is needed because `Respone1.class` alone loses `T` to erasure, and
                // Gson would then build `body` as a generic map.
                Respone1<Body1> respone = gson.fromJson(result, new TypeToken<Respone1<Body1>>() {}.getType());
                respone.init();
                callback(respone);
              } else if (AttentionListApi.SHIP.equals(attType)) {
                Respone1<Port2Api.Data> respone = gson.fromJson(result, new TypeToken<Respone1<Port2Api.Data>>() {}.getType());
                respone.init();
                callback(respone);
              } else if (AttentionListApi.PREPLAN.equals(attType) || AttentionListApi.IMPORTED.equals(attType)) {
                Respone1<Manifest2Api.Data11> respone = gson.fromJson(result, new TypeToken<Respone1<Manifest2Api.Data11>>() {}.getType());
                respone.init();
                callback(respone);
              } else if (AttentionListApi.CLEANPOOL.equals(attType)) {
                Respone1<Manifest2Api.Data13> respone = gson.fromJson(result, new TypeToken<Respone1<Manifest2Api.Data13>>() {}.getType());
                respone.init();
                callback(respone);
              } else if (AttentionListApi.FCL.equals(attType)) {
                // For this type `body` is a JSON array, so `T` is a `List` of rows, not a single
                // object.
                Respone1<List<Arrived2Api.Data1>> respone = gson.fromJson(result, new TypeToken<Respone1<List<Arrived2Api.Data1>>>() {}.getType());
                respone.init();
                callback(respone);
              } else if (AttentionListApi.BULKLOAD.equals(attType)) {
                Respone1<List<Arrived2Api.Data2>> respone = gson.fromJson(result, new TypeToken<Respone1<List<Arrived2Api.Data2>>>() {}.getType());
                respone.init();
                callback(respone);
              } else if (AttentionListApi.HG.equals(attType)) {
                Respone1<HG2Api.Data> respone = gson.fromJson(result, new TypeToken<Respone1<HG2Api.Data>>() {}.getType());
                respone.init();
                callback(respone);
              } else if (AttentionListApi.CIQ.equals(attType)) {
                Respone1<Inspection2Api.Data> respone = gson.fromJson(result, new TypeToken<Respone1<Inspection2Api.Data>>() {}.getType());
                respone.init();
                callback(respone);
              } else if (AttentionListApi.TRACKING1.equals(attType)) {
                Respone1<Box2Api.Data1> respone = gson.fromJson(result, new TypeToken<Respone1<Box2Api.Data1>>() {}.getType());
                respone.init();
                callback(respone);
              } else if (AttentionListApi.TRACKING2.equals(attType)) {
                // Both tracking types share `Box2Api.Data1` as their body type.
                Respone1<Box2Api.Data1> respone = gson.fromJson(result, new TypeToken<Respone1<Box2Api.Data1>>() {}.getType());
                respone.init();
                callback(respone);
              } else {
                // An unmatched `attType` yields a default `Respone` with `result` 0 even when the
                // server reported success.
                callback(new Respone());
              }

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
    public String msg;
    /**
     * Wildcard holder so callers can read any `Respone1<T>` payload through the base type after
     * `init`.
     */
    public Data<?> data2;



    public boolean isOK() {
      return result == 1;
    }
  }


  /**
   * `init` must run after parsing, or `data2` stays null for callers reading the base type.
   */
  public static class Respone1<T> extends Respone {
    public Data<T> data;

    public void init() {
      data2 = data;
    }
  }


  public static class Respone2 extends Respone {
    public String data;

    public void init() {
      // Replaces `msg` with the error string from `data`; a null `data` leaves `msg` null.
      msg = data;
    }
  }


  /**
   * The reply's `data` object: a `title` echoing the request keys and a `body` whose type depends
   * on the attention type.
   */
  public static class Data<T> {
    public Title title;
    public T body;

    @Override
    public String toString() {
      return "Data [title=" + title + ", body=" + body + "]";
    }
  }

  public static class Title {
    public String userId;
    public String toKen;
    public String attId;
    public String attType;


  }

  /**
   * Empty root type: `AttentionData`, and through it every row type, extends it.
   */
  public static class Body {

  }

  /**
   * Body for bill and box attention; it inherits the attention flags but overrides none of the
   * getters, so they return "".
   */
  public static class Body1 extends AttentionData {
    public String shipengname;
    public String voyage;
    public String billno;
    public String ctnno;
    public String dg;
    public String yd;
    public String fx;

    @Override
    public String toString() {
      return "Body1 [shipengname=" + shipengname + ", voyage=" + voyage + ", billno=" + billno + ", ctnno=" + ctnno + ", dg=" + dg + ", yd=" + yd + ", fx=" + fx + "]";
    }

  }

}
