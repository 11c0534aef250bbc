/*
 * Holds paging parameters, defaulting to page 1 with 10 items per page; the third constructor
 * copies another Page.
 */
package com.quabevex.gyt2.model;

public class Page {

    public int page = 1;
    public int perpage = 10;

    public Page() {
    }

    public Page(int page, int perpage) {
        this.page = page;
        this.perpage = perpage;
    }

    public Page(Page m) {
        this.page = m.page;
        this.perpage = m.perpage;
    }

}
