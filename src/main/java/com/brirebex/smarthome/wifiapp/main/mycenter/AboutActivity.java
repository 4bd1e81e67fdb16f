/*
 * Shows the About screen and binds two text labels, two tappable text rows and an update button
 * from the layout through ButterKnife. All three clickable views go to one onClick method, which
 * tells them apart by view id and shows a toast for each.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 功能：关于
 */

public class AboutActivity extends BaseActivity {

    @BindView(R.id.version_codeTV)
    TextView version_codeTV; //版本号
    @BindView(R.id.coreVersionTV)
    TextView coreVersionTV; //核心版本
    @BindView(R.id.give_scoreTV)
    TextView give_scoreTV;  //给应用评分
    @BindView(R.id.serve_protocolTV)
    TextView serve_protocolTV; //服务协议
    @BindView(R.id.checkUpdateBtn)
    Button checkUpdateBtn; //检测更新按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must come after setContentView so the bound ids exist in the inflated layout; binding
        // fills the annotated fields and wires the clicks to onClick.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.checkUpdateBtn, R.id.give_scoreTV, R.id.serve_protocolTV})
    void onClick(View view){
        // Ids not listed in the switch are ignored, but only the three ids in the annotation are
        // routed here.
        switch (view.getId()){
            case R.id.checkUpdateBtn: //检测更新
                showToast("检查更新");
                break;
            case R.id.give_scoreTV: //去评分
                showToast("去评分");
                break;
            case R.id.serve_protocolTV: //服务协议
                showToast("服务协议");
                break;
        }
    }

}
