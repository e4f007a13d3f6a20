package com.ralnezo.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.ralnezo.sdk.R;
import com.ralnezo.sdk.databinding.GadActivityDialogBinding;
import com.ralnezo.sdk.ui.fragment.GadAdDetailFragment;
import com.ralnezo.sdk.ui.fragment.HelpDeskFragment;

/**
 * Hosts the SDK's screens. The extras decide what it shows:
 * "adKey" (with "api") opens the detail of that advertisement in R.id.fragment_full;
 * "helpDesk" true (without "adKey") opens the help desk in R.id.fragment.
 * The extras are handed to the screen as its arguments.
 */
public class GadDialogActivity extends AppCompatActivity {
    public GadActivityDialogBinding dialogBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogBinding = DataBindingUtil.setContentView(this, R.layout.gad_activity_dialog);

        // 화면이 다시 만들어질 때는 프래그먼트 매니저가 화면을 되살린다.
        if (savedInstanceState != null) {
            return;
        }

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Fragment fragment = null;
        int containerId = R.id.fragment;
        if (!TextUtils.isEmpty(extras.getString("adKey"))) {
            fragment = new GadAdDetailFragment();
            containerId = R.id.fragment_full;
        } else if (extras.getBoolean("helpDesk")) {
            fragment = new HelpDeskFragment();
        }

        // 보여줄 화면이 없으면 종료한다.
        if (fragment == null) {
            finish();
            return;
        }
        fragment.setArguments(extras);
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
