/*
 * Wires the six widgets of the non-owner binding screen onto an UnOwnerBindActivity: the
 * area/building list, the room list, the radio group and its three buttons. bind looks each id up
 * through the finder, requires the view to exist, casts it to the field's type and stores it on
 * the target. unbind nulls the same six fields so the target no longer holds the views.
 */
package com.velvara.property.activities.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.velvara.property.R;

public class UnOwnerBindActivity$$ViewBinder<T extends UnOwnerBindActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field descriptions are passed so that a failure in findRequiredView or castView can
   * name the field that could not be filled.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.area_and_build_recycleview, "field 'areaAndBuildRecycleview'");
    target.areaAndBuildRecycleview = (RecyclerView) finder.castView(view, R.id.area_and_build_recycleview, "field 'areaAndBuildRecycleview'");
    view = finder.findRequiredView(source, R.id.room_recycleview, "field 'roomRecycleview'");
    target.roomRecycleview = (RecyclerView) finder.castView(view, R.id.room_recycleview, "field 'roomRecycleview'");
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.radiogroup = (RadioGroup) finder.castView(view, R.id.radiogroup, "field 'radiogroup'");
    view = finder.findRequiredView(source, R.id.rb_1, "field 'rb1'");
    target.rb1 = (RadioButton) finder.castView(view, R.id.rb_1, "field 'rb1'");
    view = finder.findRequiredView(source, R.id.rb_2, "field 'rb2'");
    target.rb2 = (RadioButton) finder.castView(view, R.id.rb_2, "field 'rb2'");
    view = finder.findRequiredView(source, R.id.rb_3, "field 'rb3'");
    target.rb3 = (RadioButton) finder.castView(view, R.id.rb_3, "field 'rb3'");
  }

  /**
   * Clears every field that bind sets; the target's view fields must not be used after this.
   */
  @Override public void unbind(T target) {
    target.areaAndBuildRecycleview = null;
    target.roomRecycleview = null;
    target.radiogroup = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
  }
}
