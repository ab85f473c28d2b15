/*
 * Pairs a group title with its Priest entries; PriestListAdapter shows the name as a bold group
 * row and each Priest as a child row.
 */
package com.norvodex.preshithacmi.activity;

import java.util.List;

public class PriestList {

    String priestName;
    List<Priest> priestDetails;

    public List<Priest> getPriestDetails() {
        return priestDetails;
    }

    public void setPriestDetails(List<Priest> priestDetails) {
        this.priestDetails = priestDetails;
    }

    public String getPriestName() {
        return priestName;
    }

    public void setPriestName(String priestName) {
        this.priestName = priestName;
    }

}
