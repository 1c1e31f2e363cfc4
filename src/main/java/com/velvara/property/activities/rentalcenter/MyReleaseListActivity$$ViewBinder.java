/*
 * Sets the activity's list view field to the view with its id when ButterKnife.bind runs, and sets
 * it back to null on unbind.
 */
package com.velvara.property.activities.rentalcenter;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.velvara.property.R;

public class MyReleaseListActivity$$ViewBinder<T extends MyReleaseListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The view is required, so binding fails if the layout has no view with this id; the field
    // name goes into the error message.
    view = finder.findRequiredView(source, R.id.listView_rental_center_my_release_list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.listView_rental_center_my_release_list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
