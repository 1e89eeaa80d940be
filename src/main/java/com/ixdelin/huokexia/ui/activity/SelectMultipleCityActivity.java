/*
 * Loads cities from CityDao, gives each city whose hot key is a single letter A–Z that letter as
 * its sort letters, sorts the list with CityComparator and shows it under a header that holds the
 * current location and a location-failure row. The side bar scrolls to the first city of a touched
 * letter. Tapping a city or the location row returns a name to the caller, and tapping the failure
 * row opens the app's system settings. On each resume the network status decides whether a
 * location request starts and whether the failure row shows. A bus event with code 1 later fills
 * in the location text.
 */
package com.ixdelin.huokexia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.base.BaseActivity;
import com.ixdelin.huokexia.bean.City;
import com.ixdelin.huokexia.database.CityDao;
import com.ixdelin.huokexia.service.GaodeLocationService;
import com.ixdelin.huokexia.utils.AppConfig;
import com.ixdelin.huokexia.utils.NetworkUtils;
import com.ixdelin.huokexia.view.CityComparator;
import com.ixdelin.huokexia.view.CityDialogHelper;
import com.ixdelin.huokexia.view.SideBar;
import com.ixdelin.normal.base.baseutile.DataHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick one city and returns its name under the "result" extra with RESULT_OK. The
 * list has a header view at ListView position 0, so city index i shows at position i + 1.
 */
public class SelectMultipleCityActivity extends BaseActivity {
    @BindView(R.id.city_list)
    ListView cityList;
    @BindView(R.id.city_dialog)
    TextView cityDialog;
    @BindView(R.id.city_sidrbar)
    SideBar citySidrbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbartitle;

    private CityAdapter adapter;
    /**
     * Sorted once in sortAndBindList and then read by the adapter, the side bar and the item click
     * listener, so its order must not change while the adapter is attached.
     */
    private List<City> cities;
    //根据拼音来排列ListView里面的数据类
    private CityComparator pinyinComparator;
    private CityDao cityRepository;
    /**
     * These three header views stay null until initHeaderView runs.
     */
    private LinearLayout locationOffLayout;
    private TextView locationText;
    private CityDialogHelper cityHelper;
    private RelativeLayout locationLayout;


    @Override
    protected void initView() {
        initToolbar("选择城市");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow_black);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbartitle.setTextColor(getResources().getColor(R.color.text_dark1c));
        // The order matters: initData sets the adapter, initHeaderView creates the header views,
        // and initListeners attaches click listeners to those views, so calling initListeners
        // earlier would hit null header fields.
        initData();
        initHeaderView();
        initPlaceholder();
        initListeners();

    }

    private void initListeners() {
        //设置右侧触摸监听
        citySidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetter(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // Example: if the first city sorted under B is at index 3, the list scrolls to
                // position 4; a letter with no city gives -1 and the list does not move.
                if (position != -1) {
                    cityList.setSelection(position + 1);
                }

            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on position 0 returns nothing here, but the analytics call below still
                // runs for every position.
                if (position > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("result", cities.get(position - 1).getCityname());
                    SelectMultipleCityActivity.this.setResult(RESULT_OK, intent);
                    SelectMultipleCityActivity.this.finish();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An empty AppConfig.city means there is no location yet, so the click opens the
                // settings screen instead of returning a city.
                if (TextUtils.isEmpty(AppConfig.city)) {
                    openAppSettings();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", AppConfig.city);
                    SelectMultipleCityActivity.this.setResult(RESULT_OK, intent);
                    SelectMultipleCityActivity.this.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        locationOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openAppSettings();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Opens the system app-details screen for this package; when the user comes back, onResume
     * runs again and rechecks the status.
     */
    private void openAppSettings() {
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        startActivity(intent);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(DataHolder dataHolder) {
        // Only code 1 with non-null data is handled, and that data must be a String or the cast
        // throws ClassCastException; other codes are ignored.
        if (dataHolder.getCode() == 1) {
            // 如果定位成功，则直接去掉“定位失败”的那个header
            if (dataHolder.getData() != null) {
                locationText.setText((String) dataHolder.getData());
                locationOffLayout.setVisibility(View.GONE);
            }
        }
    }


    //扩展header控件
    private void initHeaderView() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_city_list_extra, null, false);
        locationOffLayout = view.findViewById(R.id.location_off);
        locationLayout = view.findViewById(R.id.ll_location);
        locationText = view.findViewById(R.id.tv_location);
        // From here on the header is ListView position 0, ahead of every city row.
        cityList.addHeaderView(view);
        // When AppConfig.city is empty, the text from the layout stays.
        if (!TextUtils.isEmpty(AppConfig.city)) {
            locationText.setText(AppConfig.city);
        }

    }

    private void initData() {
        pinyinComparator = new CityComparator();
        cityHelper = CityDialogHelper.getInstance();
        citySidrbar.setTextView(cityDialog);
        citySidrbar.bringToFront();

        cityRepository = new CityDao(this);
        // loadCities must not return null, and every city needs a non-null hot key and non-empty
        // sort letters, or the loop below and the adapter throw.
        cities = cityRepository.loadCities();
        sortAndBindList();
    }

    private void sortAndBindList() {
        for (int i = 0; i < cities.size(); i++) {
            String pinyin = cities.get(i).getHotKey();
            // Only a hot key that is exactly one letter A–Z overwrites the sort letters: "B" sets
            // "B", while "b" or "BJ" leaves the stored sort letters unchanged.
            if (pinyin.matches("[A-Z]")) {
                cities.get(i).setSortLetters(pinyin.toUpperCase());
            }
        }

        // Sorting happens before the adapter is created, so every section lookup sees the cities
        // grouped by letter.
        Collections.sort(cities, pinyinComparator);
        adapter = new CityAdapter(this);
        cityList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_single_city;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the app settings screen, so the failure
        // row matches the current status.
        updateLocationVisibility();

    }

    private void updateLocationVisibility() {
        int status = NetworkUtils.checkNetworkStatus(this);
        // Any status other than 0 or 1 starts a fresh location request and marks it as requested
        // on the service.
        if ((1 != status) && (0 != status)) {
            // 检查是否有locationClient实例，如果有的话才去请求定位
            if (GaodeLocationService.locationClient != null) {
                GaodeLocationService.locationRequested = true;
                GaodeLocationService.locationClient.startLocation();
            }
        }
        // For every status other than 0 or 1 the failure row ends up visible, whatever the exact
        // value.
        if ((1 != status) && (0 != status)) {
            // 显示定位失败的header，点击可跳转系统设置开启定位权限
            if (-1 == status) {
                locationOffLayout.setVisibility(View.VISIBLE);
            } else if (-2 == status) {
                locationOffLayout.setVisibility(View.VISIBLE);
            } else {
                locationOffLayout.setVisibility(View.VISIBLE);
            }
            locationOffLayout.setVisibility(View.VISIBLE);
        } else {
            // 否则隐藏定位失败的header
            locationOffLayout.setVisibility(View.GONE);
        }
    }

    private void initPlaceholder() {
    }

    /**
     * Adapter over the cities field, indexed from 0 without the header; the ListView adds the
     * header offset itself when it wraps this adapter.
     */
    public class CityAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public CityAdapter(Context c) {
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityHolder holder;
            // Rows are recycled: a new row is inflated only when convertView is null, and the
            // holder kept in its tag saves repeated findViewById calls.
            if (convertView == null) {
                holder = new CityHolder();
                convertView = inflater.inflate(R.layout.select_city_item, null);
                holder.cityNameView = convertView.findViewById(R.id.tv_city);
                holder.catalogView = convertView.findViewById(R.id.catalog);
                convertView.setTag(holder);
            } else {
                holder = (CityHolder) convertView.getTag();
            }
            if (cities.size() != 0) {
                City city = cities.get(position);
                int section = getSectionForPosition(position);
                // The letter heading shows only on the first city of each section: with sort
                // letters A, A, B, row 2 has section 'B', getPositionForSection returns 2 and the
                // heading "B" shows, while row 1 maps back to 0 and its heading stays hidden.
                if (position == getPositionForSection(section)) {
                    holder.catalogView.setVisibility(View.VISIBLE);
                    holder.catalogView.setText(city.getSortLetters());
                } else {
                    holder.catalogView.setVisibility(View.GONE);
                }
            }
            holder.cityNameView.setText(cities.get(position).cityname);
            return convertView;
        }

        public int getSectionForPosition(int position) {
            // Returns the character code of the first sort letter, for example 66 for "B"; empty
            // sort letters throw StringIndexOutOfBoundsException.
            return cities.get(position).getSortLetters().charAt(0);
        }

        public int getPositionForSection(int section) {
            // Linear scan over the sorted list that returns the first index whose upper-cased
            // first letter equals section, or -1 if there is none; getView calls it once per row
            // it draws.
            for (int i = 0; i < cities.size(); i++) {
                String sortStr = cities.get(i).getSortLetters().toUpperCase();
                char firstChar = sortStr.charAt(0);
                if (firstChar == section)
                    return i;
            }
            return -1;
        }

        /**
         * Kept in each recycled row's tag.
         */
        public final class CityHolder {
            private TextView cityNameView;
            private TextView catalogView;
        }
    }
}
