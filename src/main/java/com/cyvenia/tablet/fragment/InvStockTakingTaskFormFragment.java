/*
 * Shows one stock-taking task's product and location details, collects a counted quantity, a note,
 * a discard quantity and a discard location, and submits them. The task arrives serialized in the
 * fragment arguments during onCreate. It is rendered into the bound views once ButterKnife binds
 * them in onViewCreated, and the inputs are copied back into it when the submit button is pressed.
 * Submission runs validation, then shows either a confirm dialog or, when the NG checkbox is
 * ticked, a note dialog. Both dialogs end in handleSubmit, which starts the submission task and
 * reacts to it through the shared progress dialog and navigator.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.InvLocationAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.InvLocation;
import com.cyvenia.tablet.model.InvStockTakingTask;
import com.cyvenia.tablet.model.Setting;
import com.cyvenia.tablet.request.SubmitNgErrorReportTask;
import com.cyvenia.tablet.request.SubmitStockTakingTaskTask;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.lib.view.TransformableEditText;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.DialogController;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

/**
 * Acts as its own listener for the searchable location picker, so search text and selections flow
 * back into the adapter and the task.
 */
@LoginNeeded
public class InvStockTakingTaskFormFragment extends Fragment implements
                                                             SearchableSpinnerDialogFragment.SearchableSpinnerListener<InvLocation> {

   /**
    * Dialog ids handed to the dialog controller; prepareDialog matches on these values, so the two
    * must stay distinct.
    */
   private  static final String DIALOG_SUBMIT_CONFIRM = "dialog_submit_config";

   private  static final String DIALOG_NG_ERROR_NOTE  = "dialog_ng_error_note";

   private Unbinder unbinder

   ;

   /**
    * The task being edited: read from the arguments, displayed, then changed in place by
    * bindViewToData and onItemSelected before it is given to the submit task.
    */
   private InvStockTakingTask mInvStockTakingTask;

   private SearchableSpinnerDialogFragment<InvLocation> mInvLocationSpinnerDialog;

   /**
    * Shared with the picker dialog; onSearchTextChanged reloads it for each query.
    */
   private InvLocationAdapter mInvLocationAdapter = new InvLocationAdapter(
         false);

   private FragmentNavigator mNavigator;

   private InvStockTakingTaskFormDialogController mDialogController;

   @BindView(R.id.text_product_code)
   TextView vProductCodeText;

   @BindView(R.id.text_product_name)
   TextView vProductNameText;

   @BindView(R.id.text_product_spec)
   TextView vProductSpecText;

   @BindView(R.id.text_product_note)
   TextView vProductNoteText;

   @BindView(R.id.text_product_unit)
   TextView vProductUnitText;

   @BindView(R.id.text_inv_location)
   TextView vInvLocationText;

   @BindView(R.id.text_created_date)
   TextView vCreatedDateText;

   @BindView(R.id.text_created_note)
   TextView vCreateNoteText;

   @BindView(R.id.input_stock_qty)
   EditText vStockQtyEdit;

   @BindView(R.id.input_note)
   EditText vNoteEdit;

   @BindView(R.id.input_waste_qty)
   EditText vWasteQtyEdit;

   @BindView(R.id.input_waste_inv_location)
   TransformableEditText vWasteInvLocationEdit;

   @BindView(R.id.input_ng_data_error)
   CheckBox vNgDataErrorCheckBox;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Casts the host activity, so this fragment must sit in an activity implementing
      // FragmentNavigator.FragmentNavigatorGetter, or onCreate throws ClassCastException.
      mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity())
            .getFragmentNavigator();

      mDialogController = new InvStockTakingTaskFormDialogController(
            getActivity());

      mInvLocationSpinnerDialog = new SearchableSpinnerDialogFragment<>();
      // The arguments must hold the task under this key. A null Bundle fails here, and a missing
      // key leaves the field null, which fails later in bindDataToView.
      mInvStockTakingTask = (InvStockTakingTask)getArguments()
            .getSerializable("obj_inv_stock_taking_task");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      setHasOptionsMenu(true);
      SkeletonUtil.getSupportActionBar(this)
            .setTitle(R.string.label_stock_taking);

      return inflater.inflate(R.layout.fragment_inv_stock_taking_task_form,
            container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      unbinder = ButterKnife.bind(this, view);
      vWasteInvLocationEdit.setReadOnly(false);

      // The picker is created once in onCreate but wired here each time the view is rebuilt, with
      // this fragment as its listener.
      mInvLocationSpinnerDialog.setAdapter(mInvLocationAdapter);
      mInvLocationSpinnerDialog.setSearchableSpinnerListener(this);

      bindDataToView();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Releases the bound view fields and click listeners so the fragment holds no detached
      // views.
      unbinder.unbind();
   }

   private void bindDataToView() {
      vProductCodeText.setText(mInvStockTakingTask.product.code);
      vProductNameText.setText(mInvStockTakingTask.product.name);
      vProductSpecText.setText(mInvStockTakingTask.product.spec);
      vProductNoteText.setText(mInvStockTakingTask.product.description);
      vProductUnitText.setText(mInvStockTakingTask.product.unit);
      vInvLocationText.setText(mInvStockTakingTask.location.getFullName());

      vCreatedDateText.setText(mInvStockTakingTask.createdDate);
      vCreateNoteText.setText(mInvStockTakingTask.createdNote);

      // The counted quantity is prefilled only when this setting is on; otherwise the field starts
      // empty and must be typed. Example: currentStockQty 12 is shown as "12.0" by
      // Double.toString.
      if (Setting.stockTakingShowCurrentQty()) {
         vStockQtyEdit.setText(Double.toString(mInvStockTakingTask.currentStockQty.doubleValue()));
      }

      // discardLocation must be non-null at this point; onItemSelected can replace it later.
      vWasteInvLocationEdit.setText(mInvStockTakingTask.discardLocation.name);
   }

   private void bindViewToData() {
      // The parsed values are written into the task before validation runs, so the negative check
      // in validateData sees the parsed stockQty rather than the raw text.
      mInvStockTakingTask.stockQty = NumberUtil
            .parseDouble(vStockQtyEdit.getText().toString());
      mInvStockTakingTask.recordedNote = vNoteEdit.getText().toString();
      mInvStockTakingTask.discardQty = NumberUtil
            .parseDouble(vWasteQtyEdit.getText().toString());
   }

   // Returns true when validation fails
   public boolean validateData() {
      boolean valid = true;

      // Empty text is checked first, and only non-empty input reaches the negative check, where a
      // null parsed value counts as 0 and passes. Example: input -3 gives stockQty -3.0, which
      // sets the error hint and marks the form invalid.
      if (Checker.isEmpty(vStockQtyEdit.getText())) {
         ViewUtil.setErrorHint(vStockQtyEdit,
               getString(R.string.label_required));
         valid = false;
      } else if (Optional.ofNullable(mInvStockTakingTask.stockQty).orElse(0d) < 0) {
         ViewUtil.setErrorHint(vStockQtyEdit, "不小于0");
         valid = false;
      }

      // submit relies on this inverted result to choose its toast branch.
      return !valid;
   }

   @OnClick(R.id.input_waste_inv_location)
   public void showAssigneeDialog() {
      // Reached by tapping the discard location field, through the click listener that the binding
      // class attaches.
      mInvLocationSpinnerDialog.show(getFragmentManager(),
            "fragment_searchable_spinner");
   }

   @Override
   public void onSearchTextChanged(String query) {
      // Runs on every search change; a null query becomes an empty Optional before the adapter
      // reloads.
      mInvLocationAdapter.loadData(Optional.ofNullable(query));
   }

   @Override
   public void onItemSelected(InvLocation location) {
      // A null selection is ignored and leaves the picker open.
      if (location != null) {
         mInvStockTakingTask.discardLocation = location;
         vWasteInvLocationEdit.setText(location.name);
         mInvLocationSpinnerDialog.dismiss();
      }
   }

   @OnClick(R.id.btn_submit)
   public void submit() {
      // Copies the inputs into the task first, so validation and any later submission both see the
      // current values.
      bindViewToData();
      if (validateData()) {
         ViewUtil.showToast(getActivity(), R.string.msg_validation_failed);
      } else if (vNgDataErrorCheckBox.isChecked()) {
         // With the NG box ticked, the note dialog replaces the plain confirm; both dialogs end in
         // handleSubmit.
         mDialogController.showDialog(DIALOG_NG_ERROR_NOTE);
      } else {
         mDialogController.showDialog(DIALOG_SUBMIT_CONFIRM);
      }
   }

   private void handleSubmit(boolean isError, String ngNote) {
      if (isError) {
         // An empty note stops the whole submission after a toast, including the stock-taking task
         // itself.
         if (Checker.isEmpty(ngNote)) {
            ViewUtil.showToast(getActivity(),
                  R.string.msg_error_note_is_required);
            return;
         }

         // The error report is queued in serial with no listeners attached, so its outcome does
         // not affect the progress dialog or navigation; the stock-taking submission starts right
         // after it either way.
         TaskManager.runInSerial(
               new SubmitNgErrorReportTask(mInvStockTakingTask.product.code,
                     ngNote, null, 0));
      }

      SubmitStockTakingTaskTask invStockingTaskTask = new SubmitStockTakingTaskTask(mInvStockTakingTask);
      // The listeners are attached before runImmediately, so the start callback is in place to
      // show the progress dialog.
      invStockingTaskTask.addStartListener(taskStartListener);
      invStockingTaskTask.addFinishedListener(taskFinishedListener);
      invStockingTaskTask.addFailedListener(taskFailedListener);
      TaskManager.runImmediately(invStockingTaskTask);
   }

   private TaskListener.TaskStartListener taskStartListener = new TaskListener.TaskStartListener() {
      @Override
      public void onTaskStart() {
         mDialogController.showProgressDialog(getString(R.string.msg_submitting));
      }
   };

   private TaskListener.TaskFinishedListener<Void> taskFinishedListener = new TaskListener.TaskFinishedListener<Void>() {
      @Override
      public void onTaskFinished(Void result) {
         mDialogController.dismissProgressDialog();
         // On success the progress dialog is closed and the navigator leaves the form.
         mNavigator.goBack();
      }
   };

   private TaskListener.TaskFailedListener<Void> taskFailedListener = new TaskListener.TaskFailedListener<Void>() {
      @Override
      public void onTaskFailed(Void arg, TaskException e) {
         // On failure only the progress dialog is closed; the form stays open with its inputs, so
         // the user can press submit again.
         mDialogController.dismissProgressDialog();
      }
   };

   /**
    * Builds the two dialogs by id; any other id falls through to the base controller.
    */
   private class InvStockTakingTaskFormDialogController
         extends SimpleDialogController {

      InvStockTakingTaskFormDialogController(Activity activity) {
         super(activity);
      }

      @Override
      public Dialog prepareDialog(String id, Object... args) {
         if (DIALOG_SUBMIT_CONFIRM.equals(id)) {
            return getYesNoDialog(id, getString(R.string.label_confirm),
                  getString(R.string.msg_submit_confirm),
                  getString(R.string.label_ok), getString(R.string.label_cancel),
                  true, new DialogController.DialogActionHandler() {
                     @Override
                     public void onYes(DialogInterface dialog) {
                        handleSubmit(false, null);
                     }
                  });
         } else if (DIALOG_NG_ERROR_NOTE.equals(id)) {
            return getTextInputDialog(id, getString(R.string.label_ng_data_error)
                  + getString(R.string.label_note), null, null,
                  getString(R.string.label_ok), true, new DialogController.DialogActionHandler() {
                        @Override
                        public void onYes(DialogInterface dialog) {
                           // Expects the text input dialog to be an AlertDialog holding an
                           // EditText with id android.R.id.edit; the note is read from it when OK
                           // is pressed.
                           AlertDialog d = (AlertDialog)dialog;
                           EditText editText = (EditText)d.findViewById(android.R.id.edit);
                           String ngNote = editText.getText().toString();
                           handleSubmit(true, ngNote);
                        }
                     });
         }
         return super.prepareDialog(id, args);
      }
   }
}
