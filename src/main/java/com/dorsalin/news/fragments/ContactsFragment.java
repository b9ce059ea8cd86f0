/*
 * Shows the device's phone contacts in a list that the adapter and the side bar both read from.
 * onCreateView inflates the layout and onViewCreated finds the views. onActivityCreated then wires
 * the adapter and the side bar to mList, and either loads the contacts at once or asks for
 * READ_CONTACTS. onRequestPermissionsResult loads them after a grant, or explains why the list is
 * empty. loadContacts refills mList in place and tells the adapter, so the side bar sees the same
 * data without being handed it again.
 */
package com.dorsalin.news.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalin.news.R;
import com.dorsalin.news.adapters.ContactsAdapter;
import com.dorsalin.news.utils.DividerItemDecoration;
import com.dorsalin.news.utils.SideBar;
import com.dorsalin.news.webservices.pojos.ContactPojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the phone's contacts that have a number, sorted by name, with an A to Z side bar; each row
 * can send an SMS invite (ContactsAdapter sends it). Asks for READ_CONTACTS when not granted.
 */
public class ContactsFragment extends Fragment {

    /**
     * Request code that onRequestPermissionsResult checks to tell this permission reply from any
     * other.
     */
    private static final int REQUEST_READ_CONTACTS = 11;

    private RecyclerView rvList;
    private SideBar sideBar;
    private TextView tvNoData;
    /**
     * One list shared by the adapter and the side bar; both hold it by reference.
     */
    private final List<ContactPojo> mList = new ArrayList<>();
    /**
     * Built in onActivityCreated; loadContacts calls notifyDataSetChanged on it, so contacts are
     * only loaded after it exists.
     */
    private ContactsAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        sideBar = (SideBar) view.findViewById(R.id.sideBar);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        mAdapter = new ContactsAdapter(getActivity(), mList);
        rvList.setAdapter(mAdapter);
        rvList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // The side bar gets the same list object, so it is wired before loadContacts fills it and
        // is never given a replacement list.
        sideBar.setRecyclerView(rvList, mList);

        // With the permission already granted the list loads now; otherwise the system dialog
        // opens and loading waits for its reply.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_CONTACTS) {
            // An empty grantResults, as when the request is interrupted, counts as a refusal and
            // shows the permission text.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                tvNoData.setText(R.string.contacts_permission_needed);
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads every phone number with its contact's name, sorted by name. A contact without a name
     * is listed under its number, as the side bar needs a first letter.
     */
    private void loadContacts() {
        // Cleared rather than replaced, because the adapter and the side bar keep this exact list;
        // clearing also keeps a second load, after a later grant, from doubling the rows.
        mList.clear();
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactPojo contact = new ContactPojo();
                contact.name = cursor.getString(0);
                contact.phone = cursor.getString(1);
                // Rows without a number are skipped, as such a row could not send an invite.
                if (TextUtils.isEmpty(contact.phone))
                    continue;
                // Filling in the name here also means the comparator below never sees a null name.
                if (TextUtils.isEmpty(contact.name))
                    contact.name = contact.phone;
                mList.add(contact);
            }
            cursor.close();
        }
        Collections.sort(mList, new Comparator<ContactPojo>() {
            @Override
            public int compare(ContactPojo a, ContactPojo b) {
                // Case is ignored, so "anna" sorts next to "Anna" rather than after every
                // capitalised name.
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        mAdapter.notifyDataSetChanged();
        tvNoData.setText(R.string.no_contacts);
        // The text is set again here because an earlier refusal may have left the permission
        // message in it.
        tvNoData.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
