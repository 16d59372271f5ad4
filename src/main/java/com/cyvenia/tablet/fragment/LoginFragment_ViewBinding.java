/*
 * Binds the username and password inputs and routes clicks on the login button to target.login().
 * Unbind undoes both, so the fragment holds no views afterwards.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept so unbind can detach the click listener, because the fragment has no field for the
   * button.
   */
  private View loginBtnView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.vUserNameInput = Utils.findRequiredViewAsType(source, R.id.input_username, "field 'vUserNameInput'", EditText.class);
    target.vPasswordInput = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'vPasswordInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
    loginBtnView = view;
    // The debouncing listener ignores a click that follows another too quickly, so a fast double
    // tap calls login once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vUserNameInput = null;
    target.vPasswordInput = null;

    // Removing the listener stops the button from keeping a reference to the fragment.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
