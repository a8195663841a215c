/*
 * Pairs a section name string with an Integer ad zone ID; AndroidCMSApp keeps a list of these
 * through setAdZoneList and getAdZoneList.
 */
package com.Calrolin.AndroidCMS.Classes;

/**
 * AdZone holds an ads section and its Ad ZoneID
 */
public class AdZone {

    private String mSection;
    private Integer mAdZoneID;

    public AdZone(String mSection, Integer mAdZoneID) {
        this.mSection = mSection;
        this.mAdZoneID = mAdZoneID;
    }

    /**
     * Leaves both the section name and the zone ID null until the setters run.
     */
    public AdZone() {
    }

    public String getmSection() {
        return mSection;
    }

    public void setmSection(String mSection) {
        this.mSection = mSection;
    }

    public Integer getmAdZoneID() {
        return mAdZoneID;
    }

    public void setmAdZoneID(Integer mAdZoneID) {
        this.mAdZoneID = mAdZoneID;
    }
}
