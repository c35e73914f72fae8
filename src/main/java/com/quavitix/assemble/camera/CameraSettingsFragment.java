/*
 * Camera settings screen built from the camera_settings XML. onCreate inflates the preferences,
 * and onViewCreated looks them up by key, removes rows based on ad and recommendation status,
 * fills the two picture-size lists and registers this fragment as their listener. Checkbox clicks
 * are copied into the shared RoutingSharedPreferences store, and other clicks open the rating,
 * about or ad-prompt flows. A picture-size choice is stored as a list index plus its width and
 * height, under keys chosen by the stored "ratio" mode (0 full frame, 1 for 1:1). onResume
 * replaces the host with SettingCameraActivity once ads are reported removed.
 */
package com.quavitix.assemble.camera;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import com.cody.supads.activity.AboutActivity;
import com.quavitix.assemble.R;
import com.quavitix.assemble.PreferenceStore;
import com.quavitix.assemble.RoutingSharedPreferences;
import com.quavitix.assemble.activity.SettingCameraActivity;
import com.quavitix.assemble.util.AspectRatio;
import com.quavitix.assemble.view.ContactsPreferenceCategory;
import com.quavitix.assemble.view.PreferenceRecommend;

import java.util.ArrayList;
import java.util.List;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.ads.AdManager;

import org.lasque.tusdk.core.struct.TuSdkSize;

/**
 * 相机设置页面
 */
public class CameraSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener
        , Preference.OnPreferenceChangeListener
{
    // CheckboxPreference点击事件
    private CheckBoxPreference shutterKeyPref; // 快门键
    private CheckBoxPreference timerSoundPref; // 摄像机定时器
    private CheckBoxPreference focusVoicePref; // 对焦音
    private CheckBoxPreference longPressPicturePref; // 高清长按拍照
    private CheckBoxPreference previewPref; // 摄影预览
    private CheckBoxPreference picturePreviewPref; // 拍照预览
    private CheckBoxPreference volumeKeyPref; // 音量键拍照
    private CheckBoxPreference gridPref; // 显示网格线
    private CheckBoxPreference cameraModePref; // 启动

    // Preference点击事件
    private Preference adPref; // 去广告
    private Preference evaluationPref; // 评价
    private Preference privacyPref; // 免责声明

    // ContactsPreferenceCategory内
    private PreferenceRecommend recommendPref; // 分享免广告时长

    /**
     * onViewCreated removes the recommend row and the ad row through this category.
     */
    ContactsPreferenceCategory preferenceCategory;

    // 全画幅照片尺寸集合
    private List<TuSdkSize> backFullSizes;
    /**
     * onViewCreated loads only the pair of size lists that matches the stored ratio mode, and
     * onPreferenceChange indexes into that same pair, so the other pair stays null.
     */
    private List<TuSdkSize> frontFullSizes;
    // 1:1画幅照片尺寸集合
    private List<TuSdkSize> frontSquareSizes;
    private List<TuSdkSize> backSquareSizes;

    /**
     * Every handler writes to this store. It is assigned at the start of onViewCreated, so no
     * listener may fire before the view exists.
     */
    private RoutingSharedPreferences mSharedPreferences;

    // 1:1后摄，前摄
    private List<TuSdkSize> backSquareEntries = new ArrayList<TuSdkSize>();
    /**
     * In 1:1 mode these lists hold only the first loaded size, so each 1:1 list offers a single
     * choice.
     */
    private List<TuSdkSize> frontSquareEntries = new ArrayList<TuSdkSize>();

    @Override
    public void onActivityCreated(Bundle activityCreated){
        super.onActivityCreated(activityCreated);
        // Removes the default separators between rows. getView() is set here because
        // onActivityCreated runs after the view has been created.
        ListView list = (ListView)getView().findViewById(android.R.id.list);
        if (list != null) {
            list.setDivider(null);
        }
    } // onActivityCreated

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Inflation has to happen here, before onViewCreated calls findPreference on these keys.
        addPreferencesFromResource(R.xml.camera_settings);
    } // onCreate

    @Override
    public void onDestroy(){
        super.onDestroy();
    } // onDestroy

    @Override
    public void onPause(){
        super.onPause();
    } // onPause

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue){
        if(preference instanceof ListPreference){
            ListPreference lp = (ListPreference) preference;
            // newValue is one of the index strings from buildSizeValues, so its position in the
            // entry values picks the matching label for the summary.
            lp.setSummary(lp.getEntries()[lp.findIndexOfValue((String)newValue)]);

            String key = lp.getKey();
            switch(key){
                case "pref_picture_size_front":
                    // Example: in full-frame mode (ratio 0), picking the third front entry passes
                    // "2". front_width_Full and front_height_Full then get the size at
                    // frontFullSizes.get(2), and ratio_front_Full gets 2, which onViewCreated
                    // later uses to reselect that entry. A ratio other than 0 or 1 updates only
                    // the summary.
                    if(mSharedPreferences.getInt("ratio", 0) == 0){
                        mSharedPreferences.putInt("front_width_Full", this.frontFullSizes.get(Integer.parseInt(newValue.toString())).width);
                        mSharedPreferences.putInt("front_height_Full", this.frontFullSizes.get(Integer.parseInt(newValue.toString())).height);
                        mSharedPreferences.putInt("ratio_front_Full", Integer.parseInt(newValue.toString()));
                    }else if(mSharedPreferences.getInt("ratio", 0) == 1){
                        mSharedPreferences.putInt("front_width_1_1", this.frontSquareSizes.get(Integer.parseInt(newValue.toString())).width);
                        mSharedPreferences.putInt("front_height_1_1", this.frontSquareSizes.get(Integer.parseInt(newValue.toString())).height);
                        mSharedPreferences.putInt("ratio_front_1_1", Integer.parseInt(newValue.toString()));
                    }
                    break;
                case "pref_picture_size_back":
                    // Same pattern for the back camera. In 1:1 mode the list offered only the
                    // first square size, so the parsed index is 0 and maps to
                    // backSquareSizes.get(0).
                    if(mSharedPreferences.getInt("ratio", 0) == 0){
                        mSharedPreferences.putInt("back_width_Full", this.backFullSizes.get(Integer.parseInt(newValue.toString())).width);
                        mSharedPreferences.putInt("back_height_Full", this.backFullSizes.get(Integer.parseInt(newValue.toString())).height);
                        mSharedPreferences.putInt("ratio_back_Full", Integer.parseInt(newValue.toString()));
                    }else if(mSharedPreferences.getInt("ratio", 0) == 1){
                        mSharedPreferences.putInt("back_width_1_1", this.backSquareSizes.get(Integer.parseInt(newValue.toString())).width);
                        mSharedPreferences.putInt("back_height_1_1", this.backSquareSizes.get(Integer.parseInt(newValue.toString())).height);
                        mSharedPreferences.putInt("ratio_back_1_1", Integer.parseInt(newValue.toString()));
                    }
                    break;
            }
        }

        // Returning true lets the ListPreference save the new value under its own key.
        return true;
    } // onPreferenceChange

    @Override
    public boolean onPreferenceClick(Preference preference){

        handlePreferenceClick(preference);
        // The platform toggles a checkbox before calling the click listener, so isChecked() in the
        // handler already reads the new state. Returning false leaves any further click handling
        // to the framework.
        return false;
    } // onPreferenceClick

    /**
     * Tells preferences apart by identity against the fields captured in onViewCreated. Each
     * checkbox copies its state into mSharedPreferences under a key that differs from its XML key,
     * and a preference matching none of the fields is ignored.
     */
    private void handlePreferenceClick(Preference preference)
    {
        if (preference == shutterKeyPref)
        {
            mSharedPreferences.putBoolean("PhotoSound", shutterKeyPref.isChecked());
        } else if (preference == timerSoundPref)
        {
            mSharedPreferences.putBoolean("pref_camera", timerSoundPref.isChecked());
        } else if (preference == focusVoicePref)
        {
            mSharedPreferences.putBoolean("pref_focusvoice", focusVoicePref.isChecked());
        } else if (preference == adPref)
        {
            showAdPrompt();
        } else if (preference == longPressPicturePref)
        {
            mSharedPreferences.putBoolean("pref_hard_long", longPressPicturePref.isChecked());
        } else if (preference == previewPref)
        {
            mSharedPreferences.putBoolean("pref_preview", previewPref.isChecked());
        } else if (preference == evaluationPref)
        {
            AdStatusUtil.openRating(getActivity());
        } else if (preference == privacyPref)
        {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        } else if (preference == volumeKeyPref)
        {
            mSharedPreferences.putBoolean("pref_volume", volumeKeyPref.isChecked());
        } else if (preference == gridPref)
        {
            mSharedPreferences.putBoolean("pref_grid", gridPref.isChecked());
        } else if (preference == cameraModePref)
        {
            mSharedPreferences.putBoolean("Camera_Mode", cameraModePref.isChecked());
        }else if (preference == picturePreviewPref){
            mSharedPreferences.putBoolean("pref_picture", picturePreviewPref.isChecked());
        }
    } // handlePreferenceClick

    @Override
    public void onResume(){
        super.onResume();

        // This block runs only while the recommend row's count view exists and the share reward is
        // unfinished. If ads are now removed, the host activity is finished and
        // SettingCameraActivity is started. Otherwise a positive reward count is shown in the row.
        if(recommendPref.getCountView()!= null && !AdStatusUtil.isShareRewardFinished()){
            if(AdStatusUtil.getRewardCount() >= 0){
                if (AdStatusUtil.isAdRemoved(getActivity())){
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), SettingCameraActivity.class));
                }else {
                    if(!AdStatusUtil.isShareRewardFinished()){
                        if(AdStatusUtil.getRewardCount() > 0){
                            recommendPref.getCountView().setText(String.valueOf(AdStatusUtil.getRewardCount()));
                        }
                    }
                }
            }
        }
    } // onResume

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // This must come first, because every later step and every listener reads or writes this
        // store.
        mSharedPreferences = RoutingSharedPreferences.getInstance(this.getActivity());

        shutterKeyPref = (CheckBoxPreference)findPreference("pref_hard_key_shutter");
        timerSoundPref = (CheckBoxPreference)findPreference("pref_camera_timer_sound_key");
        focusVoicePref = (CheckBoxPreference)findPreference("pref_camera_focusvoice_key");
        longPressPicturePref = (CheckBoxPreference)findPreference("pref_hard_long_picture");
        previewPref = (CheckBoxPreference)findPreference("pref_camera_preview_key");
        picturePreviewPref = (CheckBoxPreference)findPreference("pref_camera_picture_preview");
        adPref = findPreference("pref_camera_ad_key");
        gridPref = (CheckBoxPreference)findPreference("pref_hard_key_grid");
        evaluationPref = findPreference("pref_evaluation_key");
        privacyPref = findPreference("pref_privacy_key");
        volumeKeyPref = (CheckBoxPreference)findPreference("pref_camera_Volume_key");
        cameraModePref = (CheckBoxPreference)findPreference("pref_Camera_Mode_key");

        // It is looked up before the category removal below, so the field still holds the object
        // even when the row is removed. onResume dereferences it.
        recommendPref = (PreferenceRecommend)findPreference("pref_PreferenceRecommend_key");
        preferenceCategory = (ContactsPreferenceCategory)findPreference("preferenceCategory_key");

        // 判断是否屏蔽[推荐应用]
        if(!AdStatusUtil.isRecommendEnabled(getActivity())){
            preferenceCategory.removePreference(findPreference("pref_PreferenceRecommend_key"));
        }

        // 判断是否去广告
        if (AdStatusUtil.isAdRemoved(getActivity()))
        {
            // adPref stays assigned after removal and still gets a click listener further down.
            if (adPref != null) {
                preferenceCategory.removePreference(adPref);
            }
        }

        // The preference keyed pref_picture_size_back is held in frontPicturePref and filled from
        // the back lists, and the one keyed pref_picture_size_front is held in backPicturePref and
        // filled from the front lists. onPreferenceChange switches on the key, so the stored
        // values follow the key, not the field name.
        ListPreference frontPicturePref = (ListPreference)findPreference("pref_picture_size_back");
        ListPreference backPicturePref = (ListPreference)findPreference("pref_picture_size_front");

        // 选择支持的分辨率
        if(mSharedPreferences.getInt("ratio", 0) == 0){
            // 前摄

            this.frontFullSizes = PreferenceStore.loadSizes(this.getActivity(), "ratio_front_Full");
            // The saved index is used directly by setValueIndex and as an index into the entries
            // array, so it must be below the number of loaded sizes. A missing or empty list
            // removes the preference keyed pref_picture_front from the screen instead.
            if (frontFullSizes != null && frontFullSizes.size() > 0) {
                backPicturePref.setEntries(buildSizeLabels(frontFullSizes));
                backPicturePref.setEntryValues(buildSizeValues(frontFullSizes));
                backPicturePref.setValueIndex(mSharedPreferences.getInt("ratio_front_Full", 0));
                backPicturePref.setSummary(backPicturePref.getEntries()[mSharedPreferences.getInt("ratio_front_Full", 0)]);
            }else {
                getPreferenceScreen().removePreference(findPreference("pref_picture_front"));
            }

            // 后摄
            this.backFullSizes = PreferenceStore.loadSizes(this.getActivity(), "ratio_back_Full");
            if (backFullSizes != null && backFullSizes.size() >0)
            {
                frontPicturePref.setEntries(buildSizeLabels(backFullSizes));
                frontPicturePref.setEntryValues(buildSizeValues(backFullSizes));
                frontPicturePref.setValueIndex(mSharedPreferences.getInt("ratio_back_Full", 0));
                frontPicturePref.setSummary(frontPicturePref.getEntries()[mSharedPreferences.getInt("ratio_back_Full", 0)]);
            }else {
                getPreferenceScreen().removePreference(findPreference("pref_picture_back"));
            }

        }else if(mSharedPreferences.getInt("ratio", 0) == 1){
            // 前摄
            this.frontSquareSizes = PreferenceStore.loadSizes(this.getActivity(), "ratio_front_1_1");
            if (frontSquareSizes != null && frontSquareSizes.size() >0)
            {
                // Only the first square size is offered, so the entry list has one item and the
                // saved ratio_front_1_1 index must be 0.
                frontSquareEntries.add(this.frontSquareSizes.get(0));
                backPicturePref.setEntries(buildSizeLabels(frontSquareEntries));
                backPicturePref.setEntryValues(buildSizeValues(frontSquareEntries));
                backPicturePref.setValueIndex(mSharedPreferences.getInt("ratio_front_1_1", 0));
                backPicturePref.setSummary(backPicturePref.getEntries()[mSharedPreferences.getInt("ratio_front_1_1", 0)]);

            }else {
                getPreferenceScreen().removePreference(findPreference("pref_picture_front"));
            }

            // 后摄
            this.backSquareSizes = PreferenceStore.loadSizes(this.getActivity(), "ratio_back_1_1");
            if (backSquareSizes != null && backSquareSizes.size() >0)
            {
                // Same single-entry rule for the back 1:1 list, so ratio_back_1_1 must be 0.
                backSquareEntries.add(this.backSquareSizes.get(0));
                frontPicturePref.setEntries(buildSizeLabels(backSquareEntries));
                frontPicturePref.setEntryValues(buildSizeValues(backSquareEntries));
                frontPicturePref.setValueIndex(mSharedPreferences.getInt("ratio_back_1_1", 0));
                frontPicturePref.setSummary(frontPicturePref.getEntries()[mSharedPreferences.getInt("ratio_back_1_1", 0)]);
            }else {
                getPreferenceScreen().removePreference(findPreference("pref_picture_back"));
            }

        }

        shutterKeyPref.setOnPreferenceClickListener(this);
        timerSoundPref.setOnPreferenceClickListener(this);
        focusVoicePref.setOnPreferenceClickListener(this);
        longPressPicturePref.setOnPreferenceClickListener(this);
        previewPref.setOnPreferenceClickListener(this);
        privacyPref.setOnPreferenceClickListener(this);
        volumeKeyPref.setOnPreferenceClickListener(this);
        gridPref.setOnPreferenceClickListener(this);
        cameraModePref.setOnPreferenceClickListener(this);
        picturePreviewPref.setOnPreferenceClickListener(this);
        adPref.setOnPreferenceClickListener(this);
        evaluationPref.setOnPreferenceClickListener(this);

        // 设置分辨率，选中值改变事件
        backPicturePref.setOnPreferenceChangeListener(this);
        frontPicturePref.setOnPreferenceChangeListener(this);
    } // onViewCreated

    /**
     *
     * 处理尺寸显示
     */
    private String[] buildSizeLabels(List<TuSdkSize> sizes){

        // Builds one label per size, in the same order as buildSizeValues. Example: a 1920x1080
        // size gives "1920 x 1080" followed by the AspectRatio label in parentheses when fromSize
        // finds a ratio with a non-null label; otherwise it gives just "1920 x 1080".
        String[] sizeList = new String[sizes.size()];

        for (int i = 0; i < sizes.size(); i++) {

            // When the fragment is detached, getActivity() is null and that slot stays null, so
            // the returned array can contain nulls.
            if(this.getActivity() != null){
                AspectRatio currentRatio = AspectRatio.fromSize(sizes.get(i).width, sizes.get(i).height);
                if( currentRatio!= null){
                    if(AspectRatio.fromSize(sizes.get(i).width, sizes.get(i).height).getLabel(getActivity()) != null){
                        sizeList[i] = new StringBuilder().append(sizes.get(i).width).append(" x ").append(sizes.get(i).height).append("  (").append(AspectRatio.fromSize(sizes.get(i).width, sizes.get(i).height).getLabel(getActivity())).append(")").toString();
                    }else {
                        sizeList[i] = new StringBuilder().append(sizes.get(i).width).append(" x ").append(sizes.get(i).height).toString();
                    }
                }else{
                    sizeList[i] = new StringBuilder().append(sizes.get(i).width).append(" x ").append(sizes.get(i).height).toString();
                }
            }
        }

        return sizeList;
    } // buildSizeLabels


    /**
     * 设置尺寸选择的选项值
     */
    private String[] buildSizeValues(List<TuSdkSize> sizes){
        // Values are the positions "0" to "n-1", so three sizes give {"0","1","2"}.
        // onPreferenceChange parses a value back into an index into the matching size list, so
        // labels and values must be built from the same list.
        String[]  sizeList = new String[sizes.size()];

        for (int i = 0; i < sizeList.length; i++) {

            sizeList[i] = String.valueOf(i);

        }

        return sizeList;
    } // buildSizeValues

    /**
     * 显示广告免除信息
     */
    public void showAdPrompt(){
        // The prompt gets an AdPreferenceRemover built around this fragment as its callback. This
        // method itself changes no state.
        AdManager.getInstance().showPrompt(this.getActivity(), new AdPreferenceRemover(this));
    } // showAdPrompt
}
