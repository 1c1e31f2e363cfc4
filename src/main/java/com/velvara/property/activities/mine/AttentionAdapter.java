/*
 * Inflates the given row layout for each followed person and fills in the nickname and the head
 * photo. The photo is loaded with Universal Image Loader from AppConfig.IMAGE_BASE_URL followed by
 * the person's photo path.
 */
package com.velvara.property.activities.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.AttentionFriendEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Rows of followed people: head photo and nickname. The filter matches the nickname. */
public class AttentionAdapter extends ArrayAdapter<AttentionFriendEntity.AttentionPerson> {

    /**
     * Kept here because ArrayAdapter does not hand back its layout id, and getView needs it to
     * inflate rows.
     */
    private final int resource;

    public AttentionAdapter(Context context, int resource, List<AttentionFriendEntity.AttentionPerson> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused; a row is inflated only when none is given. The parent is
            // passed for layout params, and false keeps the row unattached, as an adapter must.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        AttentionFriendEntity.AttentionPerson person = getItem(position);
        ((TextView) convertView.findViewById(R.id.attention_name)).setText(person.getNickname());
        ImageView head = (ImageView) convertView.findViewById(R.id.attention_head);
        // The default avatar is set first, so a recycled row never keeps the previous person's
        // photo while the new one loads or when there is none.
        head.setImageResource(R.drawable.default_avatar);
        // A null or empty photo path keeps the default avatar and starts no load.
        if (person.getHeadphoto() != null && person.getHeadphoto().length() > 0) {
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_BASE_URL + person.getHeadphoto(), head);
        }
        return convertView;
    }
}
