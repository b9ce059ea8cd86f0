/*
 * Shows a list of contacts, each row with a name, a phone and an invite button, and sends an SMS
 * invite through the REST client when that button is tapped. The adapter binds rows from the list
 * it is given. Each row's holder handles the tap in this order: it shows a progress dialog, fills
 * in a missing country code from the phone prefix, builds the request map and enqueues the call.
 * The callback then dismisses the dialog and shows either a success snack or an error. The list is
 * held by reference, so a derived country code is written into its items in place.
 */
package com.dorsalin.news.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalin.news.R;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.webservices.api.RestClient;
import com.dorsalin.news.webservices.pojos.ContactPojo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsViewHolder>
{

    Context mContext;
    List<ContactPojo> contactsList;
    /**
     * Holds the dialog of the latest invite only; each request keeps its own copy to dismiss.
     */
    Dialog mProgressDialog;

    public ContactsAdapter(Context context, List<ContactPojo> data)
    {
        this.mContext = context;
        this.contactsList = data;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        return new ContactsViewHolder(mInflater.inflate(R.layout.fragment_contacts, parent, false));
    }

    @Override
    public void onBindViewHolder(final ContactsViewHolder holder, int position)
    {
        holder.tvName.setText(contactsList.get(holder.getAdapterPosition()).name);
        holder.tvPhone.setText(contactsList.get(holder.getAdapterPosition()).phone);
    }

    @Override
    public int getItemCount()
    {
        return contactsList.size();
    }

    class ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView tvName, tvPhone, tvInvite;

        public ContactsViewHolder(View itemView)
        {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvInvite = itemView.findViewById(R.id.tvInvite);
            tvInvite.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // A tap while the list is being changed (before its next layout) has no row.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (view.getId())
            {
                case R.id.tvInvite:
                    sendInvite(view);
                    break;
            }
        }

        private void sendInvite(final View v)
        {
            mProgressDialog = GeneralFunctions.createProgressDialog(mContext);
            mProgressDialog.show();
            // Each request dismisses its own dialog, as a second tap before the reply replaces the
            // field.
            final Dialog progressDialog = mProgressDialog;

            // The contact is looked up by the current adapter position, which onClick has already
            // checked is valid.
            final ContactPojo contactPojo = contactsList.get(getAdapterPosition());

            // Take the country code from the phone number prefix when none is set
            if (contactPojo.countryCode.length() == 0)
            {
                // Entries of the CountryCodes array are scanned in order, and the text before each
                // entry's first comma is tried as a prefix of the phone. The first match wins, so
                // for an entry starting "+44," a phone "+447…" gets "+44". If nothing matches, the
                // code stays empty and is sent that way.
                for (int j = 0; j < mContext.getResources().getStringArray(R.array.CountryCodes).length; j++)
                {
                    if (contactPojo.phone.startsWith(mContext.getResources().getStringArray(R.array.CountryCodes)[j].split(",")[0]))
                    {
                        // Stored on the list item itself, so later taps on this row skip the scan.
                        contactPojo.countryCode = mContext.getResources().getStringArray(R.array.CountryCodes)[j].split(",")[0];
                        break;
                    }
                }
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userId", ApplicationGlobal.mUserId);
            hashMap.put("phone", contactPojo.phone);
            hashMap.put("countryCode", contactPojo.countryCode);
            // The three parts are joined with no separator added between them.
            hashMap.put("text", mContext.getString(R.string.invite_text) + mContext.getString(R.string.my_app_name) + "https://invite-link.example");

            // The call runs asynchronously, so this method returns with the dialog still showing
            // and the callbacks run later.
            RestClient.getRestClient().apiSendSms(hashMap).enqueue(new Callback<Object>()
            {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response)
                {
                    progressDialog.dismiss();
                    // Success needs both a 2xx status and a parsed body; a reply with an empty
                    // body is reported as an error.
                    if (response.body() != null && response.isSuccessful())
                    {
                        GeneralFunctions.showSnack(v, "Sent successfully", false, false);
                    }
                    else
                        GeneralFunctions.showRetrofitError(mContext, true);
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t)
                {
                    // Reached when no HTTP reply came back, such as on a network failure.
                    t.printStackTrace();
                    GeneralFunctions.showRetrofitError(mContext, true);
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the same position and calls onCreateViewHolder for each new one.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
