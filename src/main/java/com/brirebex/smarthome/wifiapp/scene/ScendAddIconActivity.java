/*
 * Shows the scene icons from SceneIcons in a three-column grid and returns the tapped icon to the
 * caller. start launches this screen for a result with request code 0x102. Picking an item sets
 * RESULT_OK with the icon's title under "scene_add_icon_name" and its url under
 * "scene_add_icon_url", then finishes. Each cell loads its image with Glide from the API base url
 * joined with the icon's url.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 添加场景icon
 */
public class ScendAddIconActivity extends BaseActivity {


    @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;

    AdapterPresenter<SceneIcons.SceneIcon> dataList;
    RecyclerAdapter<SceneIcons.SceneIcon> adapter;


    /**
     * The context must be an Activity, because it is cast to one to start for a result. Any other
     * context throws ClassCastException.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ScendAddIconActivity.class);
        ((Activity) context).startActivityForResult(intent, 0x102);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_addicon);
        ButterKnife.bind(this);

        dataList = new AdapterPresenter<>();

        adapter = new RecyclerAdapter.Builder<SceneIcons.SceneIcon>()
                .data(SceneIcons.getIcons())
                .layout(R.layout.main_item_myscene).presenter(dataList)
                .build((h, c) -> bindItem(h, c))
        ;
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener((parent, itemView, item, position) -> onItemClick(parent, itemView, item, position));
    }

    private void bindItem(CommonViewHolder holder, SceneIcons.SceneIcon item) {
        ImageView sceneIconIv = (ImageView) holder.findView(R.id.sceneIconIv);

        // iconUrl is relative; for display it is prefixed with the non-secure base url. The
        // unprefixed value is what goes back to the caller.
        String url = ApiConfig.getBaseUrl(false) + item.iconUrl;
        Glide.with(this)
                .load(url)
                .centerCrop()
                .crossFade(200)
                .into(sceneIconIv);

        holder.setText(R.id.sceneTV,item.title);
    }

    private void onItemClick(ViewGroup parent, View itemView, SceneIcons.SceneIcon item, Integer position) {

        Intent intent = new Intent();
        intent.putExtra("scene_add_icon_name", item.title);
        intent.putExtra("scene_add_icon_url", item.iconUrl);
        // Only a tap returns data. Leaving with back gives the caller RESULT_CANCELED and no
        // extras.
        setResult(RESULT_OK, intent);

        finish();
    }


}
