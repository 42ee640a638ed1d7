/*
 * ORMLite row class. ORMLite uses the no-argument constructor to build rows that are read back,
 * and the database fills in the id when a row is inserted.
 */
package com.nornenia.icontact.Dialermodule.Database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One blocked number, as BlockListManager stores it.
 */
@DatabaseTable
public class BlockListTable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String phnNumber;
    @DatabaseField
    private Date createdOn;

    public BlockListTable() {
    }

    public String getPhnNumber() {
        return phnNumber;
    }

    public void setPhnNumber(String phnNumber) {
        this.phnNumber = phnNumber;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }
}
