/*
 * Shows a settings-style list with a divider row and two text rows, one for changing the safety
 * password with the old one and one for resetting it after forgetting it. A tap on either text row
 * opens CommonAddModifyPwdActivity in the matching mode. The view type chooses each row's layout,
 * and bindIconItem fills in only the text rows.
 */
package com.brirebex.smarthome.wifiapp.user.editpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;

import rx.functions.Action4;

public class SecondModifySelectActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    public static void start(Context context) {
        Intent intent = new Intent(context, SecondModifySelectActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        // Position 0 holds 0 as a placeholder for the divider row; positions 1 and 2 hold string
        // resource ids shown as row text.
        ArrayList<Integer> items = new ArrayList<>();
        items.add(0);
        items.add(R.string.secondmodifyselect_oldsafe);
        items.add(R.string.set_second_password_forgotsafe);

        MultiItemTypeAdapter<Integer> adapter = new MultiItemTypeAdapter.Builder<Integer>()
                .setData(items)
                .setPresenter(new AdapterPresenter())
                .setTypeSupport(new MultiItemTypeSupport() {
                    @Override
                    public int getItemViewType(int position, Object data) {
                        // The view type comes from position alone: 1 gives 2, 2 gives 4, 0 gives
                        // 0, and any other position gives -1.
                        switch (position) {
                            case 1:
                                return 2;
                            case 2:
                                return 4;
                            case 0:
                                return 0;
                            default:
                                return -1;
                        }
                    }

                    @Override
                    public int getLayoutId(int viewType) {
                        // Type 2 gets the row layout with a line under it, types 4 and 1 get the
                        // plain row, and 0 or any other value, including -1, gets the divider.
                        switch (viewType) {
                            case 4:
                                return R.layout.main_item_mycenter_setting_list;
                            case 1:
                                return R.layout.main_item_mycenter_setting_list;
                            case 2:
                                return R.layout.main_item_mycenter_setting_list_with_line;
                            case 0:
                                return R.layout.main_item_mycenter_divide_line;
                            default:
                                return R.layout.main_item_mycenter_divide_line;
                        }
                    }
                })
                .build(SecondModifySelectActivity::bindIconItem);
        adapter.setOnItemClick((Action4<ViewGroup, View, Integer, Integer>) (parent, view, position, id)
                -> SecondModifySelectActivity.this.onItemClick(parent, view, position, id));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }



    /**
     * Sets text only at positions 1 and 2, so the divider's 0 is never used as a resource id.
     */
    private static void bindIconItem(CommonViewHolder helper, Integer item) {
        switch (helper.getAdapterPosition()) {
            case 1:
            case 2:
                helper.setTextRes(R.id.iconTV, item);
                break;
        }
    }

    /**
     * Dispatches on the id the adapter passes: 1 opens change-safety-password mode, 2 opens reset
     * mode, and any other value does nothing.
     */
    private void onItemClick(ViewGroup parent, View view, Integer position, Integer id) {
        if (id == 1) {
            CommonAddModifyPwdActivity.startModifySecondPwd(SecondModifySelectActivity.this);
        } else if (id == 2) {
            CommonAddModifyPwdActivity.startModifySecondPwdAgain(SecondModifySelectActivity.this);
        }
    }
}
