/*
 * Shows a menu of four buttons that share one click listener, which asks the fragment manager to
 * display the outdoor or indoor street-view fragment by ID. The 2.5D map button and the first
 * outdoor button are wired to the listener but match no case, so clicking them does nothing here.
 * The street-view fragments come back to this menu by ID, as F2640 does in onBack.
 */
package com.amap.plugin.Fragments.F26XXMap25D;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amap.basev2.map25d.R;
import com.amap.plugin.Base.BaseFragmentAMap;
import com.amap.plugin.FragmentManagers.FragmentManagerMap25D;
import com.autonavi.angeo25d.api.util.UtilTools;

@SuppressLint("ValidFragment")
public class F2690_FuncList extends BaseFragmentAMap {


    public F2690_FuncList(int nFID) {
        super(nFID);
    }

    private Button mBtnMap25D;
    private Button mBtnStreetViewOutdoor;
    private Button mBtnStreetViewOutdoor2;
    private Button mBtnStreetViewIndoor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        final View view = inflater.inflate(R.layout.f2690_funclist_layout, null);
        mBtnMap25D = (Button)view.findViewById(R.id.f2690_btn_map25d);
        mBtnMap25D.setOnClickListener(mOnClickListener);

        mBtnStreetViewOutdoor = (Button)view.findViewById(R.id.f2690_btn_streetview_outdoor);
        mBtnStreetViewOutdoor.setOnClickListener(mOnClickListener);

        mBtnStreetViewOutdoor2 = (Button) view.findViewById(R.id.f2690_btn_streetview_outdoor2);
        mBtnStreetViewOutdoor2.setOnClickListener(mOnClickListener);

        mBtnStreetViewIndoor = (Button)view.findViewById(R.id.f2690_btn_streetview_indoor);
        mBtnStreetViewIndoor.setOnClickListener(mOnClickListener);

        UtilTools.setPluginLogMgr(m_oFM.GetLogger());

        return view;
    }

    /**
     * Field initializers run during construction, so the listener already exists when onCreateView
     * attaches it to the buttons.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.f2690_btn_streetview_outdoor2:
                    // Uses setByID with only an ID, unlike the action-typed SetByID calls in the
                    // other fragments.
                    m_oFM.setByID(FragmentManagerMap25D.F_2640_STREETVIEW_OUTDOOR2);
                    break;
                case R.id.f2690_btn_streetview_indoor:
                    m_oFM.setByID(FragmentManagerMap25D.F_2630_STREETVIEW_INDOOR);//设置当前显示的fragment，
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void DataSavrer() {

    }

    @Override
    public void ReSet(View oView) {

    }
}
