/*
 * Shows a floor map as a zoomable tiled image with location markers on it. onCreateView reads the
 * map's pixel size from the database for mId and builds a TileView with four tile detail levels
 * and a whole-map image beneath them. It then adds either every location on floor mId or the
 * single location from the arguments. Tapping a marker moves the view to it and, for the normal
 * type, hands that location's exhibits to the host through PoiClickListener. Highlighted markers
 * come from getNewIv, are tracked in movingImgList and removed by clearActiveIv; getNewIv relies
 * on the active bitmap decoded in onCreateView.
 */
package com.calvonex.smart.shenyanggy.m.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;
import com.calvonex.smart.shenyanggy.m.entity.Location;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;
import com.calvonex.smart.shenyanggy.m.ui.activity.ExhibitionDetailActivity;
import com.calvonex.smart.shenyanggy.m.ui.view.tile.BitmapProviderFile;
import com.calvonex.smart.shenyanggy.m.ui.view.tile.HCallOut;
import com.calvonex.smart.shenyanggy.m.ui.view.tile.TileViewUtil;
import com.calvonex.smart.shenyanggy.m.utils.BitmapUtils;
import com.calvonex.smart.shenyanggy.m.utils.DensityUtil;
import com.qozix.tileview.TileView;
import com.qozix.tileview.markers.MarkerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图
 */
public class MapFragment extends Fragment {
    private static final String KEY_HALL_ID = "KEY_HALL_ID";
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_LOCATION = "KEY_LOCATION";

    private int mId;
    /**
     * Upper scale limit for the TileView; at scale 1 the map is shown at full pixel size.
     */
    private final int MAX_SCALE = 3;//最大放大倍数

    private int mTileWidth;
    private int mTileHeight;


    /**
     * TYPE_NORMAL shows every location of the floor and reports taps; TYPE_SIMPLE shows one given
     * location and only moves to it on tap.
     */
    private int mType = TYPE_NORMAL;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SIMPLE = 1;
    private Location mSimpleLocation;
    private PoiClickListener mListener;//点击poi后的详情操作
    private int mTypeId;//用于存储自身的typeId

    TileView tileView;
    private Bitmap bitmapLocationActive;
    List<Location> locationList = new ArrayList<>();
    List<ImageView> movingImgList = new ArrayList<>();

    public List<ImageView> getMovingImgList() {
        return movingImgList;
    }

    public void clearMovingImgList() {
        movingImgList.clear();
    }

    /**
     * The id serves as map id and floor number; the location is read only for TYPE_SIMPLE.
     */
    public static MapFragment newInstance(int id, int type, Location location) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_HALL_ID, id);
        args.putInt(KEY_TYPE, type);
        args.putSerializable(KEY_LOCATION, location);
        fragment.setArguments(args);
        // The type id is kept in a field and the saved state, not in the arguments bundle.
        fragment.setTypeId(id);
        return fragment;
    }

    public MapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getInt(KEY_HALL_ID);
            mType = getArguments().getInt(KEY_TYPE);
            mSimpleLocation = (Location) getArguments().getSerializable(KEY_LOCATION);
        }
        // A re-created fragment gets a fresh field with no type id, so the saved value restores
        // it.
        if (savedInstanceState != null) {
            mTypeId = savedInstanceState.getInt(KEY_HALL_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Column 0 is the map width and column 1 its height in pixels; with no row both stay 0.
        Cursor cursor = HResourceDB.getInstance().loadMapResource(mId);
        if (cursor != null && cursor.moveToNext()) {
            mTileWidth = cursor.getInt(0);
            mTileHeight = cursor.getInt(1);
        }
        if (cursor != null) {
            cursor.close();
        }
        tileView = new TileView(getActivity());
        tileView.setTransitionsEnabled(false);
        tileView.setSize(mTileWidth, mTileHeight);
        // Bounds equal to the pixel size make marker coordinates plain pixels of the full-size
        // map.
        tileView.defineBounds(0., 0., mTileWidth, mTileHeight);
        // Offsets of -0.5 centre each marker on its point.
        tileView.setMarkerAnchorPoints(-0.5f, -0.5f);
        tileView.setScale(0.0f);
        tileView.setScaleLimits(0, MAX_SCALE);
        tileView.setBitmapProvider(new BitmapProviderFile());

        String baseMapPath = HdAppConfig.getDefaultMapFilePath() + "/Map/" + mId;
        // Each detail level serves one scale from its own folder, from 1000 for full size down to
        // 125 for one eighth; TileView fills the two %d with tile indices.
        tileView.addDetailLevel(1.0f, baseMapPath + "/1000/%d_%d.png");
        tileView.addDetailLevel(0.5f, baseMapPath + "/500/%d_%d.png");
        tileView.addDetailLevel(0.25f, baseMapPath + "/250/%d_%d.png");
        tileView.addDetailLevel(0.125f, baseMapPath + "/125/%d_%d.png");
        ImageView downSample = new ImageView(getContext());
        downSample.setImageBitmap(BitmapUtils.loadBitmapFromFile(baseMapPath + "/img.png"));
        // Index 0 draws the whole-map image below the tiles and markers, so it shows while tiles
        // load.
        tileView.addView(downSample, 0);

        tileView.getMarkerLayout().setMarkerTapListener(markerTapListener);

        // Markers and the active bitmap are set only for the two known types; any other type
        // leaves bitmapLocationActive null for getNewIv.
        switch (mType) {
            case TYPE_NORMAL:
                addMarks(tileView);
                break;
            case TYPE_SIMPLE:
                addSingleMarks(tileView, mSimpleLocation);
                break;
            default:
                break;
        }

        return tileView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taps reach the host only if its activity implements PoiClickListener.
        if (context instanceof PoiClickListener) {
            mListener = (PoiClickListener) context;
        }
    }

    private MarkerLayout.MarkerTapListener markerTapListener = new MarkerLayout.MarkerTapListener() {
        @Override
        public void onMarkerTap(View view, int x, int y) {
            //点击展品则移动到该标记
            tileView.moveToMarker(view, true);
            if (mType == TYPE_NORMAL && mListener != null) {
                Location location = (Location) view.getTag();
                // The location's exhibit file number selects the exhibits passed to the listener.
                String num = location.getExhibitFileNo();//弹窗展品的编号数组
                Cursor cursor = HResourceDB.getInstance().loadResListByFileNo(num);
                List<ExhibitionEntity> list = ExhibitionEntity.cursorToExhibitionList(cursor);
                mListener.onClick(list);
            }
        }
    };

    private void addMarks(TileView tileView) {
        // Both bitmaps are decoded sampled to about 16 dp; the active one is kept for highlighted
        // markers made later by getNewIv.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.mipmap.ic_location_normal, DensityUtil.dp2px(getActivity(), 16), DensityUtil.dp2px(getActivity(), 16));
        bitmapLocationActive = BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.mipmap.ic_location_active, DensityUtil.dp2px(getActivity(), 16), DensityUtil.dp2px(getActivity(), 16));
        // mId serves as the floor number, and matching rows replace those in locationList.
        getLocationByFloor(mId);
        //添加本楼层数据
        for (Location location : locationList) {
            ImageView iv = new ImageView(getActivity());
            // The tag carries the Location, which the tap listener reads back.
            iv.setTag(location);
            iv.setImageBitmap(bitmap);
            tileView.addMarker(iv, location.getX(), location.getY(), null, null);
        }
    }

    private void addSingleMarks(TileView tileView, Location location) {
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.mipmap.ic_location_normal, DensityUtil.dp2px(getActivity(), 16), DensityUtil.dp2px(getActivity(), 16));
        bitmapLocationActive = BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.mipmap.ic_location_active, DensityUtil.dp2px(getActivity(), 16), DensityUtil.dp2px(getActivity(), 16));
        ImageView iv = new ImageView(getActivity());
        iv.setTag(location);
        iv.setImageBitmap(bitmap);
        tileView.addMarker(iv, location.getX(), location.getY(), null, null);
    }

    public ImageView getNewIv(Location tag) {
        ImageView movingImg = new ImageView(getActivity());
        movingImg.setImageBitmap(bitmapLocationActive);
        movingImg.setTag(tag);
        // The view is only recorded here, not placed on the map; clearActiveIv later removes it
        // from the tile view.
        if (movingImgList != null) {
            movingImgList.add(movingImg);
        }
        return movingImg;
    }

    public void refreshMap(List<Location> listLoc) {
        clearActiveIv();
        // Old highlights are removed before the new locations go to TileViewUtil.firstFixMulti
        // along with this fragment.
        TileViewUtil.firstFixMulti(tileView, this, listLoc);
    }

    public void clearActiveIv() {
        for (ImageView imageView : movingImgList) {
            tileView.removeMarker(imageView);
        }
        movingImgList.clear();
    }

    private void getLocationByFloor(int floor) {
        // Clearing first means a null cursor leaves an empty list, not the previous floor's
        // locations.
        locationList.clear();
        Cursor cursor = HResourceDB.getInstance().loadLocationListByFloor(floor);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Location location = Location.cursorToLocationInfo(cursor);
                locationList.add(location);
            }
            cursor.close();
        }
    }

    private void clickMarker(View v) {
        Location location = (Location) v.getTag();
        //移动到展品位置并居中
        tileView.slideToAndCenter(location.getX(), location.getY());
        //弹窗加响应逻辑
        HCallOut hCallOut = new HCallOut(v.getContext());
        // Anchors -0.5 and -1 centre the callout horizontally with its bottom on the point, so it
        // sits above the marker.
        tileView.addCallout(hCallOut, location.getX(), location.getY(), -0.5f, -1f);
        hCallOut.transitionIn();
        hCallOut.setTitle(location.getExhibitName());
        hCallOut.setIcon(R.mipmap.play_voice);
        hCallOut.setOnClickListener(v1 -> {
            // The first row that parses to an exhibit opens its detail page; the loop then breaks
            // and the cursor is closed either way.
            Cursor cursor = HResourceDB.getInstance().loadResByAutoNo(location.getAutoNo());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ExhibitionEntity exhibition = ExhibitionEntity.cursorToExhibition(cursor);
                    if (exhibition != null) {
                        ExhibitionDetailActivity.open(getActivity(), exhibition.getFileNo(), true);
                        break;
                    }
                }
                cursor.close();
            }
        });
    }

    public int getTypeId() {
        return mTypeId;
    }

    public void setTypeId(int mTypeId) {
        this.mTypeId = mTypeId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The type id is saved under the hall key in the state bundle, which is separate from the
        // arguments bundle onCreate also reads.
        outState.putInt(KEY_HALL_ID, mTypeId);
    }

    public interface PoiClickListener {
        void onClick(List<ExhibitionEntity> list);
    }
}
