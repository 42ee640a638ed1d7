/*
 * Serializable contact record whose phone numbers are read lazily from the platform Contacts
 * provider through the application's content resolver. Several fields carry Gson serialized names
 * that differ from their Java names, so JSON keys follow the annotations, not the fields.
 * loadPhoneNumbers fills and caches phoneNumbers, keyed by contactId.
 */
package app.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.nornenia.icontact.adsworld.App;
import com.nornenia.icontact.item.PhoneModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactEntry implements Serializable {

	public String contactId;
	@SerializedName("displayName")
	public String initial;
	@SerializedName("sortKey")
	public String number = "";
	@SerializedName("selected")
	public boolean photoLoaded = false;
	@SerializedName("label")
	public String plainNumber = "";
	public List<PhoneModel> phoneNumbers;
	@SerializedName("photoUri")
	public String name;
	public Bitmap avatar;

	/**
	 * Queries the Phone data rows for contactId only while the list is null or empty, so a filled
	 * list comes back as is. Spaces are stripped from number and type, and a number already listed
	 * is skipped, so "555 12" and "55512" yield one entry. The cursor is closed after the loop.
	 */
	public List<PhoneModel> loadPhoneNumbers() {
		if (this.phoneNumbers == null || this.phoneNumbers.isEmpty()) {
			ContentResolver contentResolver = App.instance
					.getContentResolver();
			Cursor cursor = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { "data1", "data2" }, "contact_id = ?",
					new String[] { this.contactId }, null);
			while (cursor.moveToNext()) {
				String phone = cursor.getString(cursor
						.getColumnIndex("data1"));
				String type = cursor.getString(cursor
						.getColumnIndex("data2"));
				String callNumber = phone.replace(" ", "");
				String replaceType = type.replace(" ", "");
				Log.d("replaceType==", replaceType);
				if (this.phoneNumbers == null)
					this.phoneNumbers = new ArrayList<PhoneModel>();
				if (this.phoneNumbers.stream().noneMatch(model -> callNumber.equals(model.callNumber))) {
					PhoneModel contactPhoneModel = new PhoneModel();
					contactPhoneModel.setCallNumber(callNumber);
					contactPhoneModel.setCallType(replaceType);
					this.phoneNumbers.add(contactPhoneModel);
				}
			}
			cursor.close();
		}
		return phoneNumbers;
	}

	/**
	 * Upper-cases the field serialized as displayName, which must be non-null here.
	 */
	public String getUpperName() {
		return initial.toUpperCase();
	}
}
