package com.mycompany.colleagechinese_tajike.cataloguethird;

/**
 * One row of a group's media page. The type is kept as passed, since the adapter compares it with
 * its literals by ==; musicId is the raw clip of a play-one row, 0 otherwise.
 */
public class CatalogueThirdMediaData {
    private String type;
    private String content;
    private int musicId;

    public CatalogueThirdMediaData(String type, String content, int musicId) {
        this.type = type;
        this.content = content;
        this.musicId = musicId;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int musicId() {
        return musicId;
    }
}
