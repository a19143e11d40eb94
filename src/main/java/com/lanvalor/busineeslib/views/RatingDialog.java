/*
 * A rating dialog with five tappable stars, a feedback box and a submit button. initViews binds
 * the views, applies the navigation padding, installs a filter that rejects symbol and surrogate
 * characters, and updates a character counter on every edit. It then calls initStars, which builds
 * the star images and tags each with its 1-based rank. A tap on a star sets rating, redraws every
 * star and shows the matching label. Submit dismisses the dialog and passes the rating and the
 * feedback text to the listener.
 */
package com.lanvalor.busineeslib.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalor.busineeslib.base.BaseDialog;

import core.common.business.R;
import app.util2.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public class RatingDialog extends BaseDialog {
    private final int navHeight;
    private final List<ImageView> stars = new ArrayList<>();
    /**
     * Indexed by rating - 1, so ratings 1 to 5 map to these five entries in order.
     */
    private final String[] levelLabels = {"非常不满意", "不满意", "一般", "满意", "很满意"};
    private View rootView;
    private ImageView closeButton;
    private LinearLayout starContainer;
    private EditText feedbackInput;
    private TextView levelText;
    private TextView countText;
    private TextView submitText;
    private OnSubmitListener listener;
    /**
     * The default of 5 fills every star at first; initStars reads it when choosing each image.
     */
    private int rating = 5;

    public RatingDialog(Context context, int navHeight) {
        super(context);
        this.navHeight = navHeight;
    }

    private void initStars() {
        LinearLayout container = findViewById(R.id.ll_stars);
        int padH = getContext().getResources().getDimensionPixelSize(R.dimen.star_padding_horizontal);
        int padV = getContext().getResources().getDimensionPixelSize(R.dimen.star_padding_vertical);

        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(getContext());
            star.setScaleType(ImageView.ScaleType.FIT_XY);
            // Stars with index below rating get the selected image; with the default of 5, all
            // five are selected.
            star.setImageResource(i < rating ? R.drawable.ic_star_selected : R.drawable.ic_star_normal);
            star.setPadding(padH, padV, padH, padV);
            star.setTag(i + 1);
            // The star is added before its layout params are read, because the container assigns
            // LinearLayout params on addView and the cast below depends on that.
            container.addView(star);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) star.getLayoutParams();
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.star_width);
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.star_height);
            star.setLayoutParams(params);

            stars.add(star);
            star.setOnClickListener(this::onStarClick);
        }
    }

    private void onStarClick(View view) {
        // The tag holds the 1-based rank set in initStars. For example, tapping the third star
        // gives rating 3, so stars 0 to 2 are selected and label index 2 is shown.
        rating = (int) view.getTag();
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).setImageResource(i < rating ? R.drawable.ic_star_selected : R.drawable.ic_star_normal);
        }
        levelText.setText(levelLabels[rating - 1]);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onSubmitClick(View view) {
        // The dialog closes before the listener is called, so the callback runs after dismissal
        // starts.
        dismiss();
        if (listener != null) {
            listener.onSubmit(rating, feedbackInput.getText().toString());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_rating;
    }

    @Override
    protected void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        submitText.setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void initViews() {
        rootView = findViewById(R.id.ll_content);
        closeButton = findViewById(R.id.iv_close);
        rootView.setPadding(0, 0, 0, navHeight);
        starContainer = findViewById(R.id.ll_stars);
        feedbackInput = (EditText) ActivityNavigator.findView(this, R.id.et_feedback);
        levelText = (TextView) ActivityNavigator.findView(this, R.id.tv_level);
        countText = (TextView) ActivityNavigator.findView(this, R.id.tv_count);
        submitText = (TextView) ActivityNavigator.findView(this, R.id.tv_submit);

        // setFilters replaces any filters the layout had set on this field with this single
        // filter.
        InputFilter[] filters = new InputFilter[]{new EmojiFilter()};
        feedbackInput.setFilters(filters);
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // The counter shows the current length followed by " / 100"; no length limit is
                // enforced here.
                countText.setText(content.length() + " / 100");
            }
        });

        initStars();
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public void showWithPadding(int padding) {
        if (rootView != null) {
            rootView.setPadding(0, 0, 0, padding);
        }
        show();
    }

    public interface OnSubmitListener {
        void onSubmit(int rating, String feedback);
    }

    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // Surrogates cover characters outside the Basic Multilingual Plane, which includes
                // most emoji, and OTHER_SYMBOL covers many other pictographs. One match rejects
                // the whole inserted chunk.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            // Returning null accepts the inserted text unchanged, while the empty string above
            // drops all of it.
            return null;
        }
    }
}
