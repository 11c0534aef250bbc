/*
 * Holds the attention items AccountManager built, in list order; getList returns that same list
 * object.
 */
package com.altevik.net.bean.response;

import java.util.List;

/** The user's attention list. */
public class AttentionListResult {
    private final List<AttentionItem> list;

    public AttentionListResult(List<AttentionItem> list) {
        this.list = list;
    }

    public List<AttentionItem> getList() {
        return list;
    }
}
