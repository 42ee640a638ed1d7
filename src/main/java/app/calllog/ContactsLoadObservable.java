/*
 * Observable that, on each subscription, reads the phone contacts synchronously through the owning
 * KeypadFragment and emits the list through onNext. If reading throws, the exception is printed
 * and nothing is emitted.
 */
package app.calllog;

import com.nornenia.icontact.item.SimpleContact;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class ContactsLoadObservable extends Observable<ArrayList<SimpleContact>> {
    public final KeypadFragment owner;

    public ContactsLoadObservable(KeypadFragment owner) {
        this.owner = owner;
    }

    @Override
    public void subscribeActual(Observer<? super ArrayList<SimpleContact>> observer) {
        try {
            ArrayList<SimpleContact> contacts = owner.readPhoneContacts();
            observer.onNext(contacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
