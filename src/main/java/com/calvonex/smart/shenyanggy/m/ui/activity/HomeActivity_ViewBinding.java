/*
 * Connects HomeActivity to its layout. The constructor looks up eleven views into the activity's
 * fields and puts a debouncing click listener on eight other views, each forwarding the clicked
 * view to target.onClick. unbind() undoes both: it nulls the activity's fields and detaches every
 * listener. Every lookup is required, so a missing id or wrong view type throws during
 * construction.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvonex.smart.shenyanggy.m.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Binds HomeActivity's views and wires its eight click targets to onClick(View).
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null. unbind relies on that null to
   * detect a second call.
   */
  private HomeActivity target;

  private View scanIvView;
  private View mapLlView;
  private View introductionLlView;
  private View guideLlView;
  private View mapIvView;
  private View menuIvView;
  private View searchIvView;
  private View settingLlView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    // BaseActivity calls setContentView before ButterKnife.bind, which satisfies this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    // One local is reused for each click target in turn. Each view is first saved in its own
    // field, so the next lookup can overwrite the local.
    View view;
    // findRequiredViewAsType throws IllegalStateException, with the quoted description, if the id
    // is missing or the view is not of the given class. A layout change that drops one of these
    // ids therefore fails at bind time rather than later.
    target.actionBarLl = Utils.findRequiredViewAsType(source, R.id.action_bar_ll, "field 'actionBarLl'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.menuIntroduction = Utils.findRequiredViewAsType(source, R.id.menu_introduction, "field 'menuIntroduction'", TextView.class);
    target.menuGuide = Utils.findRequiredViewAsType(source, R.id.menu_guide, "field 'menuGuide'", TextView.class);
    target.menuMap = Utils.findRequiredViewAsType(source, R.id.menu_map, "field 'menuMap'", TextView.class);
    target.menuSetting = Utils.findRequiredViewAsType(source, R.id.menu_setting, "field 'menuSetting'", TextView.class);
    target.menuBgIv = Utils.findRequiredViewAsType(source, R.id.menu_bg_iv, "field 'menuBgIv'", ImageView.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mMenuRl = Utils.findRequiredViewAsType(source, R.id.menu_rl, "field 'mMenuRl'", RelativeLayout.class);
    // The click targets have no fields; their views are kept only so unbind can clear them.
    view = Utils.findRequiredView(source, R.id.scan_iv, "method 'onClick'");
    scanIvView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its reset runs on the main
    // thread. A quick double tap therefore reaches onClick only once. The same listener type is
    // used for all eight targets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so HomeActivity.onClick must tell the eight targets
        // apart by their ids.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_ll, "method 'onClick'");
    mapLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.introduction_ll, "method 'onClick'");
    introductionLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guide_ll, "method 'onClick'");
    guideLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_iv, "method 'onClick'");
    mapIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_iv, "method 'onClick'");
    menuIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_iv, "method 'onClick'");
    searchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_ll, "method 'onClick'");
    settingLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the activity's fields can still be cleared after this.target has been
    // nulled.
    HomeActivity target = this.target;
    // A second unbind throws instead of passing silently, so a double unbind in the caller shows
    // up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these activity fields are null. HomeActivity code that runs later must not
    // assume they still hold views.
    target.actionBarLl = null;
    target.viewPager = null;
    target.indicator = null;
    target.titleTv = null;
    target.menuIntroduction = null;
    target.menuGuide = null;
    target.menuMap = null;
    target.menuSetting = null;
    target.menuBgIv = null;
    target.mDrawer = null;
    target.mMenuRl = null;

    // Each listener captures the activity. Removing the listeners before dropping the view
    // references keeps the activity from staying reachable through these views.
    scanIvView.setOnClickListener(null);
    scanIvView = null;
    mapLlView.setOnClickListener(null);
    mapLlView = null;
    introductionLlView.setOnClickListener(null);
    introductionLlView = null;
    guideLlView.setOnClickListener(null);
    guideLlView = null;
    mapIvView.setOnClickListener(null);
    mapIvView = null;
    menuIvView.setOnClickListener(null);
    menuIvView = null;
    searchIvView.setOnClickListener(null);
    searchIvView = null;
    settingLlView.setOnClickListener(null);
    settingLlView = null;
  }
}
