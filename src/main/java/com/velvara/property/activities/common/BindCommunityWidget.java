/*
 * Builds a form view with two modes toggled by a segmented control: one takes a house verification
 * code, typed or scanned, and the other takes a chosen community plus property-certificate and
 * ID-card photos. The view never starts activities itself. It hands request codes and a camera
 * output Uri to a PhotoSelectListener, and the hosting activity must route results back through
 * handleActivityResult. currentPhotoTarget is set when the photo dialog opens and decides which
 * grid receives the returned image. Before submitting, callers run validateInput and then read
 * getType, the code or community id, and the photo lists.
 */
package com.velvara.property.activities.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.adapters.AlbumPhotoAdapter;
import com.velvara.property.common.CommonConstants;
import com.velvara.property.entities.CommunityResponseEntity;
import com.velvara.property.image.AppUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>绑定小区组件</p>
 */
public final class BindCommunityWidget extends LinearLayout
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request codes passed out to PhotoSelectListener and matched again in handleActivityResult,
     * so the host must return the same value it was given.
     */
    private static final int REQUEST_SCAN = 10011;
    private static final int REQUEST_CAMERA = 10012;
    private static final int REQUEST_IMAGES = 10013;

    /**
     * Maps community display name to community id in load order. Names are the spinner items, so
     * two communities with the same name collapse into one entry holding the id loaded last.
     */
    private Map<String, String> communityMap = new LinkedHashMap<>();

    private SegmentedGroup segmentedGroup;
    private RadioButton bindEstateRadio;
    private RadioButton proveEstateRadio;

    private TextView selectCommunityText;
    private EditText houseCodeEdit;

    private Spinner communitySpinner;

    private DialogPlus takePicDialog;

    private AlbumPhotoAdapter estatePhotoAdapter;
    private AlbumPhotoAdapter idCardPhotoAdapter;

    private PhotoSelectListener photoSelectListener;
    private OnTypeChangedListener typeChangedListener;

    private String communityId;
    /**
     * 1 while the bind panel is shown and 2 for the prove panel. It starts at 1, so validateInput
     * checks the code until the segment changes.
     */
    private int type = 1;

    /**
     * 1 means the property-certificate grid and 2 the ID-card grid. Any other value, such as the
     * initial 0, makes returned photos be dropped.
     */
    private int currentPhotoTarget;

    /**
     * Holds the same view as proveEstateRadio, since both are looked up by btn_prove_estate; it is
     * exposed through getRadioButtonProve.
     */
    private RadioButton proveRadioButton;

    public RadioButton getRadioButtonProve() {
        return proveRadioButton;
    }

    public BindCommunityWidget(Context context) {
        this(context, null);
    }

    public BindCommunityWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BindCommunityWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout's children to the widget, so initialize
        // can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.widget_bind_community, this);

        initialize();
    }

    private void initialize() {
        // 绑定小区和证明小区切换按钮
        segmentedGroup = (SegmentedGroup) findViewById(R.id.segment_text);

        // 绑定小区和证明小区
        bindEstateRadio = (RadioButton) findViewById(R.id.btn_binding_estate);
        proveEstateRadio = (RadioButton) findViewById(R.id.btn_prove_estate);

        // 设置切换按钮的颜色
        segmentedGroup.setTintColor(getResources().getColor(R.color.gl_btn_color_pressed));

        selectCommunityText = (TextView) findViewById(R.id.select_communite);

        houseCodeEdit = (EditText) findViewById(R.id.verification_code_edit);
        communitySpinner = (Spinner) findViewById(R.id.prove_community_spinner);

        // 房产证图片集
        GridView estateAlbumGrid = (GridView) findViewById(R.id.estate_album_gv);
        GridView idCardAlbumGrid = (GridView) findViewById(R.id.idcard_album_gv);

        // 监听按钮切换事件
        segmentedGroup.setOnCheckedChangeListener(this);

        // 扫码按钮的点击监听
        findViewById(R.id.scan_image_view).setOnClickListener(this);

        // 加载小区列表
        loadCommunities();

        // Spinner items are the map's names in insertion order; reloadCommunities rebuilds them.
        List<String> list = new ArrayList<>();

        if (communityMap != null && communityMap.size() > 0) {
            for (String key : communityMap.keySet()) {
                list.add(key);
            }
        }

        CommunityAdapter adapter = new CommunityAdapter(getContext(), list);

        communitySpinner.setAdapter(adapter);
        // On selection the chosen name, which is the adapter item, is looked up in communityMap to
        // set communityId; validateInput and getCommunityId read that value.
        communitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 获取选中小区ID
                communityId = communityMap.get(parent.getSelectedItem());

                Log.i("1111", "onItemSelected: ===" + communityId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 相册
        estatePhotoAdapter = new AlbumPhotoAdapter(getContext(),
                R.drawable.icon_addpic_focused);
        idCardPhotoAdapter = new AlbumPhotoAdapter(getContext(),
                R.drawable.icon_addpic_focused);

        estateAlbumGrid.setAdapter(estatePhotoAdapter);
        estateAlbumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // An AlbumPhoto of type 1 is the add-picture tile. Tapping it opens the source
                // dialog aimed at this grid (target 1), while tapping a real photo asks to remove
                // it.
                int type = estatePhotoAdapter.getPhoto(position).getType();

                if (1 == type) {
                    showPhotoDialog(1);
                } else {
                    confirmRemoveAlbum(estatePhotoAdapter, position);
                }
            }
        });

        idCardAlbumGrid.setAdapter(idCardPhotoAdapter);
        idCardAlbumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same as the estate grid, but target 2 routes the returned image to the ID-card
                // grid.
                int type = idCardPhotoAdapter.getPhoto(position).getType();

                if (1 == type) {
                    showPhotoDialog(2);
                } else {
                    confirmRemoveAlbum(idCardPhotoAdapter, position);
                }
            }
        });

        proveRadioButton = (RadioButton) findViewById(R.id.btn_prove_estate);
    }

    /**
     * 设置相片选择监听器
     */
    public void setListener(PhotoSelectListener listener) {
        this.photoSelectListener = listener;
    }

    /**
     * 设置类型切换监听器
     */
    public void setChangeListener(OnTypeChangedListener listener) {
        this.typeChangedListener = listener;
    }

    /**
     * 设置类型
     */
    public void setSelected(int type) {
        // Accepts 0 for bind and 1 for prove; other values do nothing. onCheckedChanged is also
        // called directly, so the panels and type update here, and the stored type ends up one
        // more than the argument.
        switch (type) {
            case 0:
                bindEstateRadio.setChecked(true);
                onCheckedChanged(segmentedGroup, R.id.btn_binding_estate);
                break;
            case 1:
                proveEstateRadio.setChecked(true);
                onCheckedChanged(segmentedGroup, R.id.btn_prove_estate);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only the segmented group is handled. The listener gets the checked view id
        // (btn_binding_estate or btn_prove_estate), not the 1 or 2 value stored in type.
        if (radioGroup == segmentedGroup) {
            if (typeChangedListener != null) {
                typeChangedListener.onChanged(checkedId);
            }

            // Shows one panel and hides the other, so only the fields of the current mode are
            // visible.
            switch (checkedId) {
                case R.id.btn_binding_estate:
                    type = 1;
                    // 绑定小区
                    findViewById(R.id.ly_bind_estate).setVisibility(VISIBLE);
                    findViewById(R.id.ly_prove_estate).setVisibility(GONE);
                    break;
                case R.id.btn_prove_estate:
                    type = 2;
                    // 证明小区
                    findViewById(R.id.ly_prove_estate).setVisibility(VISIBLE);
                    findViewById(R.id.ly_bind_estate).setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * 确认移除照片对话框
     */
    private void confirmRemoveAlbum(final AlbumPhotoAdapter adapter,
                                    final int position) {

        // On confirm, the photo at the tapped position is removed from the adapter that owns it;
        // cancel leaves both grids unchanged.
        SweetAlertDialog dialog = new SweetAlertDialog(getContext());

        dialog.setTitleText("确认移除已添加图片吗？");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                adapter.remove(position);

                sweetAlertDialog.dismiss();
            }
        });
        dialog.showCancelButton(true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handles both the scan icon and the three buttons inside the photo dialog, which
        // showPhotoDialog wires to this listener.
        switch (v.getId()) {
            case R.id.from_camera:
                if (photoSelectListener != null) {
                    // A fresh file name is made each time, and createTempImageFile creates the
                    // photo directory if needed before its Uri is handed to the host as the camera
                    // output.
                    String fileName = AppUtils.generateFileName(CommonConstants.FileType.FILE_TYPE_IMAGE);

                    photoSelectListener.camera(REQUEST_CAMERA, Uri.fromFile(createTempImageFile(fileName)));
                }
                break;
            case R.id.from_images:
                if (photoSelectListener != null) {
                    photoSelectListener.images(REQUEST_IMAGES);
                }
                break;
            case R.id.from_cancel:
                if (takePicDialog != null) {
                    takePicDialog.dismiss();
                }
                break;
            case R.id.scan_image_view:
                if (photoSelectListener != null) {
                    photoSelectListener.scanImage(REQUEST_SCAN);
                }
                break;
        }
    }

    /**
     * 处理页面传进来的返回数据
     */
    public void handleActivityResult(int requestCode, Intent data) {
        // Closes the source dialog first, whatever the request, since a picked or captured image
        // ends it.
        if (takePicDialog != null && takePicDialog.isShowing()) {
            takePicDialog.dismiss();
        }

        if (REQUEST_SCAN == requestCode) {
            // The scan result is read from the zxing_result_value extra and written into the code
            // field. data is dereferenced for every request code, so it must be non-null.
            String code = data.getStringExtra("zxing_result_value");

            // 填入文本框
            houseCodeEdit.setText(code);
        } else if (REQUEST_CAMERA == requestCode) {
            // 地址
            String path = data.getStringExtra("temp_path");

            // Camera results carry the saved file's path in the temp_path extra supplied by the
            // host, and currentPhotoTarget chooses the grid.
            if (currentPhotoTarget == 1) {
                estatePhotoAdapter.addPhoto(path);
            } else if (currentPhotoTarget == 2) {
                idCardPhotoAdapter.addPhoto(path);
            }
        } else if (REQUEST_IMAGES == requestCode) {
            // Gallery results give a content Uri. Only a Uri with an authority is resolved to a
            // file path through getImagePath; otherwise nothing is added.
            Uri uri = data.getData();

            if (!TextUtils.isEmpty(uri.getAuthority())) {
                String path = getImagePath(uri);

                if (path != null && currentPhotoTarget == 1) {
                    estatePhotoAdapter.addPhoto(path);
                } else if (path != null && currentPhotoTarget == 2) {
                    idCardPhotoAdapter.addPhoto(path);
                }
            }
        }
    }

    /**
     * 表单验证
     */
    public boolean validateInput() {
        // Bind mode (1) needs a code of exactly 10 characters. Other modes need a selected
        // community and a real photo in each grid, where a grid whose single entry is the add tile
        // (type 1) counts as empty.
        if (type == 1) {
            String code = houseCodeEdit.getText().toString();

            if (TextUtils.isEmpty(code)) {
                houseCodeEdit.requestFocus();
                houseCodeEdit.setError("房产验证码不能为空");

                return false;
            }

            // A 9- or 11-character code reaches this check and is rejected with an error on the
            // field; only length 10 passes.
            if (!TextUtils.isEmpty(code) && code.length() != 10) {
                houseCodeEdit.requestFocus();
                houseCodeEdit.setError("房产验证码格式不正确");

                return false;
            }
        } else {
            int estateCount = estatePhotoAdapter.getCount();
            int idCardCount = idCardPhotoAdapter.getCount();

            // communityId stays null until the spinner reports a selection, so an empty community
            // list always fails here.
            if (TextUtils.isEmpty(communityId)) {
                Toast.makeText(getContext(), "请选择社区", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (estateCount == 1 && estatePhotoAdapter.getPhoto(0).getType() == 1) {
                Toast.makeText(getContext(), "请上传房产证图片", Toast.LENGTH_SHORT).show();
                return false;
            }

            if ((idCardCount == 1 && idCardPhotoAdapter.getPhoto(0).getType() == 1)) {
                Toast.makeText(getContext(), "请上传身份证图片", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    public int getType() {
        return type;
    }

    public String getHouseValidateCode() {
        return houseCodeEdit.getText().toString();
    }

    public String getCommunityId() {
        return communityId;
    }

    /**
     * 获取已选择的房产证图片列表
     */
    public List<AlbumPhotoAdapter.AlbumPhoto> getHousecerPhotos() {
        // Keeps only entries of photo type 0, which drops the add-picture tile (type 1). For
        // example, a grid of two photos plus the tile yields a list of two.
        int size = estatePhotoAdapter.getCount();
        List<AlbumPhotoAdapter.AlbumPhoto> photoList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            AlbumPhotoAdapter.AlbumPhoto photo = estatePhotoAdapter.getPhoto(i);

            if (photo.getType() == 0) {
                photoList.add(photo);
            }
        }

        return photoList;
    }

    /**
     * 获取已选择的身份证图片列表
     */
    public List<AlbumPhotoAdapter.AlbumPhoto> getIdCardPhotos() {
        // Same filtering as the certificate list, applied to the ID-card grid.
        int size = idCardPhotoAdapter.getCount();
        List<AlbumPhotoAdapter.AlbumPhoto> photoList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            AlbumPhotoAdapter.AlbumPhoto photo = idCardPhotoAdapter.getPhoto(i);

            if (photo.getType() == 0) {
                photoList.add(photo);
            }
        }

        return photoList;
    }

    private void showPhotoDialog(int target) {
        // The target is recorded before the dialog opens, because handleActivityResult later reads
        // it to decide which grid gets the image.
        currentPhotoTarget = target;

        // The dialog is built once and reused, and its three buttons report to this widget's
        // onClick.
        if (takePicDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_take_pic_dialog, null);

            takePicDialog = DialogPlus.newDialog(getContext())
                    .setContentHolder(new ViewHolder(dialogView))
                    .setCancelable(true)
                    .create();

            View dialogRoot = takePicDialog.getHolderView();

            dialogRoot.findViewById(R.id.from_camera).setOnClickListener(this);
            dialogRoot.findViewById(R.id.from_images).setOnClickListener(this);
            dialogRoot.findViewById(R.id.from_cancel).setOnClickListener(this);
        }

        takePicDialog.show();
    }

    private String getImagePath(Uri uri) {
        // The DATA column of the Uri's first row, or null when the provider has none.
        return AppUtils.getPathFromUri(getContext().getContentResolver(), uri);
    }

    private void loadCommunities() {
        // Reads the community list cached on the application; if none is cached, the map is left
        // as it is. Entries are only added, never cleared, so a reload overwrites matching names
        // and keeps the rest.
        CommunityResponseEntity communityResponse = RedSunApplication.getInstance().getCommunityList();

        if (communityResponse != null) {
            List<CommunityResponseEntity.CommunityEntity> communities = communityResponse.getCommunitys();

            for (CommunityResponseEntity.CommunityEntity community : communities) {
                String key = community.getCommunityid();
                String value = community.getCommunityname();

                // The name is the key and the id the value, matching the spinner lookup in
                // initialize.
                communityMap.put(value, key);
            }
        }
    }

    public void reloadCommunities() {
        loadCommunities();

        communitySpinner.setAdapter(new CommunityAdapter(getContext(), new ArrayList<>(communityMap.keySet())));
    }

    private File createTempImageFile(String imageName) {
        // The directory sits under the external storage root, and mkdirs also creates any missing
        // parent directories.
        File root = new File(Environment.getExternalStorageDirectory() + File.separator + CommonConstants.PHOTO_DIRECTORY);

        if (!root.exists()) {
            root.mkdirs();
        }

        return new File(root, imageName);
    }

    /**
     * Spinner adapter over a list of community names. The item id is the position, and each row
     * inflates spinner_item and shows the name.
     */
    public class CommunityAdapter extends BaseAdapter {
        private Context mContext;
        private Map<String, String> itemsMap = new LinkedHashMap<>();
        List<String> items = new ArrayList<>();

        public CommunityAdapter(Context context, List<String> items) {
            mContext = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (itemsMap != null && itemsMap.size() > 0) {
                for (String key : itemsMap.keySet()) {
                    items.add(key);
                }
            }

            View view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, null);

            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.tv_tinted_spinner);
                textView.setText(items.get(position));
            }

            return view;

        }
    }

    /**
     * 类型切换监听器
     */
    public interface OnTypeChangedListener {
        void onChanged(int type);
    }

    /**
     * 相片选择监听器
     */
    public interface PhotoSelectListener {
        /**
         * The host opens a camera writing to output and returns the path in temp_path, picks from
         * the gallery, or scans and returns zxing_result_value. Each reply must come back with the
         * given request code through handleActivityResult.
         */
        void camera(int requestCode, Uri output);

        void images(int requestCode);

        void scanImage(int requestCode);
    }
}
