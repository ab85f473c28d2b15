/*
 * A data holder for one entry of the home menu. HomePageAdapter uses name to pick the icon, count
 * for the badge, and display_menu, through toString, as the label and as the text that filtering
 * matches. arrayOtherMenus lets an entry carry a nested list of further entries of the same type.
 */
package com.norvodex.preshithacmi.activity;

import java.util.ArrayList;

public class HomeEventModel {

    int count;
    String name;
    String URL;
    String image;
    /**
     * The flags are boxed Booleans, so they stay null until set; unboxing getBanner() or getNews()
     * into a boolean throws if the flag was never set.
     */
    Boolean isBanner;
    Boolean isNews;
    String Date;
    String display_menu;
    /**
     * Starts as an empty list, so it is only null after setArrayOtherMenus(null).
     */
    ArrayList<HomeEventModel> arrayOtherMenus=new ArrayList<>();
    String addbtn;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public Boolean getBanner() {
        return isBanner;
    }

    public void setBanner(Boolean banner) {
        isBanner = banner;
    }

    public Boolean getNews() {
        return isNews;
    }

    public void setNews(Boolean news) {
        isNews = news;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }



    public String getDisplay_menu() {
        return display_menu;
    }

    public void setDisplay_menu(String display_menu) {
        this.display_menu = display_menu;
    }


    /**
     * Returns display_menu, which the home adapter's filter lowercases and matches against; it is
     * null if display_menu was never set.
     */
    @Override
    public String toString() {
        return display_menu;
    }

    public ArrayList<HomeEventModel> getArrayOtherMenus() {
        return arrayOtherMenus;
    }

    public void setArrayOtherMenus(ArrayList<HomeEventModel> arrayOtherMenus) {
        this.arrayOtherMenus = arrayOtherMenus;
    }

    public String getAddbtn() {
        return addbtn;
    }

    public void setAddbtn(String addbtn) {
        this.addbtn = addbtn;
    }
}
