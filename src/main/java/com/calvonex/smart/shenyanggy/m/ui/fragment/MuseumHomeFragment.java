/*
 * Shows one hall's intro page: a title, a description and a background image that pans slowly
 * sideways, plus a button that opens the hall's content. One of two factories puts the title,
 * type, description and either an image path or a resource id into the arguments. onCreate copies
 * them into fields, and onViewCreated binds the views, fills them and starts the panning timer,
 * which onDestroyView stops. The title, description and button-text setters can be called at any
 * time; they update the view only while it is bound.
 */
package com.calvonex.smart.shenyanggy.m.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.app.HdApplication;
import com.calvonex.smart.shenyanggy.m.ui.activity.FragmentContainerActivity;
import com.calvonex.smart.shenyanggy.m.ui.view.PinchImageView;

import java.util.Timer;
import java.util.TimerTask;

public class MuseumHomeFragment extends Fragment {

    /**
     * Argument keys. The path and resource id keys are alternatives, and onViewCreated uses the
     * path whenever it is non-null.
     */
    private static final String TITLE = "TITLE";
    private static final String TYPE = "TYPE";
    private static final String PIC_RES_PATH = "PIC_RES_PATH";
    private static final String PIC_RES_ID = "PIC_RES_ID";
    private static final String DESCRIBE = "DESCRIBE";

    private int mType;
    private String mTitle, mDescribe, mResPath;
    private int mResId;

    @BindView(R.id.background_iv)
    PinchImageView backgroundIv;
    @BindView(R.id.display_hall_name)
    TextView displayHallName;
    @BindView(R.id.display_hall_describe)
    TextView displayHallDescribe;
    @BindView(R.id.next_btn)
    TextView nextBtn;

    private Timer timer;
    private TimerTask task;
    /**
     * Pan step per tick. Its sign is the current direction, and it is negated each time scrollBy
     * returns false.
     */
    private float x = 1.0f;


    /**
     * Builds a page whose background is loaded from a file path.
     */
    public static MuseumHomeFragment newInstance(final String title, final int type, final String describe, final String path) {
        MuseumHomeFragment fragment = new MuseumHomeFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putInt(TYPE, type);
        args.putString(DESCRIBE, describe);
        args.putString(PIC_RES_PATH, path);
        fragment.setArguments(args);
        fragment.setType(type);
        return fragment;
    }

    /**
     * Builds a page whose background is a drawable resource. No path is stored, so onCreate reads
     * a null path and the resource id is loaded.
     */
    public static MuseumHomeFragment newInstance(final String title, final int type, final String describe, final int resId) {
        MuseumHomeFragment fragment = new MuseumHomeFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putInt(TYPE, type);
        args.putString(DESCRIBE, describe);
        args.putInt(PIC_RES_ID, resId);
        fragment.setArguments(args);
        fragment.setType(type);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Title and description are read from the arguments only while still empty (null or
            // ""), so a value set earlier through setmTitle or setmDescribe is kept.
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = getArguments().getString(TITLE);
            }
            if (TextUtils.isEmpty(mDescribe)) {
                mDescribe = getArguments().getString(DESCRIBE);
            }
            mResPath = getArguments().getString(PIC_RES_PATH);
            mResId = getArguments().getInt(PIC_RES_ID);
            mType = getArguments().getInt(TYPE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_museum_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Nothing is kept in Glide's disk cache, so each new view decodes the image from the path
        // again. A page built with a resource id has no path and shows that resource.
        Glide.with(this).load(mResPath != null ? mResPath : (Object) mResId).diskCacheStrategy(DiskCacheStrategy.NONE).into(backgroundIv);
        displayHallName.setText(mTitle);
        // Chinese titles use the app's shared typeface at the layout's text size; other languages
        // keep the layout's typeface at 28sp.
        if (HdAppConfig.isChinese()) {
            displayHallName.setTypeface(HdApplication.getTypeface());
        } else {
            displayHallName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
        }
        displayHallDescribe.setText(mDescribe);

        // Pan the background back and forth, reversing direction at each edge
        timer = new Timer(true);
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so each step is posted to the
                // view's UI thread. With x = 1 every 50 ms, the image moves about 20 units a
                // second.
                backgroundIv.post(() -> {
                    if (!backgroundIv.scrollBy(x, 0.0f)) {
                        x = -x;
                    }
                });
            }
        };

        // Timer(true) runs on a daemon thread; the task starts at once and repeats every 50 ms
        // until onDestroyView cancels it.
        timer.schedule(task, 0, 50);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both are cancelled so no further steps are posted to backgroundIv once the view is gone;
        // the next view creates a new timer.
        task.cancel();
        timer.cancel();
    }

    @OnClick(R.id.next_btn)
    public void onClick() {
        // Passes the type and title held by this page, which setmTitle may have changed after
        // creation.
        FragmentContainerActivity.open(getActivity(), mType, mTitle, true);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
        // The field is null before onViewCreated binds the views; the stored title is shown there
        // later.
        if (displayHallName == null) {
            return;
        }
        displayHallName.setText(this.mTitle);
        // Sets both typeface and size for each language, since the same TextView may already carry
        // the other language's styling.
        if (HdAppConfig.isChinese()) {
            displayHallName.setTypeface(HdApplication.getTypeface());
            displayHallName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
        } else {
            displayHallName.setTypeface(Typeface.DEFAULT);
            displayHallName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
        }
    }

    public String getmDescribe() {
        return mDescribe;
    }

    public void setmDescribe(String mDescribe) {
        this.mDescribe = mDescribe;
        if (displayHallDescribe == null) {
            return;
        }
        displayHallDescribe.setText(this.mDescribe);
    }

    /**
     * Replaces the button label with the click_to_visit string; does nothing while the view is not
     * bound.
     */
    public void setBtnText() {
        if (nextBtn == null) {
            return;
        }
        nextBtn.setText(getString(R.string.click_to_visit));
    }
}
