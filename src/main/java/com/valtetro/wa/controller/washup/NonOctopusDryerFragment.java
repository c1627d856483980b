/*
 * Drives the screen where a member picks a dryer heat setting before paying. onViewCreated reads
 * the arguments from newInstance and labels the machine. onStart then attaches a live listener to
 * the machine's status node in the database from FireUtils.getNonOctDatabase, and onStop removes
 * it. A free machine triggers a Firestore lookup of the price for the member's role, while an
 * occupied, missing or unpriced machine disables all three buttons with a message and a toast. A
 * tap writes a control flag for the chosen setting and, once the write succeeds, swaps in the
 * payment fragment with the id, info, role and price fields filled earlier.
 */
package com.valtetro.wa.controller.washup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseFragment;
import com.valtetro.wa.model.firebase.MachineInfo;
import com.valtetro.wa.model.firebase.MachineStatus;
import com.valtetro.wa.util.FireUtils;
import com.valtetro.wa.util.Util;

import java.util.HashMap;
import java.util.Map;

public class NonOctopusDryerFragment extends BaseFragment {

    /**
     * Keys for the argument bundle built in newInstance and read back in onViewCreated.
     */
    public static final String ARG_ID = "ARG_ID";
    /**
     * newInstance always stores the literal "dryer" under this key, so type is never taken from
     * the caller.
     */
    public static final String ARG_TYPE = "ARG_TYPE";
    public static final String ARG_LEVEL = "ARG_LEVEL";
    public static final String ARG_INFO = "ARG_INFO";
    public static final String ARG_ROLE = "ARG_ROLE";

    @BindView(R.id.layout_machine) LinearLayout containerLayout;
    @BindView(R.id.tv_machine_type) TextView machineTypeTextView;
    @BindView(R.id.tv_machine_id) TextView machineIdTextView;
    @BindView(R.id.tv_noct_programme) TextView programmeTextView;
    @BindView(R.id.btn_p1) Button lowButton;
    @BindView(R.id.btn_p2) Button midButton;
    @BindView(R.id.btn_p3) Button highButton;

    private ProgressDialog mProgressDialog;
    /**
     * level is either null or a prefix such as "upper". It selects the machine number and is
     * prepended to each control command.
     */
    private String id,  type, level, role;
    private MachineInfo info;
    /**
     * Null until retrievePrices finds a value for the role, and null again whenever that lookup
     * fails.
     */
    private Double price;
    private DatabaseReference mStatusRef;
    /**
     * Held so that onStop can detach exactly the listener attached by the latest checkStatus call.
     */
    private ValueEventListener mStatusListener;

    public NonOctopusDryerFragment() {
    }

    public static NonOctopusDryerFragment newInstance(String id, String level, MachineInfo info, String role) {
        NonOctopusDryerFragment fragment = new NonOctopusDryerFragment();
        Bundle argList = new Bundle();
        argList.putString(ARG_ID, id);
        argList.putString(ARG_TYPE, "dryer");
        argList.putString(ARG_LEVEL, level);
        argList.putParcelable(ARG_INFO, info);
        argList.putString(ARG_ROLE, role);
        fragment.setArguments(argList);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the root's own layout params from the XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_machine_washer_1, null);
        // The returned binder is kept in the inherited field so the bindings can be released
        // later.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the argument checks because checkStatus, run from onStart, shows this
        // dialog even when the arguments are absent.
        mProgressDialog = Util.generateLoadingDialog(getActivity());
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        id = args.getString(ARG_ID);
        type = args.getString(ARG_TYPE);
        level = args.getString(ARG_LEVEL);
        info = args.getParcelable(ARG_INFO);
        role = args.getString(ARG_ROLE);
        if (info == null) {
           return;
        }
        // Picks the number to show from level: null keeps the current number, "upper" takes the
        // upper number, and any other value, such as "lower", takes the lower number.
        info.setMachineNumber(
                level == null ? info.getMachineNumber() :
                        level.equals("upper") ? info.getMachineNumberUp() : info.getMachineNumberDown()
        );
        machineTypeTextView.setText(String.format("%s\n%s", info.getMachineLocation(), type));
        machineIdTextView.setText(String.format("%s", info.getMachineNumber()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onViewCreated, so id has already been read from the arguments.
        checkStatus();
    }

    @Override
    public void onStop() {
        // Detaching here stops status callbacks while the fragment is hidden. The next onStart
        // attaches a fresh listener through checkStatus.
        mStatusRef.removeEventListener(mStatusListener);
        super.onStop();
    }

    @OnClick({R.id.btn_p1, R.id.btn_p2, R.id.btn_p3})
    public void onTempClicked(View view) {
        // Each button sends a command built from level and the setting. With level "upper", the
        // first button sends "upperLow"; with no level, it sends "low".
        switch (view.getId()) {
            case R.id.btn_p1:
                sendDryerCommand(level == null ? "low" : level + "Low");
                break;
            case R.id.btn_p2:
                sendDryerCommand(level == null ? "mid" : level + "Mid");
                break;
            case R.id.btn_p3:
                sendDryerCommand(level == null ? "high" : level + "High");
                break;
        }
    }

    private void checkStatus() {
        mProgressDialog.show();
        mStatusRef = FireUtils.getNonOctDatabase().getReference("machines").child(id).child("status");
        // The listener fires once with the current value and again on every change. Each time the
        // machine reads free, a new price fetch runs.
        mStatusListener = mStatusRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (dataSnapshot.exists()) {
                        MachineStatus status = dataSnapshot.getValue(MachineStatus.class);
                        // A lock or spin flag of 1 marks the machine as busy; any other values
                        // count as free.
                        if (status.getLock() == 1 || status.getSpin() == 1 || status.getSpin() == 1) {
                            disableButtons("Occupied (In Progress)", "Sorry, this machine is not available.");
                        } else {
                            retrievePrices();
                        }
                    } else {
                        // A missing status node is treated as the machine being out of service.
                        disableButtons("Out of service", "Sorry, this machine is out of service.");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d("TEST", "onCancelled: " + databaseError.getMessage());
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    disableButtons(databaseError.getMessage(), "Sorry, something went wrong.");
                }
            });
    }

    private void retrievePrices() {
        mProgressDialog.show();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentReference docRef = db.collection("configs").document("dryers");
        // The Firestore reply is asynchronous, so the dialog shown above stays up until this
        // callback runs.
        docRef.get().addOnCompleteListener(task -> {
            // The reply can arrive after the view is destroyed, when the buttons are no longer bound.
            if (getView() == null) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // The price is the numeric field named by role in the configs/dryers document. It is
            // null if the task failed, the document is absent or the field is missing.
            price = task.isSuccessful() && task.getResult() != null ? task.getResult().getDouble(role) : null;
            if (price != null) {
                // Shows the price together with five times that value as minutes, e.g. price 2.0
                // gives "RM2.0/10.0min".
                programmeTextView.setText("RM" + price + "/" + (price * 5) + "min");
            } else {
                Log.e("TEST", "-----: no price found");
                disableButtons("No price", "Sorry, no price found.");
            }
        });
    }

    /**
     * Disables all three buttons and puts message in the programme text. Nothing in this class
     * enables them again.
     */
    private void disableButtons(String message, String toast) {
        lowButton.setEnabled(false);
        midButton.setEnabled(false);
        highButton.setEnabled(false);
        programmeTextView.setText(message);
        Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
    }


    private void sendDryerCommand(String command) {
        Map<String, Object> childUpdates = new HashMap<>();
        // Multi-path update that sets machines/<id>/control/<command> to 1, e.g.
        // machines/A1/control/upperMid.
        childUpdates.put("/machines/" + id + "/control/" + command, 1);
        DatabaseReference ref = FireUtils.getNonOctDatabase().getReference();
        ref.updateChildren(childUpdates).addOnCompleteListener(task -> {
            // A reply that arrives after the fragment is detached is dropped, because both
            // navigation and the toast need the activity.
            if (getActivity() == null) {
                return;
            }
            if (task.isSuccessful()) {
                Log.d("TEST", "command success");
                // Moves to payment only after the control write is confirmed, passing the price
                // fetched for the role.
                Util.replaceFragment(getActivity(), NonOctopusPaymentFragment.newInstance(id, type, info, role, price, null));
            } else {
                Log.d("TEST", "command failed " + task);
                Toast.makeText(getActivity(), "Sorry, something went wrong.", Toast.LENGTH_LONG).show();
            }
        });
    }



}
