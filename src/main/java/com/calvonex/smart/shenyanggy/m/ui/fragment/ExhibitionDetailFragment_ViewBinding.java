/*
 * Connects ExhibitionDetailFragment to its inflated view. Seven views go into the fragment's
 * fields: the web content, photo, MP3 player row, play button, seek bar and two time labels. A tap
 * on the play button calls the fragment's no-argument onClick. The only constructor takes the root
 * view to search as source. unbind() clears the seven fields and the play listener.
 */
package com.calvonex.smart.shenyanggy.m.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvonex.smart.shenyanggy.m.R;

/**
 * Fills the detail page's view fields and wires the play button; unbind() reverses this.
 */
public class ExhibitionDetailFragment_ViewBinding implements Unbinder {
	/**
	 * Set in the constructor and nulled by unbind. A later unbind uses that null to detect the
	 * repeat.
	 */
	private ExhibitionDetailFragment target;

	private View playBtnView;

	@UiThread
	public ExhibitionDetailFragment_ViewBinding(final ExhibitionDetailFragment target, View source) {
		this.target = target;

		View view;
		target.webView = Utils.findRequiredViewAsType(source, R.id.content_web, "field 'webView'", WebView.class);
		target.photoIv = Utils.findRequiredViewAsType(source, R.id.photo_iv, "field 'photoIv'", ImageView.class);
		target.mp3PlayerLl = Utils.findRequiredViewAsType(source, R.id.mp3_player_ll, "field 'mp3PlayerLl'", LinearLayout.class);
		// The play button is found once as a View and checked as an ImageView for the field. The
		// listener is set through the untyped reference.
		view = Utils.findRequiredView(source, R.id.play_btn, "field 'playBtn' and method 'onClick'");
		target.playBtn = Utils.castView(view, R.id.play_btn, "field 'playBtn'", ImageView.class);
		playBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// The clicked view is not passed on; the play button is the only view that calls
				// this handler.
				target.onClick();
			}
		});
		// Looked up after the listener is attached. A missing id here still throws from the
		// constructor, just as the earlier lookups do.
		target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
		target.allPlayTime = Utils.findRequiredViewAsType(source, R.id.all_play_time, "field 'allPlayTime'", TextView.class);
		target.hasPlayTime = Utils.findRequiredViewAsType(source, R.id.has_play_time, "field 'hasPlayTime'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ExhibitionDetailFragment target = this.target;
		// A second unbind throws IllegalStateException instead of passing silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// After unbind these fields are null, so fragment code that runs later must not use them.
		target.webView = null;
		target.photoIv = null;
		target.mp3PlayerLl = null;
		target.playBtn = null;
		target.seekBar = null;
		target.allPlayTime = null;
		target.hasPlayTime = null;

		// The listener captures the fragment. Removing it stops the play button from keeping the
		// fragment reachable.
		playBtnView.setOnClickListener(null);
		playBtnView = null;
	}
}
