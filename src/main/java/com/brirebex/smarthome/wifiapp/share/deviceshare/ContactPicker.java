/*
 * Lets the user pick a phone number from the device contacts and hands it to a callback.
 * pickContact checks the phone-state and contacts permissions and asks for them with request code
 * 1001 if either is missing; once they are held, the system contact picker opens. The host
 * activity must forward its results to onActivityResult. That method reads the picked contact's
 * numbers and shows a single-choice dialog when there are several. The chosen number then goes
 * through handlePhone, which validates it and strips a country code before the callback runs.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.Validators;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import rx.functions.Action1;

/**
 * 通讯录选择电话号码
 */
public final class ContactPicker {

    /**
     * Both permissions must be held before the picker opens; pickContact and the
     * permission-granted hook check this same array.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS
    };

    private Activity activity;
    private Action1<String> callback; //电话号码选择回调

    /**
     * Row chosen in the multi-number dialog; it is reset to 0 each time the dialog is built, so it
     * matches the row that starts out checked.
     */
    private int selectedIndex = 0;


    public ContactPicker(Activity activity, Action1<String> callback){
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Annotated so EasyPermissions runs it after request code 1001 is granted. It rechecks both
     * permissions before opening the picker.
     */
    @AfterPermissionGranted(1001)
    final void hasObtainContactPermiss(){
        if(EasyPermissions.hasPermissions(activity, PERMISSIONS)){
            this.startContactPicker();
        }

    }

    public final void pickContact(){
        if(EasyPermissions.hasPermissions(activity, PERMISSIONS)){
            this.startContactPicker();
        }else{
            EasyPermissions.requestPermissions(activity,
                    "app需要开启读取联系人权限",
                    1001, PERMISSIONS);
        }

    }

    /**
     * Request code 8193 must match the check in onActivityResult. If no app handles the pick
     * intent, the exception is only printed and the callback never runs.
     */
    private void startContactPicker(){
        final Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, contactUri);
        try {
            activity.startActivityForResult(intent, 8193);
        }catch(ActivityNotFoundException e){
            e.printStackTrace();
        }
    }


    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results from other requests and cancelled picks.
        if (requestCode != 8193 || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        final Uri uri = data.getData();
        final ContentResolver contentResolver = activity.getContentResolver();

        List<ContactInfo> contactInfos = null;
        // Queries the picked contact URI; each row it returns becomes a ContactInfo holding the
        // display name.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if(cursor != null){
            contactInfos = new ArrayList<>();
            while(cursor.moveToNext()){
                ContactInfo contactInfo = new ContactInfo();
                contactInfos.add(contactInfo);

                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                contactInfo.name = name;

                // Looks up every phone number stored under this contact's id.
                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                        new String[]{String.valueOf(contactId)},
                        null);
                if(phones != null) {
                    // phones stays null when the contact has no numbers. The loop below then adds
                    // nothing, and the empty check further down catches the null.
                    if (phones.getCount() > 0) {
                        // get contact's phone number
                        contactInfo.phones = new ArrayList<>();
                    }
                    while (phones.moveToNext()) {
                        String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone
                               .NUMBER));
                        if(!TextUtils.isEmpty(number)) {
                            // Removes whitespace and hyphens, so "+1 555-0100" becomes
                            // "+15550100".
                            number = number.replaceAll("\\s|[-]*","");
                            contactInfo.phones.add(number);
                        }
                    }
                    phones.close();
                }
            }
            cursor.close();

        }

        // Only a single picked contact goes on; no rows, a failed query or several rows end the
        // flow without any feedback.
        if(CollectionUtils.isEmpty(contactInfos) || contactInfos.size() > 1){
            // select contact which have more than one
            return;
        }

        ContactInfo contactInfo = contactInfos.get(0);
        if(CollectionUtils.isEmpty(contactInfo.phones)) {
            // not contact's phone no selected
            return;
        }

        // A single number skips the dialog.
        if(contactInfo.phones.size() == 1){
            this.handlePhone(contactInfo.phones.get(0));
        }else{
            // let user choose phone
            AlertDialog.Builder ab = new AlertDialog.Builder(activity);

            final String[] phones = new String[contactInfo.phones.size()];
            int phoneIndex = 0;
            this.selectedIndex = 0;
            for(String phone : contactInfo.phones){
                phones[phoneIndex] = phone;
                phoneIndex ++;
            }

            // The dialog starts with row 0 checked. Tapping a row only records its index, and OK
            // sends the recorded row to handlePhone, so pressing OK without tapping picks the
            // first number.
            ab.setTitle(R.string.dilaog_title_alert)
                    .setSingleChoiceItems(phones, 0, this::onPhoneIndexSelected)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        onPhoneChosen(phones, dialog, which);
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    private void onPhoneIndexSelected(DialogInterface dialog, int which){
        this.selectedIndex = which;
    }

    private void onPhoneChosen(String[] phones, DialogInterface dialog, int which){
        if(this.selectedIndex < 0 || this.selectedIndex > phones.length){
            return;
        }

        String phoneNumber = phones[selectedIndex];
        this.handlePhone(phoneNumber);
    }

    /**
     * The number must match one of the two formats; otherwise a toast is shown and the callback
     * does not run.
     */
    private void handlePhone(String phoneNumber) {
        //手机号码正则验证
        if (!Validators.isPhone(phoneNumber) && !Validators.isPhoneWithCountryCode(phoneNumber)) {
            ToastUtils.showShort(BaseContext.getStringRes(R.string.invalid_phone));
            return;
        }

        //去掉拼在手机号码前面的国家代码
        if (Validators.isPhoneWithCountryCode(phoneNumber)) {
            phoneNumber = Validators.stripCountryCode(phoneNumber);
        }
        //检测phoneNumber输入是否为空
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        this.notifyPhoneResult(phoneNumber);
    }

    private void notifyPhoneResult(String phoneNumber){
        if(this.callback != null){
            this.callback.call(phoneNumber);
        }
    }


    /**
     * Per-row holder used inside onActivityResult; name is filled in, but only phones is read
     * afterwards.
     */
    private final static class ContactInfo{
        public String name;
        public List<String> phones;
    }
}
