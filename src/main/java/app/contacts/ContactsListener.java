/*
 * Single-method callback that receives a list of ContactEntry objects.
 */
package app.contacts;

import java.util.List;

public abstract interface ContactsListener {
	
	public abstract void onContactsLoaded(List<ContactEntry> contacts);

}
