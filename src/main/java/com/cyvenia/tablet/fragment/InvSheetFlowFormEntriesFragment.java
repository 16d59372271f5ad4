/*
 * Lists the entries of one inventory sheet flow and lets the user save entry notes, assign the
 * flow to an account, or submit one of the flow's available events. The flow comes from the
 * fragment arguments. The options menu opens a searchable account picker for assignment, the
 * list's context menu of event names for submission, or saves notes directly. Assignment and
 * submission both go through the inner dialog controller, which asks for a note and then calls
 * saveNotes with a callback, so dirty notes reach the server before the assignment or cause task
 * starts. Shared task listeners show a progress dialog on start, dismiss it on failure, and
 * dismiss it and navigate back on success.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.AccountsAdapter;
import com.cyvenia.tablet.adapter.InvSheetFlowEntryAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.AccountInfo;
import com.cyvenia.tablet.model.InvSheetFlow;
import com.cyvenia.tablet.request.SubmitInvSheetFlowAssignmentTask;
import com.cyvenia.tablet.request.SubmitInvSheetFlowCauseTask;
import com.cyvenia.tablet.request.SubmitInvSheetFlowEntryStateNoteTask;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.DialogController;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

import java.util.Map;

@LoginNeeded
public class InvSheetFlowFormEntriesFragment extends Fragment
    implements SearchableSpinnerDialogFragment.SearchableSpinnerListener<AccountInfo> {

    /**
     * Keys that InvSheetFlowFormDialogController.prepareDialog matches to build the assign-note,
     * submit-note and submit-confirm dialogs.
     */
    public static final String DIALOG_NOTE_FOR_ASSIGN   = "dialog_note_for_assign";
    public static final String DIALOG_NOTE_FOR_SUBMIT   = "dialog_note_for_submit";
    public static final String DIALOG_SUBMIT_CONFIRM    = "dialog_submit_confirm";

    private Unbinder unbinder;

    @BindView(R.id.list)
    ListView vList;

    private FragmentNavigator mNavigator;
    private InvSheetFlowFormDialogController mDialogController;
    private AccountsAdapter mAccountAdapter = new AccountsAdapter();
    private SearchableSpinnerDialogFragment<AccountInfo> mAccountSpinnerDialog;
    private InvSheetFlowEntryAdapter mInvSheetFlowEntryAdapter;
    private InvSheetFlow mInvSheetFlow;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
        mDialogController = new InvSheetFlowFormDialogController(getActivity());
        mAccountSpinnerDialog = new SearchableSpinnerDialogFragment<>();
        // InvSheetFlowFormFragment's pager adapter stores the flow under this same key.
        mInvSheetFlow = (InvSheetFlow)getArguments().getSerializable("obj_inv_sheet_flow");
        // Created in onCreate and used only to reopen the submit-note dialog after a short delay.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.general_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        vList.setBackground(null);
        // Registering the list is what makes vList.showContextMenu in the submit menu item open
        // the event menu.
        registerForContextMenu(vList);
        mAccountSpinnerDialog.setAdapter(mAccountAdapter);
        mAccountSpinnerDialog.setSearchableSpinnerListener(this);
        loadData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_inv_sheet_flow_form, menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, v, info);
        // One item per available event, titled with the event name; an empty availableEvents gives
        // an empty menu.
        for (String event : mInvSheetFlow.availableEvents)
            menu.add(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void loadData() {
        // The adapter is built and loaded once; later view recreations reattach the same adapter
        // and its unsaved notes without reloading.
        if (mInvSheetFlowEntryAdapter == null) {
            mInvSheetFlowEntryAdapter = new InvSheetFlowEntryAdapter(mInvSheetFlow);
            mInvSheetFlowEntryAdapter.setDialogController(mDialogController);
            mInvSheetFlowEntryAdapter.setActivity(getActivity());
            mInvSheetFlowEntryAdapter.setFragmentNavigator(mNavigator);
            mInvSheetFlowEntryAdapter.loadData();
        }
        vList.setAdapter(mInvSheetFlowEntryAdapter);
        // Each reported total reads the current action bar title and sets it to
        // ViewUtil.appendTotal of that title and the total.
        mInvSheetFlowEntryAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                String title = SkeletonUtil.getSupportActionBar(InvSheetFlowFormEntriesFragment.this)
                                           .getTitle().toString();
                SkeletonUtil.getSupportActionBar(InvSheetFlowFormEntriesFragment.this)
                            .setTitle(ViewUtil.appendTotal(title, total));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_assign:
            // The dialog is shown first and the account list is then loaded into the adapter it
            // displays.
            mAccountSpinnerDialog.show(getFragmentManager(), "fragment_searchable_spinner");
            mAccountAdapter.loadData();
            return true;
        case R.id.menu_submit:
            vList.showContextMenu();
            return true;
        case R.id.menu_save:
            // A null callback makes saveNotes use the shared finished listener, so a successful
            // save dismisses progress and navigates back.
            saveNotes(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The chosen event's title becomes params[0] of the confirm dialog and is carried through
        // to submitOperation.
        mDialogController.showDialog(DIALOG_SUBMIT_CONFIRM, item.getTitle().toString());
        return true;
    }

    // SearchableSpinnerListener<AccountInfo>
    @Override
    public void onSearchTextChanged(String filter) {
        // A null filter becomes an empty Optional before the accounts are reloaded.
        mAccountAdapter.setName(Optional.ofNullable(filter));
        mAccountAdapter.loadData();
    }

    @Override
    public void onItemSelected(AccountInfo item) {
        // A null selection is ignored and the picker stays open.
        if (item != null) {
            mAccountSpinnerDialog.dismiss();
            item.saveIfNotExisted();
            // The account's serverId becomes params[0]; the assign dialog's onYes casts it back to
            // long, so it must box to a Long.
            mDialogController.showDialog(DIALOG_NOTE_FOR_ASSIGN, item.serverId);
        }
    }

    /**
     * Sends the adapter's dirty notes for this flow. Without a callback, success dismisses
     * progress and goes back. With a callback, success dismisses progress and runs the callback
     * instead, which lets the dialogs chain an assignment or submission after the save. Failure
     * only dismisses progress.
     */
    public void saveNotes(Consumer<Void> callback) {
        SubmitInvSheetFlowEntryStateNoteTask updateTask =
            new SubmitInvSheetFlowEntryStateNoteTask(mInvSheetFlow.serverId,
                                                     mInvSheetFlowEntryAdapter.getDirtyNotes());
        updateTask.addStartListener(taskStartListener);

        if (callback == null)
            updateTask.addFinishedListener(taskFinishedListener);
        else {
            updateTask.addFinishedListener(new TaskListener.TaskFinishedListener<Void>() {
                @Override
                public void onTaskFinished(Void result) {
                    mDialogController.dismissProgressDialog();
                    callback.consume(null);
                }
            });
        }

        // Dirty marks are cleared only on success, so notes from a failed save stay marked and are
        // resent next time.
        updateTask.addFinishedListener(new TaskListener.TaskFinishedListener<Void>() {
            @Override
            public void onTaskFinished(Void result) {
                mInvSheetFlowEntryAdapter.clearDirtyMark();
            }
        });
        updateTask.addFailedListener(taskFailedListener);
        TaskManager.runImmediately(updateTask);
    }

    public void submitOperation(String operation, String note) {
        SubmitInvSheetFlowCauseTask causeTask =
            new SubmitInvSheetFlowCauseTask(mInvSheetFlow.serverId,
                                            operation, note);
        causeTask.addStartListener(taskStartListener);
        causeTask.addFinishedListener(taskFinishedListener);
        causeTask.addFailedListener(taskFailedListener);
        // A second failure listener adds an alert with the server message for error code 500;
        // other codes only close the progress dialog.
        causeTask.addFailedListener(new TaskListener.TaskFailedListener<Void>() {
            @Override
            public void onTaskFailed(Void result, TaskException e) {
                if (e.getErrorCode() == 500)
                    mDialogController.showAlertDialog(e.getMessage());
            }
        });
        TaskManager.runImmediately(causeTask);
    }

    public void submitAssignment(long assignToAccountId, String note) {
        SubmitInvSheetFlowAssignmentTask assignTask =
            new SubmitInvSheetFlowAssignmentTask(mInvSheetFlow.serverId,
                                                 assignToAccountId, note);
        assignTask.addStartListener(taskStartListener);
        assignTask.addFinishedListener(taskFinishedListener);
        assignTask.addFailedListener(taskFailedListener);
        TaskManager.runImmediately(assignTask);
    }

    /**
     * These three listeners are shared by the save, cause and assignment tasks.
     */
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
            mNavigator.goBack();
        }
    };

    private TaskListener.TaskFailedListener<Void> taskFailedListener = new TaskListener.TaskFailedListener<Void>() {
        @Override
        public void onTaskFailed(Void result, TaskException e) {
            mDialogController.dismissProgressDialog();
        }
    };

    /**
     * Builds the three flow dialogs by key; any other key falls through to SimpleDialogController.
     */
    public class InvSheetFlowFormDialogController extends SimpleDialogController {

        private AlertDialog mNoteInputDialog;

        InvSheetFlowFormDialogController(Activity activity) {
            super(activity);
        }

        @Override
        public Dialog prepareDialog(String key, final Object... params) {
            if (DIALOG_NOTE_FOR_ASSIGN.equals(key)) {
                return getTextInputDialog(key,
                                          getString(R.string.label_confirm_note),
                                          null,
                                          null,
                                          getString(R.string.label_confirm),
                                          true,
                                          new DialogController.DialogActionHandler() {
                    @Override
                    public void onYes(DialogInterface dialog) {
                        // The note is read from the view with id android.R.id.edit, which the
                        // dialog built by getTextInputDialog must contain.
                        final String note = ((EditText)((AlertDialog)dialog).findViewById(
                                             android.R.id.edit)).getText()
                                                                .toString();
                        final long assignToAccountId = (long)params[0];
                        // The assignment is sent only from the save callback, so a failed note
                        // save means no assignment request is sent.
                        saveNotes(new Consumer<Void>() {
                            @Override
                            public void consume(Void result) {
                                submitAssignment(assignToAccountId, note);
                            }
                        });
                    }
                });
            }
            if (DIALOG_NOTE_FOR_SUBMIT.equals(key)) {
                // causeNote maps an event name to a value. Any non-null value makes a note
                // mandatory, and a String value also pre-fills the input. For example, an event E
                // mapped to "x" opens with "x" and rejects an empty note, while an event missing
                // from the map needs no note.
                Object noteRequired = (mInvSheetFlow.causeNote != null)
                                            ? mInvSheetFlow.causeNote
                                                           .get(params[0].toString())
                                            : null;
                String initialNote = (noteRequired instanceof String)
                                            ? noteRequired.toString()
                                            : null;
                return getTextInputDialog(key,
                                          getString(R.string.label_confirm_note),
                                          null,
                                          initialNote,
                                          getString(R.string.label_confirm),
                                          true,
                                          new DialogController.DialogActionHandler() {
                    @Override
                    public void onYes(DialogInterface dialog) {
                        String note = ((EditText)((AlertDialog)dialog).findViewById(android.R.id.edit))
                                                                      .getText()
                                                                      .toString();
                        // An empty note for an event that requires one shows a toast and reopens
                        // the same dialog for the same event 300 ms later; the return skips saving
                        // and submitting.
                        if (Checker.isEmpty(note) && noteRequired != null) {
                            ViewUtil.showToast(getActivity(), R.string.msg_note_required);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDialogController.showDialog(DIALOG_NOTE_FOR_SUBMIT, params[0]);
                                }
                            }, 300);
                            return;
                        }
                        // As with assignment, the operation is submitted only after the notes are
                        // saved.
                        saveNotes(new Consumer<Void>() {
                            @Override
                            public void consume(Void result) {
                                submitOperation(params[0].toString(), note);
                            }
                        });
                    }
                });
            }
            if (DIALOG_SUBMIT_CONFIRM.equals(key)) {
                String message = getString(R.string.msg_sheet_flow_submit_confirm);
                // The check compares notes the user has touched against all list entries; for
                // example, 3 touched of 5 entries triggers it.
                if (mInvSheetFlowEntryAdapter.getTouchedNoteCount() != mInvSheetFlowEntryAdapter
                                                                               .getCount()) {
                    // When the flow requires every note checked, only an alert with no action is
                    // returned, so submission stops here.
                    if (mInvSheetFlow.requiresAllNoteChecked) {
                        return getAlertDialog(key
                        ,
                                              getString(R.string.label_confirm)
                        ,
                                              getString(R.string.msg_sheet_entry_not_all_confirmed)
                        ,
                                              getString(R.string.label_confirm)
                        ,
                                              true
                        ,
                                              null);
                    }
                    else
                        message = getString(R.string.msg_sheet_entry_not_all_confirmed) + ", " +
                                  message;
                }

                // With both conditions, the message reads effecting, then not-all-confirmed, then
                // the confirm text, each joined by ", ".
                message = (mInvSheetFlow.goingToApproval)
                            ? getString(R.string.msg_sheet_flow_effecting) + ", " + message
                            : message;

                return getYesNoDialog(key,
                                      getString(R.string.label_confirm),
                                      message,
                                      getString(R.string.label_yes),
                                      getString(R.string.label_cancel),
                                      true,
                                      new DialogController.DialogActionHandler() {
                    @Override
                    public void onYes(DialogInterface dialog) {
                        // Yes chains to the note dialog, passing the same event name.
                        mDialogController.showDialog(DIALOG_NOTE_FOR_SUBMIT, params[0]);
                    }
                });
            }
            // Unknown keys, including the progress and alert dialogs used above, are prepared by
            // the superclass.
            return super.prepareDialog(key, params);
        }
    }
}
