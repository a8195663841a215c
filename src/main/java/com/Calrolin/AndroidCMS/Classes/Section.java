/*
 * Groups one section's name, feed URL, three ad strings and its list of stories; it only stores
 * values, with no checks or parsing.
 */
package com.Calrolin.AndroidCMS.Classes;

import java.util.ArrayList;

/**
 * Section holds the data for a section, such as Entertainment, Sports, etc
 */
public class Section {

    private String mXmlUrl;
    private String mAdImage;
    private String mAdPlacement;
    private String mAdUrl;
    private String mName;
    private ArrayList<NewsItem> mNewsItems;

    /**
     * Keeps the passed list itself rather than a copy, so items the caller adds later also show up
     * here.
     */
    public Section(String mXmlUrl, String mAdImage, String mAdPlacement, String mAdUrl, String mName, ArrayList<NewsItem> newsItems)
    {
        super();
        this.mXmlUrl = mXmlUrl;
        this.mAdImage = mAdImage;
        this.mAdPlacement = mAdPlacement;
        this.mAdUrl = mAdUrl;
        this.mName = mName;
        this.mNewsItems = newsItems;
    }

    /**
     * Leaves every field null, including the story list, until the setters fill them.
     */
    public Section() {
        super();
    }

    /**
     * For example, name "Sports" and URL "s.xml" give "Section [mName=Sports] [mXmlUrl=s.xml]"; a
     * null field prints as "null".
     */
    public String toString() {
        return "Section [mName=" + mName + "] [mXmlUrl=" + mXmlUrl + "]";
    }

    public String getmXmlUrl() {
        return mXmlUrl;
    }

    public void setmXmlUrl(String mXmlUrl) {
        this.mXmlUrl = mXmlUrl;
    }

    public String getmAdImage() {
        return mAdImage;
    }

    public void setmAdImage(String mAdImage) {
        this.mAdImage = mAdImage;
    }

    public String getmAdPlacement() {
        return mAdPlacement;
    }

    public void setmAdPlacement(String mAdPlacement) {
        this.mAdPlacement = mAdPlacement;
    }

    public String getmAdUrl() {
        return mAdUrl;
    }

    public void setmAdUrl(String mAdUrl) {
        this.mAdUrl = mAdUrl;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    /**
     * Returns the stored list, not a copy, so changes made through it change this section; it is
     * null after the no-arg constructor.
     */
    public ArrayList<NewsItem> getmNewsItems() {
        return mNewsItems;
    }

    public void setmNewsItems(ArrayList<NewsItem> newsItems) {
        this.mNewsItems = newsItems;
    }

}
