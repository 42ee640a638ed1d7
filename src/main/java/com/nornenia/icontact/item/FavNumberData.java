/*
 * Mutable holder for one favourite: plain public fields with getters and setters. image has a
 * setter but no getter, and every value, the id included, is a string.
 */
package com.nornenia.icontact.item;

/**
 * One favourite row: contact id, name, number and the image tag.
 */
public class FavNumberData {

    public String id, name, number, image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
