/*
 * Shows the logged-in user's realname, phone, email and address as labelled rows, and opens
 * EditPersonalInformationActivity for one attribute when its row is tapped. onCreate finds the
 * views and attaches the click handlers, and onResume fills the texts from the current user. A
 * missing application instance or user yields empty values instead of a crash. Three rows can be
 * edited; the phone row has no click handler and is display only.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.os.Bundle;
import android.widget.TextView;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 个人信息：显示当前用户，昵称、邮箱、地址点开逐项修改（EditPersonalInformationActivity）。
 */
public class PersonalInformationActivity extends BaseActivity {

    /**
     * Assigned in onCreate, which runs before onResume reads them, so they are set whenever the
     * texts are filled.
     */
    private TextView realnameTv;
    private TextView phoneTv;
    private TextView emailTv;
    private TextView addressTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_personal_information);
        setToolbarTitle(getString(R.string.main_personal_title));

        realnameTv = (TextView) findViewById(R.id.realnameTv);
        phoneTv = (TextView) findViewById(R.id.phoneTv);
        emailTv = (TextView) findViewById(R.id.emailTv);
        addressTv = (TextView) findViewById(R.id.addressTv);

        // The user is read at click time, not when the listener is set, so an edit opens with the
        // latest value. The last argument is the maximum length passed on: 10 for realname, 30 for
        // email and address.
        realnameTv.setOnClickListener(v -> edit(R.string.main_personal_realname, currentUser() == null ? null : currentUser().getRealname(),
                R.string.main_personal_realname_notice, "realname", 10));
        emailTv.setOnClickListener(v -> edit(R.string.main_personal_email, currentUser() == null ? null : currentUser().getEmail(),
                R.string.main_personal_email_notice, "email", 30));
        addressTv.setOnClickListener(v -> edit(R.string.main_personal_address, currentUser() == null ? null : currentUser().getAddress(),
                R.string.main_personal_address_notice, "address", 30));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 修改页成功后会换掉缓存的用户，回来时重新显示
        User user = currentUser();
        // Every row is rebuilt on each resume, so a null user gives rows with the label and an
        // empty value.
        realnameTv.setText(row(R.string.main_personal_realname, user == null ? null : user.getRealname()));
        phoneTv.setText(row(R.string.main_personal_phone, user == null ? null : user.getMobilephone()));
        emailTv.setText(row(R.string.main_personal_email, user == null ? null : user.getEmail()));
        addressTv.setText(row(R.string.main_personal_address, user == null ? null : user.getAddress()));
    }

    /**
     * Static because it only reads the application singleton; returns null when there is no
     * application instance or no logged-in user.
     */
    private static User currentUser() {
        AppApplication app = AppApplication.getInstance();
        return app == null ? null : app.getLoginUser();
    }

    private String row(int labelRes, String value) {
        // The label and the value are the two arguments of the row format string; a null value is
        // passed as an empty string so the text never shows "null".
        return getString(R.string.main_personal_row_format, getString(labelRes), value == null ? "" : value);
    }

    /**
     * Resolves the label and notice resources to strings here; the attribute key, such as "email",
     * and the length limit go to the edit screen unchanged.
     */
    private void edit(int labelRes, String value, int noticeRes, String attribute, int maxLength) {
        EditPersonalInformationActivity.start(this, getString(labelRes), value, getString(noticeRes), attribute, maxLength);
    }
}
