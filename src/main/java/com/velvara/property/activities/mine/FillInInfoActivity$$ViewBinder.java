/*
 * Connects FillInInfoActivity's annotated view fields to the views in its layout, and later lets
 * go of them. bind looks up each resource id in source through the ButterKnife finder, casts the
 * view to the field's type and assigns thirteen fields in a fixed order. unbind sets those same
 * thirteen fields back to null.
 */
package com.velvara.property.activities.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.velvara.property.R;

public class FillInInfoActivity$$ViewBinder<T extends FillInInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: the finder fails on an id it cannot find, and the quoted field text
   * is used only to name the field in that failure or in a failed cast. Because the first failure
   * stops bind, the fields after it are left unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.telphone_edit, "field 'mTelPhoneEdit'");
    target.mTelPhoneEdit = finder.castView(view, R.id.telphone_edit, "field 'mTelPhoneEdit'");
    view = finder.findRequiredView(source, R.id.sms_code_edit, "field 'mSmsCodeEdit'");
    target.mSmsCodeEdit = finder.castView(view, R.id.sms_code_edit, "field 'mSmsCodeEdit'");
    view = finder.findRequiredView(source, R.id.action_request_sms_code, "field 'actionRequestSmsCode'");
    target.actionRequestSmsCode = finder.castView(view, R.id.action_request_sms_code, "field 'actionRequestSmsCode'");
    view = finder.findRequiredView(source, R.id.rb_1, "field 'rb1'");
    target.rb1 = finder.castView(view, R.id.rb_1, "field 'rb1'");
    view = finder.findRequiredView(source, R.id.rb_2, "field 'rb2'");
    target.rb2 = finder.castView(view, R.id.rb_2, "field 'rb2'");
    view = finder.findRequiredView(source, R.id.rb_3, "field 'rb3'");
    target.rb3 = finder.castView(view, R.id.rb_3, "field 'rb3'");
    view = finder.findRequiredView(source, R.id.rb_4, "field 'rb4'");
    target.rb4 = finder.castView(view, R.id.rb_4, "field 'rb4'");
    view = finder.findRequiredView(source, R.id.rb_5, "field 'rb5'");
    target.rb5 = finder.castView(view, R.id.rb_5, "field 'rb5'");
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.radiogroup = finder.castView(view, R.id.radiogroup, "field 'radiogroup'");
    view = finder.findRequiredView(source, R.id.layout_message_login, "field 'layoutMessageLogin'");
    target.layoutMessageLogin = finder.castView(view, R.id.layout_message_login, "field 'layoutMessageLogin'");
    view = finder.findRequiredView(source, R.id.action_sign_in, "field 'actionSignIn'");
    target.actionSignIn = finder.castView(view, R.id.action_sign_in, "field 'actionSignIn'");
    view = finder.findRequiredView(source, R.id.owner_name_tv, "field 'ownerNameTv'");
    target.ownerNameTv = finder.castView(view, R.id.owner_name_tv, "field 'ownerNameTv'");
    view = finder.findRequiredView(source, R.id.owner_phone_tv, "field 'ownerPhoneTv'");
    target.ownerPhoneTv = finder.castView(view, R.id.owner_phone_tv, "field 'ownerPhoneTv'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds references to its views; any
   * use of these fields after this point meets null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mTelPhoneEdit = null;
    target.mSmsCodeEdit = null;
    target.actionRequestSmsCode = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rb4 = null;
    target.rb5 = null;
    target.radiogroup = null;
    target.layoutMessageLogin = null;
    target.actionSignIn = null;
    target.ownerNameTv = null;
    target.ownerPhoneTv = null;
  }
}
