/*
 * Hosts the followed-items list on the main screen: a pull-to-refresh XListView backed by list and
 * loaded from AttentionListApi, plus an add button that opens AttentionAddActivity. initView
 * stores the instance in the static ITEM, so the static reload, isAttention and del methods act on
 * the most recently set-up instance and do nothing before any initView. Tapping a row reads its
 * position tag, puts that entry in AttentionActivity.PARAM and opens AttentionActivity. list is
 * locked on itself when initData replaces it and when del removes an entry.
 */
package com.quabevex.gyt2.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.altevik.R;
import com.quabevex.gyt2.activity.AttentionActivity;
import com.quabevex.gyt2.activity.AttentionAddActivity;
import com.quabevex.gyt2.activity.MainActivity;
import com.quabevex.gyt2.api.AttentionData;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.util.CCLog;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

@SuppressLint("InflateParams")
public class MainAttentionItem extends RelativeLayout {

    /**
     * Backing data for the adapter; row positions index straight into it.
     */
    public List<AttentionListApi.Data> list = new ArrayList<AttentionListApi.Data>();
    private MainActivity mainActivity;
    private int index = -1;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position that AttentionItem.initData stored, so it matches the list
            // as it was at the last bind.
            Integer index = (Integer) v.getTag();
            CCLog.i("onClick: " + index);

            // The chosen entry is handed over through a static field, not through the intent.
            AttentionActivity.PARAM = list.get(index);

            Intent intent = new Intent(mainActivity, AttentionActivity.class);
            mainActivity.startActivity(intent);
        }
    };
    private ListAdapter listAdapter;
    private XListView.SimpleIXListViewListener iXListViewListener;
    private XListView listView;
    /**
     * True while a load is in flight. initData sets it and its callback clears it, so
     * pull-to-refresh does not start a second request in the meantime.
     */
    private boolean isRefreshing = false;
    /**
     * The most recent instance from initView; the static methods below go through it.
     */
    private static MainAttentionItem ITEM;

    public int getIndex() {
        return index;
    }

    public MainAttentionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MainAttentionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainAttentionItem(Context context) {
        super(context);
    }

    /**
     * Must be called with the host activity before initData, because the callback and the adapter
     * use mainActivity, listView and iXListViewListener.
     */
    public void initView(final MainActivity mainActivity) {
        ITEM = MainAttentionItem.this;
        this.mainActivity = mainActivity;

        findViewById(R.id.add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainAttentionItem.this.mainActivity, AttentionAddActivity.class);
                MainAttentionItem.this.mainActivity.startActivity(intent);
            }
        });

        listAdapter = new ListAdapter();
        iXListViewListener = new XListView.SimpleIXListViewListener(mainActivity) {
            @Override
            public void onRefresh() {
                try {
                    if (!isRefreshing) {
                        initData();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(listAdapter);
        // Only pull-to-refresh is on; there is no load-more paging.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(iXListViewListener);
    }

    /**
     * Called directly or from pull-to-refresh. It marks a load as in progress until the reply
     * arrives.
     */
    public void initData() {
        isRefreshing = true;
        new AttentionListApi().api(new AttentionListApi.Callback() {
            @Override
            public void callback(AttentionListApi.Respone respone) {
                // The refresh indicator is stopped and its time updated before any result check,
                // so it ends even on a failed or not-logged-in reply.
                isRefreshing = false;
                listView.stopRefresh();
                listView.setRefreshTime(iXListViewListener.getRefreshTimeFormat());
                iXListViewListener.refreshTime();
                if (respone != null && mainActivity.isNoLogin(respone.result))
                    return;
                // A null response or null data2 leaves the current list as it is. Otherwise the
                // whole list is replaced, not merged.
                if (respone != null && respone.data2 != null) {
                    synchronized (list) {
                        list.clear();
                        list.addAll(respone.data2);
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /* 重新加载关注 */
    public static void reload() {
        // Before any initView, ITEM is null and reload does nothing.
        if (ITEM != null) {
            ITEM.initData();
        }
    }

    /* 关注改变 */
    public static void isAttention(AttentionData d, int type) {
        // Runs the check on every entry, chosen by type: 1 runs the ship check only, 2 runs the
        // ship, bill and box checks, 3 runs the bill check, and 4 runs the box check. Any other
        // type changes nothing. The adapter is not notified here.
        if (ITEM != null && d != null) {
            for (AttentionListApi.Data data : ITEM.list) {
                switch (type) {
                    case 1:
                        data.isAttention(d);
                        break;
                    case 2:
                        data.isAttention(d);
                        data.isAttentionBill(d);
                        data.isAttentionBox(d);
                        break;
                    case 3:
                        data.isAttentionBill(d);
                        break;
                    case 4:
                        data.isAttentionBox(d);
                        break;
                }
            }
        }
    }

    public static void isAttention(AttentionData d, String type) {//attType
        if (ITEM != null && d != null) {
            CCLog.i("需求改了 ");
        } else if (ITEM != null && d != null) {
            // stops at the first entry of the given type whose check succeeds
            for (AttentionListApi.Data data : ITEM.list) {
                if (type.equals(data.attType)) {
                    if (AttentionListApi.BILLNO.equals(data.attType)) {// 提单号
                        if (data.isAttentionBill(d)) return;
                    } else if (AttentionListApi.BOXNO.equals(data.attType)) {// 箱号
                        if (data.isAttentionBox(d)) return;
                    } else if (AttentionListApi.SHIP.equals(data.attType)) {// 船名
                        if (data.isAttention(d)) return;
                    } else if (AttentionListApi.PREPLAN.equals(data.attType)) {// 1-预配舱单
                        if (data.isAttentionAll(d)) return;
                    } else if (AttentionListApi.IMPORTED.equals(data.attType)) {// 3-进口舱单
                        if (data.isAttentionAll(d)) return;
                    } else if (AttentionListApi.CLEANPOOL.equals(data.attType)) {// 2-清洁舱单
                        if (data.isAttentionAll(d)) return;
                    } else if (AttentionListApi.FCL.equals(data.attType)) {// 4-整箱运抵
                        if (data.isAttentionAll(d)) return;
                    } else if (AttentionListApi.BULKLOAD.equals(data.attType)) {// 5-散货运抵
                        if (data.isAttentionBill(d)) return;
                    } else if (AttentionListApi.HG.equals(data.attType)) {// 6-通关信息
                        if (data.isAttentionAll(d)) return;
                    } else if (AttentionListApi.CIQ.equals(data.attType)) {// 7-国检信息
                        if (data.isAttentionAll(d)) return;
                    } else if (AttentionListApi.TRACKING1.equals(data.attType)) {// 8-货况追踪进口
                        if (data.isAttentionAll(d)) return;
                    } else if (AttentionListApi.TRACKING2.equals(data.attType)) {// 9-货况追踪出口
                        if (data.isAttentionAll(d)) return;
                    } else if (data.isAttention(d)) {// 船名/航次
                        return;
                    }
                }
            }
        }
    }

    /* 移除一条关注 */
    public static void del(AttentionListApi.Data d) {
        // Removal uses Data's equals through contains and remove. An entry not in the list is
        // ignored, and the adapter is notified only when something was actually removed.
        if (ITEM != null && d != null) {
            synchronized (ITEM.list) {
                if (ITEM.list.contains(d)) {
                    ITEM.list.remove(d);
                    ITEM.listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * getItem returns null and getItemId returns 0, so callers reach entries through list and the
     * row tag, not through the adapter.
     */
    public final class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            try {
                // A recycled view is reused only if it is an AttentionItem; otherwise a new row is
                // inflated and wired to the shared click listener. The inflated layout's root must
                // be an AttentionItem, or the cast fails.
                if (convertView != null && AttentionItem.class.isInstance(convertView)) {
                    view = convertView;
                } else {
                    view = mainActivity.getLayoutInflater().inflate(R.layout.activity_main_attention_item_item, null);
                    ((AttentionItem) view).initView(clickListener);
                }
                ((AttentionItem) view).initData(position, list.get(position));
            } catch (Throwable e) {
                // On any failure a blank View is returned, so the list still gets a row for that
                // position.
                view = new View(mainActivity);
                e.printStackTrace();
            }
            return view;
        }
    }
}
