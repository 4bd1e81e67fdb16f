/*
 * Builds and serves an in-memory phone-to-contact map that all instances share through the static
 * SingleTon holder, with writes guarded by doLock. getContactList fills single entries lazily
 * through a phone lookup. safeSearchWholeContact runs a full scan on a background thread and then
 * signals readCompletesubject, which subscribeAsReadComplete exposes. getPhoneName only reads the
 * map, so it finds a name only after one of those paths has stored that number.
 */
package com.brirebex.smarthome.base.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.Validators;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subjects.PublishSubject;

public class ContactsHelper {


    public final static Object doLock = new Object();

    private boolean shouldGetContacts;

    /**
     * Because the subject is a PublishSubject, a subscriber that arrives after the full scan gets
     * only the completion, not the true value.
     */
    public Observable <Boolean> subscribeAsReadComplete(){
        return SingleTon.readCompletesubject.asObservable();
    }


    /**
     * 按号码查找联系人，并发出联系人列表
     *
     * @param phone
     * @return
     */
    public Observable <ArrayMap <String, Contact> > getContactList(String phone) {
        // The lookup runs on subscription, on the subscribing thread. The value emitted is the
        // shared map itself rather than a copy, and it is emitted outside doLock, so readers
        // iterating it can see later inserts.
        return Observable.just(phone).flatMap(s -> {
            return Observable.create((Subscriber <? super ArrayMap <String, Contact>> subscriber) -> {
                synchronized (doLock) {
                    searchContacts(s);
                }
                subscriber.onNext(SingleTon.contactList);
                subscriber.onCompleted();
            });
        });
    }

    /**
     * Exact-key lookup: full-scan entries are keyed by the cleaned number, so "123 456" finds
     * nothing when only "123456" was stored.
     */
    public String getPhoneName(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }

        synchronized (doLock) {
            if (SingleTon.contactList != null && SingleTon.contactList.containsKey(phone)) {
                return SingleTon.contactList.get(phone).name;
            }
        }
        return null;
    }

    public void safeSearchWholeContact(Action0 sucAction) {
        // Refuses the main thread because the scan below runs blocking content-provider queries
        // for every contact.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new IllegalArgumentException("can't run safeSearchWholeContact on Main thread.");
        }
        // sucAction runs even when the scan returned early, so it signals that the call ended, not
        // that new data was read.
        searchWholeContact();
        if (sucAction != null){
            sucAction.call();
        }
    }

    private void searchWholeContact() {
        // Only a finished full scan skips it; entries left by single-number lookups do not.
        if (SingleTon.readCompletesubject.hasCompleted()) {
            return;
        }

        if (!SingleTon.seachWholdContactFinished) {
            return;
        }
        // 搜索联系人
        String[] projection = {ContactsContract.Contacts._ID, // 0
                ContactsContract.Contacts.DISPLAY_NAME, // 1
        };
        ContentResolver cr = BaseContext.getContext().getContentResolver();
        Cursor contactLookup = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);
        if (contactLookup == null) {
            return;
        }
        ArrayMap <String, Contact> contactList =  SingleTon.contactList;
        while (contactLookup.moveToNext()) {
            // Each contact triggers a second query for its numbers, filtered by CONTACT_ID, so the
            // scan costs one extra query per contact.
            int idx_id = contactLookup.getColumnIndex(projection[0]);
            int idx_displayName = contactLookup.getColumnIndex(projection[1]);
            String _id = contactLookup.getString(idx_id);
            String contactName = contactLookup.getString(idx_displayName);
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] sub_projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};//只查号码
            String select = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + _id;
            Cursor phoneCursor = cr.query(uri, sub_projection, select, null, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    String phone = phoneCursor.getString(phoneCursor.getColumnIndex(sub_projection[0]));
                    if (!TextUtils.isEmpty(phone)) {
                        // Strips whitespace and hyphens, so "123-456 789" becomes "123456789",
                        // before the country-code check, letting numbers stored in different
                        // formats share one key.
                        phone = phone.replaceAll("\\s|[-]*", "");//过虑掉号码中的空格和-
                        if (Validators.isPhoneWithCountryCode(phone)) {
                            phone = Validators.stripCountryCode(phone);
                        }
                    }
                    // Locks per entry rather than for the whole scan, so getPhoneName can read
                    // between inserts. A number shared by two contacts keeps the name of the one
                    // read later, and an empty or null number is stored as it is.
                    synchronized (doLock) {
                        contactList.put(phone, new Contact(contactName, phone));
                    }
                }
                phoneCursor.close();
            }
        }

        //关闭游标
        contactLookup.close();

        // The flag and subject are set only after both cursors are done, so completion reaches
        // subscribers once every row is in the map.
        SingleTon.seachWholdContactFinished = true;

        SingleTon.readCompletesubject.onNext(true);
        SingleTon.readCompletesubject.onCompleted();
    }

    /**
     * 指定搜索联系人
     *
     * @param phone
     */
    private void searchContacts(String phone) {
        ArrayMap <String, Contact> contactList =  SingleTon.contactList;
        // A number already cached by either path skips the provider query entirely.
        if (contactList.containsKey(phone)) {
            return;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phone);
        Cursor contactLookup = BaseContext.getContext().getContentResolver().query(uri, new String[]{
                ContactsContract.Data._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (contactLookup == null) {
            return;
        }

        // Only the first matching row is used; a number with no match stores nothing, so the next
        // call for it queries again.
        if (contactLookup.moveToFirst()) {
            //联系人名称 DISPLAY_NAME
            String name = contactLookup.getString(contactLookup.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
            contactList.put(phone, new Contact(name, phone));
        }
        contactLookup.close();
    }


    /**
     * Static state shared by every ContactsHelper instance; it lives as long as the process.
     */
    private static class SingleTon {
        final static ArrayMap <String, Contact> contactList = new ArrayMap <>();

        static volatile boolean seachWholdContactFinished = true;

        static PublishSubject<Boolean> readCompletesubject = PublishSubject.create();


    }


    /**
     * Fields are package-private, so only code in this package reads name and phone directly.
     */
    public static class Contact {
        public Contact(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }


        String name;

        String phone;

        @Override
        public String toString() {
            return "Contact{" +
                    "showName='" + name + '\'' +
                    ", phone='" + phone + '\'' +
                    '}';
        }
    }
}
