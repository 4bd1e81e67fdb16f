/*
 * Lets a logged-in user type and submit a suggestion, and shows whether a reply is waiting.
 * onViewCreated keeps a remaining-character counter and a placeholder hint in step with the text.
 * onResume reloads the login user and asks the server about new replies, which toggles the
 * new-answer row. onClick submits using that cached user or opens the login screen. The network
 * calls run on the io scheduler, deliver on the main thread and stop at the fragment's DESTROY
 * event.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.SuggestIsNewReplyResponse;
import com.brirebex.smarthome.base.entity.http.SuggestRequest;
import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SuggestionFragment extends BaseFragment {

    @BindView(R.id.question_suggestion_et)
    EditText question_suggestion_et;
    @BindView(R.id.commit_btn)
    TextView commit_btn;
    @BindView(R.id.remain_number)
    TextView remain_number;
    @BindView(R.id.question_hint)
    TextView question_hint;
    @BindView(R.id.new_answer_lay)
    RelativeLayout new_answer_lay;

    /**
     * Refreshed in each onResume. Null means nobody is logged in, and a commit then goes to the
     * login screen.
     */
    private User user;
    private String title;
    private String suggestText;

    /**
     * Puts the title under the "title" key, which onCreate reads back. Arguments survive fragment
     * re-creation, unlike constructor parameters.
     */
    public static SuggestionFragment newInstance(String title) {
        Bundle args = new Bundle();
        SuggestionFragment fragment = new SuggestionFragment();
        args.putString("title", title);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_suggest_fragment_suggest, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Starting value for an empty box. onTextChanged recomputes it as 500 minus the length, so
        // 120 typed characters show 380.
        this.remain_number.setText("500");

        this.question_suggestion_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint acts as a placeholder and is shown only while the box is empty.
                if(TextUtils.isEmpty(s)){
                    question_hint.setVisibility(View.VISIBLE);
                }else {
                    question_hint.setVisibility(View.GONE);
                }

                int total= 500 - s.length();
                remain_number.setText(""+total);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a login made in LoginActivity after a commit attempt is
        // picked up on return.
        this.user = appApplication().getLoginUser();
        if (this.user != null) {
            String mobilephone = this.user.getMobilephone();
            // The result only sets the visibility of new_answer_lay. Errors go to ignoreError,
            // which leaves the row as it was.
            appComponent().getRxFromCachedApiService().suggestIsNewReply(mobilephone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY))
                    .subscribe(this::onNewReplyResult, SuggestionFragment::ignoreError);

        }

    }

    @OnClick({R.id.commit_btn, R.id.new_answer_lay})
    void onClick(View v) {
        switch (v.getId()) {

            case R.id.commit_btn:
                EditText editText = this.question_suggestion_et;

                // Unbound views count as empty text, which leads to the empty-input toast.
                suggestText = editText != null ? editText.getText().toString() : "";
                if (TextUtils.isEmpty(suggestText)) {
                    this.showLongToast(R.string.null_suggest_commit);
                    return;
                }
                if (this.user != null) {
                    String mobilephone = this.user.getMobilephone();
                    String email = this.user.getEmail();
                    int versionCode= AppInfoUtils.getVersionCode(getActivity());
                    // Sends the phone, a fixed "1", the text, the version code as a string and the
                    // email.
                    SuggestRequest suggestRequest = new SuggestRequest(mobilephone,"1",suggestText,versionCode+"",email);
                    appComponent().getRxFromCachedApiService().suggest(suggestRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY))
                            .subscribe(this::onSuggestResult, this::onSuggestError);
                } else {
                    // The typed text stays in the box. After login, onResume fills user and a
                    // second tap submits.
                    this.showLongToast(R.string.please_login);
                    LoginActivity.start(getActivity());
                }
                break;
            case R.id.new_answer_lay:
                Intent intent = new Intent(getActivity(), NewSuggestionMsgActivity.class);
                // When this screen returns, onResume runs the reply check again and updates the
                // row.
                startActivityForResult(intent, 1);
                break;

        }

    }


    // Errors of the new-reply check are ignored
    private static void ignoreError(Throwable throwable) {
    }

    private void onSuggestResult(BaseResponse response) {
        // Only success clears the box. The text watcher then resets the counter to 500 and shows
        // the hint again.
        if (response.isSuccess()){
            Toast.makeText(getActivity(), R.string.suggest_commit_success, Toast.LENGTH_SHORT).show();
            question_suggestion_et.setText("");
        }else {
            Toast.makeText(getActivity(), R.string.suggest_commit_fail, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Transport or parsing failures show the same toast as a rejected request and keep the text
     * for a retry.
     */
    private void onSuggestError(Throwable throwable) {
        Toast.makeText(getActivity(), R.string.suggest_commit_fail, Toast.LENGTH_SHORT).show();
    }

    private void onNewReplyResult(SuggestIsNewReplyResponse response) {
        if (response.isSuccess()) {
            // Only the exact string "true" shows the row, and any other value, null included,
            // hides it. An unsuccessful response changes nothing.
            if ("true".equals(response.isNewReply)) {
                new_answer_lay.setVisibility(View.VISIBLE);
            } else {
                new_answer_lay.setVisibility(View.GONE);
            }
        }
    }
}
