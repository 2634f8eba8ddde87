/*
 * Shows a static particulars screen whose only wired control is a back button, which asks the
 * fragment manager to return to the indoor street-view fragment by its ID.
 */
package com.amap.plugin.Fragments.F26XXMap25D;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.amap.basev2.map25d.R;
import com.amap.plugin.Base.BaseFragmentAMap;
import com.amap.plugin.Base.BaseFragmentManager;
import com.amap.plugin.FragmentManagers.FragmentManagerMap25D;
import com.autonavi.angeo25d.api.util.UtilTools;

@SuppressLint("ValidFragment")
public class F2631_IndoorParticulars extends BaseFragmentAMap {

    private ImageButton mBtnBack = null;

    public F2631_IndoorParticulars(int nFID) {
        super(nFID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        final View view = inflater.inflate(R.layout.f2631_indoorparticulars_layout, null);

        UtilTools.setPluginLogMgr(m_oFM.GetLogger());

        mBtnBack = (ImageButton)view.findViewById(R.id.f2631_btn_back);

        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the return-by-ID action toward F_2630_STREETVIEW_INDOOR, the counterpart of
                // the jump-add that F2630 uses to open this screen.
                m_oFM.SetByID(FragmentManagerMap25D.F_2630_STREETVIEW_INDOOR, BaseFragmentManager.FMActionTye.FM_ACT_TYPE_RETURN_BYFID);
            }
        });

        return view;
    }

    @Override
    protected void ReSet(View oView) {

    }

    @Override
    public void DataSavrer() {

    }
}
