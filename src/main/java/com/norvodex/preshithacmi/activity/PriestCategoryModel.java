/*
 * Holds one category row: a name used as the group title and as filter text, an optional photo
 * URL, and its list of PriestModel children.
 */
package com.norvodex.preshithacmi.activity;

import java.util.ArrayList;

public class PriestCategoryModel {

	private String name,priest_photo;
	public ArrayList<PriestModel> itemDetail = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPriest_photo() {
		return priest_photo;
	}

	public void setPriest_photo(String priest_photo) {
		this.priest_photo = priest_photo;
	}

	public ArrayList<PriestModel> getItemDetail() {
		return itemDetail;
	}

	public void setItemDetail(ArrayList<PriestModel> itemDetail) {
		this.itemDetail = itemDetail;
	}

	@Override
	public String toString() {
		// The adapter's filter matches queries against this, so it returns the name.
		return this.name;
	}
}
