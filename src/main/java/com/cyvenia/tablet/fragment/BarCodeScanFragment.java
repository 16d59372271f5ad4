/*
 * A camera scanning screen that decodes either one-dimensional barcodes or QR codes, chosen by the
 * int_barcode_type argument. createAnalyzer limits decoding to a scan area instead of the full
 * frame. On a result, analysis is switched off and the decoded text goes back through the
 * navigator under string_barcode_scan_result.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;

import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.BarcodeCameraScanFragment;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.mirovio.skeleton.controller.FragmentNavigator;

public class BarCodeScanFragment extends BarcodeCameraScanFragment {

    private FragmentNavigator mNavigator;
    /**
     * 0 selects one-dimensional formats; any other value selects QR codes.
     */
    private int mCodeType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        // getArguments must be non-null; a missing key gives 0, the one-dimensional mode.
        mCodeType = getArguments().getInt("int_barcode_type");
    }

    @Override
    public void initCameraScan(CameraScan<Result> cameraScan) {
        super.initCameraScan(cameraScan);
        // The beep is enabled after the parent's setup so it is not overridden.
        cameraScan.setPlayBeep(true);
    }

    @Override
    public Analyzer<Result> createAnalyzer() {
        DecodeConfig config = new DecodeConfig();
        // Decodes only a scan area at ratio 0.8 with zero offsets, not the full frame.
        config.setHints(mCodeType == 0 ? DecodeFormatManager.ONE_DIMENSIONAL_HINTS : DecodeFormatManager.QR_CODE_HINTS)
                .setFullAreaScan(false)
                //设置扫描区域比例
                .setAreaRectRatio(0.8f)
                //设置扫描区域垂直偏移量
                .setAreaRectVerticalOffset(0)
                //设置扫描区域水平方向偏移量
                .setAreaRectHorizontalOffset(0);
        return new MultiFormatAnalyzer(config);
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<Result> result) {
        //停止分析
        getCameraScan().setAnalyzeImage(false);
        //返回扫码结果
        Bundle args = new Bundle();
        args.putString("string_barcode_scan_result", result.getResult().getText());
        // Returns to the previous screen carrying the scanned text.
        mNavigator.goBack(args);
    }

}
