/*
 * Binds the four info TextViews of DeviceInfoActivity by id and assigns them to its fields. unbind
 * sets those fields to null again and throws if the bindings are already cleared.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class DeviceInfoActivity_ViewBinding extends BaseBarActivity_ViewBinding {
    private DeviceInfoActivity target;

    @UiThread
    public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
        // With no explicit source, the lookup runs under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if a view is missing or is not a TextView, and the
        // description names the field involved.
        target.deviceInfoTv1 = Utils.findRequiredViewAsType(source, R.id.device_info_tv1, "field 'deviceInfoTv1'", TextView.class);
        target.deviceInfoTv2 = Utils.findRequiredViewAsType(source, R.id.device_info_tv2, "field 'deviceInfoTv2'", TextView.class);
        target.deviceInfoTv3 = Utils.findRequiredViewAsType(source, R.id.device_info_tv3, "field 'deviceInfoTv3'", TextView.class);
        target.deviceInfoTv4 = Utils.findRequiredViewAsType(source, R.id.device_info_tv4, "field 'deviceInfoTv4'", TextView.class);
    }

    @Override
    public void unbind() {
        // Calling unbind twice hits this check, because target is set to null on the first call.
        DeviceInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // The fields are set to null before super.unbind, so the activity holds no references to
        // the views once unbinding is done.
        target.deviceInfoTv1 = null;
        target.deviceInfoTv2 = null;
        target.deviceInfoTv3 = null;
        target.deviceInfoTv4 = null;

        super.unbind();
    }

}
