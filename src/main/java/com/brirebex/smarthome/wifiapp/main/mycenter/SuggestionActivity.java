/*
 * Hosts the suggestion screen: a ViewPager fed by MainPagerAdapter with one SuggestionFragment,
 * plus text-view tabs whose colors follow the selected page. onCreate binds the views, builds the
 * adapter from MyCenterLists labels, and registers a page-change listener that calls highlightTab.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainPagerAdapter;

import java.util.ArrayList;

public class SuggestionActivity extends BaseActivity {

    @BindView(R.id.main_viewpager)
    ViewPager viewPager;
    @BindView(R.id.productintroductionTV)
    TextView productintroductionTV;
    @BindView(R.id.problemlistTV)
    TextView problemlistTV;
    @BindView(R.id.suggestTV)
    TextView suggestTV;

    private MainPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        // Must run after setContentView so the annotated fields resolve against the inflated
        // layout, because everything below uses them.
        ButterKnife.bind(this);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The page and its tab take their text from the same label list, so they show the same
        // words.
        fragments.add(SuggestionFragment.newInstance(MyCenterLists.getSuggestTitles().get(0)));
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(MyCenterLists.getSuggestTitles());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The listener is added only afterwards, so the first page's tab colors are set here
        // directly.
        highlightTab(0);
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }
        });

    }

    /**
     * Position 0 gives the product-introduction tab the selected color and the suggest tab the
     * unselected one, and 1 swaps them. Any other position leaves both colors unchanged.
     */
    public final void highlightTab(int position) {
        switch (position) {
            case 0:
                productintroductionTV.setTextColor(Color.parseColor("#00A5C4"));
                suggestTV.setTextColor(Color.parseColor("#CCCCCC"));
                break;
            case 1:
                productintroductionTV.setTextColor(Color.parseColor("#CCCCCC"));
                suggestTV.setTextColor(Color.parseColor("#00A5C4"));

                break;
        }
    }
}
