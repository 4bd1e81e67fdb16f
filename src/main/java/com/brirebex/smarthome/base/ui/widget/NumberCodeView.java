/*
 * Builds an on-screen keypad that collects a numeric code of up to eight digits and reports it
 * through NumberCodeCallback. KeyAdapter fills a grid with the twelve keys "123456789*0#", and
 * onItemClick maps each tap to push, pop or submit on the digits stack. After each change the
 * eight digit text views are redrawn, with a dot instead of each digit when the masked attribute
 * is set. The confirm key's look is tied to having at least four digits, and the eighth digit
 * submits at once. submitCode sends both the digit string and its ASCII bytes, and only when a
 * callback has been set with setNumberCodeCallback.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhlc.smarthome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class NumberCodeView extends RelativeLayout implements AdapterView.OnItemClickListener {

    /**
     * Set only by the two-argument constructor; KeyAdapter uses it to inflate key cells.
     */
    private Context context;

    ExpandGridView gridView;

    /**
     * Entered digits 0–9 in entry order; Stack.get(0) is the first pushed, so the index into the
     * stack matches the digit view index. At most eight entries are held.
     */
    private Stack<Integer> digits;

    private KeyAdapter adapter;

    TextView digitView1;
    TextView digitView2;
    TextView digitView3;
    TextView digitView4;
    TextView digitView5;
    TextView digitView6;
    TextView digitView7;
    TextView digitView8;

    /**
     * Order matters: entry i shows digit i of the stack, so digitView1 is the first entered digit.
     */
    private List<TextView> digitViews;

    private boolean masked;

    public interface NumberCodeCallback {
        /**
         * 确定键监听接口
         *
         * @param codeBytes 数字转为的ascii码数组
         */
        void onSubmit(View view, byte[] codeBytes, String code);

        /**
         * 返回
         */
        void onBack();
    }

    private NumberCodeCallback callback;

    /**
     * Calls only the superclass constructor, so no layout, stack or listeners are set up by this
     * path.
     */
    @SuppressWarnings("unused")
    public NumberCodeView(Context context) {
        super(context, null);
    }

    public NumberCodeView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        digits = new Stack<>();
        digitViews = new ArrayList<>();

        // Inflated without a parent and then attached with addView, so the keypad layout becomes a
        // child of this RelativeLayout and findViewById below can reach its views.
        View parent = LayoutInflater.from(context).inflate(R.layout.view_input_group_code, null);
        addView(parent);

        gridView = (ExpandGridView) parent.findViewById(R.id.numbers_gridView);
        adapter = new KeyAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        digitView1 = (TextView) findViewById(R.id.number_1_textView);
        digitView2 = (TextView) findViewById(R.id.number_2_textView);
        digitView3 = (TextView) findViewById(R.id.number_3_textView);
        digitView4 = (TextView) findViewById(R.id.number_4_textView);
        digitView5 = (TextView) findViewById(R.id.number_5_textView);
        digitView6 = (TextView) findViewById(R.id.number_6_textView);
        digitView7 = (TextView) findViewById(R.id.number_7_textView);
        digitView8 = (TextView) findViewById(R.id.number_8_textView);

        digitViews.add(digitView1);
        digitViews.add(digitView2);
        digitViews.add(digitView3);
        digitViews.add(digitView4);
        digitViews.add(digitView5);
        digitViews.add(digitView6);
        digitViews.add(digitView7);
        digitViews.add(digitView8);

        // The back key does nothing until a callback is set.
        findViewById(R.id.back).setOnClickListener(v -> {
            if (callback == null) {
                return;
            }
            callback.onBack();
        });

        // The masked flag defaults to false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.brirebex.smarthome.wifiapp.R.styleable.NumberCodeView);
        masked = typedArray.getBoolean(com.brirebex.smarthome.wifiapp.R.styleable.NumberCodeView_ncv_masked, false);
        typedArray.recycle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 11 is '#', the confirm key; it submits whatever has been entered, even fewer
        // than four digits.
        if (position == 11) {//确定
            submitCode();
            return;
        }

        // Position 9 is '*', shown as the delete key; deleting on an empty stack is a no-op and
        // skips the refresh below.
        if (position == 9) {//删除
            if (digits.empty()) {
                return;
            }

            digits.pop();
        } else {//添加
            if (digits.size() >= 8) {//最多只能输入8个字符
                return;
            }

            // Keys 0–8 map to digits position + 1 (position 0 gives 1, position 8 gives 9), and
            // position 10 gives 0.
            if (position == 10) {//key的顺序是123456789*0#，位置10对应数字0
                digits.push(0);
            } else {
                digits.push(position + 1);
            }
        }

        //刷新显示的数字
        for (int i = 0, j = digitViews.size(); i < j; i++) {
            // With three digits entered, views 0–2 show them (or "●" when masked) and views 3–7
            // are cleared.
            if (i < digits.size()) {
                if (masked) {
                    digitViews.get(i).setText("●");
                } else {
                    digitViews.get(i).setText(String.valueOf(digits.get(i)));
                }
            } else {
                digitViews.get(i).setText("");
            }
        }

        if (adapter != null) {
            // Four or more digits switch the confirm key to its enabled background;
            // notifyDataSetChanged makes the grid call getView again so the '#' cell picks up the
            // new flag.
            if (digits != null && digits.size() >= 4) {
                adapter.confirmEnabled = true;
                adapter.notifyDataSetChanged();
            } else {
                adapter.confirmEnabled = false;
                adapter.notifyDataSetChanged();
            }
        }

        // Reaching the eight-digit limit submits without waiting for the confirm key.
        if (digits.size() == 8) {//8个字符直接提交
            submitCode();
        }
    }

    /**
     * 提交号码
     */
    private void submitCode() {
        // Without a callback the entered code is not reported anywhere.
        if (callback == null) {
            return;
        }

        if (digits == null) {
            callback.onSubmit(this, null, null);
            return;
        }

        int size = digits.size();
        // An empty entry is reported as null bytes and a null string rather than empty values.
        if (size == 0) {
            callback.onSubmit(this, null, null);
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        byte[] buffer = new byte[size];
        for (int i = 0; i < size; ++i) {
            Integer binString = digits.get(i);
            stringBuilder.append(binString);
            // Adding the digit to '0' gives its ASCII code, so digits [1,2,3] produce bytes 0x31
            // 0x32 0x33 and the string "123".
            buffer[i] = (byte) ('0' + binString);
        }
        callback.onSubmit(this, buffer, stringBuilder.toString());
    }

    public void setNumberCodeCallback(NumberCodeCallback callback) {
        this.callback = callback;
    }

    /**
     * 数字键盘
     */
    private final class KeyAdapter extends BaseAdapter {

        //定义了key和keyAt的映射
        private String keys = "123456789*0#";

        /**
         * Written by onItemClick just before notifyDataSetChanged and read by getView when it
         * styles the '#' cell.
         */
        public boolean confirmEnabled;//标记确定键是否有效

        @Override
        public final Object getItem(int position) {
            return keyAt(position);
        }

        @Override
        public final int getCount() {
            // Always twelve keys, one per character of keys, so grid positions 0–11 line up with
            // the positions onItemClick tests.
            return keys.length();
        }

        private String keyAt(int position) {
            return String.valueOf(keys.charAt(position));
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            KeyViewHolder holder;
            // Recycled cells keep their KeyViewHolder in the view tag, so findViewById runs only
            // when a cell is first inflated.
            if (convertView == null) {
                holder = new KeyViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.item_view_input_group_code, null);
                holder.root = (RelativeLayout) convertView.findViewById(R.id.number_root_view);
                holder.label = (TextView) convertView.findViewById(R.id.number_textView);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.number_delete_imageView);

                convertView.setTag(holder);

            } else {
                holder = (KeyViewHolder) convertView.getTag();
            }

            String item = keyAt(position);
            // A recycled cell may have been any key before, so each branch sets background and
            // both visibilities again.
            if ("*".equals(item)) {
                holder.root.setBackgroundResource(R.drawable.numbercode_delete_selector);

                holder.label.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);

            } else if ("#".equals(item)) {
                // The confirm key uses the delete background until at least four digits are
                // entered.
                holder.root.setBackgroundResource(confirmEnabled ? R.drawable.numbercode_confirm_selector : R.drawable.numbercode_delete_selector);

                holder.deleteIcon.setVisibility(View.GONE);
                holder.label.setVisibility(View.VISIBLE);

                holder.label.setText("确定");
                holder.label.setTextColor(0xffffffff);
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        parent.getContext().getResources().getDimensionPixelSize(R.dimen.numbercodeview_confirm_text_size));
            } else {
                holder.root.setBackgroundResource(R.drawable.numbercode_number_selector);

                holder.deleteIcon.setVisibility(View.GONE);
                holder.label.setVisibility(View.VISIBLE);

                holder.label.setText(item);
                // setFlags replaces every paint flag with the underline flag, which is why
                // anti-aliasing is switched back on right after.
                holder.label.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.label.getPaint().setAntiAlias(true);
            }

            return convertView;
        }
    }

    /**
     * Caches the three views of one key cell so getView does not look them up again on reuse.
     */
    private static final class KeyViewHolder {
        RelativeLayout root;
        TextView label;

        ImageView deleteIcon;
    }
}
