/*
 * Holds one group of the catechism list: a display name, an optional student image URL and the
 * CatechismModel entries shown beneath it. The item list starts empty rather than null, so a new
 * group reports zero children.
 */
package com.norvodex.preshithacmi.activity;

import java.util.ArrayList;

public class CatechismCategoryModel  {
    String name;
    private String studentImageUrl;

    public ArrayList<CatechismModel> itemDetail = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public void setStudentImageUrl(String studentImageUrl) {
        this.studentImageUrl = studentImageUrl;
    }

    public ArrayList<CatechismModel> getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ArrayList<CatechismModel> itemDetail) {
        this.itemDetail = itemDetail;
    }
}
