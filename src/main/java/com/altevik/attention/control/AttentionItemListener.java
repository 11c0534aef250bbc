package com.altevik.attention.control;

import com.altevik.net.bean.response.AttentionItem;

/** Told when a row of the attention list is clicked. */
public interface AttentionItemListener {
    void onAttentionItemClicked(AttentionItem item);
}
