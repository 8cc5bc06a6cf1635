/*
 * Binds ConfigTypeActivity's two mode buttons. It finds each button in the source view, stores it
 * in the activity's field and routes its clicks to the activity's onClick through a debouncing
 * listener. unbind clears all of this and throws if the bindings are already cleared.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class ConfigTypeActivity_ViewBinding extends BaseBarActivity_ViewBinding {
    private ConfigTypeActivity target;

    private View waveView;
    private View apView;

    @UiThread
    public ConfigTypeActivity_ViewBinding(ConfigTypeActivity target) {
        // With no explicit source, views are looked up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfigTypeActivity_ViewBinding(final ConfigTypeActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.config_mode_btn_wave, "field 'btnWave' and method 'onClick'");
        target.btnWave = Utils.castView(view, R.id.config_mode_btn_wave, "field 'btnWave'", Button.class);
        waveView = view;
        // DebouncingOnClickListener drops a further click that arrives before the first one has
        // been handled, so a double tap launches only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.config_mode_btn_ap, "field 'btnAp' and method 'onClick'");
        target.btnAp = Utils.castView(view, R.id.config_mode_btn_ap, "field 'btnAp'", Button.class);
        // The view is kept in a field so unbind can remove its listener later.
        apView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ConfigTypeActivity target = this.target;
        // A second unbind on the same binding fails here instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.btnWave = null;
        target.btnAp = null;

        waveView.setOnClickListener(null);
        waveView = null;
        apView.setOnClickListener(null);
        apView = null;

        // Clears this class's own bindings first, then lets the base binding clear the bar views.
        super.unbind();
    }

}
