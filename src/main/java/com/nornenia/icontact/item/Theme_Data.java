/*
 * Plain holder for a position, an id and an ad status string, read and written through public
 * fields or accessors.
 */
package com.nornenia.icontact.item;

public class Theme_Data {
    public int position,id;
    public String adstatus;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getAdstatus() {
        return adstatus;
    }
    public void setAdstatus(String adstatus) {
        this.adstatus = adstatus;
    }
    public Integer getposition() {
        return position;
    }
    /**
     * A null argument throws NullPointerException when it is unboxed into the int field.
     */
    public void setposition(Integer position) {
        this.position = position;
    }

}
