/*
 * Collects the first page of a listing: the type and city from string-array spinners, a community
 * from the user's bound houses, and the owner's name, sex and phone. The form only stays open for
 * a signed-in user with at least one bound house; otherwise the activity finishes inside onCreate.
 * The next button packs the choices into a HashMap and passes it as a Serializable extra to
 * ReleaseFinishActivity.
 */
package com.velvara.property.activities.rentalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.views.nicespinner.NiceSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * First step of a listing: type, city, community of a bound house and the owner. The values go to
 * ReleaseFinishActivity under "first", keyed by the id of the view that holds each.
 */
public class ReleaseFirstActivity extends XTActionBarActivity {
    private static final String TAG = "ReleaseFirstActivity";

    private NiceSpinner spinnerType;
    private NiceSpinner spinnerCity;
    private NiceSpinner spinnerCommunity;
    private EditText editTextOwnerName;
    private EditText editTextOwnerTel;
    private Switch switchSex;

    private List<String> typeOptions;
    private List<String> cityOptions;
    /**
     * Parallel to the names given to spinnerCommunity: position i holds the id of the community
     * shown at position i. typeOptions and cityOptions are read by spinner index the same way.
     */
    private List<String> communityIds = new ArrayList<>();

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_release_first);
        getXTActionBar().setTitleText(R.string.lease_center_title);

        spinnerType = (NiceSpinner) findViewById(R.id.spinner_type);
        spinnerCity = (NiceSpinner) findViewById(R.id.spinner_city);
        spinnerCommunity = (NiceSpinner) findViewById(R.id.spinner_community);
        editTextOwnerName = (EditText) findViewById(R.id.editText_owner_name);
        editTextOwnerTel = (EditText) findViewById(R.id.editText_owner_tel);
        switchSex = (Switch) findViewById(R.id.switch_sex);

        // Arrays.asList keeps the resource order, so a spinner's selected index equals the array
        // index.
        typeOptions = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_type));
        spinnerType.attachDataSource(typeOptions);
        cityOptions = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_city));
        spinnerCity.attachDataSource(cityOptions);

        // As the repair form does: a guest is sent to sign in, a user with no bound house is told so;
        // either way the screen closes, since a listing needs a community of a bound house.
        if (!RedSunApplication.getInstance().isLogin()) {
            startActivity(LoginActivity.guestLoginIntent(this, "guest"));
            finish();
            return;
        }
        // the communities of the user's bound houses, each once
        List<String> communityNames = new ArrayList<>();
        for (UserInfoEntity.Houses house : RedSunApplication.getInstance().getCurrentUser().getHouses()) {
            // For example, two houses marked "Y" in one community add one id and one name. A house
            // with any other isbound value is skipped.
            if ("Y".equals(house.getIsbound()) && !communityIds.contains(house.getCommunityid())) {
                communityIds.add(house.getCommunityid());
                communityNames.add(house.getCommunityname());
            }
        }
        if (communityIds.isEmpty()) {
            showToast("您还未绑定房产", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        spinnerCommunity.attachDataSource(communityNames);

        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys are R.id values of this layout, so the receiver has to look them up by
                // the same constants.
                HashMap<Integer, String> first = new HashMap<>();
                // Type and city are stored as their label text, not as their indexes.
                first.put(R.id.spinner_type, typeOptions.get(spinnerType.getSelectedIndex()));
                first.put(R.id.spinner_city, cityOptions.get(spinnerCity.getSelectedIndex()));
                // The community is sent as its id, not the name shown in the spinner.
                first.put(R.id.spinner_community, communityIds.get(spinnerCommunity.getSelectedIndex()));
                first.put(R.id.editText_owner_name, editTextOwnerName.getText().toString().trim());
                // A checked switch means 女, an unchecked one 男.
                first.put(R.id.switch_sex, switchSex.isChecked() ? "女" : "男");
                // Name and phone are trimmed only, so an empty field is passed on as an empty
                // string.
                first.put(R.id.editText_owner_tel, editTextOwnerTel.getText().toString().trim());
                Intent intent = new Intent(ReleaseFirstActivity.this, ReleaseFinishActivity.class);
                // HashMap is Serializable, so putExtra stores the whole map as one Serializable
                // extra.
                intent.putExtra("first", first);
                startActivity(intent);
            }
        });
    }
}
