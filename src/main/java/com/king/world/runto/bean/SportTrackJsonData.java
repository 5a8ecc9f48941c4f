/*
 * Bundles one track's point list, its SportTrackInfo summary and an integer status so the three
 * travel together as one serializable object.
 */
package com.king.world.runto.bean;

import java.io.Serializable;
import java.util.List;

public class SportTrackJsonData implements Serializable {

    /**
     * Serializing this object also writes this list and each of its elements, so the list and
     * every SportPoint in it must be serializable or ObjectOutputStream throws
     * NotSerializableException.
     */
    private List<SportPoint> sportData;
    private SportTrackInfo sportInfo;
    private int sportStatus;

    public List<SportPoint> getSportData() {
        return sportData;
    }

    public SportTrackInfo getSportInfo() {
        return sportInfo;
    }

    public int getSportStatus() {
        return sportStatus;
    }

    public void setSportData(List<SportPoint> sportData) {
        this.sportData = sportData;
    }

    public void setSportInfo(SportTrackInfo sportInfo) {
        this.sportInfo = sportInfo;
    }

    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }


    @Override
    public String toString() {
        return "SportTrackJsonData{" +
                "sportStatus=" + sportStatus +
                ", sportData=" + sportData +
                ", sportInfo=" + sportInfo +
                '}';
    }
}
