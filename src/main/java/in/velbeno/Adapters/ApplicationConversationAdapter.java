/*
 * Shows the messages of an application conversation as a chat list. Each message's getType value
 * from 1 to 4 picks the view type: 1 is a sent message, and 2 to 4 are three received layouts,
 * each with its own holder class. Every holder binds the same fields: the remark rendered as HTML,
 * the date, the author, and an attachment button. That button opens the uploaded file link in an
 * outside viewer through openDocument. updateList and updateListOnComment swap in a new list and
 * redraw every row.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.ApplicationConversationData;
import in.velbeno.R;

import java.util.List;

public class ApplicationConversationAdapter extends RecyclerView.Adapter {
    /**
     * Used by openDocument to start the viewer activity; it is the constructor's context, not the
     * parent's.
     */
    private Context mContext;
    /**
     * Held by reference and replaced wholesale by the update methods.
     */
    private List<ApplicationConversationData> mMessageList;

    public static final int VIEW_TYPE_MESSAGE_SENT = 1;
    public static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    /**
     * The four constants equal the raw getType values 1 to 4, which the switch in onBindViewHolder
     * relies on when it compares the raw type with them.
     */
    public static final int VIEW_TYPE_MESSAGE_RECEIVED_2 = 3;
    public static final int VIEW_TYPE_MESSAGE_RECEIVED_3 = 4;
    public ApplicationConversationAdapter(Context context, List<ApplicationConversationData> messageList) {
        mContext = context;
        mMessageList = messageList;

    }

    /**
     * Wraps the link in an ACTION_VIEW intent, so whichever installed app handles that address
     * opens it. Any exception, such as no app accepting the link, is printed, and the tap does
     * nothing.
     */
    public void openDocument(String link) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            mContext.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Type 1 uses the sent layout, and 2 to 4 use the three received layouts. Any other view
        // type gets an empty holder that shows nothing.
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.application_sent_msg_row, parent, false);
            return new SentMessageHolder(view);

        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.application_received_msg_item, parent, false);
            return new ReceivedMessageHolder(view);

        }else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED_2) {

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.application_recieve_msg_item_2, parent, false);
            return new ReceivedMessageHolder2(view);

        }else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED_3) {

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.application_recieve_msg_item_3, parent, false);
            return new ReceivedMessageHolder3(view);

        } else return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for this same message type, so the cast in each case below
        // matches. A message of any other type got the empty holder and falls to the default,
        // which binds nothing.
        ApplicationConversationData message = (ApplicationConversationData) mMessageList.get(position);

        // postion holds the message type, not the row position.
        int postion = message.getType();
        // Bind with the holder matching the message type
        switch (postion) {

            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((ReceivedMessageHolder) holder).bind(message);

                break;
            case VIEW_TYPE_MESSAGE_RECEIVED_2:
                ((ReceivedMessageHolder2) holder).bind(message);

                break;
            case VIEW_TYPE_MESSAGE_RECEIVED_3:
                ((ReceivedMessageHolder3) holder).bind(message);
                break;
            case VIEW_TYPE_MESSAGE_SENT:
                ((SentMessageHolder) holder).bind(message);
                break;
            default:

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Types map one to one onto the view type constants. For example, type 3 gives
        // VIEW_TYPE_MESSAGE_RECEIVED_2 and the application_recieve_msg_item_2 layout. Any other
        // type returns -1, which onCreateViewHolder answers with an empty view.
        int num = mMessageList.get(position).getType();
        switch (num) {
            case 1:
                return VIEW_TYPE_MESSAGE_SENT;
            case 2:
                return VIEW_TYPE_MESSAGE_RECEIVED;
            case 3:
                return VIEW_TYPE_MESSAGE_RECEIVED_2;
            case 4:
                return VIEW_TYPE_MESSAGE_RECEIVED_3;
            default:
                return -1;
        }

    }

    @Override
    public int getItemCount() {

        // Counts all messages, including those of unknown type that show as empty rows.
        return mMessageList.size();
    }

    /**
     * Holder for the sent layout; it finds the body, date, name, status and attachment views once
     * per inflated row.
     */
    private class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, text_message_date_time, memberName, text_message_status;
        LinearLayout attachedDocBtn;
        TextView doc_title;

        SentMessageHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.text_message_body);
            text_message_date_time = (TextView) itemView.findViewById(R.id.text_message_date_time);
            memberName = (TextView) itemView.findViewById(R.id.text_message_name);
            text_message_status = (TextView) itemView.findViewById(R.id.text_message_status);
            attachedDocBtn = (LinearLayout) itemView.findViewById(R.id.attachedDocBtn);
            doc_title = (TextView) itemView.findViewById(R.id.doc_title);
        }

        void bind(ApplicationConversationData message) {
            // An empty remark hides the body view; any other value, including one that holds only
            // markup, leaves it visible.
            if (!"".equals(message.getRemark())) {
                messageText.setVisibility(View.VISIBLE);
            } else {
                messageText.setVisibility(View.GONE);
            }

            // The remark is parsed as HTML, so tags in it are rendered as formatting rather than
            // shown as text.
            messageText.setText(Html.fromHtml(message.getRemark()));
            text_message_date_time.setText(message.getAdd_date());
            text_message_date_time.setText(message.getAdd_date());
            memberName.setText(message.getCreated_by());

            // The attachment button appears only when an uploaded file link is present. It is
            // titled with the file name, or "View File" when the name is empty.
            if (!"".equals(message.getUploaded_file())) {
                if ("".equals(message.getUploaded_file_name())) {
                    doc_title.setText("View File");
                } else {
                    doc_title.setText(message.getUploaded_file_name());
                }
                attachedDocBtn.setVisibility(View.VISIBLE);
                // A new click listener is set on every bind, so a recycled row opens the file of
                // the message it now shows.
                attachedDocBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDocument(message.getUploaded_file());
                    }
                });
            } else {
                // Hiding is enough here; a listener left from an earlier bind cannot be tapped
                // while the button is gone.
                attachedDocBtn.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holder for the first received layout, used for type 2 messages; its bind follows the same
     * steps as SentMessageHolder.bind on the same view ids.
     */
    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, text_message_date_time, memberName, text_message_status;
        LinearLayout attachedDocBtn;
        TextView doc_title;

        ReceivedMessageHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.text_message_body);
            text_message_date_time = (TextView) itemView.findViewById(R.id.text_message_date_time);
            memberName = (TextView) itemView.findViewById(R.id.text_message_name);
            text_message_status = (TextView) itemView.findViewById(R.id.text_message_status);
            attachedDocBtn = (LinearLayout) itemView.findViewById(R.id.attachedDocBtn);
            doc_title = (TextView) itemView.findViewById(R.id.doc_title);
        }

        void bind(ApplicationConversationData message) {
            if (!"".equals(message.getRemark())) {
                messageText.setVisibility(View.VISIBLE);
            } else {
                messageText.setVisibility(View.GONE);
            }
            messageText.setText(Html.fromHtml(message.getRemark()));
            text_message_date_time.setText(message.getAdd_date());
            memberName.setText(message.getCreated_by());

            // Same attachment rule: the button shows only for a non-empty file link and is titled
            // "View File" if the name is empty.
            if (!"".equals(message.getUploaded_file())) {
                if ("".equals(message.getUploaded_file_name())) {
                    doc_title.setText("View File");
                } else {
                    doc_title.setText(message.getUploaded_file_name());
                }

                attachedDocBtn.setVisibility(View.VISIBLE);
                attachedDocBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDocument(message.getUploaded_file());
                    }
                });
            } else {
                attachedDocBtn.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Holder for the second received layout, used for type 3 messages, bound with the same rules.
     */
    private class ReceivedMessageHolder2 extends RecyclerView.ViewHolder {
        TextView messageText, text_message_date_time, memberName, text_message_status;
        LinearLayout attachedDocBtn;
        TextView doc_title;

        ReceivedMessageHolder2(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.text_message_body);
            text_message_date_time = (TextView) itemView.findViewById(R.id.text_message_date_time);
            memberName = (TextView) itemView.findViewById(R.id.text_message_name);
            text_message_status = (TextView) itemView.findViewById(R.id.text_message_status);
            attachedDocBtn = (LinearLayout) itemView.findViewById(R.id.attachedDocBtn);
            doc_title = (TextView) itemView.findViewById(R.id.doc_title);
        }

        void bind(ApplicationConversationData message) {

            if (!"".equals(message.getRemark())) {
                messageText.setVisibility(View.VISIBLE);
            } else {
                messageText.setVisibility(View.GONE);
            }
            messageText.setText(Html.fromHtml(message.getRemark()));
            text_message_date_time.setText(message.getAdd_date());
            memberName.setText(message.getCreated_by());
            if (!"".equals(message.getUploaded_file())) {
                if ("".equals(message.getUploaded_file_name())) {
                    doc_title.setText("View File");
                } else {
                    doc_title.setText(message.getUploaded_file_name());
                }
                attachedDocBtn.setVisibility(View.VISIBLE);
                attachedDocBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDocument(message.getUploaded_file());
                    }
                });
            } else {
                attachedDocBtn.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Holder for the third received layout, used for type 4 messages, bound with the same rules.
     */
    private class ReceivedMessageHolder3 extends RecyclerView.ViewHolder {
        TextView messageText, text_message_date_time, memberName, text_message_status;
        LinearLayout attachedDocBtn;
        TextView doc_title;

        ReceivedMessageHolder3(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.text_message_body);
            text_message_date_time = (TextView) itemView.findViewById(R.id.text_message_date_time);
            memberName = (TextView) itemView.findViewById(R.id.text_message_name);
            text_message_status = (TextView) itemView.findViewById(R.id.text_message_status);
            attachedDocBtn = (LinearLayout) itemView.findViewById(R.id.attachedDocBtn);
            doc_title = (TextView) itemView.findViewById(R.id.doc_title);
        }

        void bind(ApplicationConversationData message) {

            if (!"".equals(message.getRemark())) {
                messageText.setVisibility(View.VISIBLE);
            } else {
                messageText.setVisibility(View.GONE);
            }
            messageText.setText(Html.fromHtml(message.getRemark()));
            text_message_date_time.setText(message.getAdd_date());
            memberName.setText(message.getCreated_by());
            if (!"".equals(message.getUploaded_file())) {
                if ("".equals(message.getUploaded_file_name())) {
                    doc_title.setText("View File");
                } else {
                    doc_title.setText(message.getUploaded_file_name());
                }
                attachedDocBtn.setVisibility(View.VISIBLE);
                attachedDocBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDocument(message.getUploaded_file());
                    }
                });
            } else {
                attachedDocBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the list with the caller's. The closing notifyDataSetChanged makes every visible
     * row rebind from the new list, whatever was added or removed.
     */
    public void updateList(List<ApplicationConversationData> listData) {
        mMessageList = listData;
        notifyItemInserted(0);

        notifyDataSetChanged();

    }

    /**
     * Same swap without the insert notice; every row is rebound from the new list.
     */
    public void updateListOnComment(List<ApplicationConversationData> listData) {
        mMessageList = listData;

        notifyDataSetChanged();

    }

}
