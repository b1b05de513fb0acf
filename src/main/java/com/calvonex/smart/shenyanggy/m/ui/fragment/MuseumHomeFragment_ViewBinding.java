/*
 * Connects a MuseumHomeFragment to its inflated layout. The constructor looks up the four views by
 * id, stores them in the fragment's fields and wires next_btn to the fragment's onClick through a
 * debouncing listener. unbind reverses this and may run only once.
 */
package com.calvonex.smart.shenyanggy.m.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.ui.view.PinchImageView;

public class MuseumHomeFragment_ViewBinding implements Unbinder {
	private MuseumHomeFragment target;

	/**
	 * Kept so that unbind can remove the click listener after the fragment's own field has been
	 * cleared.
	 */
	private View nextBtnView;

	@UiThread
	public MuseumHomeFragment_ViewBinding(final MuseumHomeFragment target, View source) {
		this.target = target;

		target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.background_iv, "field 'backgroundIv'", PinchImageView.class);
		target.displayHallName = Utils.findRequiredViewAsType(source, R.id.display_hall_name, "field 'displayHallName'", TextView.class);
		target.displayHallDescribe = Utils.findRequiredViewAsType(source, R.id.display_hall_describe, "field 'displayHallDescribe'", TextView.class);
		View view;
		// A required lookup: a missing view with this id makes the constructor throw instead of
		// leaving the field null.
		view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onClick'");
		target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", TextView.class);
		nextBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		MuseumHomeFragment target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.backgroundIv = null;
		target.displayHallName = null;
		target.displayHallDescribe = null;
		target.nextBtn = null;

		nextBtnView.setOnClickListener(null);
		nextBtnView = null;
	}
}
