// Stand-in for the IM library's contact (com.fenvolin.lib.im).
package com.fenvolin.lib.im;

public class IMContact {
    public long mId;
    public String mName;
    public String mHeadUrl;
    /** 0 for a person. */
    public int mContactType;

    public int getContactType() {
        return mContactType;
    }
}
