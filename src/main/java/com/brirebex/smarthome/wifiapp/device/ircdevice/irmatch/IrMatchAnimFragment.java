/*
 * Animates a stack of card-like rows for the IR key matching screen. A fixed number of
 * LinearLayouts sit in one RelativeLayout. The last child is the front card: it has full tint, no
 * side margins and the bound key icons and labels, while each earlier child is narrower, higher
 * and paler. addItemWithAnimation brings a new front card in from below while the others step back
 * and the back card is dropped. advanceMatchItems sends the front card down and out while the
 * others step forward and a fresh back card is inserted at index 0. Subclasses supply the two key
 * drawables and labels, and the two done flags show whether an animation is running.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.ui.widget.HasDrawableImageView;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util.compat.DeviceCompat;
import com.brirebex.smarthome.wifiapp.R;

/**
 * Child order in matchContainer is the stack order: index 0 is the back card and the last index
 * the front, and since later RelativeLayout children draw on top, the front card covers the
 * others.
 */
public abstract class IrMatchAnimFragment extends BaseFragment {
    private RelativeLayout matchContainer;
    /**
     * Number of cards in the stack; the index arithmetic below expects the container to hold
     * exactly this many children between animations.
     */
    private int itemCount = 3;
    /**
     * Step between cards in pixels, set from 11.5dp in onViewCreated; all card margins and shifts
     * are multiples of it.
     */
    private int itemSpacing;
    /**
     * Tint alpha lost for each step a card sits behind the front card.
     */
    private int alphaStep = 60;
    /** 用于AnimationListener中进行标识 */
    protected boolean advanceAnimDone = true;
    /**
     * Each flag is false only from its animation's start to its end.
     */
    protected boolean addAnimDone = true;

    /**
     * Tint alpha for stack index i: the front card gets 255 and each step back 60 less, so with
     * three cards indexes 0, 1 and 2 get 135, 195 and 255.
     */
    private int computeAlpha(final int i) { return 255 - alphaStep * (itemCount - 1 - i); }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The container and spacing must be set before populateItems, which reads both.
        matchContainer = ButterKnife.findById(view, R.id.addMatchRel);
        itemSpacing = DensityUtils.dp2px(getActivity(), 11.5F);
        populateItems();
    }
    public void populateItems() {
        // Adds cards back to front, so index 0 is the palest, most inset card and the last one
        // added is the front card with bound views.
        for (int i = 0, itemCount = this.itemCount; i < itemCount; i++) {
            LinearLayout stackedItem = createStackedItem(itemSpacing, i, itemCount);
            matchContainer.addView(stackedItem);
        }
    }
    /**
     * Runs two animator sets together: the new front card slides up and fades in over 650 ms while
     * the existing cards 1 to itemCount - 1 each shift one step back over 500 ms.
     */
    public final void addItemWithAnimation() {
        LinearLayout frontItem = createStackedItem(itemSpacing, itemCount - 1, itemCount);
        frontItem.setAlpha(0.0F);
        // Added at index itemCount, after every existing card, so it draws on top and the
        // container briefly holds itemCount + 1 children.
        matchContainer.addView(frontItem, itemCount);
        // Start offset below the final place: 1.2 times the 128dp card height.
        float translationYStep = createItemLayoutParams().height * 1.2F;
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(frontItem, View.TRANSLATION_Y, new float[]{translationYStep, 0.0F});
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(frontItem, View.ALPHA, new float[]{0.0F, 1.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(650L).setInterpolator(new LinearInterpolator());
        animatorSet.play(slideAnimator).with(fadeAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animator) {
                addAnimDone = false;
                // The back card is hidden at once and only removed when the animation ends.
                matchContainer.getChildAt(0).setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                // Dropping the back card moves every index down by one, so itemCount - 2 now names
                // the previous front card, whose key views are cleared because only the front card
                // shows them.
                matchContainer.removeViewAt(0);
                ((ViewGroup) matchContainer.getChildAt(itemCount - 2)).removeAllViews();
                addAnimDone = true;
            }
        });
        AnimatorSet shiftSet = new AnimatorSet();
        AnimatorSet.Builder shiftBuilder = null;
        // Starts at 1 because card 0 is leaving; each remaining card j moves by -itemSpacing,
        // which raises it, widens its margins and lowers its alpha from computeAlpha(j), e.g. the
        // old front card goes from 255 to 195.
        for (int j = 1;j<= itemCount-1;j++){
            View item = matchContainer.getChildAt(j);
            ValueAnimator shiftAnimator = createShiftAnimator(j ,item, 0.0F, -itemSpacing);
            if (shiftBuilder == null)
                shiftBuilder = shiftSet.play(shiftAnimator);
            else
                shiftBuilder.with(shiftAnimator);
        }
        shiftSet.setInterpolator(new LinearInterpolator());
        shiftSet.setDuration(500L);
        // Both sets start in the same frame, so the shift ends 150 ms before the new card settles.
        animatorSet.start();
        shiftSet.start();
    }
    /**
     * Hook called after advanceMatchItems has rebuilt the stack; empty by default.
     */
    public void onSlideComplete(){}
    /**
     * Reverse of addItemWithAnimation: the front card slides down 1.2 card heights from its
     * current translation and fades out over 650 ms while cards 0 to itemCount - 2 each step
     * forward over 500 ms.
     */
    public final void advanceMatchItems() {
        View linearLayout = matchContainer.getChildAt(itemCount - 1);
        float translationYStep = createItemLayoutParams().height * 1.2f;
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(linearLayout, View.TRANSLATION_Y, new float[]{linearLayout.getTranslationY(), linearLayout.getTranslationY() + translationYStep});
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(linearLayout, View.ALPHA, new float[]{1.0F, 0.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(650L).setInterpolator(new LinearInterpolator());
        animatorSet.play(slideAnimator).with(fadeAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animator) {
                advanceAnimDone = false;
                // The card behind the front gets its key views now, hidden at alpha 0, so its
                // shift animator can fade them in as it becomes the front card.
                LinearLayout stackedItem = (LinearLayout) matchContainer.getChildAt(itemCount - 2);
                bindItemViews(stackedItem);
                int i = 0;
                for (int nbChildren = stackedItem.getChildCount(); i < nbChildren; i++) {
                    stackedItem.getChildAt(i).setAlpha(0.0F);
                }
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                // Removing the old front card and inserting a new back card at index 0 restores
                // itemCount children with the same order of roles.
                matchContainer.removeViewAt(itemCount - 1);
                LinearLayout stackedItem = createStackedItem(itemSpacing, 0, itemCount);
                matchContainer.addView(stackedItem, 0);
                advanceAnimDone = true;
                onSlideComplete();
            }
        });
        AnimatorSet shiftSet = new AnimatorSet();
        AnimatorSet.Builder shiftBuilder = null;
        // Each card j moves by +itemSpacing, so it drops, narrows and its alpha rises from
        // computeAlpha(j), e.g. card 1 goes from 195 to 255.
        for (int j = 0; j <= itemCount - 2; j++) {
            View item = matchContainer.getChildAt(j);
            ValueAnimator shiftAnimator = createShiftAnimator(j, item, 0, itemSpacing);
            if (shiftBuilder == null)
                shiftBuilder = shiftSet.play(shiftAnimator);
            else
                shiftBuilder.with(shiftAnimator);
        }
        shiftSet.setInterpolator(new LinearInterpolator());
        shiftSet.setDuration(500L);
        animatorSet.start();
        shiftSet.start();
    }
    /**
     * Builds an animator whose value runs linearly from 0 to endValue. Each frame moves child by
     * that value, retints its background and changes both side margins by the same amount. The
     * sign of the value decides whether the alpha falls or rises.
     */
    private ValueAnimator createShiftAnimator(final int index, final View child, float startValue, float endValue) {
        ValueAnimator shiftAnimator = ObjectAnimator.ofObject(
                (fraction, from, to) -> {
                    float start = (float) from;
                    return start + (((float) to) - start) * fraction;
                },
                new Object[]{0.0F, endValue});
        shiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // startY and leftMarginBase are taken from the child's state on its first update and
            // reused for every later frame.
            float startY = 0.0F;
            int leftMarginBase = Integer.MIN_VALUE;
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float shift = (Float) animation.getAnimatedValue();
                // Read while startY is still 0 and rounded down to a whole multiple of the
                // spacing, e.g. with itemSpacing 30 a translation of 61 becomes 60.
                if (startY == 0.0F) {
                    startY = child.getTranslationY();
                    // snap the start to a whole multiple of the item spacing
                    startY -= (startY % itemSpacing);
                }

                child.setTranslationY(startY + shift);
                Drawable drawable = DrawableCompat.wrap(child.getBackground());
                int begin = computeAlpha(index);
                // A zero or negative shift means the card moves back, so alpha falls; a positive
                // one means it moves forward, so alpha rises.
                int step = shift <= 0.0F ? -1 : 1;
                // Alpha moves one alphaStep from computeAlpha(index) over the animation, e.g.
                // index 1 moving forward goes from 195 to 255; the result is capped at 255.
                int color = (int) (begin + alphaStep * step * animation.getAnimatedFraction());
                color = color > 255 ? 255 : color;
                int blueColor = ColorUtils.setAlphaComponent(0xff00cbff, color);
                // The front card moving back fades its key views out as the fraction goes from 0
                // to 1.
                if (index == itemCount - 1 && step == -1)
                {
                    ViewGroup viewGroup = (ViewGroup)child;
                    float fraction2 = 1.0F - animation.getAnimatedFraction();
                    for (int i = 0, nbChildren = viewGroup.getChildCount();i < nbChildren; i++)
                    {
                        viewGroup.getChildAt(i).setAlpha(fraction2);
                    }

                }
                // The card becoming the front fades in the views bound by advanceMatchItems' start
                // listener.
                if (index == itemCount - 2 && step == 1)
                {
                    ViewGroup viewGroup = (ViewGroup)child;
                    float fraction = animation.getAnimatedFraction();
                    int i = 0;
                    for (int nbChildren = viewGroup.getChildCount();i < nbChildren; i++)
                    {
                        viewGroup.getChildAt(i).setAlpha(fraction);
                    }

                }
                DrawableCompat.setTint(drawable, blueColor);
                // setBackground exists only from API 16; older devices use setBackgroundDrawable.
                if (DeviceCompat.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN))
                {
                    child.setBackground(drawable);
                } else
                {
                    child.setBackgroundDrawable(drawable);
                }
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
                // Captured once, so each frame sets the margin from the base instead of adding to
                // the last value; e.g. base 0 and shift -itemSpacing end at itemSpacing on both
                // sides.
                if (leftMarginBase == Integer.MIN_VALUE) {
                    leftMarginBase = marginParams.leftMargin;
                }
                marginParams.leftMargin = (int) (leftMarginBase - shift);
                marginParams.rightMargin = marginParams.leftMargin;
                child.setLayoutParams(marginParams);
            }
        });
        return shiftAnimator;
    }
    /**
     * Card i gets side margins of itemCount - 1 - i spacings and a top margin of i spacings. With
     * three cards, card 0 is inset two steps at the top and card 2 fills the width two steps down.
     * Only the front card gets key views.
     */
    private LinearLayout createStackedItem(final int itemSpacing, final int i, final int itemCount) {
        RelativeLayout.LayoutParams itemParams = createItemLayoutParams();
        itemParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        itemParams.leftMargin = (itemCount - 1 - i) * itemSpacing;
        itemParams.rightMargin = itemParams.leftMargin;
        itemParams.topMargin = i * itemSpacing;
        LinearLayout linearLayout = createItemLayout(itemParams);
        // mutate() gives this card its own drawable state, so tinting it leaves other cards that
        // load the same resource unchanged.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), R.drawable.dev_match_lin_bg).mutate());
        DrawableCompat.setTint(drawable, ColorUtils.setAlphaComponent(0xff00cbff, computeAlpha(i)));

        if (DeviceCompat.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN))
            linearLayout.setBackground(drawable);
        else
            linearLayout.setBackgroundDrawable(drawable);
        if (i + 1 == itemCount)
            bindItemViews(linearLayout);
        return linearLayout;
    }

    /**
     * Existing children are removed first, so calling this again on the same card rebinds it
     * instead of duplicating views; the holder is kept as the card's tag.
     */
    private void bindItemViews(LinearLayout linearLayout)
    {
        linearLayout.removeAllViews();
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(getActivity()).inflate(R.layout.include_likemi_matchbase, linearLayout, true);
        MatchItemHolder matchItemHolder = new MatchItemHolder(linearLayout);
        matchItemHolder.firstImage.setImageDrawable(getFirstDrawable());
        // The first key image starts disabled, so its state drawable shows the disabled image.
        matchItemHolder.firstImage.setEnabled(false);
        matchItemHolder.nextImage.setImageDrawable(getNextDrawable());
        matchItemHolder.firstText.setText(getFirstLabel());
        matchItemHolder.nextText.setText(getNextLabel());
        linearLayout.setTag(matchItemHolder);
    }
    protected abstract StateListDrawable getFirstDrawable();
    protected abstract StateListDrawable getNextDrawable();
    protected abstract String getFirstLabel();
    protected abstract String getNextLabel();
    /**
     * Returns the holder of child 2, which is the front card when itemCount is 3; null with two or
     * fewer children or when that child was never bound.
     */
    protected final MatchItemHolder getNextHolder() {
        return matchContainer.getChildCount() > 2 ? (MatchItemHolder)matchContainer.getChildAt(2).getTag() : null;
    }
    /**
     * States match in order: disabled first, then selected, then the empty set as the default, so
     * a view that is both disabled and selected shows the disabled drawable.
     */
    public final StateListDrawable buildStateDrawable(int normalId, int disableId, int selectedId) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, ContextCompat.getDrawable(getActivity(), disableId));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(getActivity(), selectedId));
        stateListDrawable.addState(new int[0], ContextCompat.getDrawable(getActivity(), normalId));
        return stateListDrawable;
    }
    private static RelativeLayout.LayoutParams createItemLayoutParams() {
        int dpH = DensityUtils.dp2px(BaseContext.getContext(), 128.0F);
        // Each call returns new params, so callers may change margins freely.
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpH);
    }
    private LinearLayout createItemLayout(ViewGroup.LayoutParams layoutParams) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }
    /**
     * Holds the four views of one inflated key layout; each bound card keeps its instance as its
     * tag.
     */
    public final class MatchItemHolder {
        HasDrawableImageView firstImage;
        HasDrawableImageView nextImage;
        TextView firstText;
        TextView nextText;

        public MatchItemHolder(View view) {
            this.firstImage = ButterKnife.findById(view, R.id.macthFirst);
            this.nextImage = ButterKnife.findById(view, R.id.macthNext);
            this.firstText = ButterKnife.findById(view, R.id.matchFirstText);
            this.nextText = ButterKnife.findById(view, R.id.matchNextText);
        }
    }
}
