/*
 * Shows ERP notifications as cards, each with a sender name, a message and accept and reject
 * buttons, and tints unread ones (status "N") with the table background colour. Taps on the card,
 * on accept or on reject all go to the single Onclick listener given through setListner, along
 * with the bound position. When a business user taps a card, readNotification posts a read request
 * through ServerConnector, and a reply whose Code is 200 marks the model "Y" and turns the card
 * white. The list is held by reference, so the caller owns it and must notify the adapter after
 * changing it.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velbeno.Models.ERPNotificationModel;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ERPNotificationAdapter extends RecyclerView.Adapter<ERPNotificationAdapter.ViewHolder> {

    //=========View Type================//
    private static final int TYPE_ITEM = 1;

    /**
     * Same list object the caller passed in; items are read by position and mutated in place when
     * a read succeeds.
     */
    ArrayList<ERPNotificationModel> notificationModelArrayList;
    Context context;
    LayoutInflater inflater;
    Resources r;
    Display display;
    int height;
    /**
     * Receives every click from every row; it must be set before the first tap.
     */
    Onclick listner;

    public ERPNotificationAdapter(Context context, ArrayList<ERPNotificationModel> notificationModels) {
        this.context = context;
        this.notificationModelArrayList = notificationModels;

    }

    public interface Onclick {
        public void onclick(View view, int pos);
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context, resources, inflater and display height are refreshed from the parent on
        // every call, replacing the context given to the constructor.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        if (viewType == TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(context).inflate(R.layout.erp_notification_view, parent, false);
            return new ViewHolder(view);
        }
        // getItemViewType returns TYPE_ITEM for every position, so this is reached only if another
        // view type is introduced.
        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final ERPNotificationModel data = notificationModelArrayList.get(position);

        viewHolder.textView1.setText(data.getSender_name());
        viewHolder.textView3.setText(data.getMessage());

        // Visibility of the sender-name view follows the title, not the sender name; an empty
        // title hides the name even when a sender is set.
        if (!"".equals(data.getTitle())) {
            viewHolder.textView1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textView1.setVisibility(View.GONE);
        }
        if (!"".equals(data.getMessage())) {
            viewHolder.textView3.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textView3.setVisibility(View.GONE);
        }


        viewHolder.cardView_notification.setOnClickListener((View view) -> {
            // the partner read is for the business user's list alone
            if (AppPreferences.isBusinessLoggedIn(context)) {
                readNotification(viewHolder, data);
            }
            // Runs whether or not a read request was started, and right after starting it, so the
            // listener does not wait for the server's reply.
            listner.onclick(view, position);
        });
        // Accept, reject and the card share one listener and one position; the receiver tells them
        // apart by the clicked view.
        viewHolder.tvAccept.setOnClickListener((View view) -> listner.onclick(view, position));
        viewHolder.tvReject.setOnClickListener((View view) -> listner.onclick(view, position));

        // Only the exact value "N" counts as unread; any other status, such as "Y", gives a white
        // card.
        if (data.getUser_read_status().equals("N")) {

            viewHolder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, R.color.table_bg));
        } else {
            viewHolder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        }
    }


    public int getBasicItemCount() {
        return notificationModelArrayList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imageView;
        TextView textView1, textView2, textView3;
        TextView titleTxt, tvAccept, tvReject;
        View viewSeparator;
        LinearLayout linearLayout_bottomBtn;

        CardView cardView_notification;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            imageView = itemLayoutView.findViewById(R.id.imageView);
            textView1 = itemLayoutView.findViewById(R.id.textView1);
            textView2 = itemLayoutView.findViewById(R.id.textView2);
            textView3 = itemLayoutView.findViewById(R.id.textView3);
            tvAccept = itemLayoutView.findViewById(R.id.tvAccept);
            tvReject = itemLayoutView.findViewById(R.id.tvReject);
            viewSeparator = itemLayoutView.findViewById(R.id.viewSeparator);
            cardView_notification = itemLayoutView.findViewById(R.id.cardView_notification);
            linearLayout_bottomBtn = itemLayoutView.findViewById(R.id.linearLayout_bottomBtn);
        }

    }

    /**
     * The id is the position, so an item's id changes when earlier items are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a form-encoded body from the logged-in user id, agent id, user type and the
     * notification id. For example, id "7" gives "...&notification_id=7".
     */
    private void readNotification(final ViewHolder view, final ERPNotificationModel notificationModel) {
        String data = "";

        try {
            data += "login_user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8");
            data += "&login_agent_id=" + URLEncoder.encode(AppPreferences.getAgentID(context), "UTF-8");
            data += "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");
            data += "&notification_id=" + URLEncoder.encode(notificationModel.getId(), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            // If any value cannot be encoded, the body is reset to empty and the request is still
            // sent.
            data = "";
        }

        ServerConnector sc = new ServerConnector(data);
        sc.setDataDowmloadListner((String response) -> {
            try {
                L.e("response : " + response);
                JSONObject jsonObject = new JSONObject(response);
                // Only a reply whose Code is 200 changes the model and the card; any other code,
                // or a reply that fails to parse, leaves both as they were.
                if (jsonObject.getInt("Code") == 200) {
                    notificationModel.setUser_read_status("Y");
                    view.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        sc.execute(AppUtils.URL_ERP_READ_NOTIFICATION);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
