/*
 * One saved splash image record; CommonUtils.getSplashUrl joins its pic to the stored image
 * prefix.
 */
package com.bravezo.miaomiaoquan.model;

import org.litepal.crud.DataSupport;

/**
 * The saved splash image.
 */
public class Splash extends DataSupport {
    private String pic;

    public String getPic() {
        return pic;
    }
}
