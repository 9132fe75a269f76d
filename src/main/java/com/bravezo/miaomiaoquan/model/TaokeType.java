package com.bravezo.miaomiaoquan.model;

/**
 * A goods category of the home page: its cid, icon and name.
 */
public class TaokeType {
    public int cid;
    public int drawableid;
    public String name;
}
