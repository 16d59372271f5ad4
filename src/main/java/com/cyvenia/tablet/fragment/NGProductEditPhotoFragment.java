/*
 * Lets the user attach photos to a product flagged NG, then submit them, optionally with an error
 * report. onCreate reads the Product from the arguments and sets up a CameraLauncher.
 * onViewCreated fills the header fields and pulls a photo template for the product code; each
 * field of each check item becomes one ProductPhotoGroupView, seeded with the product's matching
 * existing attachments. setAddingPhotoView records which group receives the next camera or gallery
 * photo, delivered through onImageReady. Submit collects every group's attachments, saves them,
 * queues the report and upload tasks in serial, and navigates back.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Attachment;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.model.QcCheckItem;
import com.cyvenia.tablet.model.QcCheckItemField;
import com.cyvenia.tablet.request.PullPhotoTemplateTask;
import com.cyvenia.tablet.request.SubmitNgErrorReportTask;
import com.cyvenia.tablet.request.UploadNgProductAttachmentTask;
import com.cyvenia.tablet.view.ProductPhotoGroupView;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.task.AbstractAsyncTask;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.BitmapUtil;
import com.mirovio.lib.util.CameraLauncher;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.IntentUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.DialogController;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@LoginNeeded
public class NGProductEditPhotoFragment extends Fragment implements CameraLauncher.CameraLauncherListener {

    /**
     * Id of the confirm dialog shown when the external camera app is launched; its Yes action
     * collects the photo taken there.
     */
    public static final String DIALOG_STOP_CAMERA_ROLL = "dialog_stop_camera_roll";

    private static final String DIALOG_NG_ERROR_NOTE = "dialog_ng_error_note";

    /**
     * Request codes given to the camera and gallery launches and switched on in onActivityResult.
     */
    private static final int REQUEST_FROM_CAMERA = 1;
    private static final int REQUEST_FROM_DSLR   = 2;
    private static final int REQUEST_FROM_GALLERY= 3;

    @BindView(R.id.text_product_code)
    TextView         vProductCodeText;

    @BindView(R.id.text_product_name)
    TextView         vProductNameText;

    @BindView(R.id.text_product_spec)
    TextView         vProductSpecText;

    @BindView(R.id.input_product_help_code)
    EditText         vProductHelpCodeEdit;

    @BindView(R.id.group_photo)
    LinearLayout     vPhotoLayoutGroup;

    @BindView(R.id.input_ng_data_error)
    CheckBox         vNgDataErrorCheckBox;

    @BindView(R.id.btn_submit)
    Button           vSubmitBtn;

    /**
     * Taken from the host activity, which must implement FragmentNavigatorGetter or the cast in
     * onCreate throws ClassCastException.
     */
    private FragmentNavigator mNavigator;
    private Product mProduct;
    private CameraLauncher mCameraLauncher;
    /**
     * Builds both dialogs by id: the camera-roll confirm and the NG error note input.
     */
    private CameraDialogController mDialogController;
    /**
     * One params object shared by every photo group view: full width, wrapped height, 10dp top
     * margin.
     */
    private LinearLayout.LayoutParams mPhotoGroupLayout;
    /**
     * Group that receives the next photo in onImageReady; null until setAddingPhotoView is called.
     */
    private ProductPhotoGroupView mAddingPhotoView;
    private Unbinder unbinder;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Fetched once here, so goBack in handleSubmit relies on the host activity seen at
        // creation.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity())
                .getFragmentNavigator();

        mDialogController = new CameraDialogController(getActivity());

        // The fragment must be created with arguments holding the Product under "obj_product";
        // bindDataToView and the template request read its fields.
        mProduct = (Product) getArguments().getSerializable("obj_product");

        mPhotoGroupLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPhotoGroupLayout.topMargin = ViewUtil.dip2px(10);

        // This fragment is passed as the listener, so files the launcher finishes come back
        // through onImageReady.
        mCameraLauncher = new CameraLauncher(this, 1, this);
        // Photos written by the external camera app into this folder under external storage are
        // picked up from here; captured files are written to the .upload folder under the storage
        // home.
        mCameraLauncher.setCameraRollObservingPath(new File(Environment.getExternalStorageDirectory() + "/Canon EOS 760D").getPath());
        mCameraLauncher.setOutputDir(new File(RuntimeContext.getStorageHome(), ".upload"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.label_product_photo);
        return inflater.inflate(R.layout.fragment_ng_product_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Must run before bindDataToView, because the view fields stay null until ButterKnife
        // assigns them.
        unbinder = ButterKnife.bind(this, view);

        bindDataToView();

        // The template arrives asynchronously, so the photo groups appear only when the task
        // reports back.
        PullPhotoTemplateTask task = new PullPhotoTemplateTask(mProduct.code);
        task.addFinishedListener(new TaskListener.TaskFinishedListener<List<QcCheckItem>> () {

            @Override
            public void onTaskFinished(List<QcCheckItem> result) {

                // The view may already be destroyed and unbound by the time the task finishes.
                if (ViewUtil.isFragmentDead(NGProductEditPhotoFragment.this))
                    return;

                setupPhotoGroups(result);
            }
        });
        task.addFailedListener(new TaskListener.TaskFailedListener<List<QcCheckItem>>() {

            @Override
            public void onTaskFailed(List<QcCheckItem> result,
                                     TaskException error) {

                if (ViewUtil.isFragmentDead(NGProductEditPhotoFragment.this))
                    return;

                // A failed task that still returns items is used like a success; with no items the
                // photo area stays empty.
                if (Checker.isEmpty(result))
                    return;

                setupPhotoGroups(result);
            }
        });
        TaskManager.runImmediately(task);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Nulls the bound view fields; the task listeners check isFragmentDead so they do not
        // touch them afterwards.
        unbinder.unbind();
    }

    /**
     * Rebuilds the photo area: items are sorted by code, each item's fields by sortOrder, and one
     * group view is added per field. Items B then A, each with fields of sortOrder 2 and 1, yield
     * A1, A2, B1, B2. The passed list and each item's field list are sorted in place.
     */
    private void setupPhotoGroups(List<QcCheckItem> deviceTaskProperties) {

        vPhotoLayoutGroup.removeAllViews();
        /* Sort item code result */
        Collections.sort(deviceTaskProperties, new Comparator<QcCheckItem>() {

            @Override
            public int compare(QcCheckItem lhs, QcCheckItem rhs) {
                return lhs.code.compareTo(rhs.code);
            }
        });
        /* Sort field result */
        for (QcCheckItem item : deviceTaskProperties) {

            Collections.sort(item.fields, new Comparator<QcCheckItemField>() {

                @Override
                public int compare(QcCheckItemField lhs, QcCheckItemField rhs) {
                    // Ascending sortOrder: comparing 3 with 1 gives 2, so 3 is placed after 1.
                    return lhs.sortOrder - rhs.sortOrder;
                }
            });

            for (QcCheckItemField field : item.fields) {

                ProductPhotoGroupView view =
                        new ProductPhotoGroupView(SkeletonUtil.getStyledContext());
                // The group view keeps this fragment so it can reach setAddingPhotoView and the
                // context menu.
                view.setFragment(this);
                view.setProduct(mProduct);
                view.setPhotoTemplate(field);

                List<Attachment> attachments = new ArrayList<Attachment>();
                vPhotoLayoutGroup.addView(view, mPhotoGroupLayout);

                // Only attachments matching both keys are shown: for item code Q1 and field
                // "front", those with propertyCode Q1 and propertyFieldName "front".
                for (Attachment attachment : mProduct.getAttachments()) {

                    if (item.code.equals(attachment.propertyCode)
                            && field.name.equals(attachment.propertyFieldName))
                        attachments.add(attachment);
                }
                view.setAttachments(attachments);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Offers the three photo sources handled in onContextItemSelected.
        getActivity().getMenuInflater().inflate(R.menu.menu_add_photo, menu);
    }

    /**
     * Must be called before a photo source is chosen, since onImageReady adds to this view without
     * a null check.
     */
    public void setAddingPhotoView(ProductPhotoGroupView view){

        mAddingPhotoView = view;
    }

    private void bindDataToView() {

        vProductCodeText.setText(mProduct.code);
        vProductNameText.setText(mProduct.name);
        vProductSpecText.setText(mProduct.spec);
        vProductHelpCodeEdit.setText(mProduct.helpCode);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        case R.id.menu_camera: {
            // The result returns to onActivityResult under REQUEST_FROM_CAMERA.
            mCameraLauncher.launchCamera(REQUEST_FROM_CAMERA);
            return true;
        }
        case R.id.menu_dslr: {

            // Explicit intent to a third-party camera app's start activity; the confirm dialog is
            // shown first so it is waiting when the user returns, and its Yes collects the photo.
            Intent intent = new Intent();
            intent.setClassName("jp.co.canon.ic.cameraconnect",
                    "jp.co.canon.ic.cameraconnect.top.CCTopActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mDialogController.showDialog(DIALOG_STOP_CAMERA_ROLL);
            mCameraLauncher.launchCamera(intent, REQUEST_FROM_DSLR);
            return true;
        }
        case R.id.menu_gallery: {
            // The picked image returns to onActivityResult under REQUEST_FROM_GALLERY.
            IntentUtil.startActivityWrapper(this,
                    IntentUtil.getChooseImageIntent(), REQUEST_FROM_GALLERY);
            return true;
        }
        default:
            return super.onContextItemSelected(item);
        }
    }

    @OnClick(R.id.btn_submit)
    public void submit() {

        // When checked, the note dialog's OK calls handleSubmit(true, note); otherwise the photos
        // are submitted without a report.
        if (vNgDataErrorCheckBox.isChecked()) {

            mDialogController.showDialog(DIALOG_NG_ERROR_NOTE);
            return;
        }
        handleSubmit(false, null);
    }

    public void handleSubmit(boolean isNgData, String errorNote) {

        // An NG submission with an empty note shows a toast and stops before anything is saved or
        // queued.
        if (isNgData && Checker.isEmpty(errorNote)) {

            ViewUtil
                    .showToast(getActivity(), R.string.msg_error_note_is_required);
            return;
        }
        ArrayList<Attachment> newAttachments = new ArrayList<Attachment>();

        // Every child is cast to ProductPhotoGroupView, which holds because setupPhotoGroups is
        // the only code adding children.
        for (int i = 0; i < vPhotoLayoutGroup.getChildCount(); i++) {

            newAttachments
                    .addAll(((ProductPhotoGroupView) vPhotoLayoutGroup.getChildAt(i))
                            .getAttachments());
        }

        for (Attachment file : newAttachments) {

            // Attachments are saved before either task is queued.
            file.save();
        }

        // One id per product: serverId 42 gives "NG_PRODUCT_PHOTO_UPLOADING_TASK_42", so a pending
        // upload from an earlier submit of the same product is cancelled and replaced.
        final String TASK_ID = "NG_PRODUCT_PHOTO_UPLOADING_TASK_"
                + mProduct.serverId;
        AbstractAsyncTask task = TaskManager.findTask(TASK_ID);

        if (task != null)
            task.cancel();
        // Queued in serial before the upload, which links the photos to the report id this stamps
        // on them. serverId is unboxed here, so it must be set whenever an NG report is sent.
        if (isNgData)
            TaskManager.runInSerial(new SubmitNgErrorReportTask(mProduct.serverId.longValue(),
                    errorNote, newAttachments, 1));
        UploadNgProductAttachmentTask uploadTask = new UploadNgProductAttachmentTask(mProduct.serverId,
                newAttachments);
        // The id lets a later submit find and cancel this upload.
        uploadTask.setId(TASK_ID);
        TaskManager.runInSerial(uploadTask);

        // Returns without waiting for the queued tasks to finish.
        mNavigator.goBack();
    }

    /**
     * Called directly for gallery picks and by the CameraLauncher as its listener for camera
     * photos.
     */
    @Override
    public void onImageReady(File file) {
        mAddingPhotoView.addPhotoFile(file);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_FROM_CAMERA: {
                /* Take photo from camera */
                if (resultCode == Activity.RESULT_OK) {
                    // A null file from the launcher means no photo was produced, so onCameraCancel
                    // is called; a file is added to the media store.
                    File photo = mCameraLauncher.onCameraReturn();
                    if (photo != null)
                        IntentUtil.scanImageMediaStore(photo);
                    else
                        mCameraLauncher.onCameraCancel();
                }
                break;
            }

        case REQUEST_FROM_GALLERY: {
            /* Choose photo from gallery */
            if (resultCode == Activity.RESULT_OK) {
                // Turns the gallery result into a file; if nothing usable is returned a toast is
                // shown instead.
                File photo = BitmapUtil.resolveGalleryResultIntent(data);
                if (!Checker.isEmpty(photo))
                    onImageReady(photo);
                else
                    ViewUtil.showToast(getActivity(), R.string.msg_illegal_image);
            }
            break;
        }

        // REQUEST_FROM_DSLR lands here; that photo is collected by the confirm dialog's Yes action
        // instead.
        default:
            break;
        }
    }

    /**
     * Maps the dialog ids to dialogs; any other id falls through to the parent controller.
     */
    private class CameraDialogController extends SimpleDialogController {

        CameraDialogController(Activity activity) {
            super(activity);
        }

        @Override
        public Dialog prepareDialog(String id, Object... args) {

            if (DIALOG_STOP_CAMERA_ROLL.equals(id)) {

                // Yes asks the launcher for the photo from the observed folder and adds it to the
                // media store when one is found.
                return getAlertDialog(id, getString(R.string.label_confirm), "是否结束拍照",
                        getString(R.string.label_yes), true, new DialogController.DialogActionHandler() {

                            @Override
                            public void onYes(DialogInterface dialog) {
                                File photo = mCameraLauncher.onCameraReturn();
                                if (photo != null)
                                    IntentUtil.scanImageMediaStore(photo);
                            }
                        });

            } else if (DIALOG_NG_ERROR_NOTE.equals(id)) {

                return getTextInputDialog(id,
                        getString(R.string.label_ng_data_error)
                                + getString(R.string.label_note), null, null,
                        getString(R.string.label_ok), true, new DialogController.DialogActionHandler() {

                            @Override
                            public void onYes(DialogInterface dialog) {

                                // The note is read from the view with id android.R.id.edit inside
                                // the shown text input dialog.
                                String errorNote = ((EditText) ((AlertDialog) dialog)
                                        .findViewById(android.R.id.edit))
                                        .getText().toString();
                                handleSubmit(true, errorNote);
                            }
                        });
            }
            return super.prepareDialog(id, args);
        }
    }
}
