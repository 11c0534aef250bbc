/*
 * Lists inspection records that Inspection2Api returns for the static PARAM, which
 * InspectionActivity.query fills before starting this screen. The flow matches the clearance
 * detail screen: PARAM check, loading dialog, request, then either the results or a retry or back
 * dialog. Results go into an XListView through the inner ListAdapter, which reads the activity's
 * data field. initData(List) replaces that field and notifies the adapter. PARAM is cleared only
 * when the activity finishes.
 */
package com.quabevex.gyt2.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.Inspection2Item;
import com.quabevex.gyt2.api.Inspection2Api;
import com.quabevex.gyt2.util.CCDialog;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.LoadingDialog;

import java.util.List;

import me.maxwin.view.XListView;

public class Inspection2Activity extends AuthActivity {

    public View scrollView;
    private XListView listView;

    /**
     * Aliases scrollView to the list, so the show and hide calls in the request callback act on
     * the list itself. It stays hidden until a non-empty result arrives.
     */
    public void initView(View v) {
        super.initView();
        listAdapter = new ListAdapter();
        listView = (XListView) v.findViewById(R.id.listView);
        // Pull-to-refresh and load-more are both turned off, so the list shows exactly one fetched
        // result set.
        listView.setPullRefreshEnable(false);
        listView.setAdapter(listAdapter);
        listView.setPullLoadEnable(false);
        scrollView = listView;
        scrollView.setVisibility(View.GONE);
    }

    private ListAdapter listAdapter;

    @SuppressLint("InflateParams")
    public final class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (data != null) ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            try {
                Inspection2Item item;
                // Reuses the recycled view only when it is already an Inspection2Item. Otherwise a
                // new row is inflated and initialised once. Every call then binds the row's
                // position and record.
                if (view != null && Inspection2Item.class.isInstance(view)) {
                    item = (Inspection2Item) view;
                } else {
                    item = (Inspection2Item) View.inflate(parent.getContext(), R.layout.activity_inspection2_item, null);
                    item.initView();
                }
                item.initData(position, data.get(position));
                return item;
            } catch (Throwable e) {
                e.printStackTrace();
                return new View(Inspection2Activity.this);
            }
        }
    }

    /**
     * Query inputs for Inspection2Api, in the same order as the api arguments in initData().
     */
    public static class Param {
        // 船名
        public String shipNameEn;
        // 航次
        public String voyageNo;
        // 提单号
        public String doNo;
        // 箱号
        public String containerNo;
        // 报关单号
        public String declNo;
    }

    /**
     * Static hand-off from InspectionActivity.query. It is read on each query and retry, and set
     * to null on a finishing destroy.
     */
    public static Param PARAM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection2);
        View v = findViewById(R.id.v);
        initView(v);
        initData();
    }

    private List<Inspection2Api.Data> data;

    /**
     * notifyDataSetChanged makes the adapter re-read getCount and rebuild the visible rows from
     * the new list.
     */
    public void initData(List<Inspection2Api.Data> data) {
        this.data = data;
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // A rotation-style recreation keeps PARAM and re-runs the query. Only a real finish clears
        // it.
        if (isFinishing()) PARAM = null;
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();

        if (PARAM == null) {
            CCLog.e("国检信息: PARAM null");
            finish();
            return;
        }

        final Dialog dialog = LoadingDialog.loading(this, "正在查询...");

        new Inspection2Api().api(PARAM.shipNameEn, PARAM.voyageNo, PARAM.doNo, PARAM.containerNo, PARAM.declNo, new Inspection2Api.Callback() {
            @Override
            public void callback(Inspection2Api.Respone respone) {
                dialog.dismiss();
                if (respone != null && isNoLogin(respone.result)) {
                    return;
                }
                if (respone != null && respone.isOK()) {
                    // Unlike the clearance screen, an empty list is treated the same as a null
                    // one: a "no data" toast, and the list stays hidden.
                    if (respone.data2 != null && respone.data2.size() > 0) {
                        scrollView.setVisibility(View.VISIBLE);
                        initData(respone.data2);
                    } else {
                        Toast.makeText(getApplicationContext(), "国检信息: 没有数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // "Retry" re-runs initData(), which re-reads PARAM and shows a fresh loading
                    // dialog. "Back" finishes the activity and so clears PARAM.
                    String s = (respone != null && respone.msg != null) ? respone.msg : "查询失败，是否重试？";
                    final CCDialog cd = new CCDialog(Inspection2Activity.this, s);
                    cd.setOK("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cd.dismiss();
                            initData();
                        }
                    });
                    cd.setCancel("返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cd.dismiss();
                            finish();
                        }
                    });
                    cd.show();
                }
            }
        });

    }

    public void attention(View v) {

    }
}
