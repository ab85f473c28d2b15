package com.norvodex.preshithacmi.activity;

import java.util.ArrayList;

/**
 * One group of the obituary list: the name (HTML), a photo URL and the entry shown under it.
 */
public class ObituaryCategoryModel {

    private String name;
    private String image;
    private ArrayList<ObituaryModel> itemDetail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<ObituaryModel> getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ArrayList<ObituaryModel> itemDetail) {
        this.itemDetail = itemDetail;
    }
}
