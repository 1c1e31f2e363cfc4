/*
 * Lets the user choose one of three verification methods, each shown as an image view bound with
 * ButterKnife. Two of them open BindCommunityActivity with EXTRA_FROM set to "1" or "0", and the
 * third opens UnOwnerBindActivity. All three use request code 0x1111. When one returns RESULT_OK
 * with that code, this screen passes RESULT_OK on to its own caller and finishes.
 */
package com.velvara.property.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvara.property.R;
import com.velvara.property.activities.community.BindCommunityActivity;
import com.velvara.property.base.XTActionBarActivity;

public class BindTypeActivity extends XTActionBarActivity implements View.OnClickListener {

    public static final String TAG = BindTypeActivity.class.getSimpleName();
    public static final String EXTRA_FROM = "extra_from";

    /**
     * The fields are package-private so the view binder in the same package can assign them.
     */
    @Bind(R.id.fczm_iv)
    ImageView fczmIv;
    @Bind(R.id.fhyzm_iv)
    ImageView fhyzmIv;
    @Bind(R.id.qtyz_iv)
    ImageView qtyzIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_bind_type);
        // Must run after setXTContentView so the ids can be found; until then the three fields are
        // null.
        ButterKnife.bind(this);
        getXTActionBar().setTitleText("选择认证方式");
        fhyzmIv.setOnClickListener(this);
        fczmIv.setOnClickListener(this);
        qtyzIv.setOnClickListener(this);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fczm_iv:
                Intent intent = new Intent(this, BindCommunityActivity.class);
                // fczm_iv sends "1" and fhyzm_iv sends "0" to BindCommunityActivity under
                // EXTRA_FROM.
                intent.putExtra(EXTRA_FROM, "1");
                startActivityForResult(intent, 0x1111);
                break;
            case R.id.fhyzm_iv:
                Intent intent2 = new Intent(this, BindCommunityActivity.class);
                intent2.putExtra(EXTRA_FROM, "0");
                startActivityForResult(intent2, 0x1111);
                break;
            case R.id.qtyz_iv:
                Intent intent3 = new Intent(this, UnOwnerBindActivity.class);
                startActivityForResult(intent3, 0x1111);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or any other request code leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == 0x1111) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
