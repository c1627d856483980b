/*
 * Turns NameCard objects into coloured card views for a CardStackView, each with call and WhatsApp
 * buttons driven by the card's phone number. StackAdapter holds the data. onCreateView inflates
 * one row layout, and bindView passes each item and its position to a CardViewHolder. The holder
 * fills in the text, tints the background and sets both click actions.
 */
package com.valtetro.wa.controller.home;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.loopeer.cardstack.CardStackView;
import com.loopeer.cardstack.StackAdapter;
import com.valtetro.wa.R;
import com.valtetro.wa.model.firebase.NameCard;

public class NameCardStackAdapter extends StackAdapter<NameCard> {

    /**
     * Background colours chosen by stack position in onBind, repeating through the array.
     */
    public static Integer[] CARD_COLORS = {
            R.color.card1_bg,
            R.color.card2_bg,
            R.color.card3_bg,
            R.color.card4_bg,
            R.color.card5_bg,
            R.color.card6_bg,
            R.color.card7_bg
    };

    public NameCardStackAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(NameCard data, int position, CardStackView.ViewHolder holder) {
        // The cast holds because onCreateView only ever creates CardViewHolder.
        CardViewHolder viewHolder = (CardViewHolder) holder;
        viewHolder.onBind(data, position);
    }

    @Override
    protected CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.row_name_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same layout id, so the stack has a single view type.
        return R.layout.row_name_card;
    }

    static class CardViewHolder extends CardStackView.ViewHolder {
        View mLayout;
        TextView mName;
        TextView mCompany;
        TextView mPhone;
        TextView mEmail;
        ImageButton callImageButton;
        ImageButton whatsAppImageButton;

        public CardViewHolder(View view) {
            super(view);
            mLayout = view.findViewById(R.id.vg_card_bg);
            mName = view.findViewById(R.id.tv_card_name);
            mCompany = view.findViewById(R.id.tv_card_company);
            mPhone = view.findViewById(R.id.tv_card_phone);
            mEmail = view.findViewById(R.id.tv_card_email);
            callImageButton = view.findViewById(R.id.ib_card_call);
            whatsAppImageButton = view.findViewById(R.id.ib_card_whatsapp);
        }

        public void onBind(final NameCard data, int position) {
            // SRC_IN keeps the background's shape and replaces its colour. The index runs through
            // all seven colours; position 8 uses CARD_COLORS[1].
            mLayout.getBackground().setColorFilter(ContextCompat.getColor(getContext(), CARD_COLORS[position % CARD_COLORS.length]), PorterDuff.Mode.SRC_IN);
            // String.format("%s", null) yields the text "null", so a missing field shows that word
            // rather than a blank.
            mName.setText(String.format("%s", data.getName()));
            mCompany.setText(String.format("%s", data.getCompany()));
            mPhone.setText(String.format("%s", data.getPhone()));
            mEmail.setText(String.format("%s", data.getEmail()));

            // set click listener for button call
            callImageButton.setOnClickListener((View v) -> {
                // Without a phone number the tap does nothing; the WhatsApp button checks the same
                // way.
                if (data.getPhone() == null) { return; };

                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + data.getPhone()));
                // Without CALL_PHONE the tap does nothing and shows nothing; NameCardActivity asks
                // for this permission when it opens.
                if (ActivityCompat.checkSelfPermission(getContext(), permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    getContext().startActivity(intent);
                }
            });

            // set click listener for button whatsapp
            whatsAppImageButton.setOnClickListener((View v) -> {
                if (data.getPhone() == null) { return; };

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The stored phone string is added to the link unchanged, and whichever app
                // handles the link opens it.
                intent.setData(Uri.parse("https://wa.me/" + data.getPhone()));
                getContext().startActivity(intent);
            });
        }

        @Override
        public void onItemExpand(boolean b) {
            // blank
        }
    }
}
