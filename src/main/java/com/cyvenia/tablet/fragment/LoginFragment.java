/*
 * Login dialog. It checks that the user name and password are non-empty, then requests the account
 * info with a Basic Authorization header built from them. On success the account and credential
 * are stored in LoginState and navigation resumes from the interception that led here. On a 401 an
 * error is shown on the password field. Every dismissal of the dialog calls goBack on the
 * navigator.
 */
package com.cyvenia.tablet.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.AccountInfo;
import com.cyvenia.tablet.request.MyAccountInfoTask;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

public class LoginFragment extends DialogFragment {

    @BindView(R.id.input_username) EditText vUserNameInput;
    @BindView(R.id.input_password) EditText vPasswordInput;
    private Unbinder unbinder;

    /**
     * Shows and dismisses the progress dialog around the login request.
     */
    private SimpleDialogController mSimpleDialogController;

    private FragmentNavigator mNavigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must implement FragmentNavigatorGetter, otherwise this cast throws.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        mSimpleDialogController = new SimpleDialogController(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whatever the outcome of the login.
        mNavigator.goBack();
    }

    @OnClick(R.id.btn_login)
    public void login() {
        final String username = vUserNameInput.getText().toString();
        final String password = vPasswordInput.getText().toString();
        // Built from the raw input before validation. The same value is sent in the header and
        // stored on success.
        final String credential = LoginState.genCredential(username, password);

        // The user name is checked first, so at most one error hint is set per attempt.
        if (Checker.isEmpty(username)) {
            ViewUtil.setErrorHint(vUserNameInput, "请输入用户名");
            return;
        }
        if (Checker.isEmpty(password)) {
            ViewUtil.setErrorHint(vPasswordInput, "请输入密码");
            return;
        }
        // Anonymous subclass that adds the Authorization header once super.init() has run. The
        // header value is "Basic " followed by the credential.
        MyAccountInfoTask task = new MyAccountInfoTask(username) {
            @Override
            public void init() {
                super.init();
                config.headers.put("Authorization", "Basic " + credential);
            }
        };

        // Shows the progress dialog when the task starts; both the success and failure listeners
        // dismiss it.
        task.addStartListener(new TaskListener.TaskStartListener() {
            @Override
            public void onTaskStart() {
                mSimpleDialogController.showDialog("dialog_progress",
                        getString(R.string.msg_loading_login));
            }
        });

        task.addFinishedListener(new TaskListener.TaskFinishedListener<AccountInfo>() {
            @Override
            public void onTaskFinished(AccountInfo result) {
                // Login state is stored before navigation resumes, so the next screen sees the
                // user as logged in.
                LoginState.getInstance().login(result, credential);
                mSimpleDialogController.dismissProgressDialog();
                mNavigator.continueFromInterception();
            }
        });

        task.addFailedListener(new TaskListener.TaskFailedListener<AccountInfo>() {
            @Override
            public void onTaskFailed(AccountInfo input, TaskException e) {
                // The progress dialog is dismissed on any failure, but only a 401 sets a visible
                // hint here.
                mSimpleDialogController.dismissProgressDialog();

                // 401: wrong user name or password
                if (e.getErrorCode() == 401)
                    ViewUtil.setErrorHint(vPasswordInput, "用户名或密码错误");
            }
        });
        // The request runs at once; its listeners drive the rest of the flow.
        TaskManager.runImmediately(task);
    }
}
