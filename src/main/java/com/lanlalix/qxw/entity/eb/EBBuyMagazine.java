/*
 * Event object carrying the MagazineItem passed to its constructor, which stores the reference it
 * receives.
 */
package com.lanlalix.qxw.entity.eb;

import com.lanlalix.qxw.entity.set.MagazineItem;

public class EBBuyMagazine {
    public MagazineItem info;

    public EBBuyMagazine(MagazineItem _info) {
        info = _info;
    }
}
