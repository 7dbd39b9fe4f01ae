/*
 * Screen that inflates a single frame and shows the registration fragment in it, passing a "Phone"
 * intent extra through as a fragment argument when the intent carries one.
 */
package com.galmevio.shifu.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmevio.shifu.R;
import com.galmevio.shifu.view.activity.base.BaseActivity;
import com.galmevio.shifu.view.fragment.impl.factory.FragmentFactory;

public class RegistrationActivity extends BaseActivity {

    @BindView(R.id.registrationFrame)
    FrameLayout mRegistrationFrame;

    public RegistrationActivity() {
        super(new AppCompatActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_fragment);
        // Binding must follow setContentView, because the frame is looked up in the window that
        // layout creates.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // When the extra is present it is copied into a new Bundle; otherwise the fragment is
        // shown with null arguments.
        if (intent.getStringExtra("Phone") != null) {
            Bundle mBundle = new Bundle();
            mBundle.putString("Phone", intent.getStringExtra("Phone"));
            Companion.showFragment(this, FragmentFactory.Companion.getInstance().createFragment(1), getContainerRegistration(), mBundle, false);
        } else {
            Companion.showFragment(this, FragmentFactory.Companion.getInstance().createFragment(1), getContainerRegistration(), null, false);
        }

    }

    @Override
    protected void setupUi() {

    }

    /**
     * Valid only after ButterKnife.bind in onCreate; before that the field is null and this
     * throws.
     */
    public int getContainerRegistration() {
        return mRegistrationFrame.getId();
    }
}
