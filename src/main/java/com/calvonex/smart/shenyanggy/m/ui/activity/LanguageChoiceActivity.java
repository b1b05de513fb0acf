/*
 * Lets the user pick Chinese or English, applies and stores that choice, then opens the home
 * screen and finishes itself.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.app.HdApplication;
import com.calvonex.smart.shenyanggy.m.utils.LanguageUtils;

public class LanguageChoiceActivity extends BaseActivity {
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_language_choice;
    }

    @Override
    protected void initView() {
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setTypeface(HdApplication.getTypeface());
    }

    @OnClick({R.id.chinese_iv, R.id.english_iv})
    public void onClick(View v) {
        // The flag is cleared for both buttons, before the chosen language is applied.
        HdAppConfig.setIsShowLanguage(false);
        switch (v.getId()) {
            case R.id.chinese_iv:
                // The same key string is used to configure the locale for this context and to save
                // it in the app config.
                LanguageUtils.configLanguage(this, "CHINESE");
                HdAppConfig.setLanguage("CHINESE");
                break;
            case R.id.english_iv:
                LanguageUtils.configLanguage(this, "ENGLISH");
                HdAppConfig.setLanguage("ENGLISH");
                break;
        }
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing here means pressing back on the home screen does not return to the language
        // chooser.
        finish();
    }
}
