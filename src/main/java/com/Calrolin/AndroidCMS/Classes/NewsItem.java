/*
 * Carries one story's text fields, display flags and optional image, and can be passed between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor must handle
 * the same ten strings and three Boolean flags in the same order, because the Parcel holds no
 * field names. Adding a field that should survive parcelling means changing both methods. CREATOR
 * is what Android calls to rebuild an item from a Parcel.
 */
package com.Calrolin.AndroidCMS.Classes;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * NewsItem holds the data for a news 'story'
 */

public class NewsItem implements Parcelable {

    /**
     * Rebuilds single items through the private Parcel constructor; newArray returns an array of
     * the requested size filled with nulls.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {

        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }

    };

    private String mTitle;
    private String mLink;
    private String mImgSrc;
    private String mDate;
    private String mTime;
    private String mType;
    private String mRating;
    private String mPermalink;
    private String mLoop;
    private Boolean mClickable;
    private Boolean mVisible;
    private Boolean mDrawn;
    private Bitmap mImgBM;
    /**
     * Starts as an empty string, so an item that never gets a video ID returns "" rather than
     * null.
     */
    private String mVideoId = "";
    private String mBgColor;
    private String mTextColor;

    /**
     * A fresh item is clickable, visible and not yet drawn, with no image and an empty rating;
     * every other string stays null except mVideoId.
     */
    public NewsItem() {
        mClickable = true;
        mVisible = true;
        mDrawn = false;
        mImgBM = null;
        mRating = "";
    }

    // Reads fields in the same order writeToParcel writes them; the bitmap and colors are not parcelled
    private NewsItem(Parcel in) {
        mTitle = in.readString();
        mLink = in.readString();
        mImgSrc = in.readString();
        mDate = in.readString();
        mTime = in.readString();
        mType = in.readString();
        mRating = in.readString();
        mPermalink = in.readString();
        mLoop = in.readString();
        mVideoId = in.readString();
        // A null class loader is enough because writeValue stored plain Boolean values, and a
        // Boolean written as null is read back as null.
        mClickable = (Boolean) in.readValue(null);
        mVisible = (Boolean) in.readValue(null);
        mDrawn = (Boolean) in.readValue(null);
    }

    /**
     * Unlike the no-arg constructor, this one leaves mClickable and mVisible null, and mPermalink,
     * mLoop and both colors null as well.
     */
    public NewsItem(String title, String link, String imgSrc, String date, String time, String type)
    {
        this.mTitle = title;
        this.mLink = link;
        this.mImgSrc = imgSrc;
        this.mDate = date;
        this.mTime = time;
        this.mType = type;
        this.mDrawn = false;
        this.mImgBM = null;
        this.mRating = "";
    }


    /**
     * Zero means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mTitle);
        out.writeString(mLink);
        out.writeString(mImgSrc);
        out.writeString(mDate);
        out.writeString(mTime);
        out.writeString(mType);
        out.writeString(mRating);
        out.writeString(mPermalink);
        out.writeString(mLoop);
        out.writeString(mVideoId);
        // writeValue accepts null, so a flag left null by the six-argument constructor is written
        // and read back as null rather than failing.
        out.writeValue(mClickable);
        out.writeValue(mVisible);
        out.writeValue(mDrawn);

    }

    public Boolean getmVisible() {
        return mVisible;
    }

    public void setmVisible(Boolean mVisible) {
        this.mVisible = mVisible;
    }

    public Boolean getmClickable() {
        return mClickable;
    }

    public void setmClickable(Boolean mClickable) {
        this.mClickable = mClickable;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmLink() {
        return mLink;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }

    public String getmImgSrc() {
        return mImgSrc;
    }

    public void setmImgSrc(String mImgSrc) {
        this.mImgSrc = mImgSrc;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mtime) {
        this.mTime = mtime;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public Boolean getmDrawn() {
        return mDrawn;
    }

    public void setmDrawn(Boolean mDrawn) {
        this.mDrawn = mDrawn;
    }

    public Bitmap getmImgBM() {
        return mImgBM;
    }

    public void setmImgBM(Bitmap mImgBM) {
        this.mImgBM = mImgBM;
    }

    public String getmRating() {
        return mRating;
    }

    public void setmRating(String mRating) {
        this.mRating = mRating;
    }

    public String getmPermalink() {
        return mPermalink;
    }

    public void setmPermalink(String mPermalink) {
        this.mPermalink = mPermalink;
    }

    public String getmLoop() {
        return mLoop;
    }

    public void setmLoop(String mLoop) {
        this.mLoop = mLoop;
    }

    /**
     * Joins title, date, time, link and image source with single spaces, and a null field prints
     * as "null"; for example, title "Budget" with no date or time starts the text with "Budget
     * null null ".
     */
    public String toString()
    {
        return mTitle + " " + mDate + " " + mTime + " " + mLink + " " + mImgSrc;
    }

    public void setmVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
    }

    public String getmVideoId() {
        return mVideoId;
    }

    public String getmBgColor() {
        return mBgColor;
    }

    public void setmBgColor(String mbgColor) {
        this.mBgColor = mbgColor;
    }

    public String getmTextColor() {
        return mTextColor;
    }

    public void setmTextColor(String mTextColor) {
        this.mTextColor = mTextColor;
    }

}
