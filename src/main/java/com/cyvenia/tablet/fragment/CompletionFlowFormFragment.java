/*
 * Shows one completion flow record, taken from the fragment arguments, as a form and lets the user
 * move it forward by submitting actions. onCreate reads the navigator, the dialog controller and
 * the record. onViewCreated binds the views, fills them, then uses the record's numeric status to
 * pick which action buttons and which stock-in field to show. Each button builds a
 * SubmitCompletionFlowTask carrying the record's serverId and runs it at once; some buttons first
 * collect a note through a memo dialog. All tasks share one set of start, finished and failed
 * listeners, which show and hide a progress dialog and go back on success.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.CompletionFlow;
import com.cyvenia.tablet.model.InvLocation;
import com.cyvenia.tablet.request.SubmitCompletionFlowTask;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.DateUtil;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.lib.view.TransformableEditText;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.view.dialog.DialogController;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

/**
 * Subclasses must supply bindCustomDataToView and may override onQaRejectionConfirmed.
 */
@LoginNeeded
public abstract class CompletionFlowFormFragment extends Fragment {

	/**
	 * showDialog calls and prepareDialog must use this same tag, or the controller falls back to
	 * the base dialogs.
	 */
	private static final String DIALOG_MEMO = "dialog_memo";

	@BindView(R.id.text_flow_code)
	TextView vFlowCodeText;
	@BindView(R.id.text_note)
	TextView vNoteText;
	@BindView(R.id.text_created_date)
	TextView vCreateDateText;
	@BindView(R.id.text_warehouse)
	TextView vWarehouseText;
	@BindView(R.id.text_completion_date)
	TextView vCompletionDateText;
	@BindView(R.id.text_completion_count)
	TextView vCompletionCountText;
	@BindView(R.id.group_stock_in_count)
	LinearLayout vStockInCountGroup;
	/**
	 * Holds the count sent with the stocking action. It is editable only in status 3 or 5.
	 */
	@BindView(R.id.text_stock_in_count)
	TransformableEditText vStockInCountEdit;
	@BindView(R.id.text_completed_by)
	TextView vCompletedByText;

	@BindView(R.id.btn_receive)
	Button vReceiveBtn;
	@BindView(R.id.btn_qa_accept)
	Button vQaAcceptBtn;
	@BindView(R.id.btn_qa_reject)
	Button vQaRejectBtn;
	@BindView(R.id.btn_stock_in)
	Button vStockInBtn;
	@BindView(R.id.btn_confirm)
	Button vConfirmBtn;
	@BindView(R.id.btn_need_recheck)
	Button vNeedRecheckBtn;
	@BindView(R.id.btn_reject_confirm)
	Button vRejectConfirmBtn;

	protected FragmentNavigator mNavigator;
	protected CompletionFlowFormDialogController mDialogController;
	/**
	 * Set once in onCreate and read by every binding, visibility and submit step below.
	 */
	protected CompletionFlow mCompletionFlow;

	/**
	 * Kept from onViewCreated so onDestroyView can release the view fields.
	 */
	private Unbinder unbinder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must implement FragmentNavigator.FragmentNavigatorGetter, or this cast
		// throws ClassCastException.
		mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
		mDialogController = new CompletionFlowFormDialogController(getActivity());
		// The arguments must carry the record under this key. If there are no arguments,
		// getArguments() returns null and this line throws.
		mCompletionFlow = (CompletionFlow) getArguments().getSerializable("obj_completion_stock_in_receipt");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Binding must come first, because the three calls below read the bound view fields.
		unbinder = ButterKnife.bind(this, view);
		bindDataToView();
		setFieldVisibility();
		setViewReadonlyState();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unbind sets every view field back to null. A task that fails after this point therefore
		// finds vNoteText null, which is why the failed listener checks it.
		unbinder.unbind();
	}

	public class CompletionFlowFormDialogController extends SimpleDialogController {

		CompletionFlowFormDialogController(Activity activity) {
			super(activity);
		}

		@Override
		public Dialog prepareDialog(final String tag, final Object... params) {

			// The input is prefilled with the stored memo. params carries the Action that the
			// clicked button passed to showDialog.
			if (DIALOG_MEMO.equals(tag))
				return getTextInputDialog(tag,
					CompletionFlowFormFragment.this.getString(R.string.label_confirm_note),
					mCompletionFlow.memo, null,
					CompletionFlowFormFragment.this.getString(R.string.label_confirm),
					true,
					new DialogController.DialogActionHandler() {
						@Override
						public void onYes(DialogInterface dialog) {

							// The note view takes the typed memo before the request is sent. A failed
							// submission puts the stored memo back.
							String memo = ((EditText) ((AlertDialog)dialog).findViewById(android.R.id.edit)).getText().toString();
							vNoteText.setText(memo);

							// Every showDialog(DIALOG_MEMO, ...) call passes an Action as its
							// first parameter, so this cast holds, and the chosen action travels
							// from the button into the task.
							SubmitCompletionFlowTask.Action action = (SubmitCompletionFlowTask.Action) params[0];
							SubmitCompletionFlowTask task = new SubmitCompletionFlowTask(action);
							task.addArgument("receiptId", mCompletionFlow.serverId);
							task.addArgument("memo", memo);
							task.addStartListener(taskStartListener);
							task.addFinishedListener(taskFinishedListener);
							task.addFailedListener(taskFailedListener);
							TaskManager.runImmediately(task);
						}
					}
				);

			// Tags other than DIALOG_MEMO, such as the progress dialog, are built by the base
			// controller.
			return super.prepareDialog(tag, params);
		}

	}

	private TaskListener.TaskStartListener taskStartListener = new TaskListener.TaskStartListener() {
		@Override
		public void onTaskStart() {
			// Runs when any of the submit tasks starts, so the user cannot act on the form while a
			// request is in flight.
			mDialogController.showProgressDialog(getString(R.string.msg_submitting));
		}
	};

	private TaskListener.TaskFinishedListener<Boolean> taskFinishedListener = new TaskListener.TaskFinishedListener<Boolean>() {
		@Override
		public void onTaskFinished(Boolean result) {
			mDialogController.dismissProgressDialog();
			// A false result leaves the form open with a toast. A true result leaves the screen
			// through the navigator.
			if (!result) {
				ViewUtil.showToast(getActivity(), "提交失败");
			} else {
				mNavigator.goBack();
			}
		}
	};

	/**
	 * A failed task closes the progress dialog and restores the stored memo.
	 */
	private TaskListener.TaskFailedListener<Boolean> taskFailedListener = new TaskListener.TaskFailedListener<Boolean>() {
		@Override
		public void onTaskFailed(Boolean result, TaskException e) {
			mDialogController.dismissProgressDialog();
			// The view field is null once onDestroyView has run, so the restore is skipped if the
			// form is gone.
			if (vNoteText != null) {
				vNoteText.setText(mCompletionFlow.memo);
			}
		}
	};

	private void bindDataToView() {

		// The subclass fills its own views before the shared fields are set.
		bindCustomDataToView();

		vFlowCodeText.setText(mCompletionFlow.code);
		vNoteText.setText(mCompletionFlow.memo);
		vCreateDateText.setText(DateUtil.formatDateTime(mCompletionFlow.createdDate));
		vWarehouseText.setText(mCompletionFlow.wareHouse);
		vCompletionDateText.setText(DateUtil.formatDateTime(mCompletionFlow.completionDate));
		vCompletionCountText.setText(Integer.toString(mCompletionFlow.completionCount));
		// An unset stock count of 0 falls back to the completion count. With stockCount 0 and
		// completionCount 12 the field shows 12; with stockCount 8 it shows 8.
		vStockInCountEdit.setText(Integer.toString(mCompletionFlow.stockCount != 0 ?
			mCompletionFlow.stockCount : mCompletionFlow.completionCount));
		vCompletedByText.setText(mCompletionFlow.completedBy);

	}

	protected abstract void bindCustomDataToView();

	public void setFieldVisibility() {

		// The stock-in count row shows for status 3 and above.
		vStockInCountGroup.setVisibility(mCompletionFlow.status >= 3 ? View.VISIBLE : View.GONE);

		vQaAcceptBtn.setVisibility(mCompletionFlow.status == 0 ||
			mCompletionFlow.status == 1 ? View.VISIBLE : View.GONE);

		// QA reject shows for status 0 or 1. It also shows for status 3, but only if the warehouse
		// location allows completion stock-in or the user holds the all-location permission.
		vQaRejectBtn.setVisibility(mCompletionFlow.status == 0 ||
			mCompletionFlow.status == 1 ||
			(mCompletionFlow.status == 3 &&
				(InvLocation.findByCode(mCompletionFlow.wareHouse).allowCompletionStockIn ||
				 LoginState.getInstance().isPermissionGranted("AppInventory_Completion_All_Location"))) ? View.VISIBLE : View.GONE);

		// Stock-in uses the same location-or-permission test as reject, but for status 3 or 5.
		// These are the statuses in which setViewReadonlyState makes the count editable.
		vStockInBtn.setVisibility((mCompletionFlow.status == 3 ||
				mCompletionFlow.status == 5) &&
			(InvLocation.findByCode(mCompletionFlow.wareHouse).allowCompletionStockIn ||
				LoginState.getInstance().isPermissionGranted("AppInventory_Completion_All_Location")) ? View.VISIBLE : View.GONE);

		// Confirm and need-recheck both show only for status 4, while reject-confirm shows only
		// for status 2.
		vConfirmBtn.setVisibility(mCompletionFlow.status == 4 ?
			View.VISIBLE : View.GONE);

		vNeedRecheckBtn.setVisibility(mCompletionFlow.status == 4 ?
			View.VISIBLE : View.GONE);

		vRejectConfirmBtn.setVisibility(mCompletionFlow.status == 2 ?
			View.VISIBLE : View.GONE);

	}

	public void setViewReadonlyState() {

		// These are the stock-in statuses. The count becomes editable and takes focus with the
		// keyboard raised, so the user can type at once.
		if (mCompletionFlow.status == 3 ||
			 mCompletionFlow.status == 5) {

			vStockInCountEdit.setReadOnly(false);
			vStockInCountEdit.requestFocus();
			ViewUtil.showKeyboard(getActivity());

		} else {
			vStockInCountEdit.setReadOnly(true);
		}

	}

	@OnClick(R.id.btn_receive)
	public void submitReceiving() {
		// Receiving sends only the record id: there is no memo dialog and no count.
		SubmitCompletionFlowTask task = new SubmitCompletionFlowTask(SubmitCompletionFlowTask.Action.receive);
		task.addArgument("receiptId", mCompletionFlow.serverId);
		task.addStartListener(taskStartListener);
		task.addFinishedListener(taskFinishedListener);
		task.addFailedListener(taskFailedListener);
		TaskManager.runImmediately(task);
	}

	@OnClick(R.id.btn_qa_accept)
	public void submitQaAcceptance() {
		// The action rides along as a dialog parameter, and the task is started from the dialog's
		// onYes.
		mDialogController.showDialog(DIALOG_MEMO, SubmitCompletionFlowTask.Action.qa_accept);
	}

	@OnClick(R.id.btn_qa_reject)
	public void submitQaRejection() {
		mDialogController.showDialog(DIALOG_MEMO, SubmitCompletionFlowTask.Action.qa_reject);
	}

	@OnClick(R.id.btn_stock_in)
	public void submitStockIn() {
		int stockCount = NumberUtil.parseInt(vStockInCountEdit.getText().toString());
		// A count of zero or below stops here with an error hint on the field, and nothing is
		// sent. For example, 0 or -3 shows the hint, while 5 submits stocking with stockCount 5.
		if (stockCount <= 0) {
			ViewUtil.setErrorHint(vStockInCountEdit, "入库数量不能小于或等于0");
			return;
		}

		SubmitCompletionFlowTask task = new SubmitCompletionFlowTask(SubmitCompletionFlowTask.Action.stocking);
		task.addArgument("receiptId", mCompletionFlow.serverId);
		task.addArgument("stockCount", stockCount);
		task.addStartListener(taskStartListener);
		task.addFinishedListener(taskFinishedListener);
		task.addFailedListener(taskFailedListener);
		TaskManager.runImmediately(task);
	}

	@OnClick(R.id.btn_confirm)
	public void submitProducingConfirmation() {
		mDialogController.showDialog(DIALOG_MEMO, SubmitCompletionFlowTask.Action.confirm);
	}

	@OnClick(R.id.btn_need_recheck)
	public void submitProducingNeedRechecking() {
		mDialogController.showDialog(DIALOG_MEMO, SubmitCompletionFlowTask.Action.needRecheck);
	}

	/**
	 * Hook for subclasses. It is called when the rejectConfirm task finishes with a true result.
	 */
	public void onQaRejectionConfirmed() {}

	@OnClick(R.id.btn_reject_confirm)
	public void submitRejectionConfirmation() {
		SubmitCompletionFlowTask task = new SubmitCompletionFlowTask(SubmitCompletionFlowTask.Action.rejectConfirm);
		task.addArgument("receiptId", mCompletionFlow.serverId);
		task.addStartListener(taskStartListener);
		task.addFinishedListener(taskFinishedListener);
		// This second finished listener runs in addition to the shared one and calls the subclass
		// hook only on a true result.
		task.addFinishedListener(new TaskListener.TaskFinishedListener<Boolean>() {
			@Override
			public void onTaskFinished(Boolean result) {
				if (result) {
					onQaRejectionConfirmed();
				}
			}
		});
		task.addFailedListener(taskFailedListener);
		TaskManager.runImmediately(task);
	}

}
