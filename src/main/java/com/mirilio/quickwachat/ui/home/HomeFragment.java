/*
 * Opens a WhatsApp or WhatsApp Business chat with a number the user types, and keeps a history of
 * the numbers it opened. A text watcher moves a recognised country prefix from the phone field
 * into the area-code field. A radio group sets the shared isWhatsapp flag. The send button joins
 * both fields into an api.whatsapp.com link aimed at the chosen app's package. Each opened number
 * goes to the front of the in-memory History list, which is serialized into shared preferences and
 * read back when the view is created and for duplicate checks.
 */
package com.mirilio.quickwachat.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mirilio.quickwachat.ObjectSerializer;
import com.mirilio.quickwachat.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * All wiring happens in onCreateView; the history methods reach shared preferences through
 * getActivity(), so they need the fragment to be attached.
 */
public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;
    EditText Message,AreaCode, PhoneNo;
    ImageView sendMessage;
    RadioGroup checkWhatsapp;
    /**
     * Newest number first, because the send handler inserts at index 0; it can hold a number
     * twice, while the stored copy is rewritten only for numbers not yet stored.
     */
    ArrayList<String> History;
    /**
     * Static, so the chosen app is shared by every instance and outlives recreation of this
     * fragment; true selects com.whatsapp, false selects com.whatsapp.w4b.
     */
    public static Boolean isWhatsapp=true;
    private AdView mAdView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        homeViewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
            }
        });

        //ad start
        mAdView = root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);
        //ad End

        History = new ArrayList<String>();
        // getHistoryContact returns an empty list rather than null when nothing is stored or
        // reading fails, so History starts as the saved list or empty.
        if(getHistoryContact()!=null) History=getHistoryContact();

        AreaCode = root.findViewById(R.id.AreaCode);
        PhoneNo = root.findViewById(R.id.phoneNo);
        sendMessage = root.findViewById(R.id.sendMessage);
        checkWhatsapp= root.findViewById(R.id.isWhatsapp);

        PhoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below re-triggers this watcher, so it repeats until the field holds 10
                // characters or fewer, or until no listed prefix leads it, which leaves both fields
                // as they are. For example, "+919876543210" (13 characters) becomes "+91" and
                // "9876543210" (10), and the second pass does nothing.
                if(PhoneNo.length()>10){
                    // A length above 10 means the helper's three-character substring cannot throw.
                    String phoneNoWithoutCountryCode[] = phoeNumberWithOutCountryCode(PhoneNo.getText().toString());
                    if(phoneNoWithoutCountryCode[0].isEmpty()) return;
                    AreaCode.setText(phoneNoWithoutCountryCode[0]);
                    PhoneNo.setText(phoneNoWithoutCountryCode[1]);
                    // setText moves the cursor to the start, so it is put back at the end to keep
                    // typing natural.
                    PhoneNo.setSelection(PhoneNo.getText().length());
                }

            }
        });

        checkWhatsapp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                View checkedRadioButton = checkWhatsapp.findViewById(checkedId);
                // Position of the checked button within the group
                int index = checkWhatsapp.indexOfChild(checkedRadioButton);
                // Only the first two buttons change the flag; any other index keeps the previous
                // choice.
                switch (index) {
                    case 0: // first button
                        isWhatsapp=true;
                        break;
                    case 1: // secondbutton
                        isWhatsapp=false;
                        break;
                }
            }
        });

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String areaCode = AreaCode.getText().toString();
                String phoneNo = PhoneNo.getText().toString();
                // Only emptiness is checked; whatever characters the fields hold go into the link
                // as typed.
                if(phoneNo.isEmpty() || areaCode.isEmpty()){
                    Toast.makeText(getActivity(), "Please enter Area code and Phone no", Toast.LENGTH_SHORT).show();
                }else {
                    String packageName = "";
                    if (isWhatsapp == true) {
                        packageName = "com.whatsapp";
                    } else {
                        packageName = "com.whatsapp.w4b";
                    }

                    Log.e("package Name", packageName);
                    // The fields are joined with no separator, so "+91" and "9876543210" give
                    // phone=+919876543210.
                    String url = "https://api.whatsapp.com/send?phone=" + areaCode + phoneNo;
                    try {
                        Toast.makeText(getActivity(), areaCode + phoneNo, Toast.LENGTH_SHORT).show();
                        PackageManager pm = getActivity().getPackageManager();
                        // Called only for its exception: NameNotFoundException when the chosen app
                        // is absent, which jumps to the not-installed message before any intent is
                        // sent.
                        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        // Limiting the intent to this package makes the link open in the chosen
                        // app, not in a browser or the other app.
                        i.setPackage(packageName);
                        startActivity(i);
                        // Recorded only after startActivity returns; if it throws, the generic
                        // catch logs the error and the number is not kept.
                        History.add(0, areaCode + phoneNo);
                        addHistoryContact(areaCode + phoneNo);
                    } catch (PackageManager.NameNotFoundException e) {
                        if (isWhatsapp) {
                            Toast.makeText(getActivity(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Whatsapp Business app not installed in your phone", Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.e("package Exception", String.valueOf(e));
                    }
                }
            }
        });
        return root;
    }

    /**
     * Saves the whole History list, not just phoneNo, and only when phoneNo is non-empty and
     * absent from the stored copy, so History must already contain it, as the send handler
     * ensures.
     */
    public void addHistoryContact(String phoneNo){
        if(!phoneNo.isEmpty() && !checkHistoryContact(phoneNo)) {
            SharedPreferences pref;
            SharedPreferences.Editor editor;
            pref = getActivity().getApplicationContext().getSharedPreferences("DirectChat", Context.MODE_PRIVATE);
            editor = pref.edit();

            try {
                // If serialization fails, the key keeps its earlier stored value, and commit then
                // writes no change for it.
                editor.putString("HistoryContact", ObjectSerializer.serialize(History));
                Log.e("Home:HistoryContact:add", String.valueOf(History));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // commit writes synchronously on the calling thread, here the UI thread.
            editor.commit();
        }
    }

    /**
     * Compares against the stored list, read fresh on each call, not against the in-memory
     * History.
     */
    public Boolean checkHistoryContact(String phoneNo){
        return getHistoryContact().contains(phoneNo);
    }

    public ArrayList<String> getHistoryContact(){
        SharedPreferences pref;
        pref = getActivity().getApplicationContext().getSharedPreferences("DirectChat", Context.MODE_PRIVATE);
        ArrayList<String> tmp=new ArrayList<String>();
        try {
            // A missing key leaves tmp as the empty list.
            if(pref.getString("HistoryContact",null)!=null) {
                // The cast expects the ArrayList<String> that addHistoryContact serialized.
                tmp = (ArrayList<String>) ObjectSerializer.deserialize(pref.getString("HistoryContact", null));
            }
        } catch (IOException e) {
            // Read or decode failures are logged and yield an empty list, the same as having no
            // history.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Treats the first three characters as a prefix, so number must be at least 3 characters long
     * or substring throws. pn[0] is set only for the listed prefixes; for any other it is empty
     * and pn[1] keeps the whole number.
     */
    public String[] phoeNumberWithOutCountryCode(String number){
        String cc=number.substring(0,3);
        String pn[] = new String[2];
        // For example, "0919876543210" yields {"091", "9876543210"}, while "+12025550123" yields
        // {"", "+12025550123"}, and the watcher's empty check then leaves the field as typed.
        if( cc.equals("+91") || cc.equals("091") || cc.equals("+44")){
            pn[0]=cc;
            pn[1]=number.substring(3);
        }else{
            pn[0]="";
            pn[1]=number;
        }
        return pn;
    }


}
