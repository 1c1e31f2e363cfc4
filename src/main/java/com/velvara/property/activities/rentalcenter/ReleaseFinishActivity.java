/*
 * Second step of a property listing form: it gathers apartment details, price, amenities and
 * photos, merges them with values passed from the previous screen, and submits a single release
 * request. initView fills the spinners and cascade pickers from string-array resources and wires
 * up the photo grid. It then reads the previous step's map to show either the sale sections
 * (property and selling price) or the rent section. Photos come from the camera or a gallery
 * screen and reach the grid adapter through onActivityResult. On finish, submitRelease validates
 * the form, builds the request and uploads each photo to OSS asynchronously. A background task
 * then waits for every upload callback before it sends the request and, on success, returns to
 * RentalCenterActivity.
 */
package com.velvara.property.activities.rentalcenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.activities.common.ViewPagerActivity;
import com.velvara.property.adapters.ChosenPhotoGridAdapter;
import com.velvara.property.api.rentalcenter.RentalCenterApi;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.CommonConstants;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.common.UploadCategory;
import com.velvara.property.entities.request.RentalCenterReleaseRequestEntity;
import com.velvara.property.image.AppUtils;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.OSSFileHelper;
import com.velvara.property.views.NoScrollGridView;
import com.velvara.property.views.nicespinner.NiceSpinner;
import com.velvara.property.views.pickerview.CascadePickerView;
import com.velvara.property.widgets.gallery.GalleryActivity;
import com.hjq.permissions.Permission;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ReleaseFinishActivity extends XTActionBarActivity {
    private static final String TAG = "ReleaseFinishActivity";
    @Bind(R.id.editText_building) EditText editTextBuilding;
    @Bind(R.id.editText_unit) EditText editTextUnit;
    @Bind(R.id.editText_room_number) EditText editTextRoomNo;
    @Bind(R.id.editText_area) EditText editTextArea;
    @Bind(R.id.button_apartment) Button buttonApartment;
    @Bind(R.id.editText_floor) EditText editTextFloor;
    @Bind(R.id.editText_floor_total) EditText editTextFloorTotal;
    @Bind(R.id.spinner_face) NiceSpinner spinnerFace;
    @Bind(R.id.spinner_decoration) NiceSpinner spinnerDecoration;

    @Bind(R.id.editText_building_year) EditText editTextBuildingYear;
    @Bind(R.id.spinner_property_type) NiceSpinner spinnerPropertyType;
    @Bind(R.id.spinner_property_year) NiceSpinner spinnerPropertyYear;
    @Bind(R.id.linearLayout_property) LinearLayout linearLayoutProperty;

    @Bind(R.id.checkBox_furniture) CheckBox checkBoxFurniture;
    @Bind(R.id.checkBox_heater) CheckBox checkBoxHeater;
    @Bind(R.id.checkBox_gas) CheckBox checkBoxGas;
    @Bind(R.id.checkBox_hot_water) CheckBox checkBoxHotWater;
    @Bind(R.id.checkBox_broadband) CheckBox checkBoxBroadband;
    @Bind(R.id.checkBox_tv) CheckBox checkBoxTv;
    @Bind(R.id.checkBox_washing) CheckBox checkBoxWashing;
    @Bind(R.id.checkBox_conditioner) CheckBox checkBoxConditioner;
    @Bind(R.id.checkBox_refrigerator) CheckBox checkBoxRefrigerator;

    // leased
    @Bind(R.id.spinner_rental_type) NiceSpinner spinnerRentalType;
    @Bind(R.id.editText_rent) EditText editTextRent;
    @Bind(R.id.button_payment) Button buttonPayment;
    @Bind(R.id.linearLayout_rent) LinearLayout linearLayoutRent;

    // sale
    @Bind(R.id.editText_selling_price) EditText editTextSellingPrice;
    @Bind(R.id.linearLayout_selling_price) LinearLayout linearLayoutSellingPrice;


    @Bind(R.id.editText_description) EditText editTextDescription;

    @Bind(R.id.show_photos_gridview) NoScrollGridView photosList;
    private DialogPlus photoDialog;
    @Bind(R.id.button_finish) Button buttonFinish;

    private CascadePickerView apartmentPicker;
    private CascadePickerView paymentPicker;

    /**
     * Only read in this screen, never written; the keys are view ids from the previous screen, and
     * the map supplies the house type, city, community, owner name, sex and phone. The previous
     * screen must pass it under the extra "first".
     */
    private HashMap<Integer, String> releaseInfo; // 键值对：控件id--值

    private List<String> faceOptions;
    private List<String> decorationOptions;
    private List<String> propertyTypeOptions;
    private List<String> propertyYearOptions;
    private List<String> rentalTypeOptions;
    /**
     * Null until the apartment picker reports a selection; submitRelease sends whatever these
     * three hold, null included.
     */
    private String selectedRoom = null;
    private ArrayList<String> parlorOptions = new ArrayList<>();
    private String selectedParlor = null;
    private ArrayList<String> washroomOptions = new ArrayList<>();
    private String selectedWashroom = null;

    /**
     * Top level of the apartment picker; the listener indexes into it with the first picker
     * position.
     */
    private ArrayList<String> roomOptions;


    /**
     * Both lists are replaced in initPaymentPicker, and paymentSelectListener indexes into them to
     * build the payment button text.
     */
    private ArrayList<String> mortgageOptions = new ArrayList<>();
    private ArrayList<String> payingOptions = new ArrayList<>();

    private ChosenPhotoGridAdapter photoAdapter;

    private static final int REQUEST_CAMERA = 10012;
    private static final int REQUEST_IMAGES = 10013;
    /**
     * Set by openCamera just before the capture intent is launched and read back by
     * onCameraCaptured, so both resolve the same file under the camera directory.
     */
    private String cameraImagePath = "";

    private RentalCenterApi rentalCenterApi = new RentalCenterApi();

    /**
     * Created with the activity, so the building-year check compares against the year at the time
     * this screen was created.
     */
    private Calendar calendar = Calendar.getInstance();
    private String houseType;

    /**
     * Rebuilt on every submit; it is a field so the background task and the response callback can
     * reach it after submitRelease returns.
     */
    private RentalCenterReleaseRequestEntity releaseRequest;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because ButterKnife.bind there looks up
        // the bound views in it.
        setXTContentView(R.layout.activity_release_second);
        initActionBar();
        initView();
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.lease_center_title);
    }

    private void initView() {
        ButterKnife.bind(this);

        // Each spinner's options come from a string array; submitRelease later maps selected
        // indexes back into these same lists, so the list and the spinner must stay in the same
        // order.
        faceOptions = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_face));
        spinnerFace.attachDataSource(faceOptions);
        spinnerFace.setSelectedIndex(0);

        decorationOptions = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_decoration));
        spinnerDecoration.attachDataSource(decorationOptions);
        spinnerDecoration.setSelectedIndex(0);

        propertyTypeOptions =
             Arrays.asList(getResources().getStringArray(R.array.lease_center_release_property_type));
        spinnerPropertyType.attachDataSource(propertyTypeOptions);
        spinnerPropertyType.setSelectedIndex(0);

        propertyYearOptions =
             Arrays.asList(getResources().getStringArray(R.array.lease_center_release_property_year));
        spinnerPropertyYear.attachDataSource(propertyYearOptions);

        rentalTypeOptions =
             Arrays.asList(getResources().getStringArray(R.array.lease_center_release_rent_type));
        spinnerRentalType.attachDataSource(rentalTypeOptions);
        spinnerRentalType.setSelectedIndex(0);

        // initApartmentPicker supplies the three option levels before the initial 0,0,0 selection
        // and the labels are applied.
        apartmentPicker = new CascadePickerView<>(this);
        initApartmentPicker();
        apartmentPicker.setTitle(getString(R.string.lease_center_item_apartment_hint));
        apartmentPicker.setCyclic(false);
        apartmentPicker.setSelectOptions(0, 0, 0);
        apartmentPicker.setLabels(getString(R.string.lease_center_item_apartment_room),
                getString(R.string.lease_center_item_apartment_parlor),
                getString(R.string.lease_center_item_apartment_washroom));
        apartmentPicker.setOnOptionsSelectListener(apartmentSelectListener);

        // Two-level picker: the deposit part comes first and the paying part second.
        paymentPicker = new CascadePickerView<>(this);
        initPaymentPicker();
        paymentPicker.setTitle(getString(R.string.lease_center_item_payment_hint));
        paymentPicker.setCyclic(false);
        paymentPicker.setSelectOptions(0, 0, 0);
        paymentPicker.setOnOptionsSelectListener(paymentSelectListener);

        // initialize photos related components
        photoAdapter = new ChosenPhotoGridAdapter(this);
        photosList.setAdapter(photoAdapter);
        photosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(view);
                // Items of type 1 open the add-photo dialog; any other item opens the local image
                // viewer at the tapped position, with every adapter path turned into a file URI.
                if (1 == photoAdapter.getPhotoItem(position).getType()) {
                    showPhotoDialog();
                } else {
                    ArrayList<String> urls = new ArrayList<String>();
                    for (String path : photoAdapter.getPhotos()) {
                        Uri uri = Uri.fromFile(new File(path));
                        urls.add(uri.toString());
                    }
                    Intent intent = ViewPagerActivity.makeShowLocalIntent(ReleaseFinishActivity.this, urls, position);
                    startActivity(intent);
                }
            }
        });

        photoAdapter.setOnPhotoClickListener(new ChosenPhotoGridAdapter.OnPhotoClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The per-photo click removes only items of type 0, so a tap on a type 1 item does
                // nothing here.
                if (photoAdapter.getPhotoItem(position).getType() == 0) {
                    photoAdapter.remove(position);
                }

            }
        });

        // The house type from the previous step decides the mode: the sale literal hides the rent
        // section, and any other value hides the property and selling-price sections.
        // submitRelease makes the same test.
        releaseInfo = (HashMap<Integer, String>) getIntent().getSerializableExtra("first");
        houseType = releaseInfo.get(R.id.spinner_type);
        getXTActionBar().setTitleText(getString(R.string.lease_center_item_type) + houseType);

        if ("二手房".equals(houseType)){
            linearLayoutRent.setVisibility(View.GONE);
        }else{
            linearLayoutProperty.setVisibility(View.GONE);
            linearLayoutSellingPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard twice: once through the clicked view's window token, and again through
     * the focused view's token unless the window's soft input mode is already the hidden state.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showPhotoDialog() {
        // Built lazily on the first request and reused afterwards; onActivityResult and the cancel
        // button dismiss this same instance.
        if (photoDialog == null) {
            photoDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(R.layout.layout_take_pic_dialog))
                    .setCancelable(true)
                    .create();
            View view = photoDialog.getHolderView();
            view.findViewById(R.id.from_camera).setOnClickListener(dialogClickListener);
            view.findViewById(R.id.from_images).setOnClickListener(dialogClickListener);
            view.findViewById(R.id.from_cancel).setOnClickListener(dialogClickListener);
        }
        photoDialog.show();
    }

    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.from_camera:
                    // Before API 23 the camera opens directly. From API 23 it opens only when all
                    // three permissions are already granted; otherwise they are requested, and the
                    // camera opens only if every one is granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (XXPermissions.isHasPermission(ReleaseFinishActivity.this, Manifest.permission.RECORD_AUDIO) &&
                                XXPermissions.isHasPermission(ReleaseFinishActivity.this, Permission.READ_EXTERNAL_STORAGE) &&
                                XXPermissions.isHasPermission(ReleaseFinishActivity.this, Manifest.permission.CAMERA))
                            openCamera();
                        else {
                            XXPermissions.with(ReleaseFinishActivity.this).permission(Permission.READ_EXTERNAL_STORAGE)
                                    .permission(Manifest.permission.RECORD_AUDIO)
                                    .permission(Manifest.permission.CAMERA)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> permissions, boolean isAll) {
                                            if (isAll) {
                                                Log.i(TAG, "hasPermission: 获取权限成功");
                                                openCamera();
                                            } else {
                                                ToastUtils.show("部分权限未正常授予,无法使用！");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> permissions, boolean quick) {
                                            // A quick denial (permanent refusal) sends the user to
                                            // the app's system settings page; an ordinary denial
                                            // only shows a toast.
                                            if (quick) {
                                                ToastUtils.show("被永久拒绝授权，请手动授予权限");
                                                //如果是被永久拒绝就跳转到应用权限系统设置页面

                                                XXPermissions.gotoPermissionSettings(ReleaseFinishActivity.this);
                                            } else {
                                                ToastUtils.show("获取权限失败");
                                            }
                                        }
                                    });

                        }
                    }
                    else{
                        openCamera();
                    }
                    break;
                case R.id.from_images:
                    if (Build.VERSION.SDK_INT >= 23) {

                        // Only the storage permission is checked before the gallery opens, but the
                        // request path asks for storage and audio together, and the gallery opens
                        // only when both are granted.
                        if (XXPermissions.isHasPermission(ReleaseFinishActivity.this, Permission.READ_EXTERNAL_STORAGE))
                        {
                            Intent intent = new Intent(ReleaseFinishActivity.this, GalleryActivity.class);
                            // The limit is MAX_PHOTO_COUNT minus the grid count plus one (the
                            // add tile): with a maximum of 3 and one photo, 2 more.
                            intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", OrderInfo.MAX_PHOTO_COUNT - photoAdapter.getCount() + 1);
                            startActivityForResult(intent, REQUEST_IMAGES);
                        }
                        else {
                            XXPermissions.with(ReleaseFinishActivity.this).permission(Permission.READ_EXTERNAL_STORAGE)
                                    .permission(Manifest.permission.RECORD_AUDIO)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> permissions, boolean isAll) {
                                            if (isAll) {
                                                Log.i(TAG, "hasPermission: 获取权限成功");
                                                Intent intent = new Intent(ReleaseFinishActivity.this, GalleryActivity.class);
                                                intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", OrderInfo.MAX_PHOTO_COUNT - photoAdapter.getCount() + 1);
                                                startActivityForResult(intent, REQUEST_IMAGES);
                                            } else {
                                                ToastUtils.show("部分权限未正常授予,无法使用！");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> permissions, boolean quick) {
                                            if (quick) {
                                                ToastUtils.show("被永久拒绝授权，请手动授予权限");
                                                //如果是被永久拒绝就跳转到应用权限系统设置页面
                                                XXPermissions.gotoPermissionSettings(ReleaseFinishActivity.this);
                                            } else {
                                                ToastUtils.show("获取权限失败");
                                            }
                                        }
                                    });
                        }
                    } else {
                        Intent intent = new Intent(ReleaseFinishActivity.this, GalleryActivity.class);
                        intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", OrderInfo.MAX_PHOTO_COUNT - photoAdapter.getCount() + 1);
                        startActivityForResult(intent, REQUEST_IMAGES);
                    }
                    break;
                case R.id.from_cancel:
                    if (photoDialog != null)
                        photoDialog.dismiss();
                    break;
            }
        }
    };

    private void openCamera() {
        // The generated name is stored before the intent starts so the result handler can find the
        // file after the camera returns.
        cameraImagePath = AppUtils.generateFileName(CommonConstants.FileType.FILE_TYPE_IMAGE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraImageFile(cameraImagePath)));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private File getCameraImageFile(String fileName) {
        // Creates the camera directory on external storage if it is missing, then joins it with
        // the file name; it does not create the file itself.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + CommonConstants.CAMERA_IMAGE_DIR);
        if (!file.exists())
            file.mkdirs();
        return new File(file, fileName);
    }

    /**
     * The three buttons share one handler that first hides the keyboard and then branches on the
     * view id.
     */
    @OnClick({R.id.button_finish, R.id.button_apartment, R.id.button_payment})
    public void onMyClick(View view) {
        hideKeyboard(view);
        if (view.getId() == R.id.button_finish) {
            submitRelease();
        }else if (view.getId() == R.id.button_apartment) {
            apartmentPicker.show();
        } else if (view.getId() == R.id.button_payment) {
            paymentPicker.show();
        }
    }

    private void submitRelease() {
        // The pattern keeps exactly two decimals and drops a leading zero: 1500 becomes "1500.00"
        // and 0.5 becomes ".50".
        DecimalFormat df = new DecimalFormat("#.00");

        String sellingPrice = editTextSellingPrice.getText().toString().trim();
        String rent = editTextRent.getText().toString().trim();

        String roomNo = editTextRoomNo.getText().toString().trim();
        String floor = editTextFloor.getText().toString().trim();
        String floorTotal = editTextFloorTotal.getText().toString().trim();
        String area = editTextArea.getText().toString().trim();
        String buildingYear = editTextBuildingYear.getText().toString().trim();

        // Checks run in order: room number, building year, then the price field for the current
        // mode. The first failure shows a Snackbar and returns before any request or upload
        // starts.
        if (TextUtils.isEmpty(roomNo)) {
            Snackbar.make(editTextRoomNo, getString(R.string.lease_center_detail_room_no_prompt), Snackbar.LENGTH_SHORT).show();
            return;
        }
        // An empty year is allowed; a year later than the calendar's current year is rejected.
        if (TextUtils.isEmpty(buildingYear) == false && Integer.parseInt(buildingYear) > calendar.get(Calendar.YEAR)) {
            Snackbar.make(editTextRoomNo, getString(R.string.lease_center_item_year_prompt), Snackbar.LENGTH_SHORT).show();
            return;
        }

        if ("二手房".equals(houseType)) {  // sell
            if (TextUtils.isEmpty(sellingPrice)) {
                Snackbar.make(editTextSellingPrice, getString(R.string.lease_center_item_selling_price_prompt), Snackbar.LENGTH_SHORT).show();
                return;
            }
            else {
                sellingPrice = df.format(Double.parseDouble(sellingPrice));
            }
        }
        else {  // rent
            if (TextUtils.isEmpty(rent)) {
                Snackbar.make(editTextRent, getString(R.string.lease_center_item_selling_rent_prompt), Snackbar.LENGTH_SHORT).show();
                return;
            }
            else {
                rent = df.format(Double.parseDouble(rent));
            }
        }

        // Shown only after validation passes, so the early returns never leave it open; the
        // response callbacks remove it.
        showProgressDialog("请稍等", false);

        releaseRequest = new RentalCenterReleaseRequestEntity();

        // Spinner indexes are sent one-based: the first rental type or property type goes out as
        // "1".
        String rentType = String.valueOf(spinnerRentalType.getSelectedIndex() + 1);
        String houseageType = String.valueOf(spinnerPropertyType.getSelectedIndex() + 1);
        // The property year is sent as the option text itself, not as an index.
        String year = propertyYearOptions.get(spinnerPropertyYear.getSelectedIndex());

        // Sale sends release type "1" with an empty rental mode. Rent sends "0" with the rental
        // mode and blank property fields. The price holds the formatted value of whichever field
        // applies.
        if ("二手房".equals(houseType)) {  // sell
            releaseRequest.setReleasetype("1");  // "出售"
            releaseRequest.setRentalmode("");
            releaseRequest.setPropertytype(houseageType);
            releaseRequest.setPropertyyear(year);
            releaseRequest.setPrice(sellingPrice);
        }
        else { // rent
            releaseRequest.setReleasetype("0");  // "出租"
            releaseRequest.setRentalmode(rentType);
            releaseRequest.setPropertytype("");
            releaseRequest.setPropertyyear("");

            releaseRequest.setPrice(rent);
        }

        releaseRequest.setFloor(floor);
        releaseRequest.setStorey(floorTotal);
        releaseRequest.setArea(area);
        releaseRequest.setBuildingyear(buildingYear);

        // These values are copied unchanged from the previous screen's map; a key missing from it
        // yields null.
        String city = releaseInfo.get(R.id.spinner_city);
        releaseRequest.setCity(city);
        String communityId = releaseInfo.get(R.id.spinner_community);
        releaseRequest.setCommunityid(communityId);
        String ownerName = releaseInfo.get(R.id.editText_owner_name);
        releaseRequest.setOwnername(ownerName);
        String sex = releaseInfo.get(R.id.switch_sex);
        releaseRequest.setSex(sex);
        String tel = releaseInfo.get(R.id.editText_owner_tel);
        releaseRequest.setTel(tel);

        String building = editTextBuilding.getText().toString().trim();
        releaseRequest.setBuilding(building);
        String unit = editTextUnit.getText().toString().trim();
        releaseRequest.setUnit(unit);

        releaseRequest.setRoomno(roomNo);

        releaseRequest.setRoom(selectedRoom);
        releaseRequest.setParlor(selectedParlor);
        releaseRequest.setWashroom(selectedWashroom);

        // The face label goes through toEnglishDirection twice; the second call receives an
        // English name that matches no label, so it passes through unchanged.
        String faceType = faceOptions.get(spinnerFace.getSelectedIndex());
        faceType = toEnglishDirection(faceType);
        releaseRequest.setFace(toEnglishDirection(faceType));

        // Decoration is sent as a one-based index, like the rental and property types.
        String decoration = String.valueOf(spinnerDecoration.getSelectedIndex() + 1);
        releaseRequest.setDecoration(decoration);

        // one digit per amenity checkbox, "1" checked and "0" unchecked
        StringBuffer equipmentsb = new StringBuffer();
        // The order of these calls fixes the digit positions; with only furniture and TV checked,
        // the string is "100001000".
        appendCheckState(checkBoxFurniture, equipmentsb);
        appendCheckState(checkBoxHeater, equipmentsb);
        appendCheckState(checkBoxGas, equipmentsb);
        appendCheckState(checkBoxHotWater, equipmentsb);
        appendCheckState(checkBoxBroadband, equipmentsb);
        appendCheckState(checkBoxTv, equipmentsb);
        appendCheckState(checkBoxWashing, equipmentsb);
        appendCheckState(checkBoxConditioner, equipmentsb);
        appendCheckState(checkBoxRefrigerator, equipmentsb);
        releaseRequest.setAllocation(equipmentsb.toString());

        // The payment mode is taken from the button's current text, which paymentSelectListener
        // sets; if no payment was picked, whatever text the button started with is sent.
        String paymentmode = buttonPayment.getText().toString().trim();
        releaseRequest.setPaymentmode(paymentmode);

        String description = editTextDescription.getText().toString().trim();
        releaseRequest.setDescribes(description);

        final List<String> photoPaths = photoAdapter.getPhotos();

        // Counts finished uploads, whether they succeeded or failed, so the wait below ends once
        // every photo has reported back.
        final AtomicInteger uploadCount = new AtomicInteger(0);
        final List<String> uploadedKeys = new ArrayList<>();

        for (String photoPath : photoPaths){
            // Each upload starts at once and completes on OSS callback threads; this loop does not
            // wait for them.
            OSSFileHelper.getInstance().asyncUpload(UploadCategory.HOUSE, photoPath,
                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                            // Only successful uploads add their object key, so failed photos are
                            // left out of the request.
                            synchronized (uploadedKeys) {
                                uploadedKeys.add(putObjectRequest.getObjectKey());
                            }
                            uploadCount.addAndGet(1);
                        }

                        @Override
                        public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                            uploadCount.addAndGet(1);
                        }
                    });
        }


        // The waiting and the request run off the main thread so the progress dialog stays
        // responsive while uploads finish.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Sync to wait until all are uploaded
                while (uploadCount.get() != photoPaths.size()) {
                }

                // With no photos the wait ends immediately and an empty key list is sent.
                releaseRequest.setPhotos(uploadedKeys);
                Log.i("dbg","params=="+String.valueOf(releaseRequest));
                Request request =
                        rentalCenterApi.releaseRentalCenter(ReleaseFinishActivity.this, releaseRequest, new GSonRequest.Callback<RentalCenterReleaseRequestEntity>() {
                            @Override
                            public void onResponse(RentalCenterReleaseRequestEntity response) {
                                // On success the dialog is removed, a toast is shown and
                                // startFinish navigates back; on error the dialog is removed and
                                // the error is shown.
                                handleReleaseSuccess(response);

                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                removeProgressDialog();
                                showErrorMsg(error);

                            }

                            public void handleReleaseSuccess(RentalCenterReleaseRequestEntity response) {
                                removeProgressDialog();
                                Toast.makeText(ReleaseFinishActivity.this,"发布成功！",Toast.LENGTH_SHORT).show();
                                startFinish();
                            }

                        });
                // The request is only queued here; the callbacks above report the outcome.
                performRequest(request);
                return null;
            }


        }.execute();
    }

    //中文转英文
    private String toEnglishDirection(String faceType) {
        // Maps the eight compass labels to English names; any other text, including an English
        // name, is returned unchanged.
        if (faceOptions != null) {
            if ("东".equals(faceType)) {
                faceType = "east";
            } else if ("南".equals(faceType)) {
                faceType = "south";
            } else if ("西".equals(faceType)) {
                faceType = "west";
            } else if ("北".equals(faceType)) {
                faceType = "north";
            } else if ("东南".equals(faceType)) {
                faceType = "southeast";
            } else if ("西南".equals(faceType)) {
                faceType = "southwest";
            } else if ("东北".equals(faceType)) {
                faceType = "northeast";
            } else if ("西北".equals(faceType)) {
                faceType = "northwest";
            }
        }

        return faceType;
    }

    public void startFinish() {
        // With CLEAR_TOP, if RentalCenterActivity is already in the task, the activities above it,
        // this one included, are removed and it comes to the front.
        Intent intent = new Intent();
        intent.setClass(this, RentalCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Appends one digit per checkbox: "1" if checked, "0" if not.
     */
    private void appendCheckState(CheckBox checkBox, StringBuffer sb) {
        if (checkBox.isChecked()) {
            sb.append("1");
        }
        else{
            sb.append("0");
        }

    }

    private void initPaymentPicker() {
        mortgageOptions =
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.lease_center_release_rent_mortgage)));
        payingOptions =
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.lease_center_release_rent_paying)));

        ArrayList<ArrayList<String>> secondOptions = new ArrayList<>();
        // Every deposit option is paired with the same paying list, so any first-level position is
        // valid with any second-level position.
        for (int i = 0; i < mortgageOptions.size(); i++) {
            secondOptions.add(payingOptions);
        }
        paymentPicker.setPicker(mortgageOptions, secondOptions, false);
    }

    private void initApartmentPicker() {
        roomOptions =
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.lease_center_release_rent_room)));
        parlorOptions =
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.lease_center_release_rent_parlor)));
        washroomOptions =
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.lease_center_release_rent_washroom)));

        ArrayList<ArrayList<String>> secondOptions = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> thirdOptions = new ArrayList<>();
        // Every room option gets the same parlor list, and every room–parlor pair gets the same
        // washroom list. This uniform tree is what lets the listener index the three flat lists
        // directly.
        for (int i = 0; i < roomOptions.size(); i++) {
            secondOptions.add(parlorOptions);
        }

        for (int i = 0; i < roomOptions.size(); i++) {
            ArrayList<ArrayList<String>> thirds = new ArrayList<>();
            for (int j = 0; j < parlorOptions.size(); j++) {
                ArrayList<String> third = washroomOptions;
                thirds.add(third);
            }
            thirdOptions.add(thirds);
        }
        apartmentPicker.setPicker(roomOptions, secondOptions, thirdOptions, false);
    }

    private CascadePickerView.OnOptionsSelectListener apartmentSelectListener =
            new CascadePickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelected(int options1, int option2, int options3) {
                    // Indexes go straight into the flat lists, which the uniform cascade built in
                    // initApartmentPicker makes valid. The button text joins each value with its
                    // unit label in room, parlor, washroom order.
                    selectedRoom = roomOptions.get(options1);
                    selectedParlor = parlorOptions.get(option2);
                    selectedWashroom = washroomOptions.get(options3);
                    String apartmentPattern = selectedRoom + getString(R.string.lease_center_item_apartment_room)
                            + selectedParlor + getString(R.string.lease_center_item_apartment_parlor)
                            + selectedWashroom + getString(R.string.lease_center_item_apartment_washroom);
                    buttonApartment.setText(apartmentPattern);
                }
            };

    private CascadePickerView.OnOptionsSelectListener paymentSelectListener =
            new CascadePickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelected(int options1, int options2, int options3) {
                    // The button text is deposit plus paying text; submitRelease sends this text
                    // as the payment mode.
                    buttonPayment.setText(mortgageOptions.get(options1) + payingOptions.get(options2));
                }
            };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo dialog is closed whatever the outcome, even when the user cancels the camera
        // or gallery.
        if (photoDialog != null)
            photoDialog.dismiss();
        // Cancelled or failed results add nothing to the grid.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CAMERA:
                onCameraCaptured();
                break;
            case REQUEST_IMAGES:
                onImagesPicked(data);
                break;
        }
    }

    private void onCameraCaptured() {
        // Rebuilds the path from the name stored by openCamera; the camera wrote the image to that
        // file through EXTRA_OUTPUT.
        String path = getCameraImageFile(cameraImagePath).getPath();

        photoAdapter.addPhoto(path);
    }

    private void onImagesPicked(Intent data) {
        // The extra key must match the one the gallery screen uses for its result, just as the
        // photo limit key does on launch.
        ArrayList<String> paths = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
        photoAdapter.addPhotos(paths);
    }
}
