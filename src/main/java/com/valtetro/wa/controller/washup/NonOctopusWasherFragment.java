/*
 * Lets a user pick a washer programme and then hands off to payment. Once the view exists it shows
 * the machine's location, type and number from the arguments; onStart then attaches live listeners
 * on the machine's status and on its selected programme, and reads prices once for the machine
 * size and the user role, labelling the three buttons. A press either asks the machine to move up
 * or down to the chosen programme, storing the new choice, and opens payment after that write
 * succeeds, or goes straight to payment when that programme is already selected. currentSelected
 * and prices are shared by the listeners, the buttons and the payment step.
 */
package com.valtetro.wa.controller.washup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseFragment;
import com.valtetro.wa.model.firebase.MachineInfo;
import com.valtetro.wa.model.firebase.MachineStatus;
import com.valtetro.wa.util.FireUtils;
import com.valtetro.wa.util.Util;

import java.util.HashMap;
import java.util.Map;

public class NonOctopusWasherFragment extends BaseFragment {

    public static final String ARG_ID = "ARG_ID";
    public static final String ARG_TYPE = "ARG_TYPE";
    public static final String ARG_INFO = "ARG_INFO";
    public static final String ARG_ROLE = "ARG_ROLE";


    private ProgressDialog mProgressDialog;
    private String id;
    private String type;
    private MachineInfo info;
    /**
     * Last known programme: starts at quick and is overwritten both by the selection listener and
     * by each button press; proceedPayment uses it to pick the price. The listener can set it to
     * null, which onProgrammeClicked treats as quick.
     */
    private String currentSelected = "quick";
    /**
     * User role, used as the field name when reading a price from each programme document.
     */
    private String role;

    /**
     * Keyed by programme id and filled by retrievePrices. It stays null until a price read
     * succeeds; proceedPayment goes on only with a price from it.
     */
    private HashMap<String, Double> prices;

    /**
     * Kept so onStop can remove exactly the listeners attached in onStart; every onStart attaches
     * a fresh pair.
     */
    private ValueEventListener mInfoListener, mStatusListener;
    private DatabaseReference mInfoRef, mStatusRef;

    @BindView(R.id.tv_machine_type)
    TextView machineTypeTextView;

    @BindView(R.id.tv_machine_id)
    TextView machineIdTextView;

    @BindView(R.id.tv_noct_programme)
    TextView programmeTextView;

    @BindView(R.id.btn_p1)
    Button p1Button;

    @BindView(R.id.btn_p2)
    Button p2Button;

    @BindView(R.id.btn_p3)
    Button p3Button;


    public NonOctopusWasherFragment() {
        // Required empty public constructor
    }

    /**
     * The type is fixed to washer here; info travels as a Parcelable, so it survives re-creation
     * along with the other arguments.
     */
    public static NonOctopusWasherFragment newInstance(String id, MachineInfo info, String userRole) {

        NonOctopusWasherFragment fragment = new NonOctopusWasherFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_ID, id);
        bundle.putString(ARG_TYPE, "washer");
        bundle.putParcelable(ARG_INFO, info);
        bundle.putString(ARG_ROLE, userRole);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_machine_washer_1, null);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before onStart, because all three reads there show it.
        mProgressDialog = Util.generateLoadingDialog(getActivity());

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        id = bundle.getString(ARG_ID);
        type = bundle.getString(ARG_TYPE);
        info = bundle.getParcelable(ARG_INFO);
        role = bundle.getString(ARG_ROLE);

        // Without info the labels stay empty. onStart still runs, and retrievePrices then reads
        // the "xlarge" prices.
        if (info == null) {
            return;
        }

        // Display machine info
        machineTypeTextView.setText(String.format("%s\n%s", info.getMachineLocation(), type));
        machineIdTextView.setText(String.format("%s", info.getMachineNumber()));

        Log.d("TEST", "-----onViewCreated: " + p3Button);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The three reads run in parallel and each one shows the same dialog; whichever successful
        // reply arrives first dismisses it, while a failed price read does not.
        checkStatus();
        checkSelected();
        retrievePrices();
    }

    @Override
    public void onStop() {

        // Both references are assigned in onStart, so this relies on onStart having run first.
        mInfoRef.removeEventListener(mInfoListener);
        mStatusRef.removeEventListener(mStatusListener);

        super.onStop();
    }

    /**
     * Each button maps to one programme: p1 is quick, p2 super and p3 premium. Moving away from
     * the current programme sends up or down, and pressing the one already selected goes to
     * payment. Example: with super selected, p3 sets premium and sends down; pressing p3 again
     * then opens payment.
     */
    @OnClick({R.id.btn_p1, R.id.btn_p2, R.id.btn_p3})
    public void onProgrammeClicked(View view) {

        // A null left by the selection listener is treated as quick.
        if (currentSelected == null) {
            currentSelected = "quick";
        }

        switch (view.getId()) {
            case R.id.btn_p1: {

                // The else branch covers quick and any unrecognised value, so those go straight to
                // payment without sending a command.
                if (currentSelected.equals("super")) {
                    currentSelected = "quick";
                    sendWasherCommand("up");
                } else if (currentSelected.equals("premium")) {
                    currentSelected = "quick";
                    sendWasherCommand("down");
                } else {
                    currentSelected = "quick";
                    proceedPayment();
                }
                break;
            }
            case R.id.btn_p2: {

                if (currentSelected.equals("quick")) {
                    currentSelected = "super";
                    sendWasherCommand("down");
                } else if (currentSelected.equals("premium")) {
                    currentSelected = "super";
                    sendWasherCommand("up");
                } else {
                    currentSelected = "super";
                    proceedPayment();
                }
                break;
            }
            case R.id.btn_p3: {

                if (currentSelected.equals("quick")) {
                    currentSelected = "premium";
                    sendWasherCommand("up");
                } else if (currentSelected.equals("super")) {
                    currentSelected = "premium";
                    sendWasherCommand("down");
                } else {
                    currentSelected = "premium";
                    proceedPayment();
                }

                break;
            }
        }
    }

    /**
     * Listens on the machine's status node for as long as the fragment is started. A missing node
     * means the machine is out of service. Buttons are only ever disabled here; nothing in this
     * class enables them again when the status clears.
     */
    private void checkStatus() {

        mProgressDialog.show();

        mStatusRef = FireUtils.getNonOctDatabase().getReference("machines")
                .child(id)
                .child("status");
        mStatusListener = mStatusRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        if (snapshot.exists()) {

                            MachineStatus status = snapshot.getValue(MachineStatus.class);

                            // A lock or spin flag of 1 marks the machine as busy and turns off
                            // every programme button.
                            if (status.getLock() == 1 || status.getSpin() == 1 || status.getSpin() == 1) {

                                disableButtons("Occupied (In Progress)", "Sorry, this machine is not available.");
                            }

                        } else {

                            // no status? Probably out of service.
                            disableButtons("Out of service", "Sorry, this machine is out of service.");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Log.d("TEST", "onCancelled: " + error.getMessage());
                    }
                });
    }

    /**
     * Mirrors the machine's currentSelectedProgramme into currentSelected, so a choice made on
     * another device updates this screen too. Known values get a capitalised label and an unknown
     * value hides the label; a null value leaves it visible showing No state.
     */
    private void checkSelected() {

        mProgressDialog.show();

        mInfoRef = FireUtils.getNonOctDatabase().getReference("machines")
                .child(id)
                .child("appInfo")
                .child("currentSelectedProgramme");
        mInfoListener = mInfoRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        if (snapshot.exists()) {

                            String selectedStr = "No state";

                            programmeTextView.setVisibility(View.VISIBLE);
                            currentSelected = snapshot.getValue(String.class);

                            if (currentSelected != null) {

                                switch (currentSelected) {
                                    case "quick":
                                        selectedStr = "Quick";
                                        break;
                                    case "super":
                                        selectedStr = "Super";
                                        break;
                                    case "premium":
                                        selectedStr = "Premium";
                                        break;
                                    default:
                                        programmeTextView.setVisibility(View.INVISIBLE);
                                        break;
                                }
                            }

                            Log.d("TEST", "-----: " + programmeTextView);
                            programmeTextView.setText(selectedStr);

                        } else {

                            // no status? Probably out of service.
                            disableButtons("Out of service", "Sorry, this machine is out of service.");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Log.d("TEST", "onCancelled: " + error.getMessage());
                    }
                });
    }

    /**
     * Reads the configs/washers collection for the machine size once; each document id names a
     * programme, and the field named by the role holds its price. Example: a quick document with
     * 5.0 under the role labels p1 as QUICK (RM5.0). Without info or a size, the xlarge collection
     * is read.
     */
    private void retrievePrices() {

        mProgressDialog.show();

        FirebaseFirestore.getInstance()
                .collection("configs")
                .document("washers")
                .collection(info != null && info.getMachineSize() != null ? info.getMachineSize() : "xlarge")
                .get()
                .addOnCompleteListener(task -> {

                    // getView is null once the view is gone, so a late reply leaves the labels
                    // alone.
                    if (getView() == null) {
                        return;
                    }

                    // A failed read leaves prices null, so every later payment attempt shows the
                    // no-price notice; the dialog is not dismissed on this path.
                    if (!task.isSuccessful() || task.getResult() == null) {

                        Log.e("TEST", "-----: no price found");

                    } else {

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        // Rebuilt on each read, so a programme missing from the latest read loses
                        // its price.
                        prices = new HashMap<>();

                        for (DocumentSnapshot ds : task.getResult()) {

                            String program = ds.getId();
                            // getDouble gives null when the field is absent; the button then reads
                            // RMnull and proceedPayment refuses that programme.
                            Double price = ds.getDouble(role);

                            prices.put(program, price);

                            Log.d("TEST", "-----: " + program + " " + price);
                            Log.d("TEST", "-----: " + p3Button);

                            // Documents other than these three are still kept in prices but label
                            // no button.
                            switch (ds.getId()) {
                                case "quick":
                                    p1Button.setText(String.format("%s (RM%s)", program.toUpperCase(), price));
                                    break;
                                case "super":
                                    p2Button.setText(String.format("%s (RM%s)", program.toUpperCase(), price));
                                    break;
                                case "premium":
                                    p3Button.setText(String.format("%s (RM%s)", program.toUpperCase(), price));
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Turns off all three buttons and overwrites the programme label; a later selection update can
     * replace that text again.
     */
    private void disableButtons(String text, String msg) {

        p1Button.setEnabled(false);
        p2Button.setEnabled(false);
        p3Button.setEnabled(false);

        programmeTextView.setText(text);

        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Writes the control flag and the new selection in one multi-path update, so both change
     * together or neither does; currentSelected must already hold the new programme. Example: for
     * id 7 moving up to premium, the map holds /machines/7/control/up = 1 and
     * /machines/7/appInfo/currentSelectedProgramme = premium.
     */
    private void sendWasherCommand(String direction) {

        Map<String, Object> commands = new HashMap<>();
        commands.put("/machines/" + id + "/control/" + direction, 1);
        commands.put("/machines/" + id + "/appInfo/currentSelectedProgramme", currentSelected);

        FireUtils.getNonOctDatabase().getReference()
                .updateChildren(commands)
                .addOnCompleteListener(task -> {

                    // The reply can arrive after the screen is left.
                    if (getActivity() == null) {
                        return;
                    }

                    if (task.isSuccessful()) {

                        Log.d("TEST", "command success");

                        // Payment opens only after the command and the selection are stored.
                        proceedPayment();

                    } else {

                        Log.d("TEST", "command failed " + task);

                        Toast.makeText(getActivity(), "Sorry, something went wrong.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The price is looked up for the current selection. Before the prices are read, or for a
     * programme with no price for the role, a notice shows in place of the payment.
     */
    private void proceedPayment() {

        // A null stored in the map, as for a programme without the role field, counts the same as
        // a missing entry.
        Double price = prices == null ? null : prices.get(currentSelected);
        if (price == null) {
            Toast.makeText(getActivity(), "Sorry, no price found.", Toast.LENGTH_LONG).show();
            return;
        }
        // Replaces the current screen with the payment fragment and passes null as the last
        // argument.
        Util.replaceFragment(getActivity(),
                NonOctopusPaymentFragment.newInstance(id, type, info, role, price, null));
    }
}
