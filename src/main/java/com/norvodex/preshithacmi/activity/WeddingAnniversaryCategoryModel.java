/*
 * Holds one row of the anniversary list: a name, a subtitle, two image URLs and the people shown
 * beneath it. The activity fills these from each JSON entry and puts exactly one person in
 * itemDetail.
 */
package com.norvodex.preshithacmi.activity;

import java.util.ArrayList;

public class WeddingAnniversaryCategoryModel {
    private String name;
    private String image_male;
    private String image_female;
    private String subTitle;
    /**
     * Starts as an empty list, not null. setItemDetail swaps in the caller's list, so later
     * changes to that list show here.
     */
    public ArrayList<WeddingAnniversaryModel> itemDetail = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_male() {
        return image_male;
    }

    public void setImage_male(String image_male) {
        this.image_male = image_male;
    }

    public String getImage_female() {
        return image_female;
    }

    public void setImage_female(String image_female) {
        this.image_female = image_female;
    }


    public ArrayList<WeddingAnniversaryModel> getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ArrayList<WeddingAnniversaryModel> itemDetail) {
        this.itemDetail = itemDetail;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
