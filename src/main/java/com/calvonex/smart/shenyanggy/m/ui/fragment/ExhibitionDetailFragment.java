/*
 * Shows one exhibit's detail: it loads the record by file number, shows a photo and an HTML page,
 * and plays the exhibit's audio when it has some. Playback drives the photo. A handler polls the
 * player every 500 ms and moves the seek bar, and each progress change picks the photo for the
 * current time slot from switch points parsed out of the record. Phone calls pause the audio
 * through a receiver and a call-state listener, both registered in onResume and dropped in
 * onPause. When playback completes, the host activity is finished.
 */
package com.calvonex.smart.shenyanggy.m.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;
import com.calvonex.smart.shenyanggy.m.ui.activity.ExhibitionDetailActivity;
import com.calvonex.smart.shenyanggy.m.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 展品详情页面
 */
public class ExhibitionDetailFragment extends Fragment {
    private static final String KEY_ID = "KEY_ID";
    private String mId;
    private static final int CHANGE_SEEK_BAR_PROGRESS = 0x01;  //刷新播放条handle标志
    private ExhibitionEntity entity;

    /**
     * Puts the exhibit file number in the arguments so it survives re-creation; onCreate reads it
     * back into mId, which initData uses for the database lookup.
     */
    public static ExhibitionDetailFragment newInstance(String id) {
        ExhibitionDetailFragment exhibitionDetailFragment = new ExhibitionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, id);
        exhibitionDetailFragment.setArguments(bundle);
        return exhibitionDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getString(KEY_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exhibition_detail, container, false);
    }

    @BindView(R.id.content_web)
    WebView webView;
    @BindView(R.id.photo_iv)
    ImageView photoIv;
    @BindView(R.id.mp3_player_ll)
    LinearLayout mp3PlayerLl;
    @BindView(R.id.play_btn)
    ImageView playBtn;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.all_play_time)
    TextView allPlayTime;
    @BindView(R.id.has_play_time)
    TextView hasPlayTime;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initView and initData touch them, and initView installs the
        // seek bar listener before initData can start playback.
        ButterKnife.bind(this, view);
        initView();
        initData();
    }

    private void initData() {
        Cursor cursor = HResourceDB.getInstance().loadResListByFileNo(mId);
        entity = ExhibitionEntity.cursorToSingleExhibition(cursor);

        // With no record a toast is shown and the activity finished; finish() does not end this
        // method, hence the return before any view is filled.
        if (entity == null) {
            ToastUtils.showShortToastSafe(R.string.has_no_detail_data);
            getActivity().finish();
            return;
        }
        //设置默认图片
        Glide.with(getActivity()).load(entity.getRealPhotoPath(1))
                .placeholder(R.mipmap.ic_common_place_holder)
                .dontAnimate()
                .into(photoIv);
        //设置音频播放器
        if (entity.isHasVoice()) {
            mp3PlayerLl.setVisibility(View.VISIBLE);
            // Must run before setDataSource: it creates or resets the player and installs the
            // listeners that start playback and the progress loop once the player is prepared.
            initMP3Player();
            //设置播放源
            try {
                mediaPlayer.setDataSource(entity.getRealMp3Path());
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // If the audio cannot be set up, the player row is hidden and no playback starts,
                // while the photo and page still load.
                mp3PlayerLl.setVisibility(View.GONE);
            }
        } else {
            mp3PlayerLl.setVisibility(View.GONE);
        }
        //设置html文本
        webView.loadUrl("file:///" + entity.getRealFilePath());
        //设置音频图片切换区间
        String[] strArray = entity.getTimeLot().split("#");
        // The time lot is a '#'-separated list of seconds, and each part becomes milliseconds to
        // match the player position; "0#30#75" gives [0, 30000, 75000], and parts that are not
        // integers are dropped silently.
        for (String s : strArray) {
            try {
                mp3RangeList.add(Integer.parseInt(s) * 1000);
            } catch (Exception e) {
            }
        }
        // Two or more switch points mean several photos, numbered from 1, so a tap opens the
        // host's gallery with photos 1 to N; this cast requires the host to be
        // ExhibitionDetailActivity.
        if (mp3RangeList.size() > 1) {
            photoIv.setOnClickListener(v -> ((ExhibitionDetailActivity) getActivity()).showImagesView());

            ArrayList<String> imagesList = new ArrayList<>();
            for (int i = 1; i <= mp3RangeList.size(); i++) {
                imagesList.add(entity.getRealPhotoPath(i));
            }
            ((ExhibitionDetailActivity) getActivity()).initImagesView(imagesList);
        }
    }

    private MediaPlayer mediaPlayer;
    boolean isCompleted;

    private void initMP3Player() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset() puts a reused player back in the idle state, the only state in which
        // setDataSource is allowed.
        mediaPlayer.reset();
        mediaPlayer.setOnPreparedListener(mp -> {
            // The duration in ms becomes the seek bar maximum, so bar progress and player position
            // share units; 185000 ms gives 185 s, 3 min 5 s, shown as 03:05.
            int all = mediaPlayer.getDuration();
            seekBar.setMax(all);
            int secondAll = all / 1000;
            int minuteAll = secondAll / 60;
            secondAll = secondAll % 60;
            allPlayTime.setText(String.format("%02d:%02d", minuteAll, secondAll));
            hasPlayTime.setText(String.format("%02d:%02d", 0, 0));

            mediaPlayer.start();
            upDatePlayState(true);
            // Starts the polling loop in handleMessage, which re-posts itself until onDestroyView
            // removes the messages.
            mHandler.sendEmptyMessage(CHANGE_SEEK_BAR_PROGRESS);
        });

        mediaPlayer.setOnCompletionListener(mp -> {
            //结束便退出当前页面
            try {
                // A detached fragment has no activity, so this throws and the flag defers
                // finishing to the next onResume.
                getActivity().finish();
            } catch (Exception e) {
                //无法立即关闭时，重新进入页面再finish
                isCompleted = true;
            }
        });
    }

    private void initView() {
        // Colour 0 is fully transparent, so the layout behind the page shows through.
        webView.setBackgroundColor(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags seek the player; progress set by the polling loop arrives
                    // with fromUser false and only switches the photo.
                    mediaPlayer.seekTo(progress);
                }
                //是否切换图片
                if (mp3RangeList.contains(progress)) {
                    //刚好处于切换点，直接加载对应图片
                    Glide.with(getActivity()).load(entity.getRealPhotoPath(mp3RangeList.indexOf(progress) + 1))
                            .dontAnimate()
                            .into(photoIv);
                } else {
                    //添加进来再切换
                    mp3RangeList.add(progress);
                    // After the temporary insert and sort, the index equals the number of switch
                    // points below progress. For [0, 30000, 75000] and a progress of 40000, the
                    // index is 2, so photo 2 is loaded. The list is left sorted, which the
                    // exact-match branch relies on.
                    Collections.sort(mp3RangeList);

                    Glide.with(getActivity()).load(entity.getRealPhotoPath(mp3RangeList.indexOf(progress)))
                            .dontAnimate()
                            .into(photoIv);

                    //删除
                    mp3RangeList.remove(mp3RangeList.indexOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * A Handler built without a Looper uses the creating thread's looper, the main thread here, so
     * view updates are allowed; it only forwards to the fragment's method.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ExhibitionDetailFragment.this.handleMessage(msg);
        }
    };

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case CHANGE_SEEK_BAR_PROGRESS:
                // Setting the progress fires onProgressChanged, which is how the photo follows
                // playback.
                int currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);

                currentPosition /= 1000;
                int minuteCurrent = currentPosition / 60;
                int secondCurrent = currentPosition % 60;
                // Minutes wrap at 60; 125300 ms gives 125 s, 2 min 5 s, shown as 02:05.
                minuteCurrent = minuteCurrent % 60;
                hasPlayTime.setText(String.format("%02d:%02d", minuteCurrent, secondCurrent));

                // The loop keeps running every 500 ms, also while paused.
                mHandler.sendEmptyMessageDelayed(CHANGE_SEEK_BAR_PROGRESS, 500);
                break;
            default:
                break;
        }
    }

    private boolean isPause;

    @OnClick(R.id.play_btn)
    public void onClick() {
        // isPause holds the last state given to upDatePlayState, so a tap plays when paused and
        // pauses otherwise.
        if (isPause) {
            mediaPlayer.start();
            upDatePlayState(true);
        } else {
            mediaPlayer.pause();
            upDatePlayState(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes here when the completion listener could not finish the activity earlier.
        if (isCompleted) {
            getActivity().finish();
        }
        // The receiver handles outgoing calls directly; other phone-state broadcasts only switch
        // on the call-state listener.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        getActivity().registerReceiver(phoneReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes both registrations from onResume, so neither one outlives the resumed fragment.
        getActivity().unregisterReceiver(phoneReceiver);
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending progress messages go first, so none of them reads a released or null player.
        mHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // The null lets the null checks in the phone callbacks skip the released player.
            mediaPlayer = null;
        }
        webView = null;
        allPlayTime = null;
        hasPlayTime = null;
    }

    /**
     * Set when a call paused the audio, so that only that audio resumes when the call ends.
     */
    private boolean isCallPaused;

    private void checkAndPause() {
        // Only audio that is playing gets paused and marked, so audio the user had paused stays
        // paused after the call.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            upDatePlayState(false);
            // Set after upDatePlayState, which clears the flag; the reverse order would lose it.
            isCallPaused = true;
        }
    }

    private void upDatePlayState(boolean isPlay) {
        // Any change of state after a call's pause, such as the user's, ends that pause.
        isCallPaused = false;
        // The button shows the pause icon while playing and the play icon while paused.
        if (isPlay) {
            playBtn.setImageResource(R.mipmap.ic_play_btn_pause);
            isPause = false;
        } else {
            playBtn.setImageResource(R.mipmap.ic_play_btn_play);
            isPause = true;
        }
    }

    /**
     * Switch points in ms from initData; onProgressChanged maps a position to a photo number with
     * them.
     */
    private ArrayList<Integer> mp3RangeList = new ArrayList<>();

    private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                // 如果是去电（拨出）
                checkAndPause();
            } else {
                // 非去电即来电
                // Listening again with the same listener keeps a single registration.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

        }
    };

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // When the call ends, audio that the call paused resumes.
                case TelephonyManager.CALL_STATE_IDLE: {
                    if (isCallPaused && mediaPlayer != null) {
                        mediaPlayer.start();
                        upDatePlayState(true);
                    }
                }
                break;
                // Ringing and off-hook both pause, and an answered call finds the audio already
                // stopped, so the flag set at ringing stays until idle.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 通话中
                    checkAndPause();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电响铃
                    checkAndPause();
                    break;
            }
        }

    };

    /**
     * Returns the record loaded in initData, or null before it runs.
     */
    public ExhibitionEntity getEntity() {
        return entity;
    }
}
