/*
 * Puts debouncing click listeners on the Chinese and English flag views and forwards both clicks,
 * with the clicked view, to LanguageChoiceActivity.onClick. unbind() detaches the listeners and
 * throws if called a second time.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvonex.smart.shenyanggy.m.R;

/**
 * Wires the two language flags to onClick(View); the activity has no bound fields.
 */
public class LanguageChoiceActivity_ViewBinding implements Unbinder {
  private LanguageChoiceActivity target;

  private View chineseIvView;
  private View englishIvView;

  @UiThread
  public LanguageChoiceActivity_ViewBinding(LanguageChoiceActivity target) {
    // Searches from the decor view, so the activity's content view must be set before this binding
    // is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageChoiceActivity_ViewBinding(final LanguageChoiceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chinese_iv, "method 'onClick'");
    chineseIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both flags share one handler, so the activity must tell them apart by the clicked view's
        // id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.english_iv, "method 'onClick'");
    englishIvView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // No local copy of target is needed because there are no activity fields to clear; clearing
    // target only marks the binding as unbound.
    target = null;

    chineseIvView.setOnClickListener(null);
    chineseIvView = null;
    englishIvView.setOnClickListener(null);
    englishIvView = null;
  }
}
