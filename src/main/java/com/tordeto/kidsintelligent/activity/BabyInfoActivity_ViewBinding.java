/*
 * Connects the layout views to BabyInfoActivity's fields and sends clicks on the avatar, the save
 * button and the three row layouts to the activity's single onClick, each through a debouncing
 * listener. The constructor looks up every view by id and throws if one is missing or of the wrong
 * type. It keeps the clickable views in fields so that unbind can later clear the activity's
 * fields and detach those listeners; unbind can be called only once.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.view.CircleImageView;

public class BabyInfoActivity_ViewBinding extends BaseBarActivity_ViewBinding {
    /**
     * Non-null from construction until unbind. unbind uses null to reject a second call.
     */
    private BabyInfoActivity target;

    private View avatarView;//baby_info_iv_avatar
    private View btnView;//baby_info_btn
    private View nameLayoutView;//baby_info_layout_name
    private View sexLayoutView;//baby_info_layout_sex
    private View dateLayoutView;//baby_info_layout_date

    @UiThread
    public BabyInfoActivity_ViewBinding(BabyInfoActivity target) {
        // Uses the window's decor view as the search root, so ids anywhere in the content view are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BabyInfoActivity_ViewBinding(final BabyInfoActivity target, View source) {
        super(target, source);
        this.target = target;
        View view;
        // The description string names the field and method in the exception thrown when the id is
        // absent. castView then checks the view's type.
        view = Utils.findRequiredView(source, R.id.baby_info_iv_avatar, "field 'babyInfoIvAvatar' and method 'onClick'");
        target.babyInfoIvAvatar = Utils.castView(view, R.id.baby_info_iv_avatar, "field 'babyInfoIvAvatar'", CircleImageView.class);
        avatarView = view;
        // Each click is debounced before being forwarded to target.onClick, which switches on the
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);

            }
        });
        target.babyInfoTvName = Utils.findRequiredViewAsType(source, R.id.baby_info_tv_name, "field 'babyInfoTvName'", TextView.class);
        target.babyInfoTvSex = Utils.findRequiredViewAsType(source, R.id.baby_info_tv_sex, "field 'babyInfoTvSex'", TextView.class);
        target.babyInfoTvDate = Utils.findRequiredViewAsType(source, R.id.baby_info_tv_date, "field 'babyInfoTvDate'", TextView.class);
        target.babyInfoTvAdvice = Utils.findRequiredViewAsType(source, R.id.baby_info_tv_advice, "field 'babyInfoTvAdvice'", TextView.class);

        view = Utils.findRequiredView(source, R.id.baby_info_btn, "field 'babyInfoBtn' and method 'onClick'");
        target.babyInfoBtn = Utils.castView(view, R.id.baby_info_btn, "field 'babyInfoBtn'", Button.class);
        btnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);

            }
        });

        // The row layouts are only click targets, not fields, so only a reference for unbind is
        // kept.
        view = Utils.findRequiredView(source, R.id.baby_info_layout_name, "method 'onClick'");
        nameLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.baby_info_layout_sex, "method 'onClick'");
        sexLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.baby_info_layout_date, "method 'onClick'");
        dateLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        BabyInfoActivity target = this.target;
        // A second call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.babyInfoIvAvatar = null;
        target.babyInfoTvName = null;
        target.babyInfoTvSex = null;
        target.babyInfoTvDate = null;
        target.babyInfoTvAdvice = null;

        target.babyInfoBtn = null;

        // Removing each listener drops its reference to the activity before the view field is
        // cleared.
        avatarView.setOnClickListener(null);
        avatarView = null;

        btnView.setOnClickListener(null);
        btnView = null;

        nameLayoutView.setOnClickListener(null);
        nameLayoutView = null;

        sexLayoutView.setOnClickListener(null);
        sexLayoutView = null;

        dateLayoutView.setOnClickListener(null);
        dateLayoutView = null;

        // The superclass cleanup runs last, after this class's own bindings are cleared.
        super.unbind();
    }
}
