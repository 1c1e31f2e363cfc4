/*
 * Shows one rental listing read from the "RentalCenterReleaseEntity" extra, turning each field
 * into a line of text and the photo URLs into a row of thumbnails. Coded fields are mapped back to
 * labels. A releasetype of "1" picks the first type label, and any other value picks the second
 * with the rent-type label appended. Face is looked up in FACES, while rent type and decoration
 * are one-based indexes into their string arrays. show puts a placeholder string in place of any
 * empty value.
 */
package com.velvara.property.activities.rentalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.request.RentalCenterReleaseRequestEntity;
import com.velvara.property.image.ImageDisplayHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 房源详情: one of the user's listings, handed over under "RentalCenterReleaseEntity"; the coded
 * fields (type, rent type, face, decoration) are shown by the labels the release form sends them
 * from.
 */
public class ReleaseDetailActivity extends XTActionBarActivity {
    private static final String TAG = "ReleaseDetailActivity";
    /** The face values ReleaseFinishActivity sends, in the order of lease_center_release_face. */
    private static final List<String> FACES = Arrays.asList("east", "south", "west", "north",
            "southeast", "southwest", "northeast", "northwest");

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_release_detail);
        getXTActionBar().setTitleText(R.string.lease_center_detail_title);

        RentalCenterReleaseRequestEntity release =
                (RentalCenterReleaseRequestEntity) getIntent().getSerializableExtra("RentalCenterReleaseEntity");
        String[] types = getResources().getStringArray(R.array.lease_center_release_type);
        // Only "1" counts as a sale. Any other value, null included, is treated as a rent.
        boolean sale = "1".equals(release.getReleasetype());
        String type = sale ? types[0] : types[1];
        if (!sale) {
            // For example, rentalmode "2" appends the second rent-type label after a middle dot.
            type += " · " + label(R.array.lease_center_release_rent_type, release.getRentalmode());
        }
        show(R.id.textView_detail_type, type);
        show(R.id.textView_detail_community, release.getCommunityname());
        // The price unit follows the type: 万元 for a sale, 元/月 for a rent. An empty price yields
        // null, so show writes the placeholder.
        show(R.id.textView_detail_price, TextUtils.isEmpty(release.getPrice()) ? null
                : release.getPrice() + (sale ? "万元" : "元/月"));
        // Only room decides whether the line is built. For example, room 3, parlor 2 and washroom
        // 1 give 3, the room label, 2, the parlor label, 1, the washroom label.
        show(R.id.textView_detail_apartment, TextUtils.isEmpty(release.getRoom()) ? null
                : release.getRoom() + getString(R.string.lease_center_item_apartment_room)
                + release.getParlor() + getString(R.string.lease_center_item_apartment_parlor)
                + release.getWashroom() + getString(R.string.lease_center_item_apartment_washroom));
        show(R.id.textView_detail_area, TextUtils.isEmpty(release.getArea()) ? null : release.getArea() + "m²");
        // Floor and storey are joined as "floor / storey", e.g. "5 / 18".
        show(R.id.textView_detail_floor, TextUtils.isEmpty(release.getFloor()) ? null
                : release.getFloor() + " / " + release.getStorey());
        // indexOf gives -1 for a value not in FACES, and then the raw value is shown. For example,
        // "southwest" gives index 5 and so the sixth face label.
        int face = FACES.indexOf(release.getFace());
        show(R.id.textView_detail_face, face < 0 ? release.getFace()
                : getResources().getStringArray(R.array.lease_center_release_face)[face]);
        show(R.id.textView_detail_decoration, label(R.array.lease_center_release_decoration, release.getDecoration()));
        show(R.id.textView_detail_payment, release.getPaymentmode());
        show(R.id.textView_detail_description, release.getDescribes());

        LinearLayout photos = (LinearLayout) findViewById(R.id.linearLayout_detail_photos);
        if (release.getPhotos() != null) {
            // 80dp converted to pixels, e.g. 240 on a density-3 screen, with a right margin of
            // size / 10, here 24.
            int size = (int) (80 * getResources().getDisplayMetrics().density);
            for (String photo : release.getPhotos()) {
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = size / 10;
                photos.addView(image, params);
                ImageDisplayHelper.displayAlbumImage(image, photo, 80, 80);
            }
        }
    }

    /**
     * Writes text to the TextView, or the placeholder string when text is null or empty.
     */
    private void show(int id, String text) {
        ((TextView) findViewById(id)).setText(TextUtils.isEmpty(text) ? getString(R.string.lease_center_detail_null) : text);
    }

    /** The label of a one-based index sent from a spinner of that array. */
    private String label(int arrayId, String index) {
        // The index must be a numeric string from 1 to the array's length. For example, "1" reads
        // element 0.
        return getResources().getStringArray(arrayId)[Integer.parseInt(index) - 1];
    }
}
