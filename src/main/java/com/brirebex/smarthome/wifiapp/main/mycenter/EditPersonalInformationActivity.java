/*
 * Lets the user edit one text attribute of the logged-in user's profile and save it to a server.
 * start packs a hint, the current value, a notice text, an attribute name and a length cap into
 * the Intent, and onCreate reads them back to set up the field. The done menu action validates the
 * text by attribute and copies the logged-in user with that one attribute replaced. It then sends
 * an update request with the app token off the main thread. On a successful response the app's
 * stored user is replaced and the screen closes; otherwise an error toast is shown.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.UpdateUserInfoRequest;
import com.brirebex.smarthome.base.util.Validators;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditPersonalInformationActivity extends BaseActivity {

    @BindView(R.id.editTV)
    EditText editText;
    @BindView(R.id.noticeTV)
    TextView noticeTV;

    private String hint;
    private String value;
    private String notice;
    /**
     * Names the attribute being edited; only "realname", "email" and "address" change the saved
     * user, and these three may be left empty.
     */
    private String userAttribute;
    private int maxLength;


    /**
     * The extra keys must match those read in onCreate; userInfor is read back as userAttribute.
     */
    public static void start(Context context, String hint, String value, String notice, String userInfor,int maxLength) {
        Intent starter = new Intent(context, EditPersonalInformationActivity.class);
        starter.putExtra("HINTEXTR", hint);
        starter.putExtra("VALUEEXTR", value);
        starter.putExtra("NOTICEEXTR", notice);
        starter.putExtra("USER_ATTRIBUTES", userInfor);
        starter.putExtra("MAX_LENGTH", maxLength);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sctivity_edit_personalinformation);
        ButterKnife.bind(this);

        hint = getIntent().getStringExtra("HINTEXTR");
        value = getIntent().getStringExtra("VALUEEXTR");
        notice = getIntent().getStringExtra("NOTICEEXTR");
        userAttribute = getIntent().getStringExtra("USER_ATTRIBUTES");
        // Falls back to 10 characters when the Intent has no MAX_LENGTH extra.
        maxLength = getIntent().getIntExtra("MAX_LENGTH", 10);
        // Replaces any existing filters on the field, so typing stops at the cap; with maxLength
        // 20, the twenty-first character is not accepted.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // With no current value, the hint shows in place of blank text.
        if (value == null || "".equals(value)) {
            editText.setHint(hint);
        }else
            editText.setText(value);

        noticeTV.setText(notice);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_done) {
            //执行保存操作
            boolean isModify=true;
            String inputInfor=editText.getText().toString();
            // Empty input is rejected for any attribute other than email, address and realname;
            // for those three, an empty value passes and is saved as empty.
            if("".equals(inputInfor)&&!"email".equals(userAttribute)
                    &&!"address".equals(userAttribute)
                    &&!"realname".equals(userAttribute)){ //邮箱这一项能为空
                editText.setError("邮箱不能为空");
                editText.requestFocus();
                isModify = false;
            }else if("email".equals(userAttribute)){ //判断邮箱是否合法
                boolean isEmail=Validators.isEmail(inputInfor);
                if(!"".equals(inputInfor)&&!isEmail){
                    editText.setError("邮箱含有不合法字符");
                    editText.requestFocus();
                    isModify = false;
                }

            }
            if(isModify){
                // Final so that the success callback can store this copy once the server confirms
                // it.
                final User updatedUser=new User();
                AppApplication app = AppApplication.getApp(this);
                if(app!=null) {
                    // Every stored field is copied first, so attributes not being edited keep
                    // their current values in the copy.
                    User user = app.getLoginUser();
                    updatedUser.setId(user.getId());
                    updatedUser.setIcon(user.getIcon());
                    updatedUser.setRealname(user.getRealname());
                    updatedUser.setAddress(user.getAddress());
                    updatedUser.setEmail(user.getEmail());
                    updatedUser.setLoginname(user.getLoginname());
                    updatedUser.setMobilephone(user.getMobilephone());

                    // Only one attribute is overwritten; any other userAttribute leaves the copy
                    // identical to the stored user.
                    if ("realname".equals(userAttribute)) {
                        updatedUser.setRealname(editText.getText().toString());
                    } else if ("email".equals(userAttribute)) {
                        updatedUser.setEmail(editText.getText().toString());
                    } else if ("address".equals(userAttribute)) {
                        updatedUser.setAddress(editText.getText().toString());
                    }
                    String token = AppApplication.getInstance().getToken();
                    // Without a token nothing is sent, and the screen stays open with no message.
                    if(token!=null){
                        // The request carries only realname, email, address and icon from the
                        // copy; id, login name and phone number are not sent.
                        UpdateUserInfoRequest request = new UpdateUserInfoRequest(token,updatedUser.getRealname(),
                                updatedUser.getEmail(),updatedUser.getAddress(),updatedUser.getIcon());
                        // The call runs on the io scheduler, results arrive on the main thread,
                        // and the subscription is dropped at DESTROY so no callback runs on a
                        // destroyed screen.
                        appComponent().getRxFromCachedApiService().updateUserInfo(request)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(baseResponse -> {
                                            if (baseResponse.isSuccess()) {
                                                showToast(R.string.modify_success);
                                                // The app's user is replaced only after success, so
                                                // a failed save leaves the cached profile unchanged.
                                                app.setUser(updatedUser);
                                                finish();
                                            } else {
                                                toastHttpResponseError(getResources().getString(R.string.modify_fail),baseResponse);
                                            }
                                        }, throwable -> {
                                            // Errors thrown by the request stream land here,
                                            // separate from a failure the server reports in its
                                            // response above.
                                            toastHttpExceptionError(getResources().getString(R.string.modify_fail));

                                        }
                                );

                    }

                }
            }
            // Consumes the done action even when validation fails, so no further handling of the
            // item takes place.
            return true;
        }

        // Any other menu item, such as the home button, gets the default handling.
        return super.onOptionsItemSelected(item);
    }

}
