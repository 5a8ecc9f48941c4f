/*
 * Pairs a list of per-track SportTrackJsonData entries with one SportTrackInfo total; unlike the
 * types it holds, it does not implement Serializable.
 */
package com.king.world.runto.bean;

import java.util.List;

public class SportTracksJsonData {
    private List<SportTrackJsonData> detailData;
    private SportTrackInfo totalInfo;

    public List<SportTrackJsonData> getDetailData() {
        return detailData;
    }

    public SportTrackInfo getTotalInfo() {
        return totalInfo;
    }

    public void setDetailData(List<SportTrackJsonData> detailData) {
        this.detailData = detailData;
    }

    public void setTotalInfo(SportTrackInfo totalInfo) {
        this.totalInfo = totalInfo;
    }

    /**
     * Nests the output of totalInfo's toString and each list entry's toString; a null field prints
     * as null.
     */
    @Override
    public String toString() {
        return "SportTracksJsonData{" +
                "totalInfo=" + totalInfo +
                ", detailData=" + detailData +
                '}';
    }
}
