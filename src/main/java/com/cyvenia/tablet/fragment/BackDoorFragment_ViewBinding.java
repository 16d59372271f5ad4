/*
 * Binds BackDoorFragment's seven annotated view fields. The constructor finds each id in the
 * inflated view, casts it to the declared type and assigns it. unbind sets every one back to null
 * and forgets the target, so the fragment keeps no view references after onDestroyView. The ids
 * and field names must stay in step with the fragment's @BindView declarations.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class BackDoorFragment_ViewBinding implements Unbinder {
    private BackDoorFragment target;

    public BackDoorFragment_ViewBinding(BackDoorFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view
        // has a different type, naming the quoted field.
        target.vServerInfoSpinner = Utils.findRequiredViewAsType(source, R.id.input_server_env, "field 'vServerInfoSpinner'", Spinner.class);
        target.vMainServerText = Utils.findRequiredViewAsType(source, R.id.text_main_server, "field 'vMainServerText'", TextView.class);
        target.vWebServerText = Utils.findRequiredViewAsType(source, R.id.text_web_server, "field 'vWebServerText'", TextView.class);
        target.vUploadServerText = Utils.findRequiredViewAsType(source, R.id.text_upload_server, "field 'vUploadServerText'", TextView.class);
        target.vImageServerText = Utils.findRequiredViewAsType(source, R.id.text_image_server, "field 'vImageServerText'", TextView.class);
        target.vUpdateServerText = Utils.findRequiredViewAsType(source, R.id.text_update_server, "field 'vUpdateServerText'", TextView.class);
        target.vLogText = Utils.findRequiredViewAsType(source, R.id.text_log, "field 'vLogText'", TextView.class);
    }

    @Override
    public void unbind() {
        BackDoorFragment target = this.target;
        // Unbinding twice throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind call fails at the check
        // above.
        this.target = null;

        target.vServerInfoSpinner = null;
        target.vMainServerText = null;
        target.vWebServerText = null;
        target.vUploadServerText = null;
        target.vImageServerText = null;
        target.vUpdateServerText = null;
        target.vLogText = null;
    }
}
