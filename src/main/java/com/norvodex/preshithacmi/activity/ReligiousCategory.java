/*
 * Data holder for one group in ReligiousBirthdayAdapter, holding a name, photo URL, designation,
 * home text and the Religious entries listed under it. Its toString returns the home text, not the
 * name.
 */
package com.norvodex.preshithacmi.activity;

import java.util.List;

public class ReligiousCategory {
    private String m_name;
    private String m_desig;
    private String c_photo;
    private String c_home;

    public String getC_home() {
        return c_home;
    }

    public void setC_home(String c_home) {
        this.c_home = c_home;
    }



    /**
     * Null until setReligious is called; the adapter reads its size as the child count.
     */
    private List<Religious> religious;

    public List<Religious> getReligious() {
        return religious;
    }

    public void setReligious(List<Religious> religious) {
        this.religious = religious;
    }

    @Override
    public String toString() {
        return this.c_home;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getC_photo() {
        return c_photo;
    }

    public void setC_photo(String c_photo) {
        this.c_photo = c_photo;
    }

    public String getM_desig() {
        return m_desig;
    }

    public void setM_desig(String m_desig) {
        this.m_desig = m_desig;
    }
}
