/*
 * A two-level picker dialog. One RecyclerView first lists the top-level entries of CityData, and
 * picking one swaps the same adapter's items to that entry's children, while level records which
 * list is showing. selectedIndex remembers the picked top-level row so it can be highlighted and
 * reopened, and taps on the title and city header switch between the two lists. A tap at level 2
 * dismisses the dialog and passes the child's code and the joined names to the listener. initViews
 * binds the views and builds the adapter, and the bottom padding comes from navHeight or
 * showWithPadding.
 */
package com.lanvalor.busineeslib.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.busineeslib.base.BaseDialog;
import com.lanvalor.busineeslib.base.BaseRecyclerAdapter;
import com.lanvalor.busineeslib.base.BaseViewHolder;

import core.common.business.R;

import java.util.ArrayList;
import java.util.List;

public class CityPicker extends BaseDialog {
    private View rootView;
    private TextView titleView;
    private TextView cityView;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<CityData.City> adapter;
    private OnCitySelectedListener listener;
    /**
     * 1 means the top-level list is showing and 2 means the children of selectedIndex are showing;
     * every list swap in this class updates it.
     */
    private int level = 1;
    /**
     * -111 means nothing has been picked yet; onCitySelected skips unmarking for any negative
     * value, and onShowCitiesClick needs a real index here.
     */
    private int selectedIndex = -111;
    private int pendingIndex = -111;
    private final CityData cityList;
    private final int navHeight;
    private final ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#5576F0"));
    private final ForegroundColorSpan grayStyleSpan = new ForegroundColorSpan(Color.parseColor("#333333"));

    /**
     * A tree with two levels. Each top-level City's children are what level 2 shows, and names may
     * start with an index letter that stripPrefix removes.
     */
    public static class CityData {
        final List<City> cities = new ArrayList<>();
        class City {
            String name, code;
            final List<City> children = new ArrayList<>();
        }
    }

    public interface OnCitySelectedListener {
        void onSelected(String code, String name);
    }

    public CityPicker(Context context, CityData data, int navHeight) {
        super(context);
        this.cityList = data;
        this.navHeight = navHeight;
    }

    private void setupAdapter() {
        adapter = new BaseRecyclerAdapter<CityData.City>(recyclerView, getContext()) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_city_list;
            }

            @Override
            public void bindItem(BaseViewHolder holder, CityData.City city) {
                // If stripPrefix removed a leading letter, that letter goes into tv_city_letter
                // and the rest into tv_city_name; for example "Aabc" shows "A" and "abc".
                // Otherwise the letter view is blanked so a recycled row shows no stale letter.
                String text = stripPrefix(city.name);
                if (city.name.equals(text)) {
                    holder.setText(R.id.tv_city_letter, "");
                    holder.setText(R.id.tv_city_name, city.name);

                } else {
                    holder.setText(R.id.tv_city_letter, city.name.substring(0, 1));
                    holder.setText(R.id.tv_city_name, text);

                }

                // getItemPosition() is the position less one, so this compares the raw position
                // that onCitySelected stores and notifies.
                if (level == 1 && selectedIndex == holder.getItemPosition() + 1) {
                    // The highlight applies only at level 1, so child rows are always drawn in the
                    // plain style.
                    holder.setTextColor(R.id.tv_city_name, Color.parseColor("#5576F0"));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_city_selected);
                    TextView textView = holder.findView(R.id.tv_city_name);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                } else {
                    holder.setTextColor(R.id.tv_city_name, Color.parseColor("#333333"));
                    TextView textView = holder.findView(R.id.tv_city_name);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
                // A plain rebind goes through bindItem. The payload strings sent by onCitySelected
                // only recolour the name view and set or clear its marker drawable, and any other
                // payload is ignored.
                if (payloads.isEmpty()) {
                    super.onBindViewHolder(holder, position, payloads);
                    return;
                }
                for (Object obj : payloads) {
                    String payload = String.valueOf(obj);
                    switch (payload) {
                        case "readStatus":
                            TextView nameView = holder.findView(R.id.tv_city_name);
                            nameView.setTextColor(Color.parseColor("#5576F0"));
                            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_city_selected);
                            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            break;
                        case "unReadStatus":
                            TextView text = holder.findView(R.id.tv_city_name);
                            text.setTextColor(Color.parseColor("#333333"));
                            text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                            break;
                    }
                }
            }
        };

        // Row taps go to onCitySelected with the tapped item and its raw position.
        adapter.setOnItemClickListener(this::onCitySelected);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The dialog opens on the top-level list, matching the initial level of 1.
        adapter.addItems(cityList.cities);
    }

    private void onCitySelected(CityData.City city, int index) {
        if (level == 1) {
            // No row is marked before the first pick.
            if (selectedIndex >= 0) {
                // The old row is told to drop its highlight before the new index replaces
                // selectedIndex; afterwards the old position could no longer be found.
                adapter.notifyItemChanged(selectedIndex, "unReadStatus");
            }
            selectedIndex = index;
            titleView.setText(stripPrefix(city.name));
            titleView.setTextColor(Color.parseColor("#5576F0"));
            cityView.setVisibility(View.VISIBLE);
            cityView.setTextColor(Color.parseColor("#777777"));
            cityView.setText("请选择城市");
            // pendingIndex is only written in this class, never read.
            pendingIndex = -1;
            // The new row is marked while the top-level items are still in the adapter. The list
            // is then cleared and refilled with that entry's children.
            adapter.notifyItemChanged(selectedIndex, "readStatus");
            level = 2;
            adapter.getItems().clear();
            adapter.addItems(cityList.cities.get(selectedIndex).children);
        } else {
            // Without a listener, taps at level 2 have no effect and the dialog stays open.
            if (listener != null) {
                pendingIndex = index;
                cityView.setText(stripPrefix(city.name));
                cityView.setTextColor(Color.parseColor("#5576F0"));
                dismiss();
                // The top-level name is looked up through selectedIndex and joined to the child
                // name with no separator, and both have their prefix letter stripped.
                String provinceName = stripPrefix(cityList.cities.get(selectedIndex).name);
                String cityName = stripPrefix(city.name);
                listener.onSelected(city.code, provinceName + cityName);
            }
        }
    }

    private void onBackToProvince(View view) {
        // Tapping the title returns to the top-level list. selectedIndex is kept, so bindItem
        // highlights the previous pick again.
        if (level != 1) {
            adapter.getItems().clear();
            adapter.addItems(cityList.cities);
            level = 1;
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onShowCitiesClick(View view) {
        // Tapping the city header reopens the children of the last pick. It relies on
        // selectedIndex already being a valid index from onCitySelected.
        if (level != 2) {

            adapter.getItems().clear();
            adapter.addItems(cityList.cities.get(selectedIndex).children);
            level = 2;
        }
    }

    //去掉名称前的索引字母
    private String stripPrefix(String name) {
        // The range '<' to 'Z' covers the uppercase ASCII letters plus '<', '=', '>', '?' and '@'.
        // The name must not be empty, or charAt(0) throws.
        if (name.charAt(0) >= '<' && name.charAt(0) <= 'Z') {
            return name.substring(1);
        }
        return name;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_city_picker;
    }

    @Override
    protected void bindListeners() {
        titleView.setOnClickListener(this::onBackToProvince);
        closeButton.setOnClickListener(this::onCloseClick);
        cityView.setOnClickListener(this::onShowCitiesClick);
    }

    @Override
    protected void initViews() {
        rootView = findViewById(R.id.ll_content);
        titleView = findViewById(R.id.tv_province);
        cityView = findViewById(R.id.tv_city);
        closeButton = findViewById(R.id.iv_close);
        recyclerView = findViewById(R.id.recycler_view);
        // The bottom padding keeps the content clear of a navigation bar of the given height;
        // showWithPadding can replace it later.
        rootView.setPadding(0, 0, 0, navHeight);
        setupAdapter();
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    public void showWithPadding(int padding) {
        // Before the views are bound, rootView is null and only show() runs, so navHeight from
        // initViews stays in effect.
        if (rootView != null) {
            rootView.setPadding(0, 0, 0, padding);
        }
        show();
    }
}
