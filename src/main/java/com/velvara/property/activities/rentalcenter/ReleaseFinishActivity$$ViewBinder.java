/*
 * Binds ReleaseFinishActivity's annotated fields to their views and clears them again. bind looks
 * up each required view by id, casts it to the field's type and assigns it. For the apartment,
 * payment and finish buttons it also installs a debouncing click listener that forwards to
 * onMyClick. unbind nulls every field that bind set; the activity's ButterKnife.bind call in
 * initView drives the binding.
 */
package com.velvara.property.activities.rentalcenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvara.property.R;

/**
 * Generic over the activity type, so the same binder also serves subclasses of
 * ReleaseFinishActivity.
 */
public class ReleaseFinishActivity$$ViewBinder<T extends com.velvara.property.activities.rentalcenter.ReleaseFinishActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is a required one, so every id here must exist in the layout the activity
    // inflates.
    view = finder.findRequiredView(source, R.id.editText_building, "field 'editTextBuilding'");
    target.editTextBuilding = finder.castView(view, R.id.editText_building, "field 'editTextBuilding'");
    view = finder.findRequiredView(source, R.id.editText_unit, "field 'editTextUnit'");
    target.editTextUnit = finder.castView(view, R.id.editText_unit, "field 'editTextUnit'");
    view = finder.findRequiredView(source, R.id.editText_room_number, "field 'editTextRoomNo'");
    target.editTextRoomNo = finder.castView(view, R.id.editText_room_number, "field 'editTextRoomNo'");
    view = finder.findRequiredView(source, R.id.editText_area, "field 'editTextArea'");
    target.editTextArea = finder.castView(view, R.id.editText_area, "field 'editTextArea'");
    // This view both fills a field and takes the onMyClick listener, which is why its description
    // names both.
    view = finder.findRequiredView(source, R.id.button_apartment, "field 'buttonApartment' and method 'onMyClick'");
    target.buttonApartment = finder.castView(view, R.id.button_apartment, "field 'buttonApartment'");
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // triggers onMyClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onMyClick(clicked
          );
        }
      });
    view = finder.findRequiredView(source, R.id.editText_floor, "field 'editTextFloor'");
    target.editTextFloor = finder.castView(view, R.id.editText_floor, "field 'editTextFloor'");
    view = finder.findRequiredView(source, R.id.editText_floor_total, "field 'editTextFloorTotal'");
    target.editTextFloorTotal = finder.castView(view, R.id.editText_floor_total, "field 'editTextFloorTotal'");
    // Spinner fields are cast to the NiceSpinner type declared in the activity; initView then
    // attaches their option lists.
    view = finder.findRequiredView(source, R.id.spinner_face, "field 'spinnerFace'");
    target.spinnerFace = finder.castView(view, R.id.spinner_face, "field 'spinnerFace'");
    view = finder.findRequiredView(source, R.id.spinner_decoration, "field 'spinnerDecoration'");
    target.spinnerDecoration = finder.castView(view, R.id.spinner_decoration, "field 'spinnerDecoration'");
    view = finder.findRequiredView(source, R.id.editText_building_year, "field 'editTextBuildingYear'");
    target.editTextBuildingYear = finder.castView(view, R.id.editText_building_year, "field 'editTextBuildingYear'");
    view = finder.findRequiredView(source, R.id.spinner_property_type, "field 'spinnerPropertyType'");
    target.spinnerPropertyType = finder.castView(view, R.id.spinner_property_type, "field 'spinnerPropertyType'");
    view = finder.findRequiredView(source, R.id.spinner_property_year, "field 'spinnerPropertyYear'");
    target.spinnerPropertyYear = finder.castView(view, R.id.spinner_property_year, "field 'spinnerPropertyYear'");
    view = finder.findRequiredView(source, R.id.linearLayout_property, "field 'linearLayoutProperty'");
    target.linearLayoutProperty = finder.castView(view, R.id.linearLayout_property, "field 'linearLayoutProperty'");
    // The nine amenity checkboxes are bound in the same order as the fields are declared;
    // submitRelease reads them in that order to build its digit string.
    view = finder.findRequiredView(source, R.id.checkBox_furniture, "field 'checkBoxFurniture'");
    target.checkBoxFurniture = finder.castView(view, R.id.checkBox_furniture, "field 'checkBoxFurniture'");
    view = finder.findRequiredView(source, R.id.checkBox_heater, "field 'checkBoxHeater'");
    target.checkBoxHeater = finder.castView(view, R.id.checkBox_heater, "field 'checkBoxHeater'");
    view = finder.findRequiredView(source, R.id.checkBox_gas, "field 'checkBoxGas'");
    target.checkBoxGas = finder.castView(view, R.id.checkBox_gas, "field 'checkBoxGas'");
    view = finder.findRequiredView(source, R.id.checkBox_hot_water, "field 'checkBoxHotWater'");
    target.checkBoxHotWater = finder.castView(view, R.id.checkBox_hot_water, "field 'checkBoxHotWater'");
    view = finder.findRequiredView(source, R.id.checkBox_broadband, "field 'checkBoxBroadband'");
    target.checkBoxBroadband = finder.castView(view, R.id.checkBox_broadband, "field 'checkBoxBroadband'");
    view = finder.findRequiredView(source, R.id.checkBox_tv, "field 'checkBoxTv'");
    target.checkBoxTv = finder.castView(view, R.id.checkBox_tv, "field 'checkBoxTv'");
    view = finder.findRequiredView(source, R.id.checkBox_washing, "field 'checkBoxWashing'");
    target.checkBoxWashing = finder.castView(view, R.id.checkBox_washing, "field 'checkBoxWashing'");
    view = finder.findRequiredView(source, R.id.checkBox_conditioner, "field 'checkBoxConditioner'");
    target.checkBoxConditioner = finder.castView(view, R.id.checkBox_conditioner, "field 'checkBoxConditioner'");
    view = finder.findRequiredView(source, R.id.checkBox_refrigerator, "field 'checkBoxRefrigerator'");
    target.checkBoxRefrigerator = finder.castView(view, R.id.checkBox_refrigerator, "field 'checkBoxRefrigerator'");
    view = finder.findRequiredView(source, R.id.spinner_rental_type, "field 'spinnerRentalType'");
    target.spinnerRentalType = finder.castView(view, R.id.spinner_rental_type, "field 'spinnerRentalType'");
    view = finder.findRequiredView(source, R.id.editText_rent, "field 'editTextRent'");
    target.editTextRent = finder.castView(view, R.id.editText_rent, "field 'editTextRent'");
    // The payment button shares onMyClick with the other two buttons; onMyClick tells them apart
    // by view id.
    view = finder.findRequiredView(source, R.id.button_payment, "field 'buttonPayment' and method 'onMyClick'");
    target.buttonPayment = finder.castView(view, R.id.button_payment, "field 'buttonPayment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onMyClick(clicked
          );
        }
      });
    // The rent, property and selling-price layouts are bound so initView can hide the sections
    // that do not apply to the current mode.
    view = finder.findRequiredView(source, R.id.linearLayout_rent, "field 'linearLayoutRent'");
    target.linearLayoutRent = finder.castView(view, R.id.linearLayout_rent, "field 'linearLayoutRent'");
    view = finder.findRequiredView(source, R.id.editText_selling_price, "field 'editTextSellingPrice'");
    target.editTextSellingPrice = finder.castView(view, R.id.editText_selling_price, "field 'editTextSellingPrice'");
    view = finder.findRequiredView(source, R.id.linearLayout_selling_price, "field 'linearLayoutSellingPrice'");
    target.linearLayoutSellingPrice = finder.castView(view, R.id.linearLayout_selling_price, "field 'linearLayoutSellingPrice'");
    view = finder.findRequiredView(source, R.id.editText_description, "field 'editTextDescription'");
    target.editTextDescription = finder.castView(view, R.id.editText_description, "field 'editTextDescription'");
    view = finder.findRequiredView(source, R.id.show_photos_gridview, "field 'photosList'");
    target.photosList = finder.castView(view, R.id.show_photos_gridview, "field 'photosList'");
    // The finish button's click, through onMyClick, starts submitRelease. The debounce also cuts
    // repeat taps before the progress dialog appears.
    view = finder.findRequiredView(source, R.id.button_finish, "field 'buttonFinish' and method 'onMyClick'");
    target.buttonFinish = finder.castView(view, R.id.button_finish, "field 'buttonFinish'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onMyClick(clicked
          );
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.editTextBuilding = null;
    target.editTextUnit = null;
    target.editTextRoomNo = null;
    target.editTextArea = null;
    target.buttonApartment = null;
    target.editTextFloor = null;
    target.editTextFloorTotal = null;
    target.spinnerFace = null;
    target.spinnerDecoration = null;
    target.editTextBuildingYear = null;
    target.spinnerPropertyType = null;
    target.spinnerPropertyYear = null;
    target.linearLayoutProperty = null;
    target.checkBoxFurniture = null;
    target.checkBoxHeater = null;
    target.checkBoxGas = null;
    target.checkBoxHotWater = null;
    target.checkBoxBroadband = null;
    target.checkBoxTv = null;
    target.checkBoxWashing = null;
    target.checkBoxConditioner = null;
    target.checkBoxRefrigerator = null;
    target.spinnerRentalType = null;
    target.editTextRent = null;
    target.buttonPayment = null;
    target.linearLayoutRent = null;
    target.editTextSellingPrice = null;
    target.linearLayoutSellingPrice = null;
    target.editTextDescription = null;
    target.photosList = null;
    target.buttonFinish = null;
  }
}
