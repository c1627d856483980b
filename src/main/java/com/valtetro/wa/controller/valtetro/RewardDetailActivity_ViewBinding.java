/*
 * Wires RewardDetailActivity's annotated fields to the views and drawables of its layout, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as the search root, while the two-argument one runs the base binding first and then looks up
 * each view by id. unbind needs a completed bind and may run only once.
 */
package com.valtetro.wa.controller.valtetro;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class RewardDetailActivity_ViewBinding extends BaseActivity_ViewBinding
{
    private RewardDetailActivity target;

    public RewardDetailActivity_ViewBinding(RewardDetailActivity target)
    {
        // The decor view is the root of the whole window, so every id in the activity's content
        // view can be found from it.
        this(target,
                target.getWindow()
                      .getDecorView());
    }

    public RewardDetailActivity_ViewBinding(RewardDetailActivity target, View source)
    {
        // The base class binds its own fields, such as the toolbar that setupToolBar uses, before
        // this class binds the reward views.
        super(target, source);

        this.target = target;

        // A required lookup throws if the id is missing from the layout or the view has a
        // different type. The quoted field name only labels that error.
        target.mImageView = Utils.findRequiredViewAsType(source,
                R.id.iv_reward,
                "field 'mImageView'",
                ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source,
                R.id.tv_reward_title,
                "field 'titleTextView'",
                TextView.class);
        target.dateTextView = Utils.findRequiredViewAsType(source,
                R.id.tv_reward_date,
                "field 'dateTextView'",
                TextView.class);
        target.pointTextView = Utils.findRequiredViewAsType(source,
                R.id.tv_reward_point,
                "field 'pointTextView'",
                TextView.class);
        target.textTextView = Utils.findRequiredViewAsType(source,
                R.id.tv_reward_text,
                "field 'textTextView'",
                TextView.class);
        target.tncTextView = Utils.findRequiredViewAsType(source,
                R.id.tv_reward_tnc,
                "field 'tncTextView'",
                TextView.class);
        // The QR container is used only for its visibility, so it is bound as a plain View with no
        // cast.
        target.qrView = Utils.findRequiredView(source, R.id.v_reward_qr, "field 'qrView'");
        target.qrImageView = Utils.findRequiredViewAsType(source,
                R.id.iv_reward_qr,
                "field 'qrImageView'",
                ImageView.class);
        target.codeTextView = Utils.findRequiredViewAsType(source,
                R.id.tv_reward_code,
                "field 'codeTextView'",
                TextView.class);
        target.idTextView = Utils.findRequiredViewAsType(source,
                R.id.tv_reward_id,
                "field 'idTextView'",
                TextView.class);
        target.rewardButton = Utils.findRequiredViewAsType(source,
                R.id.btn_reward,
                "field 'rewardButton'",
                Button.class);

        // The drawables are loaded through the view's context, which lets ContextCompat return the
        // version for the current theme.
        Context context = source.getContext();
        target.getRewardDrawable = ContextCompat.getDrawable(context, R.drawable.ic_action_get);
        target.useRewardDrawable = ContextCompat.getDrawable(context, R.drawable.ic_action_use);
    }

    @Override
    public void unbind()
    {
        RewardDetailActivity target = this.target;
        // A second unbind finds the target already cleared and throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are set to null here; the two drawables keep their values.
        target.mImageView = null;
        target.titleTextView = null;
        target.dateTextView = null;
        target.pointTextView = null;
        target.textTextView = null;
        target.tncTextView = null;
        target.qrView = null;
        target.qrImageView = null;
        target.codeTextView = null;
        target.idTextView = null;
        target.rewardButton = null;

        super.unbind();
    }
}
