/*
 * Serializable holder for three Android resource ids: a layout, a drawable and a string. Unset ids
 * stay 0, which Android never assigns to a real resource.
 */
package com.jalnelix.android.wdb.share.model;

import java.io.Serializable;

public class ShareR implements Serializable {
    private int layoutR;
    private int drawableR;
    private int stringR;

    public int getLayoutR() {
        return layoutR;
    }

    public void setLayoutR(int layoutR) {
        this.layoutR = layoutR;
    }

    public int getDrawableR() {
        return drawableR;
    }

    public void setDrawableR(int drawableR) {
        this.drawableR = drawableR;
    }

    public int getStringR() {
        return stringR;
    }

    public void setStringR(int stringR) {
        this.stringR = stringR;
    }
}
