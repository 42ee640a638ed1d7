/*
 * ORMLite row linking a phone number to a photo, which is kept as image bytes inside a serialized
 * UserImage.
 */
package com.nornenia.icontact.Dialermodule.Database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A caller photo stored by the app for a phone number; ContactPhotoLoader looks here first.
 */
@DatabaseTable
public class UserPhoneTable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String phoneNumber;
    /**
     * Stored with Java serialization. UserImage declares no serialVersionUID, so changing its
     * fields changes the computed one, and rows written before the change can no longer be read
     * back.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private UserImage userImage;

    public UserPhoneTable() {
    }

    public UserImage getUserImage() {
        return userImage;
    }

    public static class UserImage implements Serializable {
        private byte[] image;

        public byte[] getImage() {
            return image;
        }
    }
}
