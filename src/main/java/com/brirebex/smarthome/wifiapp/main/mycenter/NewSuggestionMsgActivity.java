/*
 * Shows the logged-in user's answered suggestions. onCreate requests the reply list for the user's
 * mobile phone number on an IO thread and receives it on the main thread. handleReplyList keeps
 * the items whose sysid is 1 in the replies list that backs the adapter, and bindReplyItem fills
 * each row with the question and answer times and texts. Without a login user no request is made
 * and the list stays empty.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.ReplyListResponse;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.Logger;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewSuggestionMsgActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mreRecyclerView;
    /**
     * Null when no user is logged in, and then the request is skipped.
     */
    private User user;
    private RecyclerAdapter<ReplyListResponse.ReplySuggestItem> wrapperAdapter;
    private AdapterPresenter<ReplyListResponse.ReplySuggestItem> listAdapter;
    /**
     * The same list is given to the adapter builder and appended to by handleReplyList, so it is
     * created before either uses it.
     */
    private List<ReplyListResponse.ReplySuggestItem> replies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_suggest_msg);
        ButterKnife.bind(this);
        AppApplication appApplication = (AppApplication) getApplication();
        if (appApplication != null) {
            user = appApplication.getLoginUser();
        }
        replies = new ArrayList<>();

        if (user != null) {
            String mobilephone = user.getMobilephone();
            // The subscription ends at the DESTROY lifecycle event, so no result is handled after
            // the activity is destroyed. The result arrives through the main-thread scheduler and
            // is handled after onCreate returns, by which time listAdapter below exists.
            appComponent().getRxFromCachedApiService().getReplyList(mobilephone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(replyListResponse -> {
                        handleReplyList(replyListResponse);
                    }, throwable -> {
                        logError(throwable);
                    });
        }

        listAdapter = new AdapterPresenter<>();
        wrapperAdapter = new RecyclerAdapter.Builder<ReplyListResponse.ReplySuggestItem>()
                .setData(replies)
                .setPresenter(listAdapter)
                .setLayoutId(R.layout.suggest_new_msg_item)
                .build(NewSuggestionMsgActivity::bindReplyItem);

        wrapperAdapter.setLoadMoreEnabled(true);

        // The empty layout is installed first, and its text view is then set to empty_hint.
        wrapperAdapter.setEmptyLayout(NewSuggestionMsgActivity.this, R.layout.activity_newreply_empty);
        ((TextView) ButterKnife.findById(wrapperAdapter.getEmptyView(), R.id.text)).setText(R.string.empty_hint);

        mreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mreRecyclerView.setAdapter(wrapperAdapter);


    }

    private static void bindReplyItem(CommonViewHolder holder, ReplyListResponse.ReplySuggestItem item) {
        // Fixed Chinese labels, "submit time" and "question resolved", go in front of the create
        // and reply dates. The other fields are shown as received.
        holder.setText(R.id.ask_time, "提交时间：" + item.create_date);
        holder.setText(R.id.ask_content, item.content);
        holder.setText(R.id.answer_time, "问题已解决：" + item.reply_date);
        holder.setText(R.id.answer_content, item.reply);
    }

    private void handleReplyList(ReplyListResponse replyListResponse) {
        // An unsuccessful response leaves the list unchanged. Otherwise only items with sysid 1
        // are added: sysids 1, 2, 1 add the first and third items. They are appended to what
        // replies already holds, and setData hands that same list back to the presenter.
        if (replyListResponse.isSuccess()) {
            List<ReplyListResponse.ReplySuggestItem> replyList = replyListResponse.getReplyList();
            for (int i = 0; i < replyList.size(); i++) {
                if (replyList.get(i).sysid == 1) {
                    replies.add(replyList.get(i));
                }
            }
            listAdapter.setData(replies);
        }

    }

    private static void logError(Throwable throwable) {
        // Only the throwable's message is logged, under the replyListResponse tag, and the list
        // stays as it was.
        Logger.error("replyListResponse", throwable.getMessage());
    }
}
