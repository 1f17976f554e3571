/*
 * Binds a list of ParticipantUser records into participant cards and forwards taps to an
 * IClickListener that the caller sets. onCreateViewHolder inflates the card, and the ViewHolder
 * looks up its views once. onBindViewHolder fills the text, the circular profile image, the
 * rejection notice, up to two action buttons and the chat icon, then attaches click handlers that
 * report the bound position. The list and the listener are held by reference, so the caller owns
 * the data and must notify the adapter after changing it. If binding throws, the exception is
 * caught and the row's button, card and chat handlers are removed.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.participantForEvent.ParticipantUser;
import in.velbeno.Models.participantForEvent.ParticipantsAction;
import in.velbeno.R;
import in.velbeno.Utils.CircleTransform;

import java.util.ArrayList;

public class SentParticipantAdapter extends RecyclerView.Adapter<SentParticipantAdapter.ViewHolder> {
    /**
     * Receives the callbacks. It is set through setListener and may be null until then. The
     * button, card and chat handlers check it for null before calling it.
     */
    private IClickListener listener;
    /**
     * Read by position on every bind; it is the caller's own list, not a copy.
     */
    private ArrayList<ParticipantUser> sentUserList;
    /**
     * Used for Picasso and drawable lookups. It is replaced by the parent's context as soon as a
     * holder is created.
     */
    private Context context;


    public SentParticipantAdapter(Context context, ArrayList<ParticipantUser> _participantUser) {
        this.sentUserList = _participantUser;
        this.context = context;
    }

    public void setListener(IClickListener _listener) {
        this.listener = _listener;
    }



    @Override
    public SentParticipantAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Keeping the parent's context means later binds load images and drawables against the
        // hosting view hierarchy.
        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the layout
        View view = inflater.inflate(R.layout.item_participant_org_inst_age_sp, parent, false);

        // Return a new holder instance
        SentParticipantAdapter.ViewHolder viewHolder = new SentParticipantAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        try {
            // An out-of-range position or a null list throws here and ends up in the catch block
            // at the end.
            final ParticipantUser participantUser = sentUserList.get(position);

            if (participantUser != null) {
                viewHolder.txt_name.setText(participantUser.getName());
                viewHolder.txt_org_name.setText(participantUser.getOrganisationName());
                viewHolder.txt_country.setText(participantUser.getCountry());
                viewHolder.txt_type.setText(participantUser.getType());


                // A blank or whitespace-only URL counts as no image.
                if (participantUser.getProfileImage() != null && !participantUser.getProfileImage().trim().equals("")) {
                    Picasso.with(context)
                            .load(participantUser.getProfileImage().trim())
                            .transform(new CircleTransform())
                            .into(viewHolder.imageView);
                }else {
                    // Cancelling stops a load started for an earlier row from landing on this
                    // recycled holder; the image is then cleared to no resource.
                    Picasso.with(context).cancelRequest(viewHolder.imageView);
                    viewHolder.imageView.setImageResource(0);
                }

                // The handler captures the position at bind time, so it reports the row as it was
                // when bound.
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onProfileImageClick(view, position);
                    }
                });


                // The selection checkbox in the shared layout is hidden for every row of this
                // list.
                viewHolder.appCompatCheckBox.setVisibility(View.GONE);

                // Any value other than exactly "false" shows the rejection icon and text. A null
                // value throws, and the bind finishes in the catch block.
                if (participantUser.getIsRejected().equals("false")) {
                    viewHolder.iv_reject_request.setVisibility(View.GONE);
                    viewHolder.txt_reject_request.setVisibility(View.GONE);
                } else {
                    viewHolder.iv_reject_request.setVisibility(View.VISIBLE);
                    viewHolder.txt_reject_request.setVisibility(View.VISIBLE);
                    // The icon URL and text come from the reject info object, which must be
                    // present whenever the user is not marked "false".
                    Picasso.with(context).load(participantUser.getRejectInfo().getRejectedIcon())
                            .into(viewHolder.iv_reject_request);
                    viewHolder.txt_reject_request.setText(participantUser.getRejectInfo().getRejectedText());
                }


                // Layout by button count: zero hides the container; one shows btnOne alone; two or
                // more show btnTwo and btnThree for the first two entries, and any further entries
                // are not shown.
                if (participantUser.getButtons().size() > 0) {

                    if (participantUser.getButtons().size() > 1) {

                        viewHolder.btnOne.setVisibility(View.GONE);

                        viewHolder.btnTwo.setVisibility(View.VISIBLE);
                        viewHolder.btnThree.setVisibility(View.VISIBLE);


                        final ParticipantsAction btnTwoAction = participantUser.getButtons().get(0);
                        final ParticipantsAction btnThreeAction = participantUser.getButtons().get(1);

                        viewHolder.btnTwo.setText(btnTwoAction.getName());
                        // Status 1 enables the button at full opacity. Any other status disables
                        // it and dims it to 0.4, so status 0 gives a greyed button that cannot be
                        // tapped.
                        viewHolder.btnTwo.setEnabled(btnTwoAction.getStatus() == 1 ? true : false);
                        viewHolder.btnTwo.setAlpha(btnTwoAction.getStatus() == 1 ? 1.0f : 0.4f);

                        viewHolder.btnThree.setText(btnThreeAction.getName());
                        viewHolder.btnThree.setEnabled(btnThreeAction.getStatus() == 1 ? true : false);
                        viewHolder.btnThree.setAlpha(btnThreeAction.getStatus() == 1 ? 1.0f : 0.4f);


                    } else {

                        viewHolder.btnOne.setVisibility(View.VISIBLE);

                        viewHolder.btnTwo.setVisibility(View.GONE);
                        viewHolder.btnThree.setVisibility(View.GONE);

                        final ParticipantsAction participantsAction0 = participantUser.getButtons().get(0);

                        viewHolder.btnOne.setText(participantsAction0.getName());
                        viewHolder.btnOne.setEnabled(participantsAction0.getStatus() == 1 ? true : false);

                        // The single button keeps full opacity either way. Status 1 gets the apply
                        // style; any other status gets a filled green shape while the button stays
                        // disabled. Inside this branch the alpha expression always evaluates to
                        // 1.0.
                        if (participantsAction0.getStatus() == 1) {
                            viewHolder.btnOne.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_sel_apply));
                            viewHolder.btnOne.setAlpha(participantsAction0.getStatus() == 1 ? 1.0f : 0.4f);
                        } else {

                            viewHolder.btnOne.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rect_round_filled_green));
                            viewHolder.btnOne.setAlpha(1.0f);
                        }
                    }

                    // The container is shown once the buttons are set up. The else branch hides
                    // it, so a recycled row that had buttons loses them.
                    viewHolder.ll_btnContainer.setVisibility(View.VISIBLE);


                } else {
                    viewHolder.ll_btnContainer.setVisibility(View.GONE);
                }


                // Handlers are attached whether or not the buttons are visible. Each reports the
                // action of the entry it displays: btnOne and btnTwo report the first entry,
                // btnThree the second.
                viewHolder.btnOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {

                            listener.onBtnClick(view, position, participantUser.getButtons().get(0).getAction());
                        }
                    }
                });

                viewHolder.btnTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {

                            listener.onBtnClick(view, position, participantUser.getButtons().get(0).getAction());
                        }
                    }
                });


                viewHolder.btnThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {

                            listener.onBtnClick(view, position, participantUser.getButtons().get(1).getAction());
                        }
                    }
                });


                // A tap on the card outside the buttons and icons reports an item click for this
                // position.
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {

                            listener.onItemClick(view, position);
                        }
                    }
                });


                viewHolder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            listener.onChatClick(view, position);
                        }
                    }
                });


                // The chat icon appears only when the id is non-empty and not the string "0".
                // INVISIBLE keeps the icon's space, so the row layout does not shift.
                if (!TextUtils.isEmpty(participantUser.getQbId()) && !participantUser.getQbId().equals("0")) {
                    viewHolder.iv_sendMsg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_sendMsg.setVisibility(View.INVISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the handlers stops a recycled holder from reporting taps for the row it
            // showed before. Text and images keep whatever was set before the exception.
            viewHolder.btnOne.setOnClickListener(null);
            viewHolder.btnTwo.setOnClickListener(null);
            viewHolder.btnThree.setOnClickListener(null);
            viewHolder.cardView.setOnClickListener(null);
            viewHolder.iv_sendMsg.setOnClickListener(null);
        }

    }

    /**
     * Size of the backing list; a null list throws.
     */
    public int getBasicItemCount() {
        return sentUserList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }

    /**
     * Caches the card's views, looked up once per inflated layout so that binding does no
     * searching.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
        TextView txt_org_name;
        TextView txt_country;
        TextView txt_type;

        TextView txt_reject_request;

        CardView cardView;

        LinearLayout ll_btnContainer;
        Button btnOne, btnTwo, btnThree;
        AppCompatImageView imageView, iv_sendMsg, iv_reject_request;

        AppCompatCheckBox appCompatCheckBox;

        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);

            cardView = (CardView) itemLayoutView.findViewById(R.id.cardView);

            ll_btnContainer = (LinearLayout) itemLayoutView.findViewById(R.id.ll_btnContainer);
            txt_name = (TextView) itemLayoutView.findViewById(R.id.txt_name);
            txt_org_name = (TextView) itemLayoutView.findViewById(R.id.txt_org_name);
            txt_country = (TextView) itemLayoutView.findViewById(R.id.txt_country);
            txt_type = (TextView) itemLayoutView.findViewById(R.id.txt_type);

            txt_reject_request = (TextView) itemLayoutView.findViewById(R.id.txt_reject_request);
            btnOne = (Button) itemLayoutView.findViewById(R.id.btnOne);
            btnTwo = (Button) itemLayoutView.findViewById(R.id.btnTwo);
            btnThree = (Button) itemLayoutView.findViewById(R.id.btnThree);


            imageView = (AppCompatImageView) itemLayoutView.findViewById(R.id.imageView);

            iv_sendMsg = (AppCompatImageView) itemLayoutView.findViewById(R.id.iv_sendMsg);

            iv_reject_request = (AppCompatImageView) itemLayoutView.findViewById(R.id.iv_reject_request);

            appCompatCheckBox = (AppCompatCheckBox) itemLayoutView.findViewById(R.id.appCompatCheckBox);

        }


    }


    /**
     * Each callback receives the tapped view and the adapter position captured when the row was
     * bound.
     */
    public interface IClickListener {
        void onItemClick(View view, int position);

        /**
         * action is the value carried by the tapped button's entry, passed through unchanged.
         */
        void onBtnClick(View view, int position, int action);

        void onChatClick(View view, int position);

        void onProfileImageClick(View view, int position);

        void onCheckBoxClick(View view, int position);
    }

}
