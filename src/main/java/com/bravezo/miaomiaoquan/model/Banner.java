package com.bravezo.miaomiaoquan.model;

import org.litepal.crud.DataSupport;

/**
 * A home banner. type 1 login, 2 goods (ext holds the goods id), 3 goods list (ext holds the list
 * type), 13 web page (ext holds the URL).
 */
public class Banner extends DataSupport {
    private int type;
    private String pic;
    private String title;
    private String ext;
    private String content;

    public int getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getExt() {
        return ext;
    }

    public String getContent() {
        return content;
    }
}
