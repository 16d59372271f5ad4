// Stand-in for zxing-lite's BarcodeCameraScanFragment (com.github.jenly1314:zxing-lite 3.2.0, with the
// part of camera-scan's BaseCameraScanFragment it needs; their CameraX dependencies are not served).
// There is no camera preview: frames reach the analyzer through getCameraScan().analyzeFrame.
package com.king.zxing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;

/**
 * Shows getLayoutId()'s layout (an empty frame when it is 0), then initUI() creates the
 * CameraScan and hands it to initCameraScan().
 */
public abstract class BarcodeCameraScanFragment extends Fragment implements CameraScan.OnScanResultCallback<Result> {
    private CameraScan<Result> mCameraScan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    public void initUI() {
        mCameraScan = new CameraScan<>();
        initCameraScan(mCameraScan);
    }

    public void initCameraScan(CameraScan<Result> cameraScan) {
        cameraScan.setAnalyzer(createAnalyzer()).setOnScanResultCallback(this);
    }

    public abstract Analyzer<Result> createAnalyzer();

    public int getLayoutId() {
        return 0;
    }

    public CameraScan<Result> getCameraScan() {
        return mCameraScan;
    }

    @Override
    public void onDestroyView() {
        mCameraScan.setAnalyzeImage(false);
        super.onDestroyView();
    }
}
