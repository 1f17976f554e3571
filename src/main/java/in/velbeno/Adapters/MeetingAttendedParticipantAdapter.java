/*
 * Shows meeting participants as cards from item_meeting_attended_participant. Three kinds of taps
 * (the card, the chat icon and the first action button) go to the matching IClickListener method
 * along with the row position. The showMailButtonInList flag is fixed at construction and decides
 * whether the action button can appear at all. When it can, the participant's first
 * ParticipantsAction supplies the button's label and enabled state. The chat icon appears only
 * when getQbId is neither empty nor "0".
 */
package in.velbeno.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.participantForEvent.ParticipantUser;
import in.velbeno.Models.participantForEvent.ParticipantsAction;
import in.velbeno.R;
import in.velbeno.Utils.CircleTransform;

import java.util.ArrayList;

/**
 * Adapter
 */
public class MeetingAttendedParticipantAdapter extends RecyclerView.Adapter<MeetingAttendedParticipantAdapter.ViewHolder> {

    /**
     * Kept by reference, so the row count is the list's current size.
     */
    ArrayList<ParticipantUser> participantUserList;
    Context context;
    LayoutInflater inflater;
    IClickListener listener;
    /**
     * When false, every row hides btnSendMail whatever actions the participant has.
     */
    private boolean showMailButtonInList;


    public MeetingAttendedParticipantAdapter(Context context, ArrayList<ParticipantUser> _participantUser, boolean showMailButtonInList) {
        this.participantUserList = _participantUser;
        this.context = context;
        this.showMailButtonInList = showMailButtonInList;
    }


    public void setListener(IClickListener _listener) {
        this.listener = _listener;
    }


    /**
     * Replaces the stored context with the parent's, and later Picasso calls in onBindViewHolder
     * use that context.
     */
    @SuppressLint("WrongConstant")
    @Override
    public MeetingAttendedParticipantAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.item_meeting_attended_participant, parent, false);

        return new ViewHolder(itemLayoutView);

    }


    /**
     * Binds the text, avatar, action button and chat icon. Each branch sets visibility both ways,
     * because recycled holders would otherwise keep the previous participant's state. Exceptions
     * are printed and end binding early.
     */
    @Override
    public void onBindViewHolder(final MeetingAttendedParticipantAdapter.ViewHolder viewHolder, final int position) {

        try {
            final ParticipantUser pi = participantUserList.get(position);

            if (pi != null) {
                viewHolder.txt_name.setText(pi.getName());
                viewHolder.txt_org_name.setText(pi.getOrganisationName());
                viewHolder.txt_country.setText(pi.getCountry());
                viewHolder.txt_type.setText(pi.getType());

                // A null or blank URL cancels the pending load and clears the image. Otherwise the
                // picture is cropped by CircleTransform before display.
                if (pi.getProfileImage() != null && !pi.getProfileImage().trim().equals("")) {
                    Picasso.with(context).load(pi.getProfileImage().trim()).transform(new CircleTransform()).into(viewHolder.imageView);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.imageView);
                    viewHolder.imageView.setImageResource(0);
                }

                if (showMailButtonInList) {
                    //show the first action button of the user, if any
                    if (pi.getButtons().size() > 0) {
                        viewHolder.btnSendMail.setVisibility(View.VISIBLE);
                        ParticipantsAction buttons = pi.getButtons().get(0);
                        viewHolder.btnSendMail.setText(buttons.getName());
                        // Status 1 means the action is available, so the button is enabled at full
                        // opacity. Any other status disables it and draws it at 0.4 alpha; for
                        // example, status 0 gives a faded button that cannot be tapped.
                        viewHolder.btnSendMail.setEnabled(buttons.getStatus() == 1);
                        viewHolder.btnSendMail.setAlpha(buttons.getStatus() == 1 ? 1.0f : 0.4f);
                        // onBtnClick receives only the view and position, so the listener has to
                        // look up the participant's first action again to know which action was
                        // tapped.
                        viewHolder.btnSendMail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.onBtnClick(v, position);
                            }
                        });
                    }
                    else {
                        viewHolder.btnSendMail.setVisibility(View.GONE);
                    }
                } else
                    viewHolder.btnSendMail.setVisibility(View.GONE);

                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onItemClick(v, position);
                    }
                });
                viewHolder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onChatClick(v, position);
                    }
                });

                // Empty or "0" values hide the chat icon with INVISIBLE, which keeps its space in
                // the layout so the row does not shift. An invisible view receives no taps, so its
                // listener does not fire.
                if (TextUtils.isEmpty(pi.getQbId()) || pi.getQbId().equals("0")) {
                    viewHolder.iv_sendMsg.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.iv_sendMsg.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public int getBasicItemCount() {
        return participantUserList.size();
    }

    /**
     * The id is simply the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    public int getItemCount() {
        return getBasicItemCount();
    }


    //View Holder Class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_org_name, txt_country, txt_type;
        CardView cardView;
        AppCompatImageView iv_sendMsg, imageView;
        Button btnSendMail;

        public ViewHolder(View itemLayoutView) {

            // Child views are resolved once per inflated card and reused on every rebind.
            super(itemLayoutView);

            cardView = (CardView) itemLayoutView.findViewById(R.id.cardView);

            txt_name = (TextView) itemLayoutView.findViewById(R.id.txt_name);
            txt_org_name = (TextView) itemLayoutView.findViewById(R.id.txt_org_name);
            txt_country = (TextView) itemLayoutView.findViewById(R.id.txt_country);
            txt_type = (TextView) itemLayoutView.findViewById(R.id.txt_type);
            btnSendMail = (Button) itemLayoutView.findViewById(R.id.btnSendMail);

            imageView = (AppCompatImageView) itemLayoutView.findViewById(R.id.imageView);
            iv_sendMsg = (AppCompatImageView) itemLayoutView.findViewById(R.id.iv_sendMsg);

        }
    }

    //Interface
    public interface IClickListener {
        /**
         * Each callback receives the tapped view and the position captured at bind time. The three
         * methods match the chat icon, the whole card and the action button.
         */
        void onChatClick(View view, int position);

        void onItemClick(View view, int position);

        void onBtnClick(View view, int position);
    }
}
