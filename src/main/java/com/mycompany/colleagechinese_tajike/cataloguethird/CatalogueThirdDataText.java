package com.mycompany.colleagechinese_tajike.cataloguethird;

/**
 * One entry of a unit's word list: the content and page of a group's first row.
 */
public class CatalogueThirdDataText {
    private String content;
    private String page;

    public CatalogueThirdDataText(String content, String page) {
        this.content = content;
        this.page = page;
    }

    public String getContent() {
        return content;
    }

    public String getPage() {
        return page;
    }
}
