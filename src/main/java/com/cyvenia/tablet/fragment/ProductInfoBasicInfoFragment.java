/*
 * Fills a product detail page from the Product passed in the fragment arguments under
 * "obj_product" and lets the user file an error report about that product's data. onCreate reads
 * the product and builds the dialog controller, and onViewCreated binds the views before
 * bindDataToView writes to them. Fixed fields take the product's own values and five league
 * groups; every other league entry becomes a label/value row added at runtime. Attachments appear
 * as photos that open a full-screen viewer. The report button opens a note dialog whose OK action
 * calls submitNgErrorReport, which queues a SubmitNgErrorReportTask.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Attachment;
import com.cyvenia.tablet.model.NGDetailLeague;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.request.SubmitNgErrorReportTask;
import com.cyvenia.tablet.view.PhotoGroupView;
import com.mirovio.lib.cache.storage.CacheStorage;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.activity.ImageViewerActivity;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

import java.util.ArrayList;

@CraftNeeded
@LoginNeeded
public class ProductInfoBasicInfoFragment extends Fragment {

    /**
     * Dialog id used both when showing the dialog and when prepareDialog recognises which dialog
     * to build.
     */
    private static final String DIALOG_NG_ERROR_NOTE = "dialog_ng_error_note";

    private Unbinder unbinder;
    /**
     * Built in onCreate around the host activity; its dialog's OK action calls back into
     * submitNgErrorReport on this fragment.
     */
    private DialogController mDialogController;

    /**
     * Read from the arguments and never null-checked: bindDataToView and submitNgErrorReport
     * dereference it directly.
     */
    private Product mProduct;

    @BindView(R.id.text_product_code)
    TextView vProductCodeText;
    @BindView(R.id.text_product_name)
    TextView vProductNameText;
    @BindView(R.id.text_product_spec)
    TextView vProductSpecText;
    @BindView(R.id.text_product_note)
    TextView vProductNoteText;
    @BindView(R.id.text_unit)
    TextView vUnitText;
    @BindView(R.id.text_warehouse)
    TextView vWarehouseText;
    @BindView(R.id.text_work_station)
    TextView vWorkStationText;
    @BindView(R.id.text_code_feature)
    TextView vCodeFeatureText;
    @BindView(R.id.text_material_control)
    TextView vMaterialControlText;
    @BindView(R.id.group_detail_league)
    GridLayout vDetailLeagueGroup;
    @BindView(R.id.group_photo)
    PhotoGroupView vPhotoGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogController = new DialogController(getActivity());
        // Needs arguments to be set before onCreate; ProductInfoFragment's pager adapter always
        // supplies them under this key.
        mProduct = (Product) getArguments().getSerializable("obj_product");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ng_product_basic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding has to come first, because the view fields stay null until ButterKnife assigns
        // them.
        this.unbinder = ButterKnife.bind(this, view);
        this.bindDataToView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind every bound view field is null again, so nothing may touch the views once
        // the view is destroyed.
        this.unbinder.unbind();
    }

    /**
     * Writes the product into the bound views, adds one grid row per extra league entry, and wires
     * the photo group. It only appends rows and never clears the grid, so it must run once for
     * each newly created view.
     */
    private void bindDataToView() {
        vProductCodeText.setText(mProduct.code);
        vProductNameText.setText(mProduct.name);
        vProductSpecText.setText(mProduct.spec);
        vProductNoteText.setText(mProduct.description);

        // These five league groups get dedicated fields; the loop below skips the same five codes
        // so they do not show up a second time in the grid.
        vUnitText.setText(mProduct.getLeagueValue("G0009"));
        vWarehouseText.setText(mProduct.getLeagueValue("G0008"));
        vWorkStationText.setText(mProduct.getLeagueValue("G0005"));
        vCodeFeatureText.setText(mProduct.getLeagueValue("G0006"));
        vMaterialControlText.setText(mProduct.getLeagueValue("G0007"));

        // Each entry whose group is not one of the five above becomes a label/value pair. For
        // catalogName "Color", leagueGroup "A1", leagueValue "Red" and leagueKey "R", the label
        // reads "Color(A1)" and the value reads "Red(R)".
        for (NGDetailLeague detailLeague : mProduct.detailLeagues) {
            if ("G0009".equals(detailLeague.leagueGroup) ||
                    "G0008".equals(detailLeague.leagueGroup) ||
                    "G0005".equals(detailLeague.leagueGroup) ||
                    "G0006".equals(detailLeague.leagueGroup) ||
                    "G0007".equals(detailLeague.leagueGroup)) {
                continue;
            }

            // The style is applied through a themed context because these views are built in code
            // rather than inflated from a layout.
            LinearLayout container = new LinearLayout(
                    new ContextThemeWrapper(SkeletonUtil.getStyledContext(), R.style.QcInspectFormField));

            // Field Label
            TextView fieldLabel = new TextView(
                    new ContextThemeWrapper(SkeletonUtil.getStyledContext(), R.style.QcInspectFormFieldLabel));
            fieldLabel.setText(detailLeague.catalogName + "(" + detailLeague.leagueGroup + ")");
            fieldLabel.setTextColor(getResources().getColor(R.color.text_gray));

            // Field Input
            TextView fieldInput = new TextView(
                    new ContextThemeWrapper(SkeletonUtil.getStyledContext(), R.style.QcInspectFormFieldInput));
            fieldInput.setText(detailLeague.leagueValue + "(" + detailLeague.leagueKey + ")");

            container.addView(fieldLabel);
            container.addView(fieldInput);

            // Each row is appended to the grid in the order the entries appear in detailLeagues.
            vDetailLeagueGroup.addView(container);
        }

        // Photos
        final ArrayList<CacheStorage> photoList = Attachment.getCacheStorages(mProduct.attachments);
        vPhotoGroup.setOnPhotoGroupItemClickListener(new PhotoGroupView.OnPhotoGroupItemClickListener() {
            @Override
            public void onItemClick(PhotoGroupView photoGroupView, View photoItem,
                                    CacheStorage storage, int position) {
                Intent intent = new Intent(ProductInfoBasicInfoFragment.this.getActivity(), ImageViewerActivity.class);
                // The whole list and the clicked index are both passed, so the viewer opens on the
                // tapped photo and can page through the others.
                intent.putExtra("extra_storage_list", photoList);
                intent.putExtra("extra_index", position);
                startActivity(intent);
            }

            // Removal is left as a no-op, so a removed photo changes nothing here.
            @Override
            public void onPhotoRemoved(View photoItem, CacheStorage storage) {
            }

            @Override
            public void onAddPhotoButtonClick(View addButton) {
                // The add button only delegates to its own context menu.
                addButton.showContextMenu();
            }
        });
        vPhotoGroup.setFragment(this);
        vPhotoGroup.setCacheStorageList(photoList);
    }

    @OnClick(R.id.btn_ng_data_error)
    public void onNgErrorReportClicked() {
        // Only shows the dialog; the report itself is sent from the dialog's OK handler.
        mDialogController.showDialog(DIALOG_NG_ERROR_NOTE);
    }

    public void submitNgErrorReport(String note) {
        // An empty note is rejected with a toast and no task is queued.
        if (Checker.isEmpty(note)) {
            ViewUtil.showToast(getActivity(), R.string.msg_error_note_is_required);
            return;
        }

        // Queued through TaskManager.runInSerial with no listeners attached, so this fragment
        // never learns whether the submit succeeded.
        TaskManager.runInSerial(new SubmitNgErrorReportTask(
                mProduct.serverId, note, null, 4));
    }

    /**
     * Builds dialogs on demand by id: the note dialog for DIALOG_NG_ERROR_NOTE, and the base
     * controller's handling for any other id.
     */
    private class DialogController extends SimpleDialogController {

        DialogController(Activity activity) {
            super(activity);
        }

        @Override
        public Dialog prepareDialog(String id, Object... params) {

            if (DIALOG_NG_ERROR_NOTE.equals(id)) {
                // The title joins two strings, the data-error label followed by the note label,
                // and the positive button uses label_ok.
                return getTextInputDialog(id, ProductInfoBasicInfoFragment.this.getString(R.string.label_ng_data_error) +
                                ProductInfoBasicInfoFragment.this.getString(R.string.label_note), null, null,
                        ProductInfoBasicInfoFragment.this.getString(R.string.label_ok), true,
                        new com.mirovio.skeleton.view.dialog.DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                // Reads the note from the field with id android.R.id.edit inside
                                // the AlertDialog, so it depends on getTextInputDialog giving its
                                // input that id.
                                String errorNote = ((EditText) ((AlertDialog) dialog)
                                        .findViewById(android.R.id.edit)).getText().toString();
                                submitNgErrorReport(errorNote);
                            }
                        });
            }

            // Ids not handled above fall through to the base controller.
            return super.prepareDialog(id, params);
        }
    }

}
