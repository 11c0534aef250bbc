/*
 * Fetches one of two cargo lists for a journey from the server and hands the parsed rows to a
 * callback on the UI thread. The caller's `type` picks the branch: `R.id.btn1` posts bill and
 * equipment filters to `URL1`, and any other value posts contract filters to `URL2`. The reply is
 * parsed twice with Gson. The first parse reads only the status. The second parses into a typed
 * subclass whose `init` copies the payload into a field of the base `Respone`, so callers can read
 * `data2` or `msg` without downcasting. Any non-200 status or exception is turned into an empty
 * `Respone` whose `result` of 0 fails `isOK`.
 */
package com.quabevex.gyt2.api;

import com.google.gson.Gson;
import com.altevik.R;
import com.quabevex.gyt2.activity.Arrived2Activity;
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

public final class Arrived2Api {
  /**
   * `URL1` is used only when `type` equals `R.id.btn1`; `URL2` serves every other `type`.
   */
  public static final String URL1 = "/app/fclList.html";
  public static final String URL2 = "/app/bulkloadList.html";


  /**
   * Called on the UI thread with the base type; rows arrive in `data2` and server error text
   * arrives in `msg`.
   */
  public static interface Callback {
    void callback(Respone respone);
  }

  /**
   * Returns at once, and the request runs on a `CCThreadPool` thread. A null `param` makes the
   * field reads throw inside `run`, and the caller then receives an empty `Respone`.
   */
  public void api(final Arrived2Activity.Param param, final int type, final Callback callback) {
    CCThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        try {

          String URL;

          JSONObject json = new JSONObject();
          // Any `type` other than `R.id.btn1`, including an unrelated view id, falls to the
          // contract branch.
          if (type == R.id.btn1) {
            URL = URL1;
            json.put("name", param.name);
            json.put("journyid", param.journyid);
            json.put("billno", param.billno);
            json.put("equipmentid", param.equipmentid);
          } else {
            URL = URL2;
            json.put("name", param.name);
            json.put("journyid", param.journyid);
            json.put("transportcontractid", param.transportcontractid);
            json.put("associattransportcontractid", param.associattransportcontractid);
          }
          // The token travels in the query string, not the JSON body, and is read when the task
          // runs.
          String url = CCApp.SERVER_HOST + URL + "?token=" + CCApp.getToken();


          CCLog.i("param: " + json.toString());
          StringEntity entity = new StringEntity(json.toString(), "UTF-8");
          entity.setContentType("application/json");

          HttpClient client = CCApp.getDefaultHttpClient();
          HttpPost post = new HttpPost(url);
          post.setEntity(entity);

          HttpResponse response = client.execute(post);

          String result = EntityUtils.toString(response.getEntity(), "UTF-8");
          CCLog.i2("DONE: " + result);

          // Only exactly 200 counts as a reply; a 201 or a 500 both give a default `Respone`.
          if (response.getStatusLine().getStatusCode() == 200) {
            Gson gson = new Gson();
            // `Respone` declares no field named `data`, so this parse reads `result` and the
            // paging fields whether `data` holds a list or a string.
            Respone stat = gson.fromJson(result, Respone.class);
            if (stat.isOK()) {
              if (type == R.id.btn1) {
                Respone11 respone = gson.fromJson(result, Respone11.class);
                // `init` points `data2` at the typed list so the callback can read rows through
                // the base type.
                respone.init();
                callback(respone);
              } else {
                Respone12 respone = gson.fromJson(result, Respone12.class);
                respone.init();
                callback(respone);
              }
            } else {
              // On a non-OK `result`, `data` is read as a string and moved into `msg`.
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

      // A null callback is allowed: the request still runs but its result is dropped.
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
    public int currentPage;
    public int totalPage;

    public String msg;
    public List<? extends Data> data2;



    public boolean isOK() {
      // `result` 1 means success; the default 0 from the failure paths reads as failure.
      return result == 1;
    }

    public boolean hasMore() {
      // With `currentPage` 2 and `totalPage` 3 this returns true; at 3 of 3, or 0 of 0 after a
      // failure, it returns false.
      return currentPage < totalPage;
    }
  }

  private static final class Respone2 extends Respone {
    public String data;

    public void init() {
      // Overwrites `msg` with `data`, so a null `data` clears any `msg` the server sent.
      msg = data;
    }


    @Override
    public String toString() {
      return "Respone [result=" + result + ", data=" + data + "]";
    }

  }


  public static final class Respone11 extends Respone {
    public List<Data1> data;

    public void init() {
      data2 = data;
    }

    @Override
    public String toString() {
      return "Respone [result=" + result + ", data=" + data + "]";
    }

  }


  public static final class Respone12 extends Respone {
    public List<Data2> data;

    public void init() {
      data2 = data;
    }

    @Override
    public String toString() {
      return "Respone [result=" + result + ", data=" + data + "]";
    }

  }

  /**
   * Only row type that overrides `getBoxNo`; its four getters map `cm`, `hc`, `tdh` and `xh` onto
   * the shared `AttentionData` accessors.
   */
  public static final class Data1 extends Data {
    public String xh; // 箱号
    public String xx;
    public String qfh;
    public String xhddm;
    public String sfrzlx;
    public String hznr;
    public String tdh; // 提单号
    public String ddsj;
    public String imo;
    public String cm; // 船名
    public String hc; // 航次
    public String kz;

    @Override
    public String toString() {
      return "Data1 [xh=" + xh + ", xx=" + xx + ", qfh=" + qfh + ", xhddm=" + xhddm + ", sfrzlx=" + sfrzlx + ", hznr=" + hznr + ", tdh=" + tdh + ", ddsj=" + ddsj + ", imo=" + imo + ", cm=" + cm + ", hc=" + hc + ", kz=" + kz + "]";
    }


    @Override
    public String getShipName() {
      return cm;
    }

    @Override
    public String getShipNo() {
      return hc;
    }

    @Override
    public String getBillNo() {
      return tdh;
    }

    @Override
    public String getBoxNo() {
      return xh;
    }
  }

  public static final class Data2 extends Data {
    public String ftdh;
    public String zl;
    public String xhddm;
    public String ztdh; // 总提单号
    public String hznr;
    public String ddsj;
    public String imo;
    public String cm; // 船名
    public String hc; // 航次
    public String jx;

    @Override
    public String toString() {
      return "Data2 [ftdh=" + ftdh + ", zl=" + zl + ", xhddm=" + xhddm + ", ztdh=" + ztdh + ", hznr=" + hznr + ", ddsj=" + ddsj + ", imo=" + imo + ", cm=" + cm
          + ", hc=" + hc + ", jx=" + jx + "]";
    }

    @Override
    public String getShipName() {
      return cm;
    }

    @Override
    public String getShipNo() {
      return hc;
    }

    @Override
    public String getBillNo() {
      // The bill number comes from `ztdh`; `getBoxNo` is not overridden, so it returns "" from
      // `AttentionData`.
      return ztdh;
    }
  }

  /**
   * Common base for `Data1` and `Data2`, so `data2` can hold either list; through `AttentionData`
   * each row also carries the attention flags.
   */
  public static class Data extends AttentionData {
  }



}
